/*
 * Data holder for one subscription plan: status and message, plan id, name, duration, package id,
 * question totals, base and final amounts, daily question limit and discount, all as Strings.
 * Name, duration, package id, both amounts, the per-day limit and the discount have getters; the
 * rest are write-only outside this package.
 */
package com.midaria.model;

/**
 * One subscription plan. Amounts, duration and discount are stored already formatted for display.
 */
public class SubscriptionListEntity {

    /**
     * status and msg sit beside the plan fields in every instance rather than in a separate result
     * object, so each plan carries its own copy.
     */
    String status;
    String msg;
    String subs_id;
    String subs_name;
    String subs_dur;
    String created_at;
    String updated_at;
    String package_id;
    /**
     * total_ques_ask and total_ques_view have setters only, so code outside this package can store
     * them but not read them.
     */
    String total_ques_ask;
    String total_ques_view;
    /**
     * amount and final_amount are independent values. This class never computes one from the other
     * or from discount, so they agree only if the caller sets both consistently.
     */
    String amount;
    String final_amount;
    String question_per_day;
    String discount;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSubs_id(String subs_id) {
        this.subs_id = subs_id;
    }

    public String getSubs_name() {
        return subs_name;
    }

    public void setSubs_name(String subs_name) {
        this.subs_name = subs_name;
    }

    public String getSubs_dur() {
        return subs_dur;
    }

    public void setSubs_dur(String subs_dur) {
        this.subs_dur = subs_dur;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public void setTotal_ques_ask(String total_ques_ask) {
        this.total_ques_ask = total_ques_ask;
    }

    public void setTotal_ques_view(String total_ques_view) {
        this.total_ques_view = total_ques_view;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFinal_amount() {
        return final_amount;
    }

    public void setFinal_amount(String final_amount) {
        this.final_amount = final_amount;
    }

    public String getQuestion_per_day() {
        return question_per_day;
    }

    public void setQuestion_per_day(String question_per_day) {
        this.question_per_day = question_per_day;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
