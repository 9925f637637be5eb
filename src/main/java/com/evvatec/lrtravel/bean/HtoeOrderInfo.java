/*
 * Carries a response wrapper with its own status and msg, plus a data object that groups several
 * hotel orders. Each order holds guest details and a list of booked rooms. Each room line repeats
 * the hotel name and address and gives a price, two times in seconds and two counts. Nothing is
 * computed here: every value is stored and returned exactly as set.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Hotel orders of one order or trip, with their total amount and order number.
 */
public class HtoeOrderInfo {

    /**
     * This status and msg belong to the wrapper and are separate from each order's own status
     * field in ListBean.
     */
    private int status;
    private String msg;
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * all_amount and all_order_no are text values for the whole group. all_amount is stored as
         * received and is not summed from the rooms' only_price values.
         */
        private String all_amount;
        private String all_order_no;
        private List<ListBean> list;

        public String getAll_amount() {
            return all_amount;
        }

        public void setAll_amount(String all_amount) {
            this.all_amount = all_amount;
        }

        public String getAll_order_no() {
            return all_order_no;
        }

        public void setAll_order_no(String all_order_no) {
            this.all_order_no = all_order_no;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One hotel order. status: 0 unpaid, 1 paid, 2 done, 3 cancelled, 7 waiting for the
         * platform. user_name and user_mobile are the guest; an empty mobile means none was set.
         */
        public static class ListBean {

            /**
             * order_id is an int, so it reads as 0 when never set.
             */
            private int order_id;
            private String wineshop_name;
            /**
             * status is an int with no range check. An unset value reads as 0, the unpaid code, so
             * a missing status cannot be told apart from unpaid.
             */
            private int status;
            private String user_name;
            /**
             * An empty string means no mobile was set, but the field also starts null. Callers
             * therefore need to check for both null and empty.
             */
            private String user_mobile;
            private List<DetailBean> detail;

            public int getOrder_id() {
                return order_id;
            }

            public void setOrder_id(int order_id) {
                this.order_id = order_id;
            }

            public String getWineshop_name() {
                return wineshop_name;
            }

            public void setWineshop_name(String wineshop_name) {
                this.wineshop_name = wineshop_name;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getUser_mobile() {
                return user_mobile;
            }

            public void setUser_mobile(String user_mobile) {
                this.user_mobile = user_mobile;
            }

            public List<DetailBean> getDetail() {
                return detail;
            }

            public void setDetail(List<DetailBean> detail) {
                this.detail = detail;
            }

            /**
             * A booked room; start_time and end_time are in seconds.
             */
            public static class DetailBean {

                private String wineshop_name;
                private String addr;
                private String images;
                private String room_type;
                /**
                 * only_price is text, so any total built from it must parse each value first.
                 */
                private String only_price;
                /**
                 * start_time and end_time are long counts of seconds. Building a java.util.Date
                 * needs them multiplied by 1000; for example, 3600 becomes 3600000 milliseconds.
                 * An unset time reads as 0, not null.
                 */
                private long start_time;
                private long end_time;
                /**
                 * wineshop_day and wineshop_num are stored as given. This bean does not compute
                 * them or check them against start_time and end_time.
                 */
                private int wineshop_day;
                private int wineshop_num;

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
}
