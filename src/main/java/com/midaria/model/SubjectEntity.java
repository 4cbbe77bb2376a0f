/*
 * Mutable pair of a subject name and its curriculum subject id, both held as strings.
 */
package com.midaria.model;

public class SubjectEntity {

    String subject_name;
    String curriculum_subject_id;


    /**
     * Both constructors start the fields as empty strings rather than null. Only a setter given
     * null can make a getter return null.
     */
    public SubjectEntity(){
        subject_name = "";
        curriculum_subject_id = "";
    }

    public SubjectEntity(String subject_name){
        this.subject_name = subject_name;
        curriculum_subject_id = "";
    }

    public String getSubjectName(){
        return subject_name;
    }

    public void setSubjectName(String subject_name){
        this.subject_name = subject_name;
    }

    public String getCurriculumSubjectId(){
        return curriculum_subject_id;
    }

    public void setCurriculumSubjectId(String curriculum_subject_id){
        this.curriculum_subject_id  = curriculum_subject_id;
    }
}
