/*
 * Pairs a status code, message, time and count with one DataBean trip record. DataBean mostly
 * stores raw values, but two getters turn codes into display text: getTrip_type maps the int type
 * to a label, and getTrip_mode joins the list of mode codes with "、". Those getters return strings
 * while their setters take an int and a list, so the stored codes cannot be read back through
 * them.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;
import java.util.List;

public class TripDetailBean20 implements Serializable{

    private int status;
    /**
     * Stays null until setData is called, so callers must check it before reading trip fields.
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
     * Flat record of one trip. Province and city ids are stored separately from their names, and
     * nothing here checks that an id matches its name.
     */
    public static class DataBean implements Serializable {

        private int trip_apply_id;
        private int status;
        private String trip_name;
        /**
         * Start and end times are kept as longs exactly as set; no unit is assumed and nothing
         * here converts them.
         */
        private long trip_start_time;
        private long trip_end_time;
        private int trip_day;
        /**
         * Stored as an int code, but the only getter for it returns a label derived from the code.
         */
        private int trip_type;
        /**
         * The total and the per-group head counts are independent fields; nothing keeps
         * trip_person equal to trip_man plus trip_lady plus trip_child.
         */
        private int trip_person;
        private int trip_man;
        private int trip_lady;
        private int trip_child;
        private int start_province_id;
        private String start_province_name;
        private int end_province_id;
        private String end_province_name;
        private int start_city_id;
        private String start_city_name;
        private int end_city_id;
        private String end_city_name;
        private int trip_consumption;
        private int trip_accommodation;
        private String message;
        private String pay_status;
        /**
         * Holds mode codes, of which getTrip_mode recognises "1" to "6"; the list itself is never
         * returned by a getter.
         */
        private List<String> trip_mode;
        private List<String> trip_way;
        private List<String> trip_hobby;

        public int getTrip_apply_id() {
            return trip_apply_id;
        }

        public void setTrip_apply_id(int trip_apply_id) {
            this.trip_apply_id = trip_apply_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTrip_name() {
            return trip_name;
        }

        public void setTrip_name(String trip_name) {
            this.trip_name = trip_name;
        }

        public long getTrip_start_time() {
            return trip_start_time;
        }

        public void setTrip_start_time(long trip_start_time) {
            this.trip_start_time = trip_start_time;
        }

        public long getTrip_end_time() {
            return trip_end_time;
        }

        public void setTrip_end_time(long trip_end_time) {
            this.trip_end_time = trip_end_time;
        }

        public int getTrip_day() {
            return trip_day;
        }

        public void setTrip_day(int trip_day) {
            this.trip_day = trip_day;
        }

        /**
         * Only code 1 gives the personal label; every other int, including the default 0 of an
         * unset field, gives the team label.
         */
        public String getTrip_type() {
            if(trip_type == 1){
                return "个人定制";
            }else{
                return "团队定制";
            }
        }

        public void setTrip_type(int trip_type) {
            this.trip_type = trip_type;
        }

        public int getTrip_person() {
            return trip_person;
        }

        public void setTrip_person(int trip_person) {
            this.trip_person = trip_person;
        }

        public int getTrip_man() {
            return trip_man;
        }

        public void setTrip_man(int trip_man) {
            this.trip_man = trip_man;
        }

        public int getTrip_lady() {
            return trip_lady;
        }

        public void setTrip_lady(int trip_lady) {
            this.trip_lady = trip_lady;
        }

        public int getTrip_child() {
            return trip_child;
        }

        public void setTrip_child(int trip_child) {
            this.trip_child = trip_child;
        }

        public int getStart_province_id() {
            return start_province_id;
        }

        public void setStart_province_id(int start_province_id) {
            this.start_province_id = start_province_id;
        }

        public String getStart_province_name() {
            return start_province_name;
        }

        public void setStart_province_name(String start_province_name) {
            this.start_province_name = start_province_name;
        }

        public int getEnd_province_id() {
            return end_province_id;
        }

        public void setEnd_province_id(int end_province_id) {
            this.end_province_id = end_province_id;
        }

        public String getEnd_province_name() {
            return end_province_name;
        }

        public void setEnd_province_name(String end_province_name) {
            this.end_province_name = end_province_name;
        }

        public int getStart_city_id() {
            return start_city_id;
        }

        public void setStart_city_id(int start_city_id) {
            this.start_city_id = start_city_id;
        }

        public String getStart_city_name() {
            return start_city_name;
        }

        public void setStart_city_name(String start_city_name) {
            this.start_city_name = start_city_name;
        }

        public int getEnd_city_id() {
            return end_city_id;
        }

        public void setEnd_city_id(int end_city_id) {
            this.end_city_id = end_city_id;
        }

        public String getEnd_city_name() {
            return end_city_name;
        }

        public void setEnd_city_name(String end_city_name) {
            this.end_city_name = end_city_name;
        }

        public int getTrip_consumption() {
            return trip_consumption;
        }

        public void setTrip_consumption(int trip_consumption) {
            this.trip_consumption = trip_consumption;
        }

        public int getTrip_accommodation() {
            return trip_accommodation;
        }

        public void setTrip_accommodation(int trip_accommodation) {
            this.trip_accommodation = trip_accommodation;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        /**
         * Example: ["2","3"] appends "包车、" and "拼车、", and the final character is cut, giving
         * "包车、拼车". Unknown codes add nothing, and duplicates repeat their label.
         */
        public String getTrip_mode() {
            try{
                StringBuffer buffer = new StringBuffer();
                // A null list throws here, and the catch returns an empty string.
                for(String tripType:trip_mode){
                    switch (tripType){
                        case "1":{
                            buffer.append("自驾车");
                            buffer.append("、");
                        }break;
                        case "2":{
                            buffer.append("包车");
                            buffer.append("、");
                        }break;
                        case "3":{
                            buffer.append("拼车");
                            buffer.append("、");
                        }break;
                        case "4":{
                            buffer.append("飞机");
                            buffer.append("、");
                        }break;
                        case "5":{
                            buffer.append("动车");
                            buffer.append("、");
                        }break;
                        case "6":{
                            buffer.append("租车");
                            buffer.append("、");
                        }break;
                    }
                }

                // With an empty list or no matching codes the buffer is empty, so substring(0,-1)
                // throws. The catch turns that into an empty string as well, so callers never see
                // an exception from this getter.
                return buffer.toString().substring(0,buffer.toString().length()-1);
            }catch (Exception e){
                return "";
            }
        }

        /**
         * Keeps the caller's list reference as given, so later changes to that list show up in
         * getTrip_mode.
         */
        public void setTrip_mode(List<String> trip_mode) {
            this.trip_mode = trip_mode;
        }

        /**
         * Returned exactly as stored, possibly null and with no label conversion, unlike
         * trip_mode.
         */
        public List<String> getTrip_way() {
            return trip_way;
        }

        public void setTrip_way(List<String> trip_way) {
            this.trip_way = trip_way;
        }

        public List<String> getTrip_hobby() {
            return trip_hobby;
        }

        public void setTrip_hobby(List<String> trip_hobby) {
            this.trip_hobby = trip_hobby;
        }
    }
}
