/*
 * A text view that keeps only what fits on its first line, trimming the text and adding three dots
 * when it overflows.
 */
package com.melmemex.all.baselib.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

public class EllipsizeTextview extends AppCompatTextView {
    public EllipsizeTextview(Context context) {
        super(context);
    }

    public EllipsizeTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence sourceText = getText();
        int maxLen1 = getLayout().getLineVisibleEnd(0);
        if (sourceText.length() > maxLen1 && maxLen1 >= 4) {
            String dot = "...";
            SpannableStringBuilder distSSB = new SpannableStringBuilder();
            //maxLen1减去显示数据的长度
            maxLen1 -= 4;
            // For example, 30 characters with 20 visible become the first 16 plus "...", 19 in
            // all. This pass draws nothing, and setText brings a new draw.
            distSSB.append(sourceText.subSequence(0, maxLen1)).append(dot);
            //显示在textView上的数据
            setText(distSSB);
            return;
        }
        super.onDraw(canvas);
    }
}
