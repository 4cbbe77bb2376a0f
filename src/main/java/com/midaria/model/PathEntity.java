/*
 * Mutable holder for a single path string, which stays null until set.
 */
package com.midaria.model;

public class PathEntity {

    String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
