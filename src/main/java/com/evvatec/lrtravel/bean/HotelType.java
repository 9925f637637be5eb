package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Options of the hotel search: hotel types and filters.
 */
public class HotelType {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The same option class serves both lists, and each option keeps its own tag.
         */
        private List<TypeBean> wineshopType;
        private List<TypeBean> wineshopFilter;

        public List<TypeBean> getWineshopType() {
            return wineshopType;
        }

        public void setWineshopType(List<TypeBean> wineshopType) {
            this.wineshopType = wineshopType;
        }

        public List<TypeBean> getWineshopFilter() {
            return wineshopFilter;
        }

        public void setWineshopFilter(List<TypeBean> wineshopFilter) {
            this.wineshopFilter = wineshopFilter;
        }

        /**
         * One option; type is the value sent with the search. tag is not from the server: the
         * screen sets it to 1 on the selected option and 0 on the others.
         */
        public static class TypeBean {

            /**
             * Sent back with the search exactly as received.
             */
            private String type;
            private String name;
            /**
             * Not sent by the server, so it stays at the int default 0 after parsing; only the
             * screen sets 1, on the selected option.
             */
            private int tag;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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
