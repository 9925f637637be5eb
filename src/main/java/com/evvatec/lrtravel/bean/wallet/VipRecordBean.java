package com.evvatec.lrtravel.bean.wallet;

/**
 * A membership payment: month is the number of months bought, pay_time is in seconds, pay_type 1
 * Ali pay, 2 WX pay (the codes the charge screen sends).
 */
public class VipRecordBean {

    private String order_no;
    /**
     * An int, so 0 when never set.
     */
    private int month;
    /**
     * Seconds as text.
     */
    private String pay_time;
    /**
     * A string, compared by "1".equals and "2".equals in getPayDes, so a null pay_type gives ""
     * and does not throw.
     */
    private String pay_type;

    /**
     * How it was paid, as text: "1" gives "支付宝支付", "2" gives "微信支付", anything else "".
     */
    public String getPayDes() {
        if ("1".equals(pay_type)) {
            return "支付宝支付";
        } else if ("2".equals(pay_type)) {
            return "微信支付";
        } else {
            return "";
        }
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
