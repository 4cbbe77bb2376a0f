/*
 * Mutable bean holding a curriculum name and an id string.
 */
package com.midaria.model;

public class TeachCurriculumEntity {

    String curriculum_name,curriculum_class_id;


    public String getCurriculum_name() {
        return curriculum_name;
    }

    public void setCurriculum_name(String curriculum_name) {
        this.curriculum_name = curriculum_name;
    }

    /**
     * getId and setId read and write curriculum_class_id, since the class has no separate id
     * field.
     */
    public String getId() {
        return curriculum_class_id;
    }

    public void setId(String id) {
        this.curriculum_class_id  = id;
    }
}
