package com.evvatec.lrtravel.bean;

/**
 * A hotel's pictures; multi_images is one string of image paths that the picture screen splits.
 */
public class HoteInfoImg {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * All paths sit in this one string, which is null when not set, so check before splitting.
         */
        private String multi_images;

        public String getMulti_images() {
            return multi_images;
        }

        public void setMulti_images(String multi_images) {
            this.multi_images = multi_images;
        }
    }
}
