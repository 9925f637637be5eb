/*
 * A recycler view that logs each touch dispatch, intercept and touch call under the "Perfect" tag
 * with its action code. It then hands every call to RecyclerView, so its touch handling matches a
 * plain RecyclerView. A NestedScrollView reference can be stored through setNestedScrollView.
 */
package com.melmemex.all.baselib.customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class PerfectRecycleView extends RecyclerView {

    /**
     * Stays null until setNestedScrollView is called.
     */
    private NestedScrollView nestedScrollView;

    public PerfectRecycleView(Context context) {
        super(context);
    }

    public PerfectRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PerfectRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setNestedScrollView(NestedScrollView sv){
        nestedScrollView=sv;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // PerfectScrollView logs under the same "Perfect" tag, so filtering on it shows both
        // classes' touch calls in order.
        Log.i("Perfect","rv dispatchTouchEvent: action="+ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        Log.i("Perfect","rv onInterceptTouchEvent: action="+e.getAction());
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Log.i("Perfect","rv onTouchEvent: action="+e.getAction());
        return super.onTouchEvent(e);
    }
}
