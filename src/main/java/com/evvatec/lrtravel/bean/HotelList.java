/*
 * Holds one page of hotels as a list of rows, and each row owns a list of tag objects drawn under
 * it. The bean only stores values. The star score arrives as text and must be parsed by whatever
 * draws the stars.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Page of hotels (recommended list and search results). pingfen is the star score "1" to "5".
 */
public class HotelList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * wineshop_id is an int, so it reads as 0 when never set.
         */
        private int wineshop_id;
        private String wineshop_name;
        private String image;
        /**
         * price stays as text, and nothing here parses or formats it.
         */
        private String price;
        private int goodnum;
        private String addr;
        /**
         * pingfen is a String, so turning "4" into four stars needs Integer.parseInt or similar. A
         * null or non-numeric value makes Integer.parseInt throw NumberFormatException.
         */
        private String pingfen;
        /**
         * cart holds tag objects rather than plain strings, and each tag's text is read through
         * getName(). An unset list is null.
         */
        private List<CartBean> cart;

        public int getWineshop_id() {
            return wineshop_id;
        }

        public void setWineshop_id(int wineshop_id) {
            this.wineshop_id = wineshop_id;
        }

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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getGoodnum() {
            return goodnum;
        }

        public void setGoodnum(int goodnum) {
            this.goodnum = goodnum;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getPingfen() {
            return pingfen;
        }

        public void setPingfen(String pingfen) {
            this.pingfen = pingfen;
        }

        public List<CartBean> getCart() {
            return cart;
        }

        public void setCart(List<CartBean> cart) {
            this.cart = cart;
        }

        /**
         * A tag shown under the hotel.
         */
        public static class CartBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
