/*
 * Holds one insurance product: id, price, title, explanation, content text and a list of image
 * entries. It has plain accessors and no logic, and it does not implement Serializable.
 */
package com.evvatec.lrtravel.bean;

import java.util.ArrayList;

/**
 * 保险实体类
 */

public class InsuranceBean {
    /**
     * The price is a String, so any total across several policies must parse it first.
     */
    private String insurance_id, insurance_price, insurance_title, insurance_explain, insurance_content;

    private ArrayList<String> insurance_img;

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

    /**
     * Returns the stored list itself, so a caller that edits it changes this bean.
     */
    public ArrayList<String> getInsurance_img() {
        return insurance_img;
    }

    /**
     * Keeps the given list by reference. null is accepted and is then returned by the getter.
     */
    public void setInsurance_img(ArrayList<String> insurance_img) {
        this.insurance_img = insurance_img;
    }
}
