/*
 * Wraps the rental search options in data: a list of car types and a list for a second filter,
 * each entry pairing a code with a display name. Each entry also carries an int tag that the
 * screen uses for selection state, so the same objects serve as both the received options and the
 * view's choice model.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Options of the rental car search: car types and the other filter.
 */
public class RentCarType {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Either list is null until set; the getters return the held list, so marking tags on its
         * items changes these same objects.
         */
        private List<CarTypeBean> car_type;
        private List<CarTypeBzBean> car_type_bz;

        public List<CarTypeBean> getCar_type() {
            return car_type;
        }

        public void setCar_type(List<CarTypeBean> car_type) {
            this.car_type = car_type;
        }

        public List<CarTypeBzBean> getCar_type_bz() {
            return car_type_bz;
        }

        public void setCar_type_bz(List<CarTypeBzBean> car_type_bz) {
            this.car_type_bz = car_type_bz;
        }

        /**
         * A car type; tag is set by the screen, 1 on the selected one.
         */
        public static class CarTypeBean {

            private String rent_car_type;
            private String rent_car_type_name;
            /**
             * Being an int, tag defaults to 0, so a newly received list starts with no item at 1
             * until the screen sets one.
             */
            private int tag;

            public String getRent_car_type() {
                return rent_car_type;
            }

            public void setRent_car_type(String rent_car_type) {
                this.rent_car_type = rent_car_type;
            }

            public String getRent_car_type_name() {
                return rent_car_type_name;
            }

            public void setRent_car_type_name(String rent_car_type_name) {
                this.rent_car_type_name = rent_car_type_name;
            }

            public int getTag() {
                return tag;
            }

            public void setTag(int tag) {
                this.tag = tag;
            }
        }

        /**
         * A filter option; tag is set by the screen, 1 on the selected one.
         */
        public static class CarTypeBzBean {

            private String rent_type_bz;
            private String rent_type_bz_name;
            /**
             * Same default as CarTypeBean.tag: 0 on every item until the screen sets it.
             */
            private int tag;

            public String getRent_type_bz() {
                return rent_type_bz;
            }

            public void setRent_type_bz(String rent_type_bz) {
                this.rent_type_bz = rent_type_bz;
            }

            public String getRent_type_bz_name() {
                return rent_type_bz_name;
            }

            public void setRent_type_bz_name(String rent_type_bz_name) {
                this.rent_type_bz_name = rent_type_bz_name;
            }

            public int getTag() {
                return tag;
            }

            public void setTag(int tag) {
                this.tag = tag;
            }
        }
    }
}
