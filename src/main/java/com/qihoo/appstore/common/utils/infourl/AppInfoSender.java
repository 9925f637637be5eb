/*
 * Builds an info URL that describes one installed package and the device, and sends actions about
 * that package in the background. sendShow, sendSllgx and sendInstallStart each pass a fixed
 * "sdkaction=..." parameter to sendAction. sendAction hands the package name and parameter to a
 * new InfoSendThread and starts it, so the caller does not wait. buildUrl joins the base URL, the
 * query from buildQuery and any extra parameters. buildQuery gathers the package's version code,
 * the SDK level, the APK MD5, two device IDs and the install state of com.qihoo.appstore.
 */
package com.qihoo.appstore.common.utils.infourl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.appstore.common.utils.AppContext;
import com.qihoo.appstore.common.utils.ApkUtils;
import com.qihoo.appstore.common.utils.EnvUtils;
import com.qihoo.appstore.common.utils.PackageUtil;
import com.qihoo.appstore.common.utils.ProcessUtils;
import com.qihoo.appstore.common.utils.SystemUtils;

public class AppInfoSender {

    /**
     * Both branches return a base ending in "?", so the query can be appended with no separator.
     */
    private static String getBaseUrl() {
        if (EnvUtils.isTestEnvironment()) {
            return "http://s.appstore.example/appstore/info.htm?";
        }
        return "http://s.appstore.example/appstore/info.htm?";
    }

    // 显示
    public static void sendShow(final Context context, final String packageName) {
        sendAction(context, packageName, "sdkaction=show");
    }

    public static void sendSllgx(final Context context, final String packageName) {
        sendAction(context, packageName, "sdkaction=sllgx");
    }

    // 安装开始
    public static void sendInstallStart(final Context context, final String packageName) {
        sendAction(context, packageName, "sdkaction=installstart");
    }

    /**
     * Returns at once, and every call starts its own thread.
     */
    public static void sendAction(final Context context, final String packageName, final String param) {
        new InfoSendThread(context, packageName, param).start();
    }

    /**
     * Example: packageName "a.b" with otherParams "sdkaction=show" gives the base URL, then
     * "package=a.b&apkversion=...", then "&sdkaction=show" at the end. A null or empty otherParams
     * adds nothing after the query.
     */
    public static String buildUrl(Context context, String packageName, String otherParams) {
        String url = getBaseUrl();
        StringBuilder sb = new StringBuilder(url);

        String query = buildQuery(context, packageName);

        sb.append(query);
        if (!TextUtils.isEmpty(otherParams))
            sb.append("&" + otherParams);

        return sb.toString();
    }

    /**
     * Values are appended without URL encoding, so a null md5 or device ID appears as the text
     * "null".
     */
    public static String buildQuery(Context context, String packageName) {
        StringBuilder sb = new StringBuilder();
        sb.append("package=");
        sb.append(packageName);

        int appversion = SystemUtils.getVersionCode(context, packageName);
        sb.append("&apkversion=");
        sb.append(appversion);
        sb.append("&apk_version=");
        sb.append(appversion);

        int os = Build.VERSION.SDK_INT;
        sb.append("&os=");
        sb.append(os);

        String md5 = ApkUtils.getApkMd5(context, packageName);
        sb.append("&md5=");
        sb.append(md5);

        String m = SystemUtils.getDeviceId(context);
        sb.append("&m=");
        sb.append(m);

        String m2 = SystemUtils.getDeviceId2(context);
        sb.append("&m2=");
        sb.append(m2);

        String sdkversion = "7.0.3";
        sb.append("&sdk_version=");
        sb.append(sdkversion);

        sb.append("&src=update");

        // When com.qihoo.appstore is absent, only zs=0 is added. When it is installed, v carries
        // its versionName, which is empty if the package info is null. zs is then 2 if the
        // com.qihoo.daemon process is running and 1 if it is not.
        if (PackageUtil.isInstalled(AppContext.getContext(), "com.qihoo.appstore")) {
            PackageUtil.loadPackageInfo("com.qihoo.appstore");
            PackageInfo packageInfo = PackageUtil.getPackageInfo(context, "com.qihoo.appstore");
            String versionName = "";
            if (packageInfo != null)
                versionName = packageInfo.versionName;
            sb.append("&v=");
            sb.append(versionName);
            if (!ProcessUtils.isProcessRunning("com.qihoo.daemon")) {
                sb.append("&zs=");
                sb.append(1); // 1:app中启动
            } else {
                sb.append("&zs=");
                sb.append(2); // 2:基础通道启动
            }
        } else {
            sb.append("&zs=");
            sb.append(0); // 0:未安装app
        }

        return sb.toString();
    }
}
