/*
 * Reads small device and package facts, each method returning a fallback instead of null: a
 * package's version code, the telephony device id and the secure-settings device id.
 */
package com.qihoo.appstore.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class SystemUtils {

    // 未安装时为 0
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = PackageUtil.getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The phone's IMEI; "" when READ_PHONE_STATE is not granted or the system no longer gives it
     * out (Android 10 and later).
     */
    @SuppressWarnings("MissingPermission")
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager.getDeviceId();
            // A null id from the platform becomes "", so this method returns either the id or an
            // empty string.
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    // ANDROID_ID
    public static String getDeviceId2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Same null-to-empty rule as getDeviceId, so callers need no null check on either id.
        return id == null ? "" : id;
    }

}
