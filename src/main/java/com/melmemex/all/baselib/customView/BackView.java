/*
 * An image button that closes its hosting Activity when clicked. It shows the backSrc drawable, or
 * a red back icon if none is given. Attributes and padding are applied in the constructor, and the
 * click listener is attached once the view is inflated from a layout.
 */
package com.melmemex.all.baselib.customView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.util.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class BackView extends ImageButton {

    int backResId;

    public BackView(Context context) {
        this(context, null);
    }

    public BackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);

        init(attrs, defStyleAttr);
        // This runs after init, so any id given in layout XML is replaced and every instance
        // carries R.id.backView.
        setId(R.id.backView);
    }


    public void init(AttributeSet attrs, int defStyleAttr) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.backView, defStyleAttr, 0);
        backResId = arr.getResourceId(R.styleable.backView_backSrc, R.mipmap.ic_back_red);
        arr.recycle();

        // Adds ten dp of horizontal padding on each side, converted to pixels, and sets a null
        // background to drop the default button frame.
        setPadding(DensityUtil.dip2px(getContext(), 10), 0, DensityUtil.dip2px(getContext(), 10), 0);
        setImageResource(backResId);
        setBackground(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity. From API 21, finishAfterTransition lets a
                // return transition play before the screen closes.
                Activity mActivity = ((Activity) getContext());
                if (Build.VERSION.SDK_INT >= 21) {
                    mActivity.finishAfterTransition();
                } else {
                    mActivity.finish();
                }

            }
        });
    }
}
