/*
 * Carries the full detail of a trip plan: who ordered it and how many people, pick-up or drop-off,
 * the carpool settings and the list of passengers with their ID cards and card images. Values are
 * stored exactly as set, and the codes in the header comment are not checked anywhere in this
 * class, so a caller reading them must handle other values itself.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Detail of a trip plan. is_air: 1 pick-up, otherwise drop-off. is_carpool 1 allows carpooling,
 * with limit_person, limit_sex (0 any, 1 male, 2 female), limit_age ("min,max", "0" for none),
 * limit_time (seconds) and seat_price.
 */
public class TripPlanDetailBean {

    private String order_username;
    private String order_mobile;
    /**
     * As an int, person_num reads 0 when unset; nothing here ties it to the size of person_list.
     */
    private int person_num;
    private int is_air;
    /**
     * The limit fields and seat_price are independent fields; nothing here clears them when
     * is_carpool is not 1.
     */
    private int is_carpool;
    private int limit_person;
    private int limit_sex;
    /**
     * Both bounds sit in one string, so a reader splits on ',', e.g. "18,60" gives min 18 and max
     * 60.
     */
    private String limit_age;
    private String limit_time;
    private String seat_price;
    /**
     * person_list is null until set and is returned as the same reference.
     */
    private List<PersonListBean> person_list;

    public String getOrder_username() {
        return order_username;
    }

    public void setOrder_username(String order_username) {
        this.order_username = order_username;
    }

    public String getOrder_mobile() {
        return order_mobile;
    }

    public void setOrder_mobile(String order_mobile) {
        this.order_mobile = order_mobile;
    }

    public int getPerson_num() {
        return person_num;
    }

    public void setPerson_num(int person_num) {
        this.person_num = person_num;
    }

    public int getIs_air() {
        return is_air;
    }

    public void setIs_air(int is_air) {
        this.is_air = is_air;
    }

    public int getIs_carpool() {
        return is_carpool;
    }

    public void setIs_carpool(int is_carpool) {
        this.is_carpool = is_carpool;
    }

    public int getLimit_person() {
        return limit_person;
    }

    public void setLimit_person(int limit_person) {
        this.limit_person = limit_person;
    }

    public int getLimit_sex() {
        return limit_sex;
    }

    public void setLimit_sex(int limit_sex) {
        this.limit_sex = limit_sex;
    }

    public String getLimit_age() {
        return limit_age;
    }

    public void setLimit_age(String limit_age) {
        this.limit_age = limit_age;
    }

    public String getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(String limit_time) {
        this.limit_time = limit_time;
    }

    public String getSeat_price() {
        return seat_price;
    }

    public void setSeat_price(String seat_price) {
        this.seat_price = seat_price;
    }

    public List<PersonListBean> getPerson_list() {
        return person_list;
    }

    public void setPerson_list(List<PersonListBean> person_list) {
        this.person_list = person_list;
    }

    /**
     * A passenger of the plan; sex 1 is male.
     */
    public static class PersonListBean {

        private String username;
        /**
         * sex here is an int, unlike the String sex of PassengerBean, so compare with 1, not "1".
         */
        private int sex;
        private String id_card;
        private String card_front;
        private String card_back;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public String getCard_front() {
            return card_front;
        }

        public void setCard_front(String card_front) {
            this.card_front = card_front;
        }

        public String getCard_back() {
            return card_back;
        }

        public void setCard_back(String card_back) {
            this.card_back = card_back;
        }
    }
}
