/*
 * Holds a trip's fee breakdown: car info and seat count, the in-province and out-of-province
 * charges, return airfare, wear, emergency service fee, remark, and meal flag and meal rate. It
 * also holds two totals. Every money value is a String, so the class does no arithmetic. in_total
 * and out_total are stored exactly as set; they are not summed from the other charges. It is
 * Serializable with no declared serialVersionUID.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;

/**
 * 费用
 */
public class CostBean implements Serializable{

    /**
     * car_info : string    车信息
     * car_seat : 0    座位数
     * province_in : string    省内
     * province_out : string    省外
     * air_back : string    返回机票
     * abrasion : string    车损
     * service : string    应急服务费
     * remark : string    备注
     * food : 0    是否提供餐食
     * food_money : 0.00    餐费标准
     */



    private String car_info;
    /**
     * car_seat and food are the only int fields; all other values are text.
     */
    private int car_seat;
    private String province_in;
    private String province_out;
    private String air_back;
    private String abrasion;
    private String service;
    private String remark;
    /**
     * This is an int flag rather than a boolean, and the class never reads it. food_money is
     * therefore kept whatever the flag holds, even when the flag says no meals.
     */
    private int food;
    private String food_money;
    /**
     * These two totals are not in the field list above and are never derived here. Changing
     * province_in or any other charge leaves them unchanged.
     */
    private String in_total;
    private String out_total;

    public String getCar_info() {
        return car_info;
    }

    public void setCar_info(String car_info) {
        this.car_info = car_info;
    }

    public int getCar_seat() {
        return car_seat;
    }

    public void setCar_seat(int car_seat) {
        this.car_seat = car_seat;
    }

    public String getProvince_in() {
        return province_in;
    }

    public void setProvince_in(String province_in) {
        this.province_in = province_in;
    }

    public String getProvince_out() {
        return province_out;
    }

    public void setProvince_out(String province_out) {
        this.province_out = province_out;
    }

    public String getAir_back() {
        return air_back;
    }

    public void setAir_back(String air_back) {
        this.air_back = air_back;
    }

    public String getAbrasion() {
        return abrasion;
    }

    public void setAbrasion(String abrasion) {
        this.abrasion = abrasion;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getFood() {
        return food;
    }

    public void setFood(int food) {
        this.food = food;
    }

    public String getFood_money() {
        return food_money;
    }

    public void setFood_money(String food_money) {
        this.food_money = food_money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIn_total() {
        return in_total;
    }

    public void setIn_total(String in_total) {
        this.in_total = in_total;
    }

    public String getOut_total() {
        return out_total;
    }

    public void setOut_total(String out_total) {
        this.out_total = out_total;
    }
}
