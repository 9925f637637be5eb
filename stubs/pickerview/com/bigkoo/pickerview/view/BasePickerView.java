/*
 * Stand-in for Android-PickerView 4.x BasePickerView: a bottom dialog holding, on top, the app's
 * own layout (setLayoutRes, handed to CustomListener.customLayout) or a cancel / title / submit
 * bar, and below it a row of android.widget.NumberPicker columns filled by the subclass.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * The constructor stacks either the inflated custom layout (handed to customListener) or a cancel
 * / title / submit bar above an empty row for the columns, and puts it in a full-width Dialog at
 * the bottom of the screen. Subclasses add columns with addWheel and implement returnData, which
 * submit calls before dismissing.
 */
public abstract class BasePickerView {

    protected final PickerOptions options;
    /** The row the columns go into. */
    protected final LinearLayout wheels;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, root, false);
            root.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            root.addView(titleBar(context));
        }
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View titleBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.bgColorTitle);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        TextView cancel = new TextView(context);
        cancel.setText(options.textContentCancel);
        cancel.setTextColor(options.textColorCancel);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView title = new TextView(context);
        title.setText(options.textContentTitle);
        title.setTextColor(options.textColorTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeTitle);
        title.setGravity(Gravity.CENTER);

        TextView submit = new TextView(context);
        submit.setText(options.textContentConfirm);
        submit.setTextColor(options.textColorConfirm);
        submit.setPadding(padding, padding, padding, padding);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });

        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        return bar;
    }

    /** Adds one column to the row. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(options.context);
        // Chosen by scrolling only, not by typing into the wheel's text field.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The content text size takes effect only from Android 10, where NumberPicker gained
        // setTextSize; on older versions the wheels keep the platform size, while the library's
        // own wheels apply it on any version.
        if (options.textSizeContent > 0 && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    options.textSizeContent, options.context.getResources().getDisplayMetrics()));
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Hands the current selection to the select listener. */
    public abstract void returnData();

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
