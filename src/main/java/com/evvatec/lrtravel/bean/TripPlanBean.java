/*
 * Holds one trip plan entry of a driver's list: order id and type, trip name, start and end time,
 * driver id and name, car model and seats, creation time, score, labels and daily price. It stores
 * and returns values without checks or conversion.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * A trip plan offered by a driver. order_type 1 is a charter, 2 a carpool; times are in seconds.
 */
public class TripPlanBean {

    /**
     * The ints and the float default to 0 when unset, so 0 can mean either a real zero or a
     * missing value; the String fields stay null instead.
     */
    private int order_id;
    /**
     * Compare against the plain ints 1 and 2; there is no constant or enum, and any other int is
     * stored as given.
     */
    private int order_type;
    private String trip_name;
    private String start_time;
    private String end_time;
    private int driver_id;
    private String username;
    private String car_mode;
    private int car_seat;
    private String created_time;
    /**
     * score is a float, so a value like 4.5 keeps its fraction; day_price is a String and needs
     * parsing before any arithmetic.
     */
    private float score;
    /**
     * The label list reference is kept and returned as is, and is null until set.
     */
    private List<String> label_name;
    private String day_price;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getTrip_name() {
        return trip_name;
    }

    public void setTrip_name(String trip_name) {
        this.trip_name = trip_name;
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

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<String> getLabel_name() {
        return label_name;
    }

    public void setLabel_name(List<String> label_name) {
        this.label_name = label_name;
    }

    public String getDay_price() {
        return day_price;
    }

    public void setDay_price(String day_price) {
        this.day_price = day_price;
    }
}
