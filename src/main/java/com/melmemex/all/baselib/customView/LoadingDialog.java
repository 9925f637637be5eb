/*
 * A loading dialog with an optional message that shows itself as soon as it is built. Each
 * constructor applies the dialogTheme style, stores the message and listeners, then calls
 * initializeView. That method inflates the layout, wires the listeners and shows the dialog. The
 * setShowMsg overloads change the text and show the dialog again.
 */
package com.melmemex.all.baselib.customView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.melmemex.all.baselib.R;

public class LoadingDialog extends Dialog {

    /**
     * These are only read in initializeView, so each constructor assigns them before calling it.
     */
    private DialogInterface.OnCancelListener mCanncelListener;
    private DialogInterface.OnDismissListener mDismissListener;
    private TextView loadMsg;
    private String showMsg;

    public LoadingDialog(Context context, String showMsg) {
        super(context, R.style.dialogTheme);
        this.showMsg = showMsg;
        initializeView();
    }

    public LoadingDialog(Context context) {
        super(context, R.style.dialogTheme);
        initializeView();
    }

    public LoadingDialog(Context context, DialogInterface.OnDismissListener dis, String showMsg) {
        super(context, R.style.dialogTheme);
        this.mDismissListener = dis;
        this.showMsg = showMsg;
        initializeView();
    }

    public LoadingDialog(Context context, DialogInterface.OnDismissListener dis, DialogInterface.OnCancelListener onCancelListener, String showMsg) {
        super(context, R.style.dialogTheme);
        this.mDismissListener = dis;
        this.mCanncelListener = onCancelListener;
        this.showMsg = showMsg;
        initializeView();
    }


    private void initializeView() {

        View rootView = this.getLayoutInflater().inflate(R.layout.loading_dialog_layout, null);
        loadMsg = (rootView.findViewById(R.id.loadingdialog_msg_tv));
        // A null message leaves whatever text the layout defines for the message view.
        if (showMsg != null) {
            loadMsg.setText(showMsg);
        }
        this.setContentView(rootView);

        if (mCanncelListener != null) {
            this.setOnCancelListener(mCanncelListener);
        }
        if (mDismissListener != null) {
            this.setOnDismissListener(mDismissListener);
        }
        // The back key can cancel the dialog, which fires the cancel listener, but touches outside
        // it cannot.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        this.show();
    }

    public void setShowMsg(int resid) {
        // An id of 0 falls back to the loading string through the String overload, which calls
        // show itself, so show is called twice on that path.
        if (resid == 0) {
            setShowMsg(getContext().getString(R.string.loading));
        } else {
            loadMsg.setText(resid);
        }
        show();
    }

    public void setShowMsg(String showmsg) {

        if (showmsg == null) {
            showmsg = getContext().getString(R.string.loading);
        }
        loadMsg.setText(showmsg);
        show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isShowing()) {
            dismiss();
        }
    }


    public TextView getMsgTextView() {
        return loadMsg;
    }
}
