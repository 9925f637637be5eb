/*
 * Holds the data for one hotel's page as a single data object, which in turn owns the list of room
 * types that can be booked. Everything is stored as received behind plain accessors, and prices
 * and flags are not converted. A caller takes getData(), then getWineshop_good_list(), and reads
 * each room from there.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * A hotel's home page: its details and the rooms that can be booked.
 */
public class HotelInfo {

    /**
     * Null until setData is called, so callers that read nested fields must check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String wineshop_name;
        private String image;
        private String addr;
        private String desc;
        private String detail;
        /**
         * The list keeps whatever order it was set in. When it is never set it is null, not empty.
         */
        private List<WineshopGoodListBean> wineshop_good_list;

        public String getWineshop_name() {
            return wineshop_name;
        }

        public void setWineshop_name(String wineshop_name) {
            this.wineshop_name = wineshop_name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public List<WineshopGoodListBean> getWineshop_good_list() {
            return wineshop_good_list;
        }

        public void setWineshop_good_list(List<WineshopGoodListBean> wineshop_good_list) {
            this.wineshop_good_list = wineshop_good_list;
        }

        /**
         * A room type. eat is 1 when breakfast is included.
         */
        public static class WineshopGoodListBean {

            /**
             * good_id is an int, so it reads as 0 when never set.
             */
            private int good_id;
            private String room_type;
            /**
             * images is a single String rather than a list. Any splitting into several pictures is
             * left to the caller.
             */
            private String images;
            private String description;
            /**
             * eat is an int with no check. By the class rule, any value other than 1, including
             * the default 0, means breakfast is not included, so a breakfast test must compare
             * with 1.
             */
            private int eat;
            /**
             * price is text, so a value such as "199.00" stays exactly as received and must be
             * parsed before it is summed or compared.
             */
            private String price;

            public int getGood_id() {
                return good_id;
            }

            public void setGood_id(int good_id) {
                this.good_id = good_id;
            }

            public String getRoom_type() {
                return room_type;
            }

            public void setRoom_type(String room_type) {
                this.room_type = room_type;
            }

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getEat() {
                return eat;
            }

            public void setEat(int eat) {
                this.eat = eat;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
