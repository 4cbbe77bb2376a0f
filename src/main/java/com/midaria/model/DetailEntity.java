/*
 * Data holder for the cached profile: name, contact details, image, timestamps, question counters,
 * and the curriculum and class ids, each with a getter and a setter. Every field is a String, so
 * numeric values such as points and the question counts are never parsed or checked here. Any
 * arithmetic on them needs a parse first.
 */
package com.midaria.model;

/**
 * Cached profile of the logged-in student or teacher. point is kept as a String (it goes to
 * setText).
 */
public class DetailEntity {

    /**
     * userId is the account's id as text.
     */
    String userId;
    String name;
    String last_name;
    String mobile_no;
    String address;
    String email;
    /**
     * profile_image holds whatever value is set; nothing here loads or checks an image.
     */
    String profile_image;
    /**
     * deleted_at, created_at and update_at are raw Strings with no date parsing, so any formatting
     * is up to the caller.
     */
    String deleted_at;
    String created_at;
    String update_at;
    String point;
    /**
     * asked_question and left_question are counters kept as text. Parsing one with
     * Integer.parseInt throws NumberFormatException on a non-numeric or null value, so callers
     * should guard before doing arithmetic.
     */
    String asked_question;
    String left_question;
    /**
     * The curriculum and class are stored as plain ids, not as CurriculumEntity or ClassEntity
     * objects, so a lookup is needed to get their names.
     */
    String user_curriculum_id;
    String user_classes_id;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLast_name() {
        return last_name;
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

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getAsked_question() {
        return asked_question;
    }

    public void setAsked_question(String asked_question) {
        this.asked_question = asked_question;
    }

    public String getLeft_question() {
        return left_question;
    }

    public void setLeft_question(String left_question) {
        this.left_question = left_question;
    }

    public String getUser_curriculum_id() {
        return user_curriculum_id;
    }

    public void setUser_curriculum_id(String user_curriculum_id) {
        this.user_curriculum_id = user_curriculum_id;
    }

    public String getUser_classes_id() {
        return user_classes_id;
    }

    public void setUser_classes_id(String user_classes_id) {
        this.user_classes_id = user_classes_id;
    }
}
