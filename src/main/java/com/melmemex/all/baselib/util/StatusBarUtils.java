package com.melmemex.all.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar height and colour, for screens that draw under a transparent status bar.
 */
public class StatusBarUtils {

    /**
     * Height of the system status bar in px, 0 if the system does not define it.
     */
    public static int getBarHeight(Context context) {
        // Looked up by name among the system's resources. An id of 0 means no such dimen exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Sets the status bar background to the colour value (e.g. 0xFFFFFFFF, or 0 for transparent).
     * Has no effect before Android 5.0.
     */
    public static void setWindowStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without this flag the window does not draw the status bar background, and
            // setStatusBarColor shows nothing.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
