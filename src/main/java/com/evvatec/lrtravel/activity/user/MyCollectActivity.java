/*
 * Shows two pages of collected items in a ViewPager, each a CollectFragment told by an "isDriver"
 * argument which list it holds (true for the first page, false for the second). Two tab labels and
 * an underline view mirror the current page: tapping a label moves the pager, and the page-change
 * listener selects the matching label and slides the underline under it. The adapter is built in
 * setContentView, so that must run before initView attaches it, and initData needs the labels that
 * initView looks up.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.mvp.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class MyCollectActivity extends BaseActivity {


    private ViewPager viewPager;

    private TextView tvAdult;
    private TextView tvChild;

    private MyAdapter adapter;

    private View viewIndex;

    /**
     * Backing list shared with the adapter; index 0 is the driver page and index 1 the other,
     * matching the positions used by onPageSelected and the label click handlers.
     */
    private List<Fragment> mFragment = new ArrayList<>();

    private CollectFragment driverFragment;
    private CollectFragment newsFragment;
    private boolean isDriver;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyCollectActivity.class));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_collect);
        // Each fragment gets its own Bundle, so the flag read by CollectFragment differs per page.
        driverFragment = new CollectFragment();
        Bundle driverBundle = new Bundle();
        driverBundle.putBoolean("isDriver", true);
        driverFragment.setArguments(driverBundle);
        newsFragment = new CollectFragment();
        Bundle newsBundle = new Bundle();
        newsBundle.putBoolean("isDriver", false);
        newsFragment.setArguments(newsBundle);

        mFragment.add(driverFragment);
        mFragment.add(newsFragment);
        adapter = new MyAdapter(getSupportFragmentManager(), mFragment);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // Registered before tvAdult and tvChild are looked up below; the listener only reads them
        // when a page is selected, by which time both are set.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only positions 0 and 1 occur, since the adapter holds the two fragments added in
                // setContentView.
                switch (i) {
                    case 0:
                        isDriver = true;
                        tvChild.setSelected(false);
                        tvAdult.setSelected(true);
                        setIndexPosition(tvAdult);
                        break;
                    case 1:
                        isDriver =false;
                        tvChild.setSelected(true);
                        tvAdult.setSelected(false);
                        setIndexPosition(tvChild);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tvAdult = (TextView) findViewById(R.id.tv_adult);
        tvChild = (TextView) findViewById(R.id.tv_child);
        viewIndex = findViewById(R.id.view_index);

        tvAdult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        tvChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    @Override
    protected void initData() {

        isDriver = true;
        // Sets the first label by hand to match the pager's starting page 0, since no page-change
        // event reports the starting page.
        tvAdult.setSelected(true);
        tvChild.setSelected(false);
        // Deferred so the label has been laid out; before layout getLeft and getWidth return 0,
        // and the underline would not move.
        tvAdult.postDelayed(new Runnable() {
            @Override
            public void run() {
                setIndexPosition(tvAdult);
            }
        }, 100);

    }

    /**
     * 设置下划线的位置
     *
     * @param view
     */
    private void setIndexPosition(View view) {
        // Centres the underline under the label: label left plus half its width, minus half the
        // underline's width. For example, left 100, width 200 and underline width 40 give 100 +
        // 100 - 20 = 180.
        int indexX = view.getLeft() + view.getWidth() / 2 - viewIndex.getWidth() / 2;
        viewIndex.setTranslationX(indexX);
    }

    /**
     * Serves the fragments from the list it is given rather than creating new ones in getItem, so
     * the instances built with their arguments are the ones shown; titles are blank because the
     * labels are separate views.
     */
    class MyAdapter extends FragmentPagerAdapter {

        private List<Fragment> views;

        public MyAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            views = data;
        }

        @Override
        public Fragment getItem(int position) {
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
