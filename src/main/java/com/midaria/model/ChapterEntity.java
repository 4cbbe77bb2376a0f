/*
 * Data holder for one chapter: its id and name, the book and term it belongs to, a signature, its
 * creator and two timestamps. Every field is a String with a getter and a setter.
 */
package com.midaria.model;

/**
 * A chapter of a book.
 */
public class ChapterEntity {

    /**
     * book_id and term_id link the chapter to its parent book and term by id only; no parent
     * objects are held.
     */
    String chapterId,chapterName,book_id,term_id,signature,created_by,created_at,updated_at;

    /**
     * The no-arg constructor leaves every field null until the setters fill them.
     */
    public ChapterEntity() {
    }

    /**
     * Spinner placeholder: only chapterName is set.
     */
    public ChapterEntity(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }

    /**
     * signature is stored and returned unchanged; nothing here builds or checks it.
     */
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * Timestamps are raw Strings with no date parsing, so any formatting or comparison is up to
     * the caller.
     */
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
