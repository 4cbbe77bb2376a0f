/*
 * Holds one history row: question text, date, question and answer ids, subject name and id, a list
 * of path entries and an int type. Only text, date, question id, type and subject name can be read
 * back; pathList, subject_id and answer_id are write-only outside this package.
 */
package com.midaria.model;

import java.util.ArrayList;

/**
 * One row of question history. type is 1 for a custom answer, 0 for a generic one.
 */
public class HistoryEntity {

    String text,date,question_id,subjectname,subject_id,answer_id;
    ArrayList<PathEntity> pathList;
    /**
     * type is a primitive int, so it reads as 0 (the generic-answer case) until setType is called.
     */
    int type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPathList(ArrayList<PathEntity> pathList) {
        this.pathList = pathList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }
}
