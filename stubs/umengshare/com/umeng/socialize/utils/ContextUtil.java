/*
 * Stand-in for the Umeng share SDK ContextUtil: the application context, set when the share SDK
 * is initialised (UMShareAPI.init, which the served UMConfigure.init calls) or first obtained
 * (UMShareAPI.get).
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    private static Context context;

    public static void setContext(Context context) {
        ContextUtil.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
