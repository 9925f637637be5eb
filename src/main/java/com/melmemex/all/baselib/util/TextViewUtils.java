package com.melmemex.all.baselib.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Two-part texts where the first part is styled differently from the second, which keeps the
 * TextView's own colour and size.
 */
public class TextViewUtils {

    /**
     * Shows first + second with first in the colour resource colorRes, e.g. a grey "司机：" before
     * the reply text.
     */
    public static void convertColor(Context context, String first, String second, int colorRes, TextView textView) {
        SpannableString styled = new SpannableString(first);
        // first must not be null. EXCLUSIVE_EXCLUSIVE keeps the span on first only, even if text
        // is later inserted at its edges.
        styled.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, first.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(styled);
        // second is appended as plain text, so it keeps the TextView's own colour.
        builder.append(second);
        textView.setText(builder);
    }

    /**
     * Shows first + second with first at sizeSp (sp), e.g. a small "¥" before a large amount.
     */
    public static void convertSixe(String first, String second, int sizeSp, TextView textView) {
        SpannableString styled = new SpannableString(first);
        // The true flag reads sizeSp as a size in dp, scaled by display density rather than by the
        // user's font scale.
        styled.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(styled);
        builder.append(second);
        textView.setText(builder);
    }
}
