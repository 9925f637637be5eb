/*
 * Describes one planned route as a single data object holding a recommended driver and a list of
 * days, each day with its own list of stops. The nested DriverBean here is a separate small class,
 * not the package's top-level DriverBean. It identifies the driver by siji_id and uses car_type
 * where the top-level class has car_mode. Callers walk data, then list, then each day's plan, and
 * all times and mileages stay as text.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * A planned trip route: the recommended driver and the days with their stops.
 */
public class LineDetail {

    /**
     * Null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Inside this class the nested DriverBean shadows the package's DriverBean, so this field
         * has the nested type. The object cannot be passed where the top-level DriverBean is
         * expected.
         */
        private DriverBean driver;
        private List<ListBean> list;

        public DriverBean getDriver() {
            return driver;
        }

        public void setDriver(DriverBean driver) {
            this.driver = driver;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * The recommended driver; siji_id is the driver id, absent (0) when there is none.
         */
        public static class DriverBean {

            /**
             * siji_id is a primitive, so a missing driver cannot be signalled by null here. The
             * enclosing driver field can still be null if it is never set.
             */
            private int siji_id;
            private String username;
            private String car_type;
            private int car_seat;

            public int getSiji_id() {
                return siji_id;
            }

            public void setSiji_id(int siji_id) {
                this.siji_id = siji_id;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getCar_type() {
                return car_type;
            }

            public void setCar_type(String car_type) {
                this.car_type = car_type;
            }

            public int getCar_seat() {
                return car_seat;
            }

            public void setCar_seat(int car_seat) {
                this.car_seat = car_seat;
            }
        }

        /**
         * One day. article_id and wineshop_id are 0 when the day has no food article or hotel.
         */
        public static class ListBean {

            private String route_title;
            /**
             * These times are Strings, unlike the long second counts in the hotel order beans, and
             * nothing here parses or converts them.
             */
            private String start_time;
            private String end_time;
            /**
             * Being ints, these ids can never be null, so testing for 0 is the only way to spot a
             * missing link.
             */
            private int article_id;
            private int wineshop_id;
            /**
             * plan keeps the stops in the order they were set. An unset plan is null rather than
             * empty.
             */
            private List<PlanBean> plan;

            public String getRoute_title() {
                return route_title;
            }

            public void setRoute_title(String route_title) {
                this.route_title = route_title;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public int getArticle_id() {
                return article_id;
            }

            public void setArticle_id(int article_id) {
                this.article_id = article_id;
            }

            public int getWineshop_id() {
                return wineshop_id;
            }

            public void setWineshop_id(int wineshop_id) {
                this.wineshop_id = wineshop_id;
            }

            public List<PlanBean> getPlan() {
                return plan;
            }

            public void setPlan(List<PlanBean> plan) {
                this.plan = plan;
            }

            /**
             * One stop of the day.
             */
            public static class PlanBean {

                private String plan_title;
                private String plan_start;
                private String plan_end;
                /**
                 * plan_mileage is text, so totalling a day's distance means parsing each value;
                 * for example, "12.5" and "30" give 42.5.
                 */
                private String plan_mileage;
                /**
                 * plan_img is a single String, and nothing here splits or checks it.
                 */
                private String plan_img;
                private String plan_content;

                public String getPlan_title() {
                    return plan_title;
                }

                public void setPlan_title(String plan_title) {
                    this.plan_title = plan_title;
                }

                public String getPlan_start() {
                    return plan_start;
                }

                public void setPlan_start(String plan_start) {
                    this.plan_start = plan_start;
                }

                public String getPlan_end() {
                    return plan_end;
                }

                public void setPlan_end(String plan_end) {
                    this.plan_end = plan_end;
                }

                public String getPlan_mileage() {
                    return plan_mileage;
                }

                public void setPlan_mileage(String plan_mileage) {
                    this.plan_mileage = plan_mileage;
                }

                public String getPlan_img() {
                    return plan_img;
                }

                public void setPlan_img(String plan_img) {
                    this.plan_img = plan_img;
                }

                public String getPlan_content() {
                    return plan_content;
                }

                public void setPlan_content(String plan_content) {
                    this.plan_content = plan_content;
                }
            }
        }
    }
}
