/*
 * Describes one car by id, number and type, all kept as Strings.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;

/**
 * One of the user's own cars.
 */
public class CarBean implements Serializable {

    /**
     * Serializable lets a CarBean travel in an Intent extra or Bundle; the id stays a String, so
     * compare it with equals.
     */
    private String car_id;
    private String car_number;
    private String car_type;

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }
}
