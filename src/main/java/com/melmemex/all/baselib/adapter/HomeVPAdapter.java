/*
 * Drives an endlessly looping, auto-advancing ViewPager banner with an optional row of dot
 * indicators. The constructor pads the item list with a copy of the last item at the front and a
 * copy of the first at the end. It then builds one view per padded item through the subclass's
 * getItemView and attaches itself to the pager. A scheduler thread advances currentPosition every
 * 8 seconds and hands the page change to a Handler. When scrolling settles on a padding copy, the
 * pager jumps without animation to the matching real page. Call onDistory or clearTask to stop the
 * scheduler.
 */
package com.melmemex.all.baselib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.util.DensityUtil;
import com.melmemex.all.baselib.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class HomeVPAdapter<T> extends PagerAdapter implements
        ViewPager.OnPageChangeListener {

    protected List<View> views;
    LinearLayout llDot;
    protected Context mContext;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index in views of the selected page; it is written by onPageSelected and by the scheduler
     * thread, and read when scrolling goes idle.
     */
    private int currentPosition = 0;
    ViewChangeListener viewChangeListener;
    protected ViewPager mViewPager;
    /**
     * Runs setCurrentItem on the looper of the thread that created the adapter, because the
     * scheduled task runs on its own thread.
     */
    private Handler handlervp = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mViewPager.setCurrentItem(currentPosition);
        }
    };

    public HomeVPAdapter(Context context, List<T> list, ViewPager viewPager, LinearLayout ll) {
        // Dots are shown only for two or more items; with fewer, the indicator row is hidden and
        // every later dot update does nothing.
        if (list != null && list.size() > 1) {
            llDot = ll;
        } else {
            ll.setVisibility(View.GONE);
            llDot = null;
        }
        this.mContext = context;
        views = new ArrayList<>();
        if (llDot != null) {
            llDot.removeAllViews();
            if (TextUtil.isValidate(list)) {
                for (int i = 0; i < list.size(); i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.mipmap.vp_ic_dot);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 7), DensityUtil.dip2px(context, 7));
                    params.setMargins(DensityUtil.dip2px(context, 4.5f), 0, DensityUtil.dip2px(context, 4.5f), 0);
                    llDot.addView(imageView, params);
                }
                // 高亮第一个指示点
                alphChange(0);
            }
        }
        // Mutates the caller's list: [A,B,C] becomes [C,A,B,C,A], since after the front insert
        // list.get(1) is the original first item. The real pages then sit at positions 1 to 3.
        if (list.size() > 1) {
            list.add(0, list.get(list.size() - 1));
            list.add(list.get(1));
        }
        for (int i = 0; i < list.size(); i++) {
            views.add(getItemView(list.get(i), i));
        }
        mViewPager = viewPager;
        Log.i("ceshi+", mViewPager.hashCode() + "");
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
        // Starts on the first real item, skipping the front copy.
        mViewPager.setCurrentItem(1, false);
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 开始轮播效果
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 8, 8, TimeUnit.SECONDS);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    public abstract View getItemView(T t, int position);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (viewChangeListener != null) {
            viewChangeListener.change(views.get(position), position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // State 0 is idle, so the jump off a padding copy happens only once a swipe has
            // settled. For a real page, the dot index is the position minus one; for example,
            // position 3 lights dot 2.
            case 0:
                // Front copy of the last item: jump to its real page at views.size() - 2, which is
                // 3 in the five-view example.
                if (currentPosition == 0) {
                    mViewPager.setCurrentItem(views.size() - 2, false);
                    // 指示点移动
                    if (llDot != null) {
                        alphChange(llDot.getChildCount() - 1);
                    }

                } else if (currentPosition == views.size() - 1) {
                    // Trailing copy of the first item: jump back to position 1 and light the first
                    // dot.
                    mViewPager.setCurrentItem(1, false);
                    alphChange(0);
                } else {
                    // 指示点移动
                    alphChange(currentPosition - 1);
                }

                break;
        }
    }

    /**
     * Resets every dot to a 7x7 dp icon, then widens the dot at index to 14x7 dp with the selected
     * shape. The index must be a valid child of llDot.
     */
    public void alphChange(int index) {
        if (llDot != null) {
            for (int j = 0; j < llDot.getChildCount(); j++) {
                ImageView iv = (ImageView) llDot.getChildAt(j);
                iv.setImageResource(R.mipmap.vp_ic_dot);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 7), DensityUtil.dip2px(mContext, 7));
                params.setMargins(DensityUtil.dip2px(mContext, 4.5f), 0, DensityUtil.dip2px(mContext, 4.5f), 0);//4个参数按顺序分别是左上右下
                iv.setLayoutParams(params);
                llDot.requestLayout();
            }
            ImageView iv = (ImageView) llDot.getChildAt(index);
            iv.setImageResource(R.drawable.banner_select_shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 14), DensityUtil.dip2px(mContext, 7));
            params.setMargins(DensityUtil.dip2px(mContext, 4.5f), 0, DensityUtil.dip2px(mContext, 4.5f), 0);//4个参数按顺序分别是左上右下
            iv.setLayoutParams(params);
            llDot.requestLayout();
        }
    }

    // 销毁线程池
    public void onDistory() {
        // Shutdown stops future scheduled runs, and clearing the field makes repeated calls do
        // nothing.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            if (views == null) return;
            if (TextUtil.isValidate(views)) {
                // Wraps with modulo; for example, 4 becomes 0 with five views.
                currentPosition = (currentPosition + 1) % views.size();
                handlervp.obtainMessage().sendToTarget();// 通过Handler切换图片
            }
        }

    }

    public interface ViewChangeListener {
        void change(View view, int position);
    }

    public void setViewChangeListener(ViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    public void clearTask() {
        onDistory();
    }
}
