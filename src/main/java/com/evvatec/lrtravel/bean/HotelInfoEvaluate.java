/*
 * Carries one batch of hotel reviews, each holding a reviewer name and the review text, beside a
 * separate total. The count is a field of its own and is not derived from the list, so it can
 * differ from data.size(). For example, count could be 25 while data holds 10 reviews.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * A hotel's reviews; count is the total number of reviews.
 */
public class HotelInfoEvaluate {

    private int count;
    private List<DataBean> data;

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

    public static class DataBean {

        private String username;
        private String evaluate_content;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getEvaluate_content() {
            return evaluate_content;
        }

        public void setEvaluate_content(String evaluate_content) {
            this.evaluate_content = evaluate_content;
        }
    }
}
