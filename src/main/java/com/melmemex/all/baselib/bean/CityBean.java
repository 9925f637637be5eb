package com.melmemex.all.baselib.bean;

import java.io.Serializable;

/**
 * A city of the city picker (read from the lazy_city.json asset). province is not in the asset:
 * CityUtils links it to its ProvinceBean by province_id.
 */
public class CityBean implements Serializable {

    /**
     * Only city_id, city and province_id come from the asset.
     */
    private int city_id;
    private String city;
    private int province_id;
    /**
     * Null until CityUtils links it. Serializing a city also writes its province and that
     * province's cities. Java serialization handles the back reference.
     */
    private ProvinceBean province;

    /**
     * The options picker shows an item's toString.
     */
    @Override
    public String toString() {
        return city;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public ProvinceBean getProvince() {
        return province;
    }

    public void setProvince(ProvinceBean province) {
        this.province = province;
    }
}
