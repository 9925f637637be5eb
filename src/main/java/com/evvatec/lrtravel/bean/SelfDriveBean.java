/*
 * Stores one self-drive offer as strings: its id, name, route image, adult price and start and end
 * time, with plain getters and setters. It is Serializable, and since all fields are Strings, the
 * whole object can go through Java serialization.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;

/**
 * A self-drive travel offer; start_time and end_time are in seconds.
 */
public class SelfDriveBean implements Serializable {

    private String travel_id;
    private String travel_name;
    private String route_img;
    private String adult_price;
    /**
     * Kept as text; to turn one into a date a caller parses the number and multiplies by 1000 for
     * a millisecond-based API, e.g. "1600000000" becomes 1600000000000 ms.
     */
    private String start_time;
    private String end_time;

    public String getTravel_id() {
        return travel_id;
    }

    public void setTravel_id(String travel_id) {
        this.travel_id = travel_id;
    }

    public String getTravel_name() {
        return travel_name;
    }

    public void setTravel_name(String travel_name) {
        this.travel_name = travel_name;
    }

    public String getRoute_img() {
        return route_img;
    }

    public void setRoute_img(String route_img) {
        this.route_img = route_img;
    }

    public String getAdult_price() {
        return adult_price;
    }

    public void setAdult_price(String adult_price) {
        this.adult_price = adult_price;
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
