/*
 * Application base that runs one-time setup only in the main process, meaning the process whose
 * name equals getApplicationID. There it stores the instance in the static baseApplication,
 * initialises Umeng with the key, channel and secret the subclass supplies, turns on Umeng logging
 * and encryption, and then calls onMainThead. A process named with the ":channel" suffix gets no
 * setup here.
 */
package com.melmemex.all.baselib.mvp;

import android.app.Application;

import com.melmemex.all.baselib.util.AppUtil;
import com.umeng.commonsdk.UMConfigure;

public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //获取当前应用包名
        String applicationID = getApplicationID();
        String processName = AppUtil.getProcessName(this);
        if (processName.equals(applicationID)) { //主进程才需要初始化
            baseApplication = this;

            //umeng
            UMConfigure.init(this, getUmengAppKey(), getUmengChannelValue(), UMConfigure.DEVICE_TYPE_PHONE, getUmengSecret());
            //开启调试日志
            UMConfigure.setLogEnabled(true);
            //开启友盟加密
            UMConfigure.setEncryptEnabled(true);
            onMainThead();
        } else if (processName.equals(applicationID + ":channel")) {

        }
    }

    /**
     * 获取当前应用包名
     */
    public abstract String getApplicationID();

    /**
     * 设置umeng的appkey
     */
    public abstract String getUmengAppKey();


    public abstract String loginError();

    /**
     * 设置umeng的通道的值
     */
    public abstract String getUmengChannelValue();

    /**
     * 设置umeng的secret
     */
    public abstract String getUmengSecret();

    public abstract void onMainThead();

    /**
     * Assigned only in the main process during onCreate, and stays null in any other process.
     */
    public static BaseApplication baseApplication;
}
