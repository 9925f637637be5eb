package com.evvatec.lrtravel.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Common part of the app's popups: a focusable popup showing one layout, closed by an outside
 * touch or the back key, that dims the Activity's window to half opacity while it shows. The
 * context must be an Activity.
 */
abstract class DimPopupWindow extends PopupWindow {

    /**
     * Cast to Activity in setWindowAlpha, so any other Context throws ClassCastException on show
     * or dismiss.
     */
    protected final Context context;
    private final int gravity;

    /**
     * @param width   ViewGroup.LayoutParams.WRAP_CONTENT or MATCH_PARENT
     * @param gravity where show() places it in the window, e.g. Gravity.CENTER
     */
    DimPopupWindow(Context context, int layoutRes, int width, int gravity) {
        // Height is always WRAP_CONTENT. true makes the popup focusable so it receives the back
        // key. The layout is inflated without a parent, so its root layout_ attributes are
        // ignored.
        super(LayoutInflater.from(context).inflate(layoutRes, null), width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.gravity = gravity;
        // A background is needed for outside touches and the back key to close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Every way of closing (buttons, outside touch, back key) restores the window opacity.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Dims the window and shows the popup in the window of view.
     */
    public void show(View view) {
        // Dims before showing; the dismiss listener undoes it.
        setWindowAlpha(0.5f);
        showAtLocation(view, gravity, 0, 0);
    }

    private void setWindowAlpha(float alpha) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Changes the Activity's window only. The popup has its own window and stays opaque.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
