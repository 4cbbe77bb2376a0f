/*
 * Mutable bean for a question's title, image, id and number, all kept as strings and null until
 * set. It implements Serializable, and because every field is a String, the whole object can be
 * serialized.
 */
package com.midaria.model;

import java.io.Serializable;

public class QuestionEntity implements Serializable{
    String questTitle;
    String quesImg,quesId,quesNum;

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public String getQuesNum() {
        return quesNum;
    }

    public void setQuesNum(String quesNum) {
        this.quesNum = quesNum;
    }

    public String getQuestTitle() {
        return questTitle;
    }

    public void setQuestTitle(String questTitle) {
        this.questTitle = questTitle;
    }

    public String getQuesImg() {
        return quesImg;
    }

    public void setQuesImg(String quesImg) {
        this.quesImg = quesImg;
    }
}
