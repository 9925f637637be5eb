/*
 * Shows rental orders in five tabs, each backed by a RentCarOrderListFragment created with its own
 * status value. Selecting a tab uses FragmentUtil to swap the matching fragment into the content
 * frame. afterCreate calls initView, then initData, which builds the fragments and shows the first
 * one, and only then attaches the tab listener.
 */
package com.evvatec.lrtravel.lmc.rent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;

import com.melsavo.mylibrary.module.base.BaseActivity;
import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.util.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆租赁订单列表
 */

public class RentCarOrderListActivity extends BaseActivity {

    private FrameLayout content;
    private TabLayout tab;
    private RentCarOrderListFragment fragment1, fragment2, fragment3, fragment4,fragment5;
    private FragmentUtil fragmentUtil;

    /**
     * The list index equals the tab position, so this list must hold exactly one fragment per tab
     * in tab order.
     */
    private List<RentCarOrderListFragment> charterOrderFragments = new ArrayList<>();
    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        initData();
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabs) {
                // The tab position indexes the fragment list, so a layout with more than five tabs
                // would fail this lookup.
                fragmentUtil.switchcont(RentCarOrderListActivity.this,
                        charterOrderFragments.get(tabs.getPosition()), R.id.content);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    private void initData() {
        fragmentUtil = new FragmentUtil();

        fragment1 = RentCarOrderListFragment.instance(1);
        fragment2 = RentCarOrderListFragment.instance(2);
        fragment3 = RentCarOrderListFragment.instance(3);
        fragment4 = RentCarOrderListFragment.instance(4);
        // List order, not the argument, decides the tab, so the fifth tab (position 4) shows
        // instance(0).
        fragment5 = RentCarOrderListFragment.instance(0);

        fragmentUtil = new FragmentUtil();

        charterOrderFragments.add(fragment1);
        charterOrderFragments.add(fragment2);
        charterOrderFragments.add(fragment3);
        charterOrderFragments.add(fragment4);
        charterOrderFragments.add(fragment5);

        // The tab listener is not yet attached when this runs, so the first fragment is switched
        // in explicitly.
        tab.getTabAt(0).select();
        fragmentUtil.switchcont(this,
                charterOrderFragments.get(0), R.id.content);

    }

    protected void initView() {

        tab = (TabLayout) findViewById(R.id.tab);
        content = (FrameLayout) findViewById(R.id.content);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rent_car_order_list;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }
}
