/*
 * Extends CarpoolOrderBean with detail fields for a carpool order: trip and car data, seat and
 * head counts, fees kept as strings, contact numbers and a list of InsuranceBean entries. Its only
 * logic is in getPenaltyType and getPenaltyMoney. Both scan d_penalty, de_penalty, then penalty,
 * and stop at the first one that parses to a positive number. The first method returns the sign
 * for that field and the second its amount, so the two agree only while their scan order matches.
 */
package com.evvatec.lrtravel.bean.order;

import com.melmemex.all.baselib.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarpoolOrderDetailBean extends CarpoolOrderBean {

    private String trip_id;
    private String trip_type;
    private String trip_day;
    private int car_seat;
    private String car_mode;
    private int join_person;
    private int auditing_num;
    private String carpool_amount;
    private String order_mobile;
    private int join_num;
    private int driver_id;
    private int person_num;
    private String penalty;
    private String created_time;
    private String driver_mobile;


    /**
     * Money values in this block are strings; only the three penalty fields are ever parsed, and
     * only by the two penalty methods.
     */
    private String refund_money;
    private String seat_price;
    private String d_penalty;
    private String de_penalty;

    private String day_price;//每天价格
    private String air_amount;//机场费用
    private String coupon_amount;
    /**
     * Starts as an empty list, so getInsurance returns null only if setInsurance was given null.
     */
    private List<InsuranceBean> insurance = new ArrayList<>();

    public String getD_penalty() {
        return d_penalty;
    }

    public void setD_penalty(String d_penalty) {
        this.d_penalty = d_penalty;
    }

    public String getDe_penalty() {
        return de_penalty;
    }

    public void setDe_penalty(String de_penalty) {
        this.de_penalty = de_penalty;
    }

    /**
     * A positive d_penalty or de_penalty gives "+", a positive penalty gives "-", and "" means
     * none is positive. Example: with d_penalty "0", de_penalty "12.5" and penalty "3", d_penalty
     * is skipped and "+" is returned at de_penalty, so penalty is never read.
     */
    public String getPenaltyType(){
        // Each field is parsed only when TextUtil.isValidate accepts it. A parse failure is
        // printed and that field is skipped, so malformed text counts the same as zero and lets
        // the next field decide.
        if(TextUtil.isValidate(d_penalty)){
            try{
                if(Double.parseDouble(d_penalty)>0){
                    return "+";
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(TextUtil.isValidate(de_penalty)){
            try{
                if(Double.parseDouble(de_penalty)>0){
                    return "+";
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(TextUtil.isValidate(penalty)){
            try{
                if(Double.parseDouble(penalty)>0){
                    return "-";
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Walks the fields in the same order as getPenaltyType and returns the first positive value.
     * With the example above it returns 12.5. It returns 0 when no field is positive, matching the
     * "" sign.
     */
    public double getPenaltyMoney(){
        if(TextUtil.isValidate(d_penalty)){
            try{
                double dd=Double.parseDouble(d_penalty);
                if(dd>0){
                    return dd;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(TextUtil.isValidate(de_penalty)){
            try{
                double dd=Double.parseDouble(de_penalty);
                if(dd>0){
                    return dd;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(TextUtil.isValidate(penalty)){
            try{
                double dd=Double.parseDouble(penalty);
                if(dd>0){
                    return dd;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public String getOrder_mobile() {
        return order_mobile;
    }

    public void setOrder_mobile(String order_mobile) {
        this.order_mobile = order_mobile;
    }

    public int getPerson_num() {
        return person_num;
    }

    public void setPerson_num(int person_num) {
        this.person_num = person_num;
    }

    public String getSeat_price() {
        return seat_price;
    }

    public void setSeat_price(String seat_price) {
        this.seat_price = seat_price;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes this order's insurance
     * entries.
     */
    public List<InsuranceBean> getInsurance() {
        return insurance;
    }

    public int getJoin_num() {
        return join_num;
    }

    public void setJoin_num(int join_num) {
        this.join_num = join_num;
    }

    public int getAuditing_num() {
        return auditing_num;
    }

    public void setAuditing_num(int auditing_num) {
        this.auditing_num = auditing_num;
    }

    public String getCarpool_amount() {
        return carpool_amount;
    }

    public void setCarpool_amount(String carpool_amount) {
        this.carpool_amount = carpool_amount;
    }

    public void setInsurance(List<InsuranceBean> insurance) {
        this.insurance = insurance;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(String trip_type) {
        this.trip_type = trip_type;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getTrip_day() {
        return trip_day;
    }

    public void setTrip_day(String trip_day) {
        this.trip_day = trip_day;
    }

    public int getCar_seat() {
        return car_seat;
    }

    public void setCar_seat(int car_seat) {
        this.car_seat = car_seat;
    }

    public String getCar_mode() {
        return car_mode;
    }

    public void setCar_mode(String car_mode) {
        this.car_mode = car_mode;
    }

    public int getJoin_person() {
        return join_person;
    }

    public void setJoin_person(int join_person) {
        this.join_person = join_person;
    }

    public String getDay_price() {
        return day_price;
    }

    public void setDay_price(String day_price) {
        this.day_price = day_price;
    }

    public String getAir_amount() {
        return air_amount;
    }

    public void setAir_amount(String air_amount) {
        this.air_amount = air_amount;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public String getPenalty() {
        return penalty;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    public void setDriver_mobile(String driver_mobile) {
        this.driver_mobile = driver_mobile;
    }

    /**
     * Serializable record of one insurance option; the price and every other field stay strings
     * and are never parsed here.
     */
    public static class InsuranceBean implements Serializable{
        private String insurance_id;
        private String insurance_price;
        private String insurance_title;
        private String insurance_explain;
        private String insurance_content;
        private String insurance_img;

        public String getInsurance_id() {
            return insurance_id;
        }

        public void setInsurance_id(String insurance_id) {
            this.insurance_id = insurance_id;
        }

        public String getInsurance_price() {
            return insurance_price;
        }

        public void setInsurance_price(String insurance_price) {
            this.insurance_price = insurance_price;
        }

        public String getInsurance_title() {
            return insurance_title;
        }

        public void setInsurance_title(String insurance_title) {
            this.insurance_title = insurance_title;
        }

        public String getInsurance_explain() {
            return insurance_explain;
        }

        public void setInsurance_explain(String insurance_explain) {
            this.insurance_explain = insurance_explain;
        }

        public String getInsurance_content() {
            return insurance_content;
        }

        public void setInsurance_content(String insurance_content) {
            this.insurance_content = insurance_content;
        }

        public String getInsurance_img() {
            return insurance_img;
        }

        public void setInsurance_img(String insurance_img) {
            this.insurance_img = insurance_img;
        }
    }
}
