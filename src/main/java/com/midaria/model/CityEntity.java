/*
 * Holds a city's id and name and the id of the state it belongs to, all as Strings, each with a
 * getter and a setter.
 */
package com.midaria.model;

/**
 * A city with its state id.
 */
public class CityEntity {

    String id,name,state_id;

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

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }
}
