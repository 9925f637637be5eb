/*
 * Logs error text with Android's Log.e under the OkHttp tag while the debug flag, initially true,
 * is set.
 */
package com.melsavo.mylibrary.okhttp.utils;

import android.util.Log;

public class L {

    private static boolean debug = true;


    public static void e(String error) {
        if (debug) {
            Log.e("OkHttp", error);
        }
    }
}
