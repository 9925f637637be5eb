/*
 * Holds one member row of an order: ids, times and a person count as ints, money values and
 * personal details mostly as strings, plus a sex code. Besides the plain accessors, getSexStr
 * derives a display label from the sex code.
 */
package com.evvatec.lrtravel.bean.order;

public class MemberBean {

    private int order_id;
    private int sub_order_id;
    /**
     * The three times are ints, so one that was never set reads 0; no unit conversion or
     * formatting happens here.
     */
    private int created_time;
    private int pay_time;
    private int cancel_time;
    private int person_num;
    /**
     * Money values and age are strings, stored exactly as given without parsing.
     */
    private String penalty;
    private String order_amount;
    private String username;
    /**
     * Sex code read by getSexStr; only 1 and 2 have a label.
     */
    private int sex;
    private String id_card;
    private String age;

    /**
     * Maps 1 and 2 to their two labels and every other code, including the unset 0, to an empty
     * string, so callers never get null from it.
     */
    public String getSexStr() {
        if (sex == 1) {
            return "男";
        } else if (sex == 2) {
            return "女";
        } else {
            return "";
        }
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getSub_order_id() {
        return sub_order_id;
    }

    public void setSub_order_id(int sub_order_id) {
        this.sub_order_id = sub_order_id;
    }

    public int getCreated_time() {
        return created_time;
    }

    public void setCreated_time(int created_time) {
        this.created_time = created_time;
    }

    public int getPay_time() {
        return pay_time;
    }

    public void setPay_time(int pay_time) {
        this.pay_time = pay_time;
    }

    public int getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(int cancel_time) {
        this.cancel_time = cancel_time;
    }

    public int getPerson_num() {
        return person_num;
    }

    public void setPerson_num(int person_num) {
        this.person_num = person_num;
    }

    public String getPenalty() {
        return penalty;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
