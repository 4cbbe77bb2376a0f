/*
 * Holds a curriculum choice: its id, name and term flag as Strings. Only the name has a getter, so
 * curriculum_id and term_exist cannot be read back from outside this package.
 */
package com.midaria.model;

/**
 * A curriculum a student can pick.
 */
public class StudCurriculumEntity {

    String curriculum_id,curriculum_name,term_exist;

    public StudCurriculumEntity() {
    }

    /**
     * Spinner placeholder: only curriculum_name is set.
     */
    public StudCurriculumEntity(String curriculum_name) {
        this.curriculum_name = curriculum_name;
    }

    public void setCurriculum_id(String curriculum_id) {
        this.curriculum_id = curriculum_id;
    }

    public String getCurriculum_name() {
        return curriculum_name;
    }

    public void setCurriculum_name(String curriculum_name) {
        this.curriculum_name = curriculum_name;
    }

    public void setTerm_exist(String term_exist) {
        this.term_exist = term_exist;
    }
}
