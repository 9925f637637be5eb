/*
 * Shows a 300dp-wide dialog after a carpool request is handled. It picks its message from an
 * integer type and passes each button tap to a caller-supplied listener before closing itself. The
 * constructor stores the type and both listeners before building the view, because the message
 * choice and the click handlers read them.
 */
package com.melmemex.all.baselib.pop;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.util.DensityUtil;

/**
 * 同意申请部分乘客亲的弹窗
 */

public class AgreeDialog extends Dialog {
    private int type;
    private Button btCancel;
    private Button btSure;
    private TextView tvContent;

    private View.OnClickListener onLiftClickListener;
    private View.OnClickListener onRightClickListener;

    /**
     * Both listeners must be non-null, because each button calls its listener without a check;
     * onRightClickListener goes to the sure button and onLiftClickListener to the cancel button.
     */
    public AgreeDialog(@NonNull Context context, int type, View.OnClickListener onRightClickListener,View.OnClickListener onLiftClickListener) {
        super(context);
        this.type = type;
        this.onRightClickListener = onRightClickListener;
        this.onLiftClickListener = onLiftClickListener;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_agree, null);
        tvContent = (TextView) view.findViewById(R.id.tv_title);
        btCancel = (Button) view.findViewById(R.id.bt_cancel);
        btSure = (Button) view.findViewById(R.id.bt_sure);

        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtil.dip2px(getContext(), 300);
        getWindow().setAttributes(params);
        // Taps outside the window are ignored, so the dialog closes only through a button or the
        // back key, and the back key calls neither listener.
        setCanceledOnTouchOutside(false);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLiftClickListener.onClick(view);
                cancel();
            }
        });
        // Type 0 shows the joined-successfully message; any other value, such as 1 or -1, shows
        // the rejection message.
        if (type == 0){
            tvContent.setText("伙伴加入成功，等待旅程出发吧！");
        }else {
            tvContent.setText("您已拒绝该拼车申请，等待旅程出发吧！");
        }
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightClickListener.onClick(view);
                cancel();
            }
        });
    }
}
