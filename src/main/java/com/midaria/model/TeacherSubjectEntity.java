/*
 * Mutable bean for a subject's name, id, count and image, all held as strings and null until set.
 */
package com.midaria.model;

public class TeacherSubjectEntity {
    String subjectname,count,subjectid,quesImg;

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getQuesImg() {
        return quesImg;
    }

    public void setQuesImg(String quesImg) {
        this.quesImg = quesImg;
    }

    /**
     * The void return type makes this an ordinary method with an empty body. Objects are built
     * with Java's default no-argument constructor.
     */
    public void TeacherSubjectEntity(){


    }
}
