package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Landmarks of a city, offered in the hotel search's landmark picker.
 */
public class HoteW {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String landmark;

        /**
         * The options picker shows an item's toString.
         */
        @Override
        public String toString() {
            // Returns null when landmark is unset; whatever this returns is the picker's label, so
            // changing it changes what users see.
            return landmark;
        }

        public String getLandmark() {
            return landmark;
        }

        public void setLandmark(String landmark) {
            this.landmark = landmark;
        }
    }
}
