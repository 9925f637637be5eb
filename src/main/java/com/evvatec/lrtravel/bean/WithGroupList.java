/*
 * Holds one page of group tours as a list of plain entries, each read and written only through
 * getters and setters with no checks or derived values. A tour's entry keeps its id, name, image,
 * agent, adult price and star count, and nests its type as a separate object whose only field is
 * the type's name.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Page of group tours; star_num as in WithGroupInfo.
 */
public class WithGroupList {

    /**
     * Stays null until setData is called, so a caller iterating it must allow for null as well as
     * an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int travel_id;
        private String travel_name;
        private String travel_img;
        private String agent_name;
        /**
         * Kept as text rather than a number, so any arithmetic on the price needs parsing first.
         */
        private String adult_price;
        private int star_num;
        /**
         * Null when no type has been set; getTravel_type then returns null rather than an empty
         * TravelTypeBean.
         */
        private TravelTypeBean travel_type;

        public int getTravel_id() {
            return travel_id;
        }

        public void setTravel_id(int travel_id) {
            this.travel_id = travel_id;
        }

        public String getTravel_name() {
            return travel_name;
        }

        public void setTravel_name(String travel_name) {
            this.travel_name = travel_name;
        }

        public String getTravel_img() {
            return travel_img;
        }

        public void setTravel_img(String travel_img) {
            this.travel_img = travel_img;
        }

        public String getAgent_name() {
            return agent_name;
        }

        public void setAgent_name(String agent_name) {
            this.agent_name = agent_name;
        }

        public String getAdult_price() {
            return adult_price;
        }

        public void setAdult_price(String adult_price) {
            this.adult_price = adult_price;
        }

        public int getStar_num() {
            return star_num;
        }

        public void setStar_num(int star_num) {
            this.star_num = star_num;
        }

        public TravelTypeBean getTravel_type() {
            return travel_type;
        }

        public void setTravel_type(TravelTypeBean travel_type) {
            this.travel_type = travel_type;
        }

        public static class TravelTypeBean {

            private String travel_type_name;

            public String getTravel_type_name() {
                return travel_type_name;
            }

            public void setTravel_type_name(String travel_type_name) {
                this.travel_type_name = travel_type_name;
            }
        }
    }
}
