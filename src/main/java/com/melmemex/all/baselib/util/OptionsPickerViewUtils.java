package com.melmemex.all.baselib.util;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Options picker in the app's style (grey cancel, theme-blue confirm on a white title bar). The
 * caller fills it with setPicker and shows it; the chosen indexes go to the listener.
 */
public class OptionsPickerViewUtils {

    public static OptionsPickerView getView(Context context, OnOptionsSelectListener listener) {
        // Each call builds a new picker with no data. The caller fills it with setPicker before
        // showing it.
        return new OptionsPickerBuilder(context, listener)
                .setTitleColor(Color.parseColor("#222222"))
                .setTitleSize(16)
                .setCancelColor(Color.parseColor("#ff666666"))
                .setCancelText("取消")
                .setSubmitText("确认")
                .setSubmitColor(Color.parseColor("#33cccc"))
                .setContentTextSize(17)
                .setTitleBgColor(Color.WHITE)
                .build();
    }
}
