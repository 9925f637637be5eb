/*
 * Hides the soft keyboard for the window that a given EditText belongs to.
 */
package com.melmemex.all.baselib.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helper.
 */
public class KeyUtils {

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(EditText editText, Context context) {
        // The EditText's window token picks the window to hide the keyboard from; flag 0 sets no
        // extra conditions.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
