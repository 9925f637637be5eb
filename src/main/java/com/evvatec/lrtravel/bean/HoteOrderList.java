/*
 * Wraps one page of hotel order rows in a single data list. Each row carries an order number, a
 * hotel name, an amount, status codes and two ids. Which id applies depends on order_type, and the
 * bean itself chooses neither and checks no codes.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Page of hotel orders. status: 0 unpaid, 1 paid, 2 done, 3 cancelled, 7 waiting for the platform.
 * order_type 1 is a hotel order opened by order_id; other types belong to a trip and are opened by
 * trip_apply_id.
 */
public class HoteOrderList {

    /**
     * Starts null and stays null until setData is called, so callers must not assume a list is
     * present.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int order_id;
        private String order_no;
        private String wineshop_name;
        /**
         * amount is kept as the text received, so nothing is rounded or parsed here. Any
         * arithmetic on it has to parse it first.
         */
        private String amount;
        /**
         * status and order_type are ints with no range check, so a code outside the listed ones is
         * stored as it is. An unset status reads as 0, which is the unpaid code, so a missing
         * status looks the same as unpaid.
         */
        private int status;
        private int order_type;
        /**
         * trip_apply_id reads as 0 when it is never set, and nothing here checks it against
         * order_type.
         */
        private int trip_apply_id;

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

        public String getWineshop_name() {
            return wineshop_name;
        }

        public void setWineshop_name(String wineshop_name) {
            this.wineshop_name = wineshop_name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOrder_type() {
            return order_type;
        }

        public void setOrder_type(int order_type) {
            this.order_type = order_type;
        }

        public int getTrip_apply_id() {
            return trip_apply_id;
        }

        public void setTrip_apply_id(int trip_apply_id) {
            this.trip_apply_id = trip_apply_id;
        }
    }
}
