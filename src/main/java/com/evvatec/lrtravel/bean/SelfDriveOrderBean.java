/*
 * Holds one self-drive tour order as the sample above shows it. It has ids, the order time, the
 * route name, adult and child head counts with unit prices and amounts, a total, and the start and
 * end dates. Every field is a String, counts and money included, and the class does no arithmetic.
 * The sample numbers fit the rule amount = count × unit price, with the total as the sum of the
 * amounts. For example, 1 adult at 140.00 gives 140.00, 0 children at 60.00 gives 0.00, and the
 * total is 140.00.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;

/**
 * 自驾游实体类
 */

public class SelfDriveOrderBean  implements Serializable {
    /**
     * order_id : 35        订单id
     * travel_id : 17        自驾游路线id
     * user_order_no : 1496279894        用户订单号
     * created_time : 2017-06-01 11:38:14        下单时间
     * travel_name : 崇州林盘岛度假休闲旅游自驾车2日游        路线名称
     * adult_num : 1        成人人数
     * adult_price : 140.00        单价
     * adult_amount : 140.00        金额
     * children_num : 0        儿童人数
     * children_price : 60.00        单价
     * children_amount : 0.00        金额
     * total_amount : 140.00        总金额
     * start_time : 2017-06-01        开始时间
     * end_time : 2017-06-02        结束时间
     *
     */
    private  String user_order_no, created_time, travel_name, order_id, travel_id, adult_num, adult_price, adult_amount, children_num, children_price, children_amount, total_amount, start_time, end_time;

    public String getOrder_id() {
        return order_id;
    }

    /**
     * Every setter stores its value as given. Nothing checks that the amounts match the counts and
     * prices.
     */
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTravel_id() {
        return travel_id;
    }

    public void setTravel_id(String travel_id) {
        this.travel_id = travel_id;
    }

    /**
     * order_id and user_order_no are separate fields, and this class does not derive either one
     * from the other.
     */
    public String getUser_order_no() {
        return user_order_no;
    }

    public void setUser_order_no(String user_order_no) {
        this.user_order_no = user_order_no;
    }

    /**
     * In the sample the order time is date-time text and the travel dates are date text, not the
     * int times used by other beans.
     */
    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getTravel_name() {
        return travel_name;
    }

    public void setTravel_name(String travel_name) {
        this.travel_name = travel_name;
    }

    /**
     * Head counts are text such as "1", so they must be parsed before comparing or summing.
     */
    public String getAdult_num() {
        return adult_num;
    }

    public void setAdult_num(String adult_num) {
        this.adult_num = adult_num;
    }

    public String getAdult_price() {
        return adult_price;
    }

    public void setAdult_price(String adult_price) {
        this.adult_price = adult_price;
    }

    public String getAdult_amount() {
        return adult_amount;
    }

    public void setAdult_amount(String adult_amount) {
        this.adult_amount = adult_amount;
    }

    public String getChildren_num() {
        return children_num;
    }

    public void setChildren_num(String children_num) {
        this.children_num = children_num;
    }

    public String getChildren_price() {
        return children_price;
    }

    public void setChildren_price(String children_price) {
        this.children_price = children_price;
    }

    public String getChildren_amount() {
        return children_amount;
    }

    public void setChildren_amount(String children_amount) {
        this.children_amount = children_amount;
    }

    /**
     * total_amount is stored, not computed, so changing adult_num or children_num does not update
     * it.
     */
    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
