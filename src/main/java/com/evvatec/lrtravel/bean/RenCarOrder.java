/*
 * Holds one rental order reply: an envelope of status, message, time and count around a single
 * DataBean. The DataBean carries the car name, rental count and period, pickup and location
 * fields, and price items. Both the outer class and DataBean implement Serializable, so a whole
 * order can go through Java serialization as one object graph. Several price items come in two
 * forms: a per-item String, and a float total under the same name ending in _all. The accessors
 * read or write each field as given and do no arithmetic between them.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;

/**
 * Serialization works only because every field, including data, is a primitive, a String or the
 * Serializable DataBean. Adding a field of a non-serializable type would make serialization fail
 * at runtime.
 */
public class RenCarOrder implements Serializable {

    private int status;
    private String msg;
    private int time;
    private int count;
    /**
     * A single order object, not a list as in CarPool. It stays null until setData is called.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Must stay Serializable for the outer class to serialize, since it is the type of the data
     * field.
     */
    public static class DataBean implements Serializable{

        private String rent_car_name;
        /**
         * The per-item rent price as text. The matching total is the float rent_price_all below,
         * and nothing here keeps the two consistent.
         */
        private String rent_price;
        //租车价格（总的）
        private float rent_price_all;
        private String insurance_price;
        //保险价格（总的）
        private float insurance_price_all;
        private String service_price;
        //服务价格（总的）
        private float service_price_all;
        /**
         * daijia_price, buji_price, quce_price and pick_car_price are text only, with no float
         * _all total beside them.
         */
        private String daijia_price;
        private String buji_price;
        private String quce_price;
        private int rent_car_num;
        /**
         * A float, so a rental length can hold a fractional number of days. rent_car_num is a
         * separate int count and is not folded into it.
         */
        private float rent_car_day;
        private int order_id;
        private String order_no;
        private String pick_province;
        private String pick_city;
        /**
         * The deductible and drive items follow the same pattern as rent, insurance and service: a
         * String item and a float total, declared here in a different order.
         */
        private String deductible_price;
        private float drive_price_all;
        private String drive_price;
        private float deductible_price_all;
        private String pick_car_price;
        /**
         * The whole amount is text as well. It is stored as given and is not computed from the
         * _all totals.
         */
        private String amount;
        /**
         * province_id, city_id, province and city form a group separate from the pick_ fields. The
         * setters of one group leave the other group untouched.
         */
        private int province_id;
        private int city_id;
        private String province;
        private String city;
        /**
         * Both are returned unchanged by their getters, unlike CarPool.DataBean.getStart_time,
         * which multiplies by 1000. The unit is therefore whatever was stored.
         */
        private long end_time;
        private long start_time;
        private int rent_id;

        /**
         * pick_province_id and pick_city_id are declared further down. Java lets a method use a
         * field declared later in the class, so that order has no effect.
         */
        public int getPick_province_id() {
            return pick_province_id;
        }

        public void setPick_province_id(int pick_province_id) {
            this.pick_province_id = pick_province_id;
        }

        public int getPick_city_id() {
            return pick_city_id;
        }

        public void setPick_city_id(int pick_city_id) {
            this.pick_city_id = pick_city_id;
        }

        public String getPick_province() {
            return pick_province;
        }

        public void setPick_province(String pick_province) {
            this.pick_province = pick_province;
        }

        public String getPick_city() {
            return pick_city;
        }

        public void setPick_city(String pick_city) {
            this.pick_city = pick_city;
        }

        /**
         * Backing fields for the pick_ id accessors above. They default to 0 until set, which
         * cannot be told apart from an id of 0.
         */
        private int pick_province_id;
        private int pick_city_id;

        public int getProvince_id() {
            return province_id;
        }

        public void setProvince_id(int province_id) {
            this.province_id = province_id;
        }

        public int getCity_id() {
            return city_id;
        }

        public void setCity_id(int city_id) {
            this.city_id = city_id;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public int getRent_id() {
            return rent_id;
        }

        public void setRent_id(int rent_id) {
            this.rent_id = rent_id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getRent_car_name() {
            return rent_car_name;
        }

        public void setRent_car_name(String rent_car_name) {
            this.rent_car_name = rent_car_name;
        }

        public String getRent_price() {
            return rent_price;
        }

        public void setRent_price(String rent_price) {
            this.rent_price = rent_price;
        }

        public String getInsurance_price() {
            return insurance_price;
        }

        public void setInsurance_price(String insurance_price) {
            this.insurance_price = insurance_price;
        }

        public String getService_price() {
            return service_price;
        }

        public void setService_price(String service_price) {
            this.service_price = service_price;
        }

        public String getDaijia_price() {
            return daijia_price;
        }

        public void setDaijia_price(String daijia_price) {
            this.daijia_price = daijia_price;
        }

        public String getQuce_price() {
            return quce_price;
        }

        public void setQuce_price(String quce_price) {
            this.quce_price = quce_price;
        }

        public String getBuji_price() {
            return buji_price;
        }

        public void setBuji_price(String buji_price) {
            this.buji_price = buji_price;
        }

        public int getRent_car_num() {
            return rent_car_num;
        }

        public void setRent_car_num(int rent_car_num) {
            this.rent_car_num = rent_car_num;
        }

        public float getRent_car_day() {
            return rent_car_day;
        }

        public void setRent_car_day(float rent_car_day) {
            this.rent_car_day = rent_car_day;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getDeductible_price() {
            return deductible_price;
        }

        public void setDeductible_price(String deductible_price) {
            this.deductible_price = deductible_price;
        }

        public String getDrive_price() {
            return drive_price;
        }

        public void setDrive_price(String drive_price) {
            this.drive_price = drive_price;
        }

        public String getPick_car_price() {
            return pick_car_price;
        }

        public void setPick_car_price(String pick_car_price) {
            this.pick_car_price = pick_car_price;
        }

        /**
         * Returns the float total as stored. It is not derived from rent_price, rent_car_day or
         * rent_car_num.
         */
        public float getRent_price_all() {
            return rent_price_all;
        }

        public void setRent_price_all(float rent_price_all) {
            this.rent_price_all = rent_price_all;
        }

        public float getInsurance_price_all() {
            return insurance_price_all;
        }

        public void setInsurance_price_all(float insurance_price_all) {
            this.insurance_price_all = insurance_price_all;
        }

        public float getService_price_all() {
            return service_price_all;
        }

        public void setService_price_all(float service_price_all) {
            this.service_price_all = service_price_all;
        }

        public float getDrive_price_all() {
            return drive_price_all;
        }

        public void setDrive_price_all(float drive_price_all) {
            this.drive_price_all = drive_price_all;
        }

        /**
         * Like the other _all getters, this hands back the stored float without rounding. Any
         * formatting for display is left to the caller.
         */
        public float getDeductible_price_all() {
            return deductible_price_all;
        }

        public void setDeductible_price_all(float deductible_price_all) {
            this.deductible_price_all = deductible_price_all;
        }
    }
}
