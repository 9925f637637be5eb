/*
 * A lazily made singleton wrapping one private preferences file, opened once through
 * LibApplication's context, for reading and writing strings.
 */
package com.melsavo.mylibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsavo.mylibrary.LibApplication;

/**
 * The library's SharedPreferences file, opened with the application context.
 */
public class SPUtils {

    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first calls at once still make a single instance;
     * LibApplication.getContext() must already return a context when this first runs.
     */
    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils(LibApplication.getContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply returns before the write reaches disk, but a getString right after already sees
        // the new value.
        sp.edit().putString(key, value).apply();
    }
}
