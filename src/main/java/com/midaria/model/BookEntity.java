/*
 * Holds a book's id and name plus its list of chapters. The chapter list is stored and returned as
 * the same ArrayList reference, so changes made through the getter show up in this object.
 */
package com.midaria.model;

import java.util.ArrayList;

/**
 * A book with its chapters. chapter_id and chapter_name are only read by DbHelper.insertBookTable.
 */
public class BookEntity {

    /**
     * chapter_id and chapter_name have getters but no setters, so they stay null unless code in
     * this package assigns them.
     */
    String bookId,bookName,chapter_id,chapter_name;
    ArrayList<ChapterEntity> chapterEntities;

    /**
     * Leaves every field null, including chapterEntities. getChapterEntities returns null, not an
     * empty list, until setChapterEntities is called.
     */
    public BookEntity() {
    }

    /**
     * Spinner placeholder: only bookName is set.
     */
    public BookEntity(String bookName) {
        this.bookName = bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public ArrayList<ChapterEntity> getChapterEntities() {
        return chapterEntities;
    }

    public void setChapterEntities(ArrayList<ChapterEntity> chapterEntities) {
        this.chapterEntities = chapterEntities;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }
}
