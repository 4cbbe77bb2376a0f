/*
 * Holds seven selection names, from curriculum down to exercise, as Strings with getters only. No
 * setter or constructor fills them, so outside this package every getter returns null.
 */
package com.midaria.model;

/**
 * The selections of the question form, as read by DbHelper.insertQuesAns.
 */
public class QuesAns {

    String curriculum,class_name,subject_name,book_name,term_name,chapter_name,exercise_name;

    public String getCurriculum() {
        return curriculum;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getTerm_name() {
        return term_name;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public String getExercise_name() {
        return exercise_name;
    }
}
