package com.evvatec.lrtravel.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evvatec.lrtravel.R;

/**
 * Centered notice that the VIP membership was paid, the success counterpart of ChargeFailPop;
 * its button closes it.
 */
public class ChareSuccessPop extends DimPopupWindow {

    /**
     * Shown through show(view), which dims the window. The button, an outside touch and the back
     * key all close it and restore the opacity.
     */
    public ChareSuccessPop(Context context) {
        super(context, R.layout.pop_chare_success, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        getContentView().findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
