/*
 * Wraps one group tour in data: name, image, agent, past count, route text, adult price, star
 * code, price notes, day count, and the list of bookable dates with adult and child prices.
 * DataBean and TravelPriceBean are Serializable while the outer WithGroupInfo is not, so the inner
 * data is the part that can go through Java serialization.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group tour. star_num 1 to 6: three, four or five stars, odd with shopping, even without.
 * day_num is the number of days.
 */
public class WithGroupInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String travel_name;
        private String travel_img;
        private String agent_name;
        private int history_num;
        private String route_content;
        /**
         * This adult_price is a separate field from each TravelPriceBean's adult_price; nothing
         * here keeps them in step.
         */
        private String adult_price;
        /**
         * star_num packs two facts: stars are (star_num + 1) / 2 + 2 in int math and shopping is
         * star_num % 2 == 1; e.g. 4 gives 5 / 2 + 2 = 4 stars without shopping, and 5 gives 5
         * stars with shopping. Nothing in this class computes either.
         */
        private int star_num;
        private String price_explain;
        /**
         * day_num and history_num are ints and read 0 when unset.
         */
        private int day_num;
        private List<TravelPriceBean> travel_price;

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

        public int getHistory_num() {
            return history_num;
        }

        public void setHistory_num(int history_num) {
            this.history_num = history_num;
        }

        public String getRoute_content() {
            return route_content;
        }

        public void setRoute_content(String route_content) {
            this.route_content = route_content;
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

        public String getPrice_explain() {
            return price_explain;
        }

        public void setPrice_explain(String price_explain) {
            this.price_explain = price_explain;
        }

        public int getDay_num() {
            return day_num;
        }

        public void setDay_num(int day_num) {
            this.day_num = day_num;
        }

        public List<TravelPriceBean> getTravel_price() {
            return travel_price;
        }

        public void setTravel_price(List<TravelPriceBean> travel_price) {
            this.travel_price = travel_price;
        }

        /**
         * A date the tour can be booked on ("yyyy-MM-dd") and its prices.
         */
        public static class TravelPriceBean implements Serializable {
            /**
             * time is a date string; to find the entry for a calendar day, format that day with
             * zero-padded month and day so a plain equals compare matches.
             */
            private String time;
            private String adult_price;
            /**
             * Prices are strings; parse them before multiplying by head counts.
             */
            private String children_price;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getAdult_price() {
                return adult_price;
            }

            public void setAdult_price(String adult_price) {
                this.adult_price = adult_price;
            }

            public String getChildren_price() {
                return children_price;
            }

            public void setChildren_price(String children_price) {
                this.children_price = children_price;
            }
        }
    }
}
