package com.evvatec.lrtravel.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.lrtravel.R;

/**
 * Centered notice after a charter order has gone to a driver: type 0 when an expired order was
 * handed to a newly chosen driver, any other type for a new booking. "查看订单" closes the popup
 * and then runs the caller's listener, which opens the orders.
 */
public class UseCarPop extends DimPopupWindow {

    private static final int TYPE_AFRESH = 0;

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public UseCarPop(Context context, final View.OnClickListener onOrderClickListener, int type) {
        super(context, R.layout.pop_use_car, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View view = getContentView();
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        // Only type 0 gives the reassignment text; every other value gives the booking text.
        if (type == TYPE_AFRESH) {
            tvTitle.setText("改派成功");
            tvContent.setText("订单已改派给该司机，请等待司机确认");
        } else {
            tvTitle.setText("预约成功");
            tvContent.setText("订单已提交给司机，请等待司机确认");
        }
        view.findViewById(R.id.bt_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first, because the listener finishes the activity the popup belongs to.
                dismiss();
                onOrderClickListener.onClick(v);
            }
        });
    }
}
