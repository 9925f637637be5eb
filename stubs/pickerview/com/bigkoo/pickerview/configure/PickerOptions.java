/*
 * Stand-in for Android-PickerView 4.x: the settings a builder collects and a picker view reads.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    /** The app's own top layout (0: a title bar with cancel / title / submit is built instead). */
    public int layoutRes;
    public CustomListener customListener;

    /** Shown time columns: year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, false, false, false};
    /** Selectable range; null means no bound on that side. */
    public Calendar startDate;
    public Calendar endDate;

    public String textContentTitle = "";
    public String textContentCancel = "取消";
    public String textContentConfirm = "确定";
    public int textColorTitle = 0xFF000000;
    public int textColorCancel = 0xFF057DFF;
    public int textColorConfirm = 0xFF057DFF;
    public int bgColorTitle = 0xFFF5F5F5;
    /** In sp. */
    public int textSizeTitle = 18;
    /** In sp; 0 keeps the platform size. */
    public int textSizeContent;
}
