/*
 * Hosts a tab bar and swaps one of five HoteOrderListFragment instances into the content frame
 * when a tab is selected. initData creates the fragments once, with types 1, 2, 3, 4 and 0, and
 * stores them in a list whose index is used as the tab position, so the layout's tab bar must hold
 * at least five tabs in matching order. initView must run before initData, which selects the first
 * tab and shows its fragment. The selection listener is attached only after that.
 */
package com.evvatec.lrtravel.lmc.hote;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;

import com.melsavo.mylibrary.module.base.BaseActivity;
import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.util.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

public class HoteOrderListActivity extends BaseActivity {
    private TabLayout tab;
    private FrameLayout content;
    private FragmentUtil fragmentUtil;
    private List<HoteOrderListFragment> charterOrderFragments = new ArrayList<>();
    private HoteOrderListFragment fragment1,fragment2,fragment3,fragment4,fragment5;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_hote_order_list;
    }
    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        initData();
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The tab position indexes charterOrderFragments directly. For example, the fifth
                // tab (position 4) shows the fragment created with type 0.
                fragmentUtil.switchcont(HoteOrderListActivity.this, charterOrderFragments.get(position), R.id.content);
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
        fragment1 = HoteOrderListFragment.instance(1);
        fragment2 = HoteOrderListFragment.instance(2);
        fragment3 = HoteOrderListFragment.instance(3);
        fragment4 = HoteOrderListFragment.instance(4);
        fragment5 = HoteOrderListFragment.instance(0);
        fragmentUtil = new FragmentUtil();
        charterOrderFragments.add(fragment1);
        charterOrderFragments.add(fragment2);
        charterOrderFragments.add(fragment3);
        charterOrderFragments.add(fragment4);
        charterOrderFragments.add(fragment5);

        // getTabAt returns null if the layout defines no tabs, so the tab bar must declare its
        // tabs in XML.
        TabLayout.Tab tab1 = tab.getTabAt(0);
        // The listener is not attached yet, so this selection triggers no callback. That is why
        // the first fragment is shown explicitly on the next line.
        tab1.select();
        fragmentUtil.switchcont(HoteOrderListActivity.this, charterOrderFragments.get(0), R.id.content);
    }


    protected void initView() {
        tab = (TabLayout) findViewById(R.id.tab);
        content = (FrameLayout) findViewById(R.id.content);
    }

}
