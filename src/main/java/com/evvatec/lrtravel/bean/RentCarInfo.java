/*
 * Holds one rental car's details reply: an envelope of status, message, time and count around a
 * single DataBean. The DataBean holds the car's images, agent, location, rent price and rental
 * days. It also holds price and text pairs for the insurance, service, deductible, drive and
 * pick-car items. Unlike RenCarOrder, it carries no order number or float totals and is not
 * Serializable. Each accessor reads or writes one field as given, with no checks or derived
 * values.
 */
package com.evvatec.lrtravel.bean;

/**
 * Not Serializable, so unlike RenCarOrder it cannot be written through Java serialization as it
 * stands.
 */
public class RentCarInfo {

    private int status;
    /**
     * A single DataBean, not a list. It stays null until setData is called.
     */
    private DataBean data;
    private String msg;
    private int time;
    private int count;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

    /**
     * Many fields share names and types with RenCarOrder.DataBean, but the two classes have no
     * common type. Moving values between them means copying field by field.
     */
    public static class DataBean {

        private int rent_id;
        /**
         * rent_img and rent_all_img are two separate strings, and nothing here relates one to the
         * other.
         */
        private String rent_img;
        private String rent_all_img;
        private String agent_name;
        private String rent_car_name;
        /**
         * Each price here is paired with a content text for the same item. Prices are Strings and
         * must be parsed before any arithmetic.
         */
        private String insurance_price;
        private String insurance_content;
        private String service_price;
        private String service_content;
        private String deductible_price;
        private String deductible_content;
        private String drive_price;
        private String drive_content;
        private String pick_car_price;
        private String pick_car_content;
        private int city_id;
        /**
         * also_car_content, deposit_content and rent_content have no matching price field in this
         * class.
         */
        private String also_car_content;
        private String deposit_content;
        private String rent_content;
        private String province;
        private String city;
        /**
         * The rent price as text. No float total exists in this class, unlike rent_price_all in
         * RenCarOrder.
         */
        private String rent_price;
        /**
         * A float, as in RenCarOrder, so a fractional number of days can be held.
         */
        private float rent_car_day;
        /**
         * Declared last but used the same way as city_id. Both default to 0 when unset, which
         * cannot be told apart from an id of 0.
         */
        private int province_id;

        public float getRent_car_day() {
            return rent_car_day;
        }

        public void setRent_car_day(float rent_car_day) {
            this.rent_car_day = rent_car_day;
        }

        public int getRent_id() {
            return rent_id;
        }

        public void setRent_id(int rent_id) {
            this.rent_id = rent_id;
        }

        public String getRent_img() {
            return rent_img;
        }

        public void setRent_img(String rent_img) {
            this.rent_img = rent_img;
        }

        public String getRent_all_img() {
            return rent_all_img;
        }

        public void setRent_all_img(String rent_all_img) {
            this.rent_all_img = rent_all_img;
        }

        public String getAgent_name() {
            return agent_name;
        }

        public void setAgent_name(String agent_name) {
            this.agent_name = agent_name;
        }

        public String getRent_car_name() {
            return rent_car_name;
        }

        public void setRent_car_name(String rent_car_name) {
            this.rent_car_name = rent_car_name;
        }

        public String getInsurance_price() {
            return insurance_price;
        }

        public void setInsurance_price(String insurance_price) {
            this.insurance_price = insurance_price;
        }

        public String getInsurance_content() {
            return insurance_content;
        }

        public void setInsurance_content(String insurance_content) {
            this.insurance_content = insurance_content;
        }

        public String getService_price() {
            return service_price;
        }

        public void setService_price(String service_price) {
            this.service_price = service_price;
        }

        public String getService_content() {
            return service_content;
        }

        public void setService_content(String service_content) {
            this.service_content = service_content;
        }

        public String getDeductible_price() {
            return deductible_price;
        }

        public void setDeductible_price(String deductible_price) {
            this.deductible_price = deductible_price;
        }

        public String getDeductible_content() {
            return deductible_content;
        }

        public void setDeductible_content(String deductible_content) {
            this.deductible_content = deductible_content;
        }

        public String getDrive_price() {
            return drive_price;
        }

        public void setDrive_price(String drive_price) {
            this.drive_price = drive_price;
        }

        public String getDrive_content() {
            return drive_content;
        }

        public void setDrive_content(String drive_content) {
            this.drive_content = drive_content;
        }

        public String getPick_car_price() {
            return pick_car_price;
        }

        public void setPick_car_price(String pick_car_price) {
            this.pick_car_price = pick_car_price;
        }

        public String getPick_car_content() {
            return pick_car_content;
        }

        public void setPick_car_content(String pick_car_content) {
            this.pick_car_content = pick_car_content;
        }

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

        public String getAlso_car_content() {
            return also_car_content;
        }

        public void setAlso_car_content(String also_car_content) {
            this.also_car_content = also_car_content;
        }

        public String getDeposit_content() {
            return deposit_content;
        }

        public void setDeposit_content(String deposit_content) {
            this.deposit_content = deposit_content;
        }

        public String getRent_content() {
            return rent_content;
        }

        public void setRent_content(String rent_content) {
            this.rent_content = rent_content;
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

        public String getRent_price() {
            return rent_price;
        }

        /**
         * Stores the text as given, including null or empty values. The getter above returns
         * exactly what was set.
         */
        public void setRent_price(String rent_price) {
            this.rent_price = rent_price;
        }

    }
}
