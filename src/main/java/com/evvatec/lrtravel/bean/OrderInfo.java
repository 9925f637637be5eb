/*
 * Carries a response wrapper whose data is a list of orders rather than a single object, and each
 * order owns its own list of room lines. These room lines add an id of their own but otherwise
 * hold the same fields as the room lines in HtoeOrderInfo. The two are separate types, so one
 * cannot be passed where the other is expected. Values are stored unchanged: prices stay as text
 * and times as second counts.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * A hotel order being placed, with its rooms.
 */
public class OrderInfo {

    /**
     * status and msg belong to the wrapper and are stored as plain values that nothing here
     * interprets.
     */
    private int status;
    private String msg;
    /**
     * data is a list, so even a single order arrives as a one-element list. It is null until
     * setData is called.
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * order_id is an int, so it reads as 0 when never set.
         */
        private int order_id;
        private String order_no;
        private String wineshop_name;
        /**
         * amount is kept as text and is not derived from the detail lines' only_price values.
         */
        private String amount;
        private List<DetailBean> detail;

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

        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }

        /**
         * A room of the order; id is the room line's id, start_time and end_time are in seconds.
         */
        public static class DetailBean {

            /**
             * This id is separate from the enclosing order's order_id, and both read as 0 when
             * never set.
             */
            private int id;
            private String wineshop_name;
            private String addr;
            private String images;
            private String room_type;
            /**
             * only_price stays as text, so any arithmetic with it needs a parse first. This bean
             * computes no total.
             */
            private String only_price;
            /**
             * These are long counts of seconds. Building a java.util.Date needs them multiplied by
             * 1000; for example, 1500 becomes 1500000 milliseconds. Because the fields are
             * primitives, an unset time reads as 0 rather than null.
             */
            private long start_time;
            private long end_time;
            /**
             * wineshop_day and wineshop_num are stored as given and are not checked against the
             * two times.
             */
            private int wineshop_day;
            private int wineshop_num;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getWineshop_name() {
                return wineshop_name;
            }

            public void setWineshop_name(String wineshop_name) {
                this.wineshop_name = wineshop_name;
            }

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public String getRoom_type() {
                return room_type;
            }

            public void setRoom_type(String room_type) {
                this.room_type = room_type;
            }

            public String getOnly_price() {
                return only_price;
            }

            public void setOnly_price(String only_price) {
                this.only_price = only_price;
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

            public int getWineshop_day() {
                return wineshop_day;
            }

            public void setWineshop_day(int wineshop_day) {
                this.wineshop_day = wineshop_day;
            }

            public int getWineshop_num() {
                return wineshop_num;
            }

            public void setWineshop_num(int wineshop_num) {
                this.wineshop_num = wineshop_num;
            }
        }
    }
}
