/*
 * A progress bar that animates a green dot toward the latest requested progress. setProgress only
 * records the target. Each onDraw moves the dot by a fiftieth of the target distance and pushes
 * the real progress along behind it. It then invalidates, so drawing repeats. A GONE request waits
 * until a sweep ends, and becoming VISIBLE clears that wait.
 */
package com.melmemex.all.baselib.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

public class PerfectProgressBar extends ProgressBar {
    float movex = 0;
    int oldProgress;
    int newProgress;
    Paint paint;
    boolean isFinishAnimation=false;

    public PerfectProgressBar(Context context) {
        super(context);
        init();
    }

    public PerfectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PerfectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PerfectProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMeasuredWidth();
        int target = getMax();
        float targetx = (float) newProgress / target * max;//移动到新的progress的距离
        // For example, width 500, max 100 and target 40 give targetx 200, so the dot moves 4 px
        // per draw and reaches the target in 50 draws.
        movex += (float) targetx / 50;//每次移动的距离

        Log.i("progressBar", "movex=" + movex);
        if (movex <= targetx) {//绘制原始progress-新progress
            // Once the dot passes the current progress, the bar follows the dot and the dot is
            // drawn 30 px behind it. Before that it is drawn at movex.
            if (movex >= ((float) getProgress() / target * max)) {
                // Converts pixels back to the bar's 0 to getMax() scale.
                int defprogress = (int) (movex / getMeasuredWidth() * target);
                super.setProgress(defprogress);
                canvas.drawPoint(movex - 30, getMeasuredHeight() / 2, paint);
            } else {
                canvas.drawPoint(movex, getMeasuredHeight() / 2, paint);
            }
        }
        if (movex > targetx) {//一次动画播放结束
            if (isFinishAnimation) {
                super.setVisibility(GONE);
            }
            // Setting movex back to 0 restarts the sweep from the left, so it repeats until
            // hidden.
            movex = 0;
        }
        invalidate();
    }

    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setColor(Color.GREEN);
    }

    @Override
    public void setVisibility(int visibility) {
        //动画播放结束，则visibility置为GONE
        if(visibility==GONE) {
            // The hide is held back: this flag makes the next sweep end call
            // super.setVisibility(GONE). VISIBLE and INVISIBLE pass straight through.
            isFinishAnimation=true;
            return;
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        //手动设置visibility时，销毁动画播放结束的标志位
        if(visibility==VISIBLE){
            isFinishAnimation=false;
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        oldProgress = getProgress();
        newProgress = progress;
    }
}
