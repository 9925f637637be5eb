/*
 * Sends a WeChat payment request built from server-supplied parameters. The constructor registers
 * the app with WeChat and publishes the instance in a static field. start then copies the bean
 * into a PayReq and sends it.
 */
package com.melmemex.all.baselib.util.pay;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayWay implements PayWay {

    @Override
    public void start(PayResult mbPayResult) {
        // Kept so getMbPayResult can return it later; the request sent below does not carry it.
        this.mbPayResult=mbPayResult;
        PayReq req = new PayReq();

        req.appId = wxPayParamBean.appid;//appid
        req.partnerId = wxPayParamBean.partnerid;//partnerid
        req.prepayId = wxPayParamBean.prepayid;//prepayid
        req.packageValue = wxPayParamBean.packageValue;
        req.nonceStr = wxPayParamBean.noncestr;
        req.timeStamp = wxPayParamBean.timestamp;//时间戳
        req.sign = wxPayParamBean.sign; //签名
        Logger.json(JSON.toJSONString(req));
        api.sendReq(req);

    }


    public PayResult getMbPayResult() {
        return mbPayResult;
    }

    PayResult mbPayResult;
    public static WXPayWay wxUtil;
    IWXAPI api;
    public  WXPayParamBean wxPayParamBean;
    public static String appId;

    public WXPayWay(Context ctx, WXPayParamBean wxPayParamBean) {
        this.wxPayParamBean = wxPayParamBean;
        // The static appId and wxUtil always reflect the most recently constructed instance, so
        // other code can reach it and its stored PayResult without holding a reference.
        appId = wxPayParamBean.appid;
        api = WXAPIFactory.createWXAPI(ctx, null);
        api.registerApp(wxPayParamBean.appid);
        wxUtil = this;
    }
}
