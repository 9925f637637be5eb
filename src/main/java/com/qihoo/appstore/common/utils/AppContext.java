package com.qihoo.appstore.common.utils;

import android.content.Context;

/**
 * The application context the update classes work with; set once by UpdateHelper.init.
 */
public class AppContext {

    private static Context context;

    public static void set(Context ctx) {
        // Keeps the application context, not an activity, so no short-lived context is held.
        context = ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

}
