/*
 * Holds a reply envelope of status, message, time and count around a list of trip entries. Each
 * entry is a DataBean with route, start time, price and seat fields. Every accessor reads or
 * writes one field as given, with no checks, except that getStart_time scales the stored value by
 * 1000.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

public class CarPool {

    private int status;
    private String msg;
    private int time;
    private int count;
    /**
     * Stays null until setData is called. The list reference is stored and returned as is, so
     * changes made through it show in this object.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One trip entry. The order, trip and city fields are independent of each other, and nothing
     * here checks that join_person stays within max_person or car_seat.
     */
    public static class DataBean {

        private int order_id;
        private String trip_img;
        private long start_time;
        private String end_city_name;
        /**
         * The seat price is kept as text, so callers must parse it before doing any arithmetic
         * with it.
         */
        private String seat_price;
        private String car_mode;
        private int car_seat;
        private int join_person;
        private int max_person;
        private String trip_name;
        private String start_city_name;
        private int trip_id;

        public int getTrip_id() {
            return trip_id;
        }

        public void setTrip_id(int trip_id) {
            this.trip_id = trip_id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getTrip_name() {
            return trip_name;
        }

        public void setTrip_name(String trip_name) {
            this.trip_name = trip_name;
        }

        public String getTrip_img() {
            return trip_img;
        }

        public void setTrip_img(String trip_img) {
            this.trip_img = trip_img;
        }

        // stored in seconds, returned in milliseconds
        public long getStart_time() {
            // For example, a stored 1700000000 comes back as 1700000000000. Passing that result
            // back into setStart_time would store milliseconds, and the next get would multiply by
            // 1000 again.
            return start_time*1000L;
        }

        /**
         * Takes seconds, not the milliseconds that getStart_time returns. The value is stored
         * unscaled.
         */
        public void setStart_time(long start_time) {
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
    }
}
