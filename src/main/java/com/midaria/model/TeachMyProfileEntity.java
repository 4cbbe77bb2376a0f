/*
 * Data holder for a teacher's profile: personal and contact fields, picture, newsletter flag and
 * timestamps, plus three lists of classes, subjects and curriculums. The lists are stored and
 * returned as the same ArrayList references, so changes made through a getter show up in this
 * object. id, last_name, news_letter and the timestamps can only be set.
 */
package com.midaria.model;

import java.util.ArrayList;

/**
 * Teacher profile with the teacher's classes, subjects and curriculums. id is an int.
 */
public class TeachMyProfileEntity {

    /**
     * id is an int, so an id held as a String has to be parsed before setId. Integer.parseInt
     * throws NumberFormatException on a non-numeric value.
     */
    int id;
    String name;
    String last_name;
    String mobile_no;
    String address;
    String email;
    String profile_pic;
    /**
     * news_letter holds the flag as text, not as a boolean.
     */
    String news_letter;
    String deleted_at;
    String created_at;
    String updated_at;
    /**
     * Each list stays null until its setter runs, so a getter called first returns null rather
     * than an empty list.
     */
    ArrayList<TeachClassEntity> classEntities;
    ArrayList<TeachSubjectEntity> subjectEntities;
    ArrayList<TeachCurriculumEntity> curriculumEntities;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setNews_letter(String news_letter) {
        this.news_letter = news_letter;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public ArrayList<TeachClassEntity> getClassEntities() {
        return classEntities;
    }

    public void setClassEntities(ArrayList<TeachClassEntity> classEntities) {
        this.classEntities = classEntities;
    }

    public ArrayList<TeachSubjectEntity> getSubjectEntities() {
        return subjectEntities;
    }

    public void setSubjectEntities(ArrayList<TeachSubjectEntity> subjectEntities) {
        this.subjectEntities = subjectEntities;
    }

    public ArrayList<TeachCurriculumEntity> getCurriculumEntities() {
        return curriculumEntities;
    }

    public void setCurriculumEntities(ArrayList<TeachCurriculumEntity> curriculumEntities) {
        this.curriculumEntities = curriculumEntities;
    }
}
