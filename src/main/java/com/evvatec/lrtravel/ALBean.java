package com.evvatec.lrtravel;

/**
 * Reply of the order-pay requests when paying through the Ali pay SDK: data.sign is the signed
 * order string handed to AliPayUtil.pay.
 */
public class ALBean {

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

    /**
     * Maps only the sign field of the reply's data; any other field the server sends in data is
     * dropped when parsed.
     */
    public static class DataBean {

        private String sign;

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
