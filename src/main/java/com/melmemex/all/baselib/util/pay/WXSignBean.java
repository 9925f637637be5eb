package com.melmemex.all.baselib.util.pay;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "sign" value of a pay reply when paying through the WX SDK (parsed with fastjson).
 */
public class WXSignBean {

    /**
     * Filled by fastjson through the setter; stays null when the sign JSON has no app_request key.
     */
    private AppRequest app_request;

    public AppRequest getApp_request() {
        return app_request;
    }

    public void setApp_request(AppRequest app_request) {
        this.app_request = app_request;
    }

    /**
     * The signed request. _package holds the JSON key "package", a Java keyword.
     */
    public static class AppRequest {

        /**
         * Every value, timestamp included, is kept as text, as WXPayParamBean also holds them.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * The annotation binds this field to the JSON key "package" for both parsing and writing.
         */
        @JSONField(name = "package")
        private String _package;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String get_package() {
            return _package;
        }

        public void set_package(String _package) {
            this._package = _package;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
