/*
 * Models one day of a route: a title, plan_list with the station names as plain strings, and plan
 * with one PlanBean per stop. Each PlanBean carries the stop's title, start, end, mileage, image
 * and content. The type only stores and returns values and does no checks, and nothing here ties
 * plan_list and plan to the same length or order.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * One day of a trip route: its title, the names of its stations and its stops.
 */
public class PointBean {

    private String route_title;
    /**
     * The getters return these list references themselves, so a caller that changes a returned
     * list changes this bean; either list is null until set.
     */
    private List<String> plan_list;
    private List<PlanBean> plan;

    public String getRoute_title() {
        return route_title;
    }

    public void setRoute_title(String route_title) {
        this.route_title = route_title;
    }

    public List<String> getPlan_list() {
        return plan_list;
    }

    public void setPlan_list(List<String> plan_list) {
        this.plan_list = plan_list;
    }

    public List<PlanBean> getPlan() {
        return plan;
    }

    public void setPlan(List<PlanBean> plan) {
        this.plan = plan;
    }

    public static class PlanBean {

        /**
         * Every stop value is kept as a string, so mileage is text and any arithmetic on it needs
         * parsing by the caller first.
         */
        private String plan_title;
        private String plan_start;
        private String plan_end;
        private String plan_mileage;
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
