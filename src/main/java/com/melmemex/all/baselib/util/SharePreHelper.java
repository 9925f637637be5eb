package com.melmemex.all.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one SharedPreferences file, chosen with initialize before each use:
 * <pre>
 *     SharePreHelper helper = SharePreHelper.getIns();
 *     helper.initialize(context, "isFirstUser");
 *     helper.saveShrepreValue("VersionCode", "12");
 * </pre>
 */
public class SharePreHelper {

    /**
     * There is one instance for the whole app. The chosen file is shared by every caller, so call
     * initialize right before reading or writing.
     */
    private static final SharePreHelper INSTANCE = new SharePreHelper();

    private SharedPreferences sharedPreferences;

    private SharePreHelper() {
    }

    public static SharePreHelper getIns() {
        return INSTANCE;
    }

    /**
     * Points the helper at the private preferences file fileName; later calls use that file.
     */
    public void initialize(Context context, String fileName) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getShrepreValue(String key, String defValue) {
        // Throws NullPointerException until initialize has run at least once.
        return sharedPreferences.getString(key, defValue);
    }

    public void saveShrepreValue(String key, String value) {
        // apply writes to disk in the background. The new value can be read back from memory at
        // once.
        sharedPreferences.edit().putString(key, value).apply();
    }
}
