package com.melmemex.all.baselib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sets the unread count shown on the launcher icon. Launchers that do not support a call simply
 * ignore it, so both methods can be called on any device.
 */
public class BadgeUtil {

    /**
     * Huawei/Honor launcher: the count goes to the launcher's badge provider.
     */
    public static void setHuaweiBadge(Context context, int count) {
        // Without a launcher activity there is no icon to badge, so nothing is sent.
        ComponentName launcher = getLauncherComponent(context);
        if (launcher == null) {
            return;
        }
        Bundle extra = new Bundle();
        // The Huawei provider reads the package, the launcher class and the count under these
        // keys.
        extra.putString("package", context.getPackageName());
        extra.putString("class", launcher.getClassName());
        extra.putInt("badgenumber", count);
        try {
            // call throws when the provider does not exist. The catch keeps that from reaching the
            // caller.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            // Not a Huawei launcher: there is no such provider.
            e.printStackTrace();
        }
    }

    /**
     * Other launchers (Samsung, LG, Sony, …) read the count from the badge broadcast; 0 clears it.
     */
    public static void resetBadgeCount(Context context, int count) {
        ComponentName launcher = getLauncherComponent(context);
        if (launcher == null) {
            return;
        }
        // Sent as a broadcast to any receiver. Launchers that do not listen for it ignore it.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }

    /**
     * The app's launcher activity, which the badge is attached to; null if the app has none.
     */
    private static ComponentName getLauncherComponent(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The resolved launcher activity, whose class name goes into the badge extras.
        return launchIntent == null ? null : launchIntent.getComponent();
    }
}
