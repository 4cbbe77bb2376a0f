/*
 * Holds a curriculum's id, name, term flag and creator id, each a String with a getter and a
 * setter.
 */
package com.midaria.model;

/**
 * A curriculum. term_exist is "1" when the curriculum has terms.
 */
public class CurriculumEntity {

    /**
     * term_exist is kept as text and is not checked, so a caller testing whether a curriculum has
     * terms compares Strings, not booleans.
     */
    String id,name,term_exist,createdBy;

    public CurriculumEntity() {
    }

    /**
     * Spinner placeholder: only name is set.
     */
    public CurriculumEntity(String name) {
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

    public String getTerm_exist() {
        return term_exist;
    }

    public void setTerm_exist(String term_exist) {
        this.term_exist = term_exist;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
