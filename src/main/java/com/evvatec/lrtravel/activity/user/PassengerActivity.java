/*
 * Lists passengers on two pages, adults and children, each a PassengerFragment given an "isAdult"
 * argument. Two labels and an underline follow the current page, and the page listener keeps
 * isAdult in step, so the add button opens the add form for the page being viewed. The fragments
 * and adapter are built in getDataFromLocal, which must run before initView attaches the adapter.
 * Opening the screen through startActivity needs a logged-in user; otherwise the register screen
 * is opened instead.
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
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.melmemex.all.baselib.mvp.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客管理
 */

public class PassengerActivity extends BaseActivity {

    private ViewPager viewPager;

    private TextView tvAdult;
    private TextView tvChild;

    private MyAdapter adapter;

    private View viewIndex;

    /**
     * Index 0 holds the adult fragment and index 1 the child fragment, the same positions the
     * labels and onPageSelected use.
     */
    private List<Fragment> mFragment = new ArrayList<>();

    private PassengerFragment adultFragment;
    private PassengerFragment childFragment;
    /**
     * Tracks the visible page; read only when the add button is tapped.
     */
    private boolean isAdult = true;
    private TextView tvAdd;

    public static void startActivity(Context context) {
        // Without a login the passenger screen is never opened; the user is sent to registration.
        if (UserApplication.isLogin()) {
            context.startActivity(new Intent(context, PassengerActivity.class));
        } else {
            RegisterActivity.startActivity(context);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_passenger);
    }

    @Override
    protected void getDataFromLocal() {
        adultFragment = new PassengerFragment();
        Bundle adultBundle = new Bundle();
        adultBundle.putBoolean("isAdult", true);
        adultFragment.setArguments(adultBundle);
        childFragment = new PassengerFragment();
        Bundle childBundle = new Bundle();
        childBundle.putBoolean("isAdult", false);
        childFragment.setArguments(childBundle);
        mFragment.add(adultFragment);
        mFragment.add(childFragment);
        adapter = new MyAdapter(getSupportFragmentManager(), mFragment);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // The listener refers to tvAdult and tvChild before they are looked up below, which works
        // because it only runs once a page is selected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps isAdult, label selection and underline in step with the page; positions
                // other than 0 and 1 cannot occur with two fragments.
                switch (i) {
                    case 0:
                        isAdult = true;
                        tvChild.setSelected(false);
                        tvAdult.setSelected(true);
                        setIndexPosition(tvAdult);
                        break;
                    case 1:
                        isAdult =false;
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
        tvAdd = (TextView) findViewById(R.id.tv_add);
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
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current page's flag and a null bean, so the form opens in add mode
                // for an adult or a child.
                PassengerAddActivity.startActivity(context,isAdult,null);
            }
        });
    }

    @Override
    protected void initData() {

        isAdult = true;
        // Marks the first label selected at start to match page 0, since no page-change event is
        // raised for the initial page.
        tvAdult.setSelected(true);
        tvChild.setSelected(false);
        // Waits until the label has been laid out, because getLeft and getWidth are 0 before
        // layout and the underline would stay put.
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
        // Centres the underline under the label; for a label at left 300 with width 200 and an
        // underline 40 wide, 300 + 100 - 20 = 380.
        int indexX = view.getLeft() + view.getWidth() / 2 - viewIndex.getWidth() / 2;
        viewIndex.setTranslationX(indexX);
    }

    /**
     * Returns the pre-built fragments by position rather than creating new ones, so each keeps the
     * argument set in getDataFromLocal.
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
