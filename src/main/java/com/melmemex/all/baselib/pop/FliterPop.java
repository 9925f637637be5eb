/*
 * Drops a filter menu below an anchor view and reports the chosen filter as an integer code to an
 * OnSelectListener. init inflates four text options and wires each one to send its fixed code and
 * then dismiss the popup. show dims the host activity to alpha 0.5 before anchoring the popup, and
 * the dismiss listener restores alpha 1 however the popup closes. The context must be an Activity
 * for both casts to work.
 */
package com.melmemex.all.baselib.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmemex.all.baselib.R;

public class FliterPop extends PopupWindow {
    private Context context;
    private OnSelectListener onSelectListener;
    private TextView tvWithdraw,tvFinish,tvBohui,tvAll;

    /**
     * onSelectListener must be non-null, because every option calls it without a check.
     */
    public FliterPop(Context context,OnSelectListener onSelectListener) {
        super(context);
        this.context = context;
        this.onSelectListener = onSelectListener;
        init();
    }

    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.pop_filter, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Activity activity = (Activity) context;
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        tvWithdraw = (TextView) view.findViewById(R.id.tv_withdraw);
        tvFinish = (TextView) view.findViewById(R.id.tv_finish);
        tvBohui = (TextView) view.findViewById(R.id.tv_bohui);
        tvAll = (TextView) view.findViewById(R.id.tv_all);
        // Each handler reports before dismissing, so the listener runs while the activity is still
        // dimmed; tv_withdraw sends 1, tv_finish 2, tv_all 0 and tv_bohui 3.
        tvWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectListener.onSelect(1);
                dismiss();
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectListener.onSelect(2);
                dismiss();
            }
        });
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectListener.onSelect(0);
                dismiss();
            }
        });
        tvBohui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectListener.onSelect(3);
                dismiss();
            }
        });
    }

    public void show(View view){
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        // Zero offsets place the popup directly under the anchor view, aligned to its left edge.
        showAsDropDown(view,0,0);
    }

    public interface OnSelectListener{
        //筛选类型 0全部 1已经撤回 2已经完成 3驳回
        void onSelect(int type);
    }
}
