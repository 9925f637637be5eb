/*
 * Holds one VIP option: an int id, a month count and a price kept as a string, exposed through
 * plain getters and setters with no checks.
 */
package com.evvatec.lrtravel.bean.wallet;

public class VipBean {

    private int vip_id;
    private int vip_month;
    private String vip_money;

    public int getVip_id() {
        return vip_id;
    }

    public void setVip_id(int vip_id) {
        this.vip_id = vip_id;
    }

    public int getVip_month() {
        return vip_month;
    }

    public void setVip_month(int vip_month) {
        this.vip_month = vip_month;
    }

    public String getVip_money() {
        return vip_money;
    }

    public void setVip_money(String vip_money) {
        this.vip_money = vip_money;
    }
}
