/*
 * Extends the travel order summary with detail data: adult and child counts and prices, money
 * totals, a status, a driver id, a creation time and a list of insurance items described by the
 * nested InsuranceBean. Both classes only store and return what they are given, with no validation
 * or calculation. Any consistency between counts, prices and totals depends on whoever fills them.
 */
package com.evvatec.lrtravel.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * Inherits Serializable from TravelOrderBean, so its own fields become part of the serialized form
 * along with the parent's.
 */
public class TravelOrderDetailBean extends TravelOrderBean{

    /**
     * Counts, prices and amounts are kept as strings exactly as set; nothing here derives
     * adult_amount or amount from the count and price fields.
     */
    private String adult_num;//成人总数
    private String adult_price;//成人单价
    private String adult_amount;//成人总价
    private String children_num;//儿童总数
    private String children_price;//儿童单价
    private String children_amount;//儿童总价
    private String amount;//总价
    private String status;//订单总状态
    private String refund_money;//退款金额
    private String penalty;//退订罚款金额
    private String coupon_amount;//优惠券减免金额
    /**
     * The only int field in this class, so it reads 0 when never set, while the string fields read
     * null.
     */
    private int driver_id;//驾驶员ID
    private String created_time;//创建时间
    /**
     * Null until set; the setter stores the given list reference itself.
     */
    private List<InsuranceBean> insurance;

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }
    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getAdult_num() {
        return adult_num;
    }

    public void setAdult_num(String adult_num) {
        this.adult_num = adult_num;
    }

    public String getAdult_price() {
        return adult_price;
    }

    public void setAdult_price(String adult_price) {
        this.adult_price = adult_price;
    }

    public String getAdult_amount() {
        return adult_amount;
    }

    public void setAdult_amount(String adult_amount) {
        this.adult_amount = adult_amount;
    }

    public String getChildren_num() {
        return children_num;
    }

    public void setChildren_num(String children_num) {
        this.children_num = children_num;
    }

    public String getChildren_price() {
        return children_price;
    }

    public void setChildren_price(String children_price) {
        this.children_price = children_price;
    }

    public String getChildren_amount() {
        return children_amount;
    }

    public void setChildren_amount(String children_amount) {
        this.children_amount = children_amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public String getPenalty() {
        return penalty;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public List<InsuranceBean> getInsurance() {
        return insurance;
    }

    public void setInsurance(List<InsuranceBean> insurance) {
        this.insurance = insurance;
    }

    /**
     * Declared static and Serializable on its own, because a nested class does not inherit
     * Serializable from its outer class. Every field, the price included, is a string.
     */
    public static class InsuranceBean implements Serializable {

        private String insurance_id;
        private String insurance_price;
        private String insurance_title;
        private String insurance_explain;
        private String insurance_content;
        private String insurance_img;

        public String getInsurance_id() {
            return insurance_id;
        }

        public void setInsurance_id(String insurance_id) {
            this.insurance_id = insurance_id;
        }

        public String getInsurance_price() {
            return insurance_price;
        }

        public void setInsurance_price(String insurance_price) {
            this.insurance_price = insurance_price;
        }

        public String getInsurance_title() {
            return insurance_title;
        }

        public void setInsurance_title(String insurance_title) {
            this.insurance_title = insurance_title;
        }

        public String getInsurance_explain() {
            return insurance_explain;
        }

        public void setInsurance_explain(String insurance_explain) {
            this.insurance_explain = insurance_explain;
        }

        public String getInsurance_content() {
            return insurance_content;
        }

        public void setInsurance_content(String insurance_content) {
            this.insurance_content = insurance_content;
        }

        public String getInsurance_img() {
            return insurance_img;
        }

        public void setInsurance_img(String insurance_img) {
            this.insurance_img = insurance_img;
        }
    }
}
