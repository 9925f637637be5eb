package com.evvatec.lrtravel.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.lrtravel.R;

/**
 * Centered confirmation before an order is cancelled (type 1, the default) or marked as finished
 * (type 2). The sure button closes the popup and then runs the caller's listener; the other
 * button only closes it.
 */
public class CancelOrFinishPop extends DimPopupWindow {

    /**
     * The title tests only for TYPE_FINISH, so any type other than 2 shows the cancel question.
     */
    private static final int TYPE_CANCEL = 1;
    private static final int TYPE_FINISH = 2;

    /**
     * Defaults to the cancel question.
     */
    public CancelOrFinishPop(Context context, View.OnClickListener onSureClickListener) {
        this(context, onSureClickListener, TYPE_CANCEL);
    }

    public CancelOrFinishPop(Context context, final View.OnClickListener onSureClickListener, int type) {
        super(context, R.layout.pop_cancel_or_finish, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View view = getContentView();
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(type == TYPE_FINISH ? "确认行程已经完成吗？" : "确定要取消该订单吗？");
        // Only closes the popup: the listener does not run, so nothing is sent.
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first, so the listener may finish the activity; the caller's own
                // dismiss() after a successful request then does nothing.
                dismiss();
                onSureClickListener.onClick(v);
            }
        });
    }
}
