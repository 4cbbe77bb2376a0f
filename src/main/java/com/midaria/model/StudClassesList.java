package com.midaria.model;

/**
 * A class a student can pick. class_root_id is the id of the class itself.
 */
public class StudClassesList {

    String class_id,class_root_id,class_name;

    public StudClassesList() {
    }

    /**
     * Spinner placeholder: only class_name is set.
     */
    public StudClassesList(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_root_id() {
        return class_root_id;
    }

    public void setClass_root_id(String class_root_id) {
        this.class_root_id = class_root_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
