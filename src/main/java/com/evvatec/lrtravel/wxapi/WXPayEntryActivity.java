/*
 * Passes WeChat's payment answer on to a waiting listener. onCreate builds an IWXAPI with
 * WxPayUtil.WXAPPID and hands the launching intent to handleIntent, and onNewIntent does the same
 * for later intents. handleIntent calls back onResp, which reports the result to
 * WxPayUtil.wxPayResult and then closes the activity.
 */
package com.evvatec.lrtravel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melmemex.all.baselib.util.pay.WxPayUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：WeChat starts this class with the payment's answer, which goes on to the screen
 * that paid (WxPayUtil.wxPayResult).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxPayUtil.WXAPPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent that is about to be handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types, or no listener waiting, are ignored, but the activity still
        // finishes.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && WxPayUtil.wxPayResult != null) {
            // errCode 0 counts as success and -2 as the user cancelling; any other code counts as
            // a failed payment.
            if (baseResp.errCode == 0) {
                WxPayUtil.wxPayResult.onPayResult(true);
            } else if (baseResp.errCode == -2) {
                WxPayUtil.wxPayResult.onPayCancel();
            } else {
                WxPayUtil.wxPayResult.onPayResult(false);
            }
        }
        finish();
    }
}
