/*
 * Represents one user coupon and turns its kind code into a display label. It keeps two separate
 * codes. getType2 reads the String type and knows three kinds. getType3 reads the int coupon_type
 * and knows two. Both methods build the spend-threshold label from condition and money.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 优惠券实体类
 */

public class CouponBean implements Serializable{

    /**
     * user_coupon_id	int
     * type	int
     * 1-优惠券,2-消费券,3-满减券
     * money	double
     * start_time	int
     * 有效期 - 开始时间
     * end_time	int
     * 有效期 - 结束时间
     * receive_time
     *
     *  "coupon_type": 1,
     */
    private String user_coupon_id,type;

    private double money;
    /**
     * condition is the spend threshold and money is the discount amount. The two appear together
     * only in the threshold label.
     */
    private double condition;
    /**
     * The validity window and receipt time are ints. This class does not check that end_time comes
     * after start_time.
     */
    private int start_time;
    private int end_time;
    private int receive_time;
    private int coupon_type;

    public int getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public double getCondition() {
        return condition;
    }

    public void setCondition(double condition) {
        this.condition = condition;
    }

    public String getType() {
        return type;
    }

    /**
     * Type "1" and "2" map to fixed labels and "3" to the threshold label. Any other value,
     * including null, gives the unknown label, because equals is called on the literal.
     */
    public String getType2() {
        if ("1".equals(type)) {
            return "优惠券";
        }else if("2".equals(type)){
            return "消费券";
        }else if ("3".equals(type)) {
            // The pattern drops trailing zeros and keeps at most two decimals. For example,
            // condition 100.0 and money 20.5 give 满100减20.5.
            DecimalFormat df = new DecimalFormat("###################.##");
            return "满" + df.format(condition) + "减" + df.format(money);
        }
        return "未知券";
    }


    /**
     * This works like getType2 but is keyed on coupon_type, turned into a String for the
     * comparison. The threshold kind is 2 here but 3 in getType2, and this method has no 消费券 case.
     */
    public String getType3() {
        if ("1".equals(coupon_type + "")) {
            return "优惠券";
        }else if("2".equals(coupon_type+"")){
            DecimalFormat df = new DecimalFormat("###################.##");
            return "满" + df.format(condition) + "减" + df.format(money);
        }
        return "未知券";
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(int receive_time) {
        this.receive_time = receive_time;
    }

    public String getUser_coupon_id() {
        return user_coupon_id;
    }

    public void setUser_coupon_id(String user_coupon_id) {
        this.user_coupon_id = user_coupon_id;
    }
}
