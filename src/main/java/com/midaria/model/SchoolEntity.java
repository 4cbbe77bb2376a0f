/*
 * Holds a school's id, name, creator, registration status, referral code, discount, curriculum id
 * and city id, all as Strings. createdBy can only be set; every other field has both a getter and
 * a setter.
 */
package com.midaria.model;

/**
 * A school.
 */
public class SchoolEntity {

    /**
     * discount is kept as text, so any arithmetic needs a parse first. refCode and
     * registrationStatus are likewise stored without any check.
     */
    String id,name,createdBy,registrationStatus,refCode,discount,curriculumId,city_id;

    /**
     * The no-arg constructor leaves every field null until the setters run.
     */
    public SchoolEntity() {
    }

    /**
     * Spinner placeholder: only name is set.
     */
    public SchoolEntity(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
