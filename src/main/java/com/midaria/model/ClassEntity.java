/*
 * Holds one class of a curriculum: its own id, its name, a curriculum-class link id and the
 * curriculum id, plus two timestamps that can only be read.
 */
package com.midaria.model;

/**
 * A class of a curriculum. created_at and updated_at are only read by DbHelper.
 */
public class ClassEntity {

    /**
     * created_at and updated_at have getters but no setters, so outside this package they always
     * read as null.
     */
    String class_id,name,curriculum_class_id,curriculum_id,created_at,updated_at;

    /**
     * The no-arg constructor leaves all fields null until the setters run.
     */
    public ClassEntity() {
    }

    /**
     * Spinner placeholder: only name is set.
     */
    public ClassEntity(String name) {
        this.name = name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * curriculum_class_id is kept apart from class_id; nothing here derives one from the other.
     */
    public String getCurriculum_class_id() {
        return curriculum_class_id;
    }

    public void setCurriculum_class_id(String curriculum_class_id) {
        this.curriculum_class_id = curriculum_class_id;
    }

    public String getCurriculum_id() {
        return curriculum_id;
    }

    public void setCurriculum_id(String curriculum_id) {
        this.curriculum_id = curriculum_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
