/*
 * Displays a money amount rounded to two decimal places, with the whole-number part and the
 * decimal part drawn at two separate text sizes. Both sizes come from the SumMoneyTextView
 * styleable attributes, which only the two-argument constructor reads; the other constructors
 * leave them at 0.
 */
package com.melsavo.mylibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import com.melsavo.mylibrary.R;

public class SumMoneyTextView extends AppCompatTextView {


    /**
     * Both sizes are passed to AbsoluteSizeSpan with its dip flag set to true.
     */
    private int firstSide;//整数部分字号
    private int secondSide;//小数部分字号

    public SumMoneyTextView(Context context) {
        super(context);
    }

    public SumMoneyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.SumMoneyTextView);
        firstSide = array.getInt(R.styleable.SumMoneyTextView_firstSide,0);
        secondSide = array.getInt(R.styleable.SumMoneyTextView_secondSide,0);
        array.recycle();
    }

    public SumMoneyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rounds by scaling to cents, e.g. 12.345 becomes Math.round(1234.5) = 1235 and then 12.35; 12
     * prints as "12.0" because Double.toString keeps a decimal point. Text before the point gets
     * firstSide, and the point onward gets secondSide.
     */
    public void setMoney(Double money){
        String data = String.valueOf(Double.valueOf(Math.round(money * 100.0) / 100.0));

        SpannableString spannableString = new SpannableString(data);
        int index = data.indexOf(".");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(firstSide, true);//可设置sp或者dp
        spannableString.setSpan(ass, 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(secondSide, true);//可设置sp或者dp
        spannableString.setSpan(ass1, index, data.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        setText(spannableString);

    }
}
