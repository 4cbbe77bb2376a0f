package com.midaria.model;

/**
 * Points of a teacher.
 */
public class PointEntityTeacher {

    String points;

    public void setPoints(String points) {
        this.points = points;
    }
}
