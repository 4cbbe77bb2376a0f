/*
 * Mutable bean holding a student's subscription record: ids, payment request id, start, end and
 * current dates, plan name and duration, question counters, remaining credit, and a status and
 * message pair. Every value except packageId is a String stored exactly as given, so callers must
 * parse numbers and dates themselves. Unset strings stay null, and packageId stays 0.
 */
package com.midaria.model;

public class StudSubsDetailEntity {

    String subsId;
    String studentId;
    String payment_request_id;
    String subsStartDate;
    String subsEndDate;
    String subsName;
    String subsDur;
    /**
     * The question counters are plain strings, and nothing here checks that they are numeric or
     * that the asked and viewed counts stay within the totals.
     */
    String totalAskQuestion;
    String totalViewQuestion;
    String totalAskViewed;
    /**
     * This field name is capitalised, so setRemainingCredit assigns it without this. The parameter
     * name differs only in case, so the assignment still reaches the field.
     */
    String RemainingCredit;
    String status;
    String msg;
    /**
     * askedQuestion and viewQuestion are kept apart from the total counters above and are set
     * through their own accessors.
     */
    String askedQuestion,viewQuestion;
    /**
     * This is the only int field. It defaults to 0 when no package id has been set, so a 0 cannot
     * be told apart from unset.
     */
    int packageId;
    /**
     * currentdate is a string like the other dates, and no date format is enforced.
     */
    String currentdate;

    public String getCurrentdate() {
        return currentdate;
    }

    public void setCurrentdate(String currentdate) {
        this.currentdate = currentdate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAskedQuestion() {
        return askedQuestion;
    }

    public void setAskedQuestion(String askedQuestion) {
        this.askedQuestion = askedQuestion;
    }

    public String getViewQuestion() {
        return viewQuestion;
    }

    public void setViewQuestion(String viewQuestion) {
        this.viewQuestion = viewQuestion;
    }

    public String getTotalAskQuestion() {
        return totalAskQuestion;
    }

    public String getTotalAskViewed() {
        return totalAskViewed;
    }

    public void setTotalAskViewed(String totalAskViewed) {
        this.totalAskViewed = totalAskViewed;
    }

    public String getRemainingCredit() {
        return RemainingCredit;
    }

    public void setRemainingCredit(String remainingCredit) {
        RemainingCredit = remainingCredit;
    }

    public void setTotalAskQuestion(String totalAskQuestion) {
        this.totalAskQuestion = totalAskQuestion;
    }
    public String getTotalViewQuestion() {
        return totalViewQuestion;
    }

    public void setTotalViewQuestion(String totalViewQuestion) {
        this.totalViewQuestion = totalViewQuestion;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getSubsId() {
        return subsId;
    }

    public void setSubsId(String subsId) {
        this.subsId = subsId;
    }

    public String getSubsEndDate() {
        return subsEndDate;
    }

    public void setSubsEndDate(String subsEndDate) {
        this.subsEndDate = subsEndDate;
    }

    public String getPayment_request_id() {
        return payment_request_id;
    }

    public void setPayment_request_id(String payment_request_id) {
        this.payment_request_id = payment_request_id;
    }

    public String getSubsStartDate() {
        return subsStartDate;
    }

    public void setSubsStartDate(String subsStartDate) {
        this.subsStartDate = subsStartDate;
    }

    public String getSubsName() {
        return subsName;
    }

    public void setSubsName(String subsName) {
        this.subsName = subsName;
    }

    public String getSubsDur() {
        return subsDur;
    }

    public void setSubsDur(String subsDur) {
        this.subsDur = subsDur;
    }


    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }


}
