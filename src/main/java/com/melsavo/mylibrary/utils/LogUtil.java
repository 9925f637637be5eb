package com.melsavo.mylibrary.utils;

import com.melsavo.mylibrary.okhttp.utils.L;

/**
 * Tagged logging; hands on to L, so the same debug switch governs both, and the tag is written in
 * front of the message.
 */
public class LogUtil {

    /**
     * Tag and message are joined with one space, e.g. "Main start".
     */
    public static void e(String tag, String msg) {
        L.e(tag + " " + msg);
    }
}
