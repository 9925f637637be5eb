package com.qihoo.appstore.common.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

public class EnvUtils {

    // 测试环境：应用是可调试的构建
    public static boolean isTestEnvironment() {
        // AppContext must be set first, by UpdateHelper.init.
        return (AppContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * A failed assertion is logged with the caller's stack; the caller goes on.
     */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            // The Throwable only records the caller's stack and is never thrown.
            Log.e("EnvUtils", "assert failed", new Throwable());
        }
    }

}
