/*
 * Runs an Alipay payment for an order string. It first requests phone-state and storage
 * permissions, then calls the blocking PayTask on a worker thread and passes the result map back
 * through a Handler, which reports success or failure to the caller's CommonPayResult. The
 * callback and activity are instance fields overwritten by each pay call, so one instance tracks
 * one payment at a time. mHandler is created with the instance, so the object must be constructed
 * on a thread that has a Looper, and the callback runs on that thread.
 */
package com.melmemex.all.baselib.util.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melmemex.all.baselib.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Map;

public class AliPayUtil {

    private CommonPayResult aliPayResult;
    FragmentActivity activity;
    private RxPermissions rxPermissions;

    /**
     * 调用支付宝需传入的参数为orderInfo
     * @param activity
     * @param orderInfo
     * @param aliPayResult
     */
    @SuppressLint("CheckResult")
    public void pay(FragmentActivity activity, final String orderInfo,CommonPayResult aliPayResult) {
        this.aliPayResult=aliPayResult;
        this.activity = activity;

        // Created once per instance and tied to the first activity passed in; later calls reuse it
        // even when given a different activity.
        if(rxPermissions==null){
            rxPermissions= new RxPermissions(this.activity);
        }
        // RxPermissions emits a single true only when both permissions are granted; denying either
        // takes the else branch.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(AliPayUtil.this.activity);
                                // payV2 blocks until the Alipay flow ends, which is why it runs on
                                // a new thread. The true argument asks the SDK to show its loading
                                // indicator.
                                Map<String, String> result = alipay.payV2(orderInfo, true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // The message carries the result map to mHandler, so the callback
                                // does not run on the worker thread.
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        // On denial the user is sent to this app's system settings page to grant
                        // the permissions by hand, and no result callback fires.
                        Toast.makeText(this.activity, R.string.ali_permission_rejected, Toast.LENGTH_SHORT).show();
                        Uri packageURI = Uri.parse("package:" + this.activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        this.activity.startActivity(intent);
                    }
                });

    }

    /**
     * Message tag for payment results; the handler ignores any other what value.
     */
    private static final int SDK_PAY_FLAG = 1;



    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // Only the status is inspected: exactly "9000" reports true, and any other
                    // status, including null, reports false. onPayCancel is never called from
                    // here.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        aliPayResult.onPayResult(true);
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else {
                        aliPayResult.onPayResult(false);
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
