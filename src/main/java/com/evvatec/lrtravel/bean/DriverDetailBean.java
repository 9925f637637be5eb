package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Driver detail: the driver plus insurance texts, vehicle photos and whether the user has collected
 * the driver.
 */
public class DriverDetailBean extends DriverBean {

    /**
     * Either list stays null when not set, so check before iterating.
     */
    private List<String> insurance;
    private List<String> vehicle_photos;
    /**
     * 1 when the user has collected the driver, 0 otherwise.
     */
    private int is_collect;

    /**
     * Only exactly 1 counts as collected; 0, which is also the int default, gives false.
     */
    public boolean getIsCollect() {
        return is_collect == 1;
    }

    public List<String> getInsurance() {
        return insurance;
    }

    public void setInsurance(List<String> insurance) {
        this.insurance = insurance;
    }

    public List<String> getVehicle_photos() {
        return vehicle_photos;
    }

    public void setVehicle_photos(List<String> vehicle_photos) {
        this.vehicle_photos = vehicle_photos;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }
}
