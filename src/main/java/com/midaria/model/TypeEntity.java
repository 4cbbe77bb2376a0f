package com.midaria.model;

/**
 * One entry of a teacher's answer: type 0 is text, type 1 an image whose text is the file path.
 * Callers read the fields directly.
 */
public class TypeEntity {

    public int type;
    public String text;

    /**
     * The third argument is passed by callers but never read.
     */
    public TypeEntity(int type, String text, int data) {
        this.type = type;
        this.text = text;
    }
}
