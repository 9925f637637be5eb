/*
 * A nested scroll view that decides during a drag whether to take the gesture from its child. It
 * goes by drag direction, its own scroll position, and whether the inner list reports being at its
 * top. The RVScrollListener must be set before any downward move reaches the check.
 */
package com.melmemex.all.baselib.customView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class PerfectScrollView extends NestedScrollView {
    float downy = 0;
    float downx = 0;
    RVScrollListener rvScrollListener;

    public PerfectScrollView(@NonNull Context context) {
        super(context);
    }

    public PerfectScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PerfectScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i("Perfect", "sv onInterceptTouchEvent2:ev.getAction=" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downy = ev.getRawY();
                downx = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                /*
                  注意使用getRawX或getRawY
                 */
                int distance_y = (int) (ev.getRawY() - downy);
                int distance_x = (int) (ev.getRawX() - downx);
                Log.i("Perfect", "sv isTop=" + isTop());
                //上滑
                if (distance_y < 0&&!isBottom()) {
                    //xy轴滚动距离判断
                    if (Math.abs(distance_x) < Math.abs(distance_y)) {
                        return true;
                    }
                }
                //下滑
                if (distance_y > 0&&rvScrollListener.isTop()) {
                    if (Math.abs(distance_x) < Math.abs(distance_y)) {
                        return true;
                    }

                }

        }
        // This is reached on each event that is not intercepted, so the next move measures from
        // the last point, not from the down point.
        downy = ev.getRawY();
        downx = ev.getRawX();
        return super.onInterceptTouchEvent(ev);
    }

    boolean isTop() {
        return getScrollY() == 0;
    }

    boolean isBottom() {
        // For example, a child 1500 px tall counts as bottom once the scroll offset plus the 800
        // px height reaches 1500.
        return getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i("Perfect", "sv dispatchTouchEvent1:ev.getAction=" + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);

    }

    public void setRvScrollListener(RVScrollListener rvScrollListener) {
        this.rvScrollListener = rvScrollListener;
    }
    public interface RVScrollListener {
        boolean isTop();
    }
}
