package com.evvatec.lrtravel;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvatec.lrtravel.bean.DriverDetailBean;
import com.evvatec.lrtravel.bean.UserLoginBean;
import com.google.gson.Gson;
import com.melmemex.all.baselib.mvp.BaseApplication;
import com.melmemex.all.baselib.network.ApiUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's Application: keeps the logged-in user (stored in preferences so a restart stays
 * logged in) and sends the user's token with every request; plus the trip being booked
 * (driver, start time, trip id and type) shared between the booking screens.
 */
public class UserApplication extends BaseApplication {

    /**
     * Set in onMainThead; until then isLogin() returns false.
     */
    public static UserApplication application;
    public UserLoginBean userLoginBean;

    /**
     * These are static, so a value stays for the whole process until a screen overwrites or clears
     * it.
     */
    public static DriverDetailBean driverDetailBean;
    public static String startTime;
    public static String tripId;
    public static String tripType;

    private static final String USER_PREFS = "user";

    public static boolean isLogin() {
        return application != null && application.userLoginBean != null;
    }

    /**
     * 登录成功后保存用户
     */
    public void setUserLoginBean(UserLoginBean userLoginBean) {
        updateUserLoginBean(userLoginBean);
    }

    /**
     * 更新（null 为退出登录）保存的用户; a new user is posted on EventBus for the screens showing it
     * (ChargeActivity's VIP status)
     */
    public void updateUserLoginBean(UserLoginBean userLoginBean) {
        this.userLoginBean = userLoginBean;
        // Passing null to putString removes the stored user, so the next start begins logged out.
        // apply() writes in the background, so code that runs straight after reads the field
        // above.
        getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit()
                .putString("user", userLoginBean == null ? null : new Gson().toJson(userLoginBean))
                .apply();
        // Logout posts nothing; only a newly set user reaches the subscribers.
        if (userLoginBean != null) {
            EventBus.getDefault().post(userLoginBean);
        }
    }

    @Override
    public void onMainThead() {
        // Set first, because isLogin(), which the interceptor calls, reads the user through this
        // reference.
        application = this;
        SharedPreferences preferences = getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        String user = preferences.getString("user", null);
        if (user != null) {
            // A stored user is restored here, so a restart stays logged in.
            userLoginBean = new Gson().fromJson(user, UserLoginBean.class);
        }
        // The interceptor reads the user on every request, so a later login or logout changes the
        // header without rebuilding the client.
        ApiUtil.setAppinterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // isLogin() is checked first, so no token is read after logout clears the user.
                if (isLogin() && userLoginBean.getToken() != null) {
                    request = request.newBuilder().header("token", userLoginBean.getToken()).build();
                }
                return chain.proceed(request);
            }
        });
    }

    @Override
    public String getApplicationID() {
        return getPackageName();
    }

    @Override
    public String getUmengAppKey() {
        return "YOUR_UMENG_APPKEY";
    }

    @Override
    public String loginError() {
        return "请先登录";
    }

    @Override
    public String getUmengChannelValue() {
        return "umeng";
    }

    @Override
    public String getUmengSecret() {
        return "";
    }
}
