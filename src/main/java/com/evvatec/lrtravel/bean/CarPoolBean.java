/*
 * Holds the fields shared by a car-pool listing, all as plain Strings, with one getter and one
 * setter per field and no other logic. Parsing prices, seat counts or times into numbers is left
 * to callers. The snake_case names are part of the accessor names, so renaming a field renames its
 * getter and setter too.
 */
package com.evvatec.lrtravel.bean;

/**
 * 拼车中的汽车公共部分
 */

public class CarPoolBean {
    /**
     * These fields give the order and route: order id, trip name, start time and start and end
     * city names. All are stored as text with no format check.
     */
    private String order_id,trip_name,start_time,start_city_name,end_city_name;
    /**
     * Seat and head counts are text here, so join_person and max_person must be parsed before they
     * can be compared. CarPoolDetail holds the same counts as ints.
     */
    private String seat_price,car_seat,car_mode,join_person,max_person;

    public String getCar_seat() {
        return car_seat;
    }

    public void setCar_seat(String car_seat) {
        this.car_seat = car_seat;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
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

    public String getStart_city_name() {
        return start_city_name;
    }

    public void setStart_city_name(String start_city_name) {
        this.start_city_name = start_city_name;
    }

    public String getEnd_city_name() {
        return end_city_name;
    }

    public void setEnd_city_name(String end_city_name) {
        this.end_city_name = end_city_name;
    }

    public String getSeat_price() {
        return seat_price;
    }

    public void setSeat_price(String seat_price) {
        this.seat_price = seat_price;
    }

    public String getCar_mode() {
        return car_mode;
    }

    public void setCar_mode(String car_mode) {
        this.car_mode = car_mode;
    }

    public String getJoin_person() {
        return join_person;
    }

    public void setJoin_person(String join_person) {
        this.join_person = join_person;
    }

    public String getMax_person() {
        return max_person;
    }

    public void setMax_person(String max_person) {
        this.max_person = max_person;
    }
}
