/*
 * Settings screen that links to the platform-introduction and FAQ articles, the version page,
 * logout, and a customer-service call. The hotline starts as a built-in default and is replaced
 * when getSystemConfig answers through onSuccess. Calling asks for the CALL_PHONE runtime
 * permission first.
 */
package com.evvatec.lrtravel.activity.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.CommonArticleActivity;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.util.BadgeUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.utils.ContextUtil;

import java.util.Map;

/**
 * @Description 设置页面
 */

public class SettingActivity extends BaseActivity implements CommonObserver.SystemConListener {

    private LinearLayout llPlatformIntroduce;
    private LinearLayout llQuestion;
    private LinearLayout llVersion;
    private LinearLayout llLogout;
    private TextView tvPhone;

    /**
     * Shown in tvPhone until onSuccess replaces it with the server's "customer_hotline" value; the
     * call click dials whatever value the field holds at that moment.
     */
    private String phone = "5550100123";
    private CommonObserver commonObserver;
    private RxPermissions rxPermissions;

    /**
     * 页面跳转
     *
     * @param activity 上一个页面
     */
    public static void startActivity(Context activity) {
        // Logged-out users are sent to registration instead of this screen.
        if (UserApplication.isLogin())
            activity.startActivity(new Intent(activity, SettingActivity.class));
        else
            RegisterActivity.startActivity(activity);
    }

    public SettingActivity() {
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void getDataFromLocal() {
        // Must be created here because initData calls getSystemConfig on it.
        commonObserver = new CommonObserver();
    }

    @Override
    protected void initView() {
        llPlatformIntroduce = (LinearLayout) findViewById(R.id.ll_platform_introduce);
        llQuestion = (LinearLayout) findViewById(R.id.ll_question);
        llVersion = (LinearLayout) findViewById(R.id.ll_version);
        llLogout = (LinearLayout) findViewById(R.id.ll_logout);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    protected void initData() {
        // Asynchronous: the default number shown on the next line stays visible until onSuccess
        // overwrites it.
        commonObserver.getSystemConfig(this, this);


        tvPhone.setText("联系客服：" + phone);

        llPlatformIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonArticleActivity.startActivity(context, "平台介绍", "platform");
            }
        });

        llQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonArticleActivity.startActivity(context, "常见问题", "problem");
            }
        });

        llVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VersionActivity.startActivity(context);
            }
        });

        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //角标清零
                BadgeUtil.setHuaweiBadge(ContextUtil.getContext(), 0);
                // The launcher badge is cleared before the login state, so no unread count stays
                // on the icon after logout.
                BadgeUtil.resetBadgeCount(ContextUtil.getContext(), 0);

                // Logs out by storing a null login bean; finish then returns to the previous
                // screen, where MyFragment.onResume shows the logged-out header.
                UserApplication.application.updateUserLoginBean(null);
                finish();
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on first tap and reused on later taps.
                if (rxPermissions == null)
                    rxPermissions = new RxPermissions(SettingActivity.this);
                rxPermissions.request(android.Manifest.permission.CALL_PHONE).subscribe(b -> {
                    // When the permission is granted, ACTION_CALL dials the number directly
                    // instead of opening the dialer. When it is refused, a hint is shown and the
                    // app's system settings page opens so the user can grant the permission there.
                    if (b) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    } else {
                        toast(getString(R.string.allow_call_phone));
                        Uri packageURI = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                    }
                });

            }
        });
    }


    @Override
    public void onSuccess(Map<String, String> map) {
        // Replaces the default number, so later taps dial the configured hotline.
        phone = map.get("customer_hotline");
        tvPhone.setText("联系客服：" + phone);
    }

    @Override
    public void onFailMsg(String msg, int status) {
        // On failure, only the message is shown; the default number stays in place.
        toast(msg);
    }
}
