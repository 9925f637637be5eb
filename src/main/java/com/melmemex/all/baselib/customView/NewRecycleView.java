/*
 * A recycler view that claims touch gestures from its parent while it can scroll both ways. It
 * gives them back when it reaches either end or the finger lifts.
 */
package com.melmemex.all.baselib.customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NewRecycleView extends RecyclerView{
    public NewRecycleView(Context context)
    {
        super(context);
    }
    public NewRecycleView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }
    public NewRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                getParent().requestDisallowInterceptTouchEvent(true);//阻止父控件拦截事件，交给自己处理滚动
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                // This is true whenever the list cannot scroll in at least one direction, and it
                // is checked on every move. At the top, canScrollVertically(-1) is false, so the
                // parent may intercept from then on, even a drag the list could still follow.
                if(!(canScrollVertically(1)&&canScrollVertically(-1))){
                    getParent().requestDisallowInterceptTouchEvent(false);
                    //如果自己不需要滚动，则交给父控件处理滚动
                }
                break;
            }
            case MotionEvent.ACTION_UP:{
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        return  super.dispatchTouchEvent(ev);
    }
}
