package com.evvatec.lrtravel.bean;

import com.melmemex.all.baselib.util.pay.WXSignBean;

/**
 * Reply of the order-pay requests when paying through the WX SDK: data.sign is the signed request
 * handed to WxPayUtil.pay.
 */
public class WXBean {

    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when the reply has no sign, as data is when the reply has no data. Check both
         * before passing sign to WxPayUtil.pay.
         */
        private WXSignBean sign;

        public WXSignBean getSign() {
            return sign;
        }

        public void setSign(WXSignBean sign) {
            this.sign = sign;
        }
    }
}
