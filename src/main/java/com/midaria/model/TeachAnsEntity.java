/*
 * Holds a custom answer's id, contents and points as Strings. Only contents has a getter, so the
 * id and points are write-only outside this package.
 */
package com.midaria.model;

/**
 * A teacher's custom answer: its contents and points.
 */
public class TeachAnsEntity {

    String answer_id,contents,points;

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
