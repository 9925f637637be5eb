/*
 * Holds one car type as a numeric id and its display name, set and read through plain accessors.
 */
package com.melmemex.all.baselib.bean;

/**
 * A car type of the driver filter.
 */
public class CarTypeBean {

    private int car_type_id;
    private String type_name;

    public int getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(int car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
