package com.evvatec.lrtravel.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.lrtravel.R;

/**
 * Bottom sheet to choose the sex: 男 reports code 1, 女 code 2 (the codes of the user's "sex"
 * field); the current choice is shown in the theme colour.
 */
public class SexPop extends DimPopupWindow {

    private static final int COLOR_SELECTED = Color.parseColor("#33CCCC");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private OnSexSelector onSexSelector;
    private TextView tvMan, tvWoman;

    /**
     * @param sex the current code, "1" or "2"; anything else marks neither option
     */
    public SexPop(Context context, String sex, OnSexSelector onSexSelector) {
        // Full width and anchored at the bottom, as a bottom sheet.
        super(context, R.layout.pop_sex, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        this.onSexSelector = onSexSelector;
        View view = getContentView();
        tvMan = (TextView) view.findViewById(R.id.tv_man);
        tvWoman = (TextView) view.findViewById(R.id.tv_woman);
        // Marks the code the caller holds before the popup is first shown.
        markSelected(sex);
        tvMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes go out as ints while the constructor takes a string; markSelected gets
                // them through String.valueOf.
                select(1, "男");
            }
        });
        tvWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(2, "女");
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the marked choice as it was and reports nothing.
                dismiss();
            }
        });
    }

    private void select(int pos, String sexName) {
        // The popup is kept by the caller and shown again, so it marks the new choice itself.
        markSelected(String.valueOf(pos));
        dismiss();
        // Runs after dismiss, so the window opacity is already restored when the listener reacts.
        onSexSelector.onselect(pos, sexName);
    }

    private void markSelected(String sex) {
        // "1" or "2" highlights exactly one option; any other value, null included, highlights
        // none.
        tvMan.setTextColor("1".equals(sex) ? COLOR_SELECTED : COLOR_NORMAL);
        tvWoman.setTextColor("2".equals(sex) ? COLOR_SELECTED : COLOR_NORMAL);
    }

    public interface OnSexSelector {
        /**
         * @param pos     1 男, 2 女
         * @param sexName the label shown for it
         */
        void onselect(int pos, String sexName);
    }
}
