/*
 * Holds account details as Strings: contact fields, user name, and for school, curriculum and
 * class both a display name and its id. Every field except user_name has a getter and a setter;
 * user_name can only be set.
 */
package com.midaria.model;

/**
 * Student account details shown on the profile screens.
 */
public class MyAccountEntity {

    /**
     * mob_num and email are stored as given, with no format check.
     */
    String mob_num;
    String email;
    String user_name;
    /**
     * school, curriculum and stud_class hold display names, while school_id, curriculum_id and
     * class_id hold the matching ids. They are set separately, so nothing here keeps a name and
     * its id in step.
     */
    String school;
    String city;
    String curriculum;
    String curriculum_id;
    String stud_class;
    String school_id;
    String class_id;

    public String getMob_num() {
        return mob_num;
    }

    public void setMob_num(String mob_num) {
        this.mob_num = mob_num;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCurriculum() {
        return curriculum;
    }

    public void setCurriculum(String curriculum) {
        this.curriculum = curriculum;
    }

    public String getCurriculum_id() {
        return curriculum_id;
    }

    public void setCurriculum_id(String curriculum_id) {
        this.curriculum_id = curriculum_id;
    }

    public String getStud_class() {
        return stud_class;
    }

    public void setStud_class(String stud_class) {
        this.stud_class = stud_class;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }
}
