/*
 * Mutable bean with three string fields: curriculum class id, class name and teacher class. Each
 * stays null until its setter runs, and the accessors keep the snake_case field names, as in
 * getClass_name.
 */
package com.midaria.model;

public class TeachClassEntity {

    String curriculum_class_id,class_name,teacher_class;

    public String getTeacher_class() {
        return teacher_class;
    }

    public void setTeacher_class(String teacher_class) {
        this.teacher_class = teacher_class;
    }


    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getCurriculum_class_id() {
        return curriculum_class_id;
    }

    public void setCurriculum_class_id(String curriculum_class_id) {
        this.curriculum_class_id = curriculum_class_id;
    }
}
