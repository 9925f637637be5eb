/*
 * Holds one charter order as plain fields with getters and setters that neither check nor convert
 * values. It has the carpool order's fields except sub_order_id, and being Serializable it can be
 * passed between screens inside an Intent.
 */
package com.evvatec.lrtravel.bean.order;

import java.io.Serializable;

/**
 * A charter order. Times are in seconds; amounts are strings. status is the order state the list
 * and detail screens switch on (0 unpaid, 2 paid, 8 finished, ...).
 */
public class CharterOrderBean implements Serializable {

    /**
     * The only id here; with no sub-order field, a charter order is identified by this alone.
     */
    private String order_id;
    private String user_order_no;
    private String trip_name;
    /**
     * Left at 0 if never set, which reads as the unpaid state.
     */
    private int status;
    /**
     * Seconds as text, like the cancel and complete times; e.g. "1500000000" needs multiplying by
     * 1000 before use as a Java millisecond time.
     */
    private String start_time;
    private String cancel_time;
    private String complete_time;
    /**
     * Amounts stay strings, so no rounding or formatting happens here; any sum must parse them
     * first.
     */
    private String order_amount;
    private String amount;
    private String insurance_amount;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUser_order_no() {
        return user_order_no;
    }

    public void setUser_order_no(String user_order_no) {
        this.user_order_no = user_order_no;
    }

    public String getTrip_name() {
        return trip_name;
    }

    public void setTrip_name(String trip_name) {
        this.trip_name = trip_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getInsurance_amount() {
        return insurance_amount;
    }

    public void setInsurance_amount(String insurance_amount) {
        this.insurance_amount = insurance_amount;
    }
}
