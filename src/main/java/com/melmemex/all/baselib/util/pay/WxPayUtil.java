/*
 * Sends a WeChat payment request built from a WXSignBean's app_request. It registers under the
 * fixed WXAPPID and leaves the caller's callback in a static field, where it stays after pay
 * returns.
 */
package com.melmemex.all.baselib.util.pay;

import android.support.v4.app.FragmentActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayUtil {
    public static IWXAPI WXAPI; // 微信支付

    public static String WXAPPID = "YOUR_WX_APP_ID"; //微信appId
    public static CommonPayResult wxPayResult;

        public void pay(FragmentActivity activity, WXSignBean signBean, CommonPayResult wxPayResult) {
            // A fresh API object is created and registered on every call, replacing the static
            // one.
            WXAPI = WXAPIFactory.createWXAPI(activity, null); // 初始化微信api
            WxPayUtil.wxPayResult=wxPayResult;
            // Registration uses the static WXAPPID, while the request's appId comes from the
            // signed bean.
            WXAPI.registerApp(WXAPPID);
            PayReq request = new PayReq();
            WXSignBean.AppRequest app_request = signBean.getApp_request();
            request.appId = app_request.getAppid();
            request.partnerId = app_request.getPartnerid();
            request.prepayId = app_request.getPrepayid();
            request.nonceStr = app_request.getNoncestr();
            request.timeStamp = app_request.getTimestamp();
            request.packageValue = app_request.get_package();
            request.sign = app_request.getSign();
            WXAPI.sendReq(request); // 微信发起支付
        }

    /**
     * Separate callback with distinct result and cancel methods; pay takes a CommonPayResult
     * instead.
     */
    public interface WxPayResult {
        public void onResult(boolean isSuccess);

        public void onCancel();
    }

}
