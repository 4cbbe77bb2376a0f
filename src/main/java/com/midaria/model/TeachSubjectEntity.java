/*
 * Mutable bean pairing a subject name with a teacher subjects string, both null until set. The
 * accessors keep the snake_case field names.
 */
package com.midaria.model;

public class TeachSubjectEntity {
    String subject_name,teacher_subjects;

    public String getTeacher_subjects() {
        return teacher_subjects;
    }

    public void setTeacher_subjects(String teacher_subjects) {
        this.teacher_subjects = teacher_subjects;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
