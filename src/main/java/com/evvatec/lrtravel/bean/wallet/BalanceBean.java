/*
 * Holds one balance change as four text fields with plain getters and setters; money is kept as
 * text, so its sign and format are whatever was set.
 */
package com.evvatec.lrtravel.bean.wallet;

/**
 * A change of the wallet balance; channel describes it, created_time is in seconds.
 */
public class BalanceBean {

    private String order_no;
    private String channel;
    private String money;
    /**
     * Seconds, so multiply by 1000 before turning it into a Java date.
     */
    private String created_time;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
}
