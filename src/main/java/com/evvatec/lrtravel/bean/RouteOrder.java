/*
 * Holds the answer to creating a trip order: data carries the numeric order_id, the order_no
 * string, the trip name and the amount to pay. Fields have plain getters and setters and no
 * checks.
 */
package com.evvatec.lrtravel.bean;

/**
 * The order made for a planned trip before it is paid.
 */
public class RouteOrder {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * order_id is an int and reads 0 when absent, while order_no and amount are strings that
         * stay null.
         */
        private int order_id;
        private String order_no;
        private String trip_name;
        private String amount;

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

        public String getTrip_name() {
            return trip_name;
        }

        public void setTrip_name(String trip_name) {
            this.trip_name = trip_name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
