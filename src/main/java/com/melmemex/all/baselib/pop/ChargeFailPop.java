/*
 * Shows a centred popup with a transparent background and one confirm button, and dims the host
 * activity while it is open. show lowers the activity window's alpha to 0.5 before displaying it.
 * The dismiss listener set in init restores alpha 1 however the popup closes: through the button,
 * an outside tap or the back key.
 */
package com.melmemex.all.baselib.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melmemex.all.baselib.R;

public class ChargeFailPop extends PopupWindow {

    private Context context;

    /**
     * The context must be an Activity, because both show and the dismiss listener cast it to one.
     */
    public ChargeFailPop(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.pop_charge_fail, null);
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
        Button button = (Button) view.findViewById(R.id.bt_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show(View view){
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        // Gravity.CENTER with zero offsets centres the popup in the window that holds the given
        // view; the view only identifies that window.
        showAtLocation(view, Gravity.CENTER,0,0);
    }
}
