package com.melmemex.all.baselib.util.pay;

/**
 * Signed parameters of a WX pay request, copied field by field into the SDK's PayReq.
 */
public class WXPayParamBean {

    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * Named after the PayReq field it is copied to, since "package" is a Java keyword.
     */
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
