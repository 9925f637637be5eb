/*
 * Stores the paths and md5s of the downloaded patch library and patch config in a private
 * preferences file: load fills all four fields, with null for any never saved, and save writes all
 * four back together.
 */
package com.qihoo.appstore.common.patch;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.appstore.common.utils.AppContext;

/**
 * Where the downloaded patch library and patch config files are, and their md5s; kept in shared
 * preferences.
 */
public class PatchConfig {

    private static final String PREFS = "patch_config";

    String libPath;
    String libMd5;
    String cfgPath;
    String cfgMd5;

    public void load() {
        SharedPreferences sp = AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        libPath = sp.getString("lib_path", null);
        libMd5 = sp.getString("lib_md5", null);
        cfgPath = sp.getString("cfg_path", null);
        cfgMd5 = sp.getString("cfg_md5", null);
    }

    /**
     * apply writes asynchronously; the fields in memory are already current, so a load in the same
     * process reads the new values.
     */
    void save() {
        AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("lib_path", libPath)
                .putString("lib_md5", libMd5)
                .putString("cfg_path", cfgPath)
                .putString("cfg_md5", cfgMd5)
                .apply();
    }

}
