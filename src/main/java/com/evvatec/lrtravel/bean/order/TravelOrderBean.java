/*
 * Holds the summary of a travel order through plain getters and setters, with every field a
 * string. It is Serializable, and TravelOrderDetailBean extends it, so these fields are the shared
 * base of both the summary and the detail forms.
 */
package com.evvatec.lrtravel.bean.order;

import java.io.Serializable;

public class TravelOrderBean implements Serializable {
    /**
     * Ids, amounts and times stay strings as given; nothing here parses, checks or formats them.
     */
    private String order_id;
    private String travel_name;
    private String user_order_no;
    private String total_amount;
    private String insurance_amount;
    private String start_time;
    private String cancel_time;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTravel_name() {
        return travel_name;
    }

    public void setTravel_name(String travel_name) {
        this.travel_name = travel_name;
    }
    public String getUser_order_no() {
        return user_order_no;
    }

    public void setUser_order_no(String user_order_no) {
        this.user_order_no = user_order_no;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getInsurance_amount() {
        return insurance_amount;
    }

    public void setInsurance_amount(String insurance_amount) {
        this.insurance_amount = insurance_amount;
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

    /**
     * Declared after the accessors, but it is serialized and handled exactly like the fields
     * above.
     */
    private String complete_time;

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }
}
