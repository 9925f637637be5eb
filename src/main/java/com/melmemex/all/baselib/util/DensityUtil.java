package com.melmemex.all.baselib.util;

import android.content.Context;

/**
 * dp/sp to pixel conversion and the screen width, from the context's display metrics.
 */
public class DensityUtil {

    /**
     * dp to px, rounded to the nearest pixel: 10dp at density 2.75 is 27.5 + 0.5, i.e. 28px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp to px, following the user's font scale.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds the same way as dip2px, e.g. 14sp at scaledDensity 3.0 is 42 + 0.5, i.e. 42px.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Screen width in px for the current orientation.
     */
    public static int getScreenWidth(Context context) {
        // This changes on rotation. Read it again after a configuration change instead of caching
        // it.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
