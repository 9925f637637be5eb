/*
 * Asks the user to confirm a deletion in a 240dp-wide dialog, and runs the caller's listener only
 * when the sure button is tapped. The cancel button just closes the dialog, while the sure button
 * calls the listener first and then closes it.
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
import com.melmemex.all.baselib.util.TextUtil;

public class DelDialog extends Dialog {
    private Button btCancel;
    private Button btSure;
    private TextView tvContent;
    private String title;
    private View.OnClickListener onSureClickListener;
    /**
     * onSureClickListener must be non-null, since the sure button calls it without a check; title
     * is optional, because it is applied only when TextUtil.isValidate accepts it.
     */
    public DelDialog(@NonNull Context context,String title,View.OnClickListener onSureClickListener) {
        super(context);
        this.title = title;
        this.onSureClickListener = onSureClickListener;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_del, null);
        tvContent = (TextView) view.findViewById(R.id.tv_title);
        btCancel = (Button) view.findViewById(R.id.bt_cancel);
        btSure = (Button) view.findViewById(R.id.bt_sure);

        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtil.dip2px(getContext(), 240);
        getWindow().setAttributes(params);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        // When title is rejected, tv_title keeps whatever text the dialog_del layout gives it.
        if (TextUtil.isValidate(title)){
            tvContent.setText(title);
        }
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSureClickListener.onClick(view);
                cancel();
            }
        });
    }
}
