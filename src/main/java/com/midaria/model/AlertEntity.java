/*
 * Plain data holder for one alert, filled through setters. Only message, msg_type and created_at
 * can be read back through getters; the other fields are write-only outside this package. Every
 * field is a String, including the ids and the read flag.
 */
package com.midaria.model;

/**
 * One alert row. status and msg are only filled on the header entity the parser builds from the
 * root object.
 */
public class AlertEntity {

    /**
     * Ids of the alert and of the question, answer, teacher and user it refers to, each kept as
     * text rather than as a linked object.
     */
    String id;
    String message;
    String ques_id;
    String ans_id;
    String teacher_id;
    String user_id;
    String msg_type;
    /**
     * read_status is stored exactly as given and is not turned into a boolean, so any caller that
     * tests it compares Strings.
     */
    String read_status;
    String created_at;
    String updated_at;
    /**
     * status and msg have setters but no getters, so only code in this package can read them.
     */
    String status;
    String msg;

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
    }

    public void setAns_id(String ans_id) {
        this.ans_id = ans_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
