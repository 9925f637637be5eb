package com.evvatec.lrtravel.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.user.ChargeActivity;

/**
 * Centered prompt for a logged-in user who is not a VIP and asks for a VIP-only feature (custom
 * routes): "立即开通" opens the VIP purchase screen, "取消" closes the popup.
 */
public class NotVipPop extends DimPopupWindow {

    /**
     * The context must be an Activity: it is dimmed, and ChargeActivity is started from it.
     */
    public NotVipPop(Context context) {
        super(context, R.layout.pop_not_vip, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View view = getContentView();
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.bt_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first, so the dismiss listener restores the opacity before the purchase
                // screen opens.
                dismiss();
                ChargeActivity.startActivity(context);
            }
        });
    }
}
