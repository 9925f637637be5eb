/*
 * Sends a combined login or register request together with the app version, phone model and a
 * device id. The response is delivered on the main thread, where a successful user record is
 * stored on the application and a "LoginSuccess" broadcast is sent. The calling screen then
 * closes. The view passed in must be a Context and, for the success path, a BaseActivity.
 */
package com.evvatec.lrtravel.observable;

import android.content.Context;
import android.content.Intent;

import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.api.RegisterApi;
import com.evvatec.lrtravel.bean.UserLoginBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.IBaseView;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.ApkUtil;
import com.melmemex.all.baselib.util.DeviceUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegisterObserver {

    public void loginOrRegister(IBaseView iBaseView, String userName, String password, String verCode, String openId, String loginType) {
        // This cast throws ClassCastException if the view is not a Context, so callers must pass
        // an activity.
        Context context = (Context) iBaseView;
        //获取app版本
        String version_name = ApkUtil.getVersionName(context);
        //获取手机型号
        String phoneModel = DeviceUtils.getSystemModel();
        //获取deviceOnlyId
        String unique_number = DeviceUtils.getUniqueId(context);

        // The request runs on the io scheduler and results arrive on the main thread, so the
        // activity calls in onSuccess run on the UI thread.
        ApiUtil.getApiconfig(RegisterApi.class)
                .mobileLogin(userName, password, verCode, openId, loginType, phoneModel, unique_number, version_name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<UserLoginBean>(iBaseView) {
                    @Override
                    public void onSuccess(UserLoginBean userLoginBean, String msg) {
                        // The user is stored before the broadcast, so receivers of "LoginSuccess"
                        // can already read it from the application.
                        UserApplication.application.setUserLoginBean(userLoginBean);
                        Context context = (Context) iBaseView;
                        BaseActivity baseActivity = (BaseActivity) iBaseView;
                        baseActivity.sendBroadcast(new Intent("LoginSuccess"));
                        baseActivity.finish();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        iBaseView.toast(msg);
                    }

                });

    }
}
