/*
 * Draws a gray horizontal bar across the middle of the text view after the normal text rendering,
 * so the bar strikes through the whole width. Every constructor calls init, which builds the paint
 * once; each draw then sets its color and style.
 */
package com.melsavo.mylibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewDeleteLin extends AppCompatTextView {
    private Paint mPaint;

    public TextViewDeleteLin(Context context) {
        super(context);
        init();
    }

    public TextViewDeleteLin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewDeleteLin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//是否为抗锯齿 true 为使用
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn first so the bar lies on top of it.
        super.onDraw(canvas);
        mPaint.setColor(Color.parseColor("#cfcfcf")); //灰色 指定rgb颜色 #cfcfcf
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        int width = this.getWidth();
        int height = this.getHeight() / 2;
        // The bar spans from one pixel above to one pixel below half the height, e.g. a 40 px tall
        // view fills y 19 to 21, and reaches two pixels past the right edge.
        canvas.drawRect(0, height - 1, width + 2, height + 1, mPaint);
    }
}
