/*
 * Holds one quick-trip listing: trip id and name, day count, mileage, start and end province and
 * city names, image path, and a collected flag. Everything except the flag is text, so counts such
 * as trip_day are shown exactly as given. The flag can be read in two ways, as the raw int or as a
 * boolean view.
 */
package com.evvatec.lrtravel.bean;

/**
 * 快速旅游
 */

public class FastTravelBean {
    /**
     * trip_day and trip_mileage are Strings, so sorting or summing them needs parsing first.
     */
    private String trip_id,trip_name,trip_day,trip_mileage,start_province_name,start_city_name,
            end_province_name,end_city_name,trip_img;//图片路径
    private int is_collect;//0或者1

    public String getTrip_img() {
        return trip_img;
    }

    public void setTrip_img(String trip_img) {
        this.trip_img = trip_img;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getTrip_name() {
        return trip_name;
    }

    public void setTrip_name(String trip_name) {
        this.trip_name = trip_name;
    }

    public String getTrip_day() {
        return trip_day;
    }

    public void setTrip_day(String trip_day) {
        this.trip_day = trip_day;
    }

    public String getTrip_mileage() {
        return trip_mileage;
    }

    public void setTrip_mileage(String trip_mileage) {
        this.trip_mileage = trip_mileage;
    }

    public String getStart_province_name() {
        return start_province_name;
    }

    public void setStart_province_name(String start_province_name) {
        this.start_province_name = start_province_name;
    }

    public String getStart_city_name() {
        return start_city_name;
    }

    public void setStart_city_name(String start_city_name) {
        this.start_city_name = start_city_name;
    }

    public String getEnd_province_name() {
        return end_province_name;
    }

    public void setEnd_province_name(String end_province_name) {
        this.end_province_name = end_province_name;
    }

    public String getEnd_city_name() {
        return end_city_name;
    }

    public void setEnd_city_name(String end_city_name) {
        this.end_city_name = end_city_name;
    }

    public int getIs_collect() {
        return is_collect;
    }

    /**
     * Returns true only when is_collect is exactly 1. The value 0, or any other value such as 2,
     * reads as false.
     */
    public boolean getIsCollect() {
        return is_collect == 1;
    }

    /**
     * Any int is accepted here; only getIsCollect narrows it to a boolean.
     */
    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }
}
