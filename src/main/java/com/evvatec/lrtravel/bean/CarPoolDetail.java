/*
 * Carries the vehicle and booking details of one pool or charter order, together with the owner's
 * name and avatar and the trip id and trip type. It has plain accessors and no logic. It
 * implements Serializable with no declared serialVersionUID, so renaming or retyping a field
 * changes the serialized form. Several fields share names with CarPoolBean but use different
 * types: ids, times and counts are ints here and Strings there. Code that copies one bean into the
 * other must convert those values.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;

/**
 * 车辆信息
 */

public class CarPoolDetail implements Serializable{
    private int order_id;//	订单id
    private int order_type;//	订单类型: 1-包车, 2-拼车
    private String trip_name;//	旅程名称
    /**
     * This is an int, while CarPoolBean keeps start_time as a String, so copying between the two
     * beans needs a conversion.
     */
    private int start_time;//	开始时间
    private String car_mode;//	车型
    /**
     * Seat and head counts are ints, so free places can be computed directly: max_person 4 with
     * join_person 3 leaves 1. This class does not compute it.
     */
    private int car_seat;//	车辆座位数
    private int join_person;//	已参与人数
    private int max_person;//	拼车人数限制
    /**
     * The price stays text even though the counts are ints, so a total such as seats times price
     * needs parsing first.
     */
    private String seat_price;//	每个座位价格
    private int limit_sex;//	0-不限, 1-男, 2-女
    private String limit_age;//	年龄限制
    /**
     * The owner's display fields and trip fields have no inline notes. trip_type has no value
     * mapping anywhere in this class.
     */
    private String avatar;
    private String username;
    private int trip_type;
    private int trip_id;

    public int getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    public int getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(int trip_type) {
        this.trip_type = trip_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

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

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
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

    public int getJoin_person() {
        return join_person;
    }

    public void setJoin_person(int join_person) {
        this.join_person = join_person;
    }

    public int getMax_person() {
        return max_person;
    }

    public void setMax_person(int max_person) {
        this.max_person = max_person;
    }

    public String getSeat_price() {
        return seat_price;
    }

    public void setSeat_price(String seat_price) {
        this.seat_price = seat_price;
    }

    public int getLimit_sex() {
        return limit_sex;
    }

    public void setLimit_sex(int limit_sex) {
        this.limit_sex = limit_sex;
    }

    public String getLimit_age() {
        return limit_age;
    }

    public void setLimit_age(String limit_age) {
        this.limit_age = limit_age;
    }
}
