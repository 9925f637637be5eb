package com.melmemex.all.baselib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province of the city picker (read from the lazy_province.json asset); citys is filled by
 * CityUtils.
 */
public class ProvinceBean implements Serializable {

    private int province_id;
    private String province;
    /**
     * Starts empty rather than null, so addCity works at once. Gson replaces the list when the
     * JSON has a citys field.
     */
    private List<CityBean> citys = new ArrayList<>();

    public void addCity(CityBean city) {
        citys.add(city);
    }

    /**
     * The options picker shows an item's toString.
     */
    @Override
    public String toString() {
        return province;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CityBean> getCitys() {
        return citys;
    }

    /**
     * Replaces the list. Cities added earlier through addCity are dropped.
     */
    public void setCitys(List<CityBean> citys) {
        this.citys = citys;
    }
}
