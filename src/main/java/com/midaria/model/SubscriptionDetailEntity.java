/*
 * Write-only data holder for a subscription package: status and message, ids, ask and view counts,
 * amount and timestamps, all set as Strings and none with a getter. The fields are
 * package-private, so only code in this package can read them back.
 */
package com.midaria.model;

/**
 * Details of a subscription package.
 */
public class SubscriptionDetailEntity {

    String status;
    String msg;
    String id;
    String package_id;
    /**
     * ask_question and view_answer are counts kept as text; they are not parsed or range-checked
     * here.
     */
    String ask_question;
    String view_answer;
    String amount;
    String deleted_at;
    String created_at;
    String updated_at;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public void setAsk_question(String ask_question) {
        this.ask_question = ask_question;
    }

    public void setView_answer(String view_answer) {
        this.view_answer = view_answer;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
