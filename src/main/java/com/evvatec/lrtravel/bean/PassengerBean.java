/*
 * Holds one saved passenger record as string fields with plain getters and setters, plus getSex2,
 * which turns the sex code into text a screen can show. Implementing Serializable lets a whole
 * record go through Java serialization, and since every field is a String, no field stands in the
 * way of that.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;

/**
 * A saved passenger (adult or child). sex is "1" male, "2" female.
 */
public class PassengerBean implements Serializable {

    /**
     * All fields stay null until set, and the getters hand them back as stored with no parsing, so
     * age and height are text, not numbers.
     */
    private String rider_id;
    private String username;
    private String sex;
    private String id_card;
    private String age;
    private String height;
    private String remark;

    /**
     * sex as text: "1" gives "男", "2" gives "女", anything else "".
     */
    public String getSex2() {
        // Comparing from the literal side keeps a null sex from throwing; null falls through to
        // the empty string like any other unknown code.
        if ("1".equals(sex)) {
            return "男";
        } else if ("2".equals(sex)) {
            return "女";
        } else {
            return "";
        }
    }

    public String getRider_id() {
        return rider_id;
    }

    public void setRider_id(String rider_id) {
        this.rider_id = rider_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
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

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
