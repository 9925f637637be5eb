/*
 * Carries the sharing content of one group tour as a single data object, set and read through
 * plain getters and setters with no checks.
 */
package com.evvatec.lrtravel.bean;

/**
 * What a group tour is shared with: link, title, description and picture.
 */
public class WithGroupShare {

    /**
     * A single object rather than a list as in the tour page; it stays null until setData is
     * called, so each field read needs this object first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String link;
        private String travel_name;
        private String desc;
        private String travel_img;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getTravel_name() {
            return travel_name;
        }

        public void setTravel_name(String travel_name) {
            this.travel_name = travel_name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTravel_img() {
            return travel_img;
        }

        public void setTravel_img(String travel_img) {
            this.travel_img = travel_img;
        }
    }
}
