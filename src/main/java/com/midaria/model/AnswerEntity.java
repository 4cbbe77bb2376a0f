package com.midaria.model;

/**
 * Generic answer of a question: its HTML content and id.
 */
public class AnswerEntity {

    String answerContent,answer_id;

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }
}
