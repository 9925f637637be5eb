/*
 * Keeps one driver's profile as plain fields, each with a getter and setter, and does no checking
 * or conversion. It implements Serializable, so passing it along writes out the whole object, the
 * label list included. DriverDetailBean extends it and inherits every field declared here.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A driver in the driver lists; passed to the driver detail screen, which needs only driver_id.
 */
public class DriverBean implements Serializable {

    /**
     * Because driver_id is a primitive int, an id that is never set reads as 0. Nothing here can
     * tell that apart from a real id of 0.
     */
    private int driver_id;
    private String username;
    private String avatar;
    private String car_mode;
    /**
     * car_seat and score are primitives, so they default to 0 and 0.0f when never set. The String
     * fields here default to null instead.
     */
    private int car_seat;
    private String in_total;
    private float score;
    private String province_name;
    private String city_name;
    /**
     * Serializing this bean also writes this list, so the List object stored here must itself be
     * serializable. If it is not, writing the bean throws NotSerializableException.
     */
    private List<String> label_name;

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCar_mode() {
        return car_mode;
    }

    public void setCar_mode(String car_mode) {
        this.car_mode = car_mode;
    }

    public int getCar_seat() {
        return car_seat;
    }

    public void setCar_seat(int car_seat) {
        this.car_seat = car_seat;
    }

    public String getIn_total() {
        return in_total;
    }

    public void setIn_total(String in_total) {
        this.in_total = in_total;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public List<String> getLabel_name() {
        return label_name;
    }

    public void setLabel_name(List<String> label_name) {
        this.label_name = label_name;
    }
}
