/*
 * Application subclass that, on start, saves static references to itself, its context and a
 * Handler, then builds one shared OkHttp client. Other code reaches these through the static
 * getters. The logged-in user is cached in a static field and kept in sync with SPUtils under
 * "user_info" as JSON. A map of common request parameters is built lazily from the package version
 * name and platform.
 */
package com.melsavo.mylibrary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.melsavo.mylibrary.entity.ApkUpdate;
import com.melsavo.mylibrary.entity.LoginUserEntity;
import com.melsavo.mylibrary.okhttp.OkHttpUtils;
import com.melsavo.mylibrary.okhttp.cookie.CookieJarImpl;
import com.melsavo.mylibrary.okhttp.cookie.store.MemoryCookieStore;
import com.melsavo.mylibrary.okhttp.https.HttpsUtils;
import com.melsavo.mylibrary.okhttp.log.LoggerInterceptor;
import com.melsavo.mylibrary.utils.JsonManager;
import com.melsavo.mylibrary.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class LibApplication extends MultiDexApplication {

    /**
     * These three statics stay null until onCreate runs, so the getters must not be used before
     * the application is created.
     */
    private static Context context;
    private static Handler handler;
    private static LibApplication instance;
    // 平台
    public static String plat = "android";
    private ApkUpdate mApkUpdate;
    public static String app_id = "1";
    public static String sdk_version = "1.0";
    /**
     * Null means not yet loaded or logged out; getLoginUserEntity fills it from preferences on
     * demand.
     */
    protected static LoginUserEntity userInfo;
    /**
     * Built once on first access and then reused, so later changes to plat are not reflected.
     */
    private static Map<String, String> commonParamMap;
    public static String key = "";

    private static String smg_token = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the thread running onCreate, the main thread, so posted work runs on the UI
        // thread.
        handler = new Handler();
        context = getApplicationContext();
        instance = this;
        // Must run here so OkHttpUtils has a client before any request is made.
        initOkHttp();
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Context getContext() {
        return context;
    }

    public static LibApplication getInstance() {
        return instance;
    }

    private void initOkHttp() {
        //OkHttp
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);
        // 使用内存中的cookie存储类
        CookieJarImpl cookieJar = new CookieJarImpl(new MemoryCookieStore());
        // Connect and read each time out after 10000 ms (10 s); cookies live only in memory and
        // are lost when the process ends.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("TAG"))
                .cookieJar(cookieJar)
                .retryOnConnectionFailure(true)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Delegates each check to the platform's default verifier for
                        // HttpsURLConnection.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .build();
        // Registers the built client as the one OkHttpUtils uses.
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Returns the cached user, or parses the stored JSON once when the cache is empty. An empty
     * stored string means no user, so the result is null.
     */
    public static LoginUserEntity getLoginUserEntity() {
        if (userInfo == null) {
            String json = SPUtils.getInstance().getString("user_info", "");
            if (!TextUtils.isEmpty(json)) {
                userInfo = JsonManager.parseJson(json, LoginUserEntity.class);
            }
        }
        return userInfo;
    }

    /**
     * Passing null stores "", which getLoginUserEntity treats as no saved user.
     */
    public static void setLoginUserEntity(LoginUserEntity entity) {
        userInfo = entity;
        if (userInfo != null) {
            String json = JsonManager.toJson(userInfo);
            SPUtils.getInstance().putString("user_info", json);
        } else {
            SPUtils.getInstance().putString("user_info", "");
        }
    }

    /**
     * Returns the same mutable LinkedHashMap on every call, in insertion order: app_version first,
     * then plat.
     */
    public static Map<String, String> getCommonParamMap() {
        if (commonParamMap == null) {
            commonParamMap = new LinkedHashMap<>();
            commonParamMap.put("app_version", getAppVersion());
            commonParamMap.put("plat", plat);
        }
        return commonParamMap;
    }

    /**
     * Falls back to "1" when the lookup throws, for example when instance is still null before
     * onCreate. A versionName of "1.2 .0" becomes "1.2.0".
     */
    public static String getAppVersion() {
        String appVersion = "1";
        try {
            PackageManager packageManager = instance.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(instance.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            // If versionName is null, removeBlanks returns null, and that null is what the method
            // returns.
            appVersion = removeBlanks(appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }


    public static String removeBlanks(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        buf.append(str);
        // Walks from the end so that deleting a character never shifts an index still to be
        // visited. For example, " a\tb" becomes "ab".
        for (int i = buf.length() - 1; i >= 0; i--) {
            if (' ' == buf.charAt(i) || '\n' == buf.charAt(i)
                    || '\t' == buf.charAt(i) || '\r' == buf.charAt(i))
                buf.deleteCharAt(i);
        }
        return buf.toString();
    }


    /**
     * An instance field, so callers reach it through getInstance().
     */
    public ApkUpdate getApkUpdate() {
        return mApkUpdate;
    }

    public void setApkUpdate(ApkUpdate mApkUpdate) {
        this.mApkUpdate = mApkUpdate;
    }

}
