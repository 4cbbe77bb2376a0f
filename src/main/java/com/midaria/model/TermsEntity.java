/*
 * Holds a term's id, name, curriculum id and two timestamps as Strings. created_at has no setter
 * and stays null outside this package, while updated_at can be both set and read.
 */
package com.midaria.model;

/**
 * A term of a curriculum.
 */
public class TermsEntity {

    String term_id,name,curriculum_id,created_at,updated_at;

    /**
     * The no-arg constructor leaves every field null until the setters run.
     */
    public TermsEntity() {
    }

    /**
     * Spinner placeholder: only name is set.
     */
    public TermsEntity(String name) {
        this.name = name;
    }

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
