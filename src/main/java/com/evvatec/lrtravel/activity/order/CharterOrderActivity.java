/*
 * Hosts the charter order list as six CharterOrderFragment pages, one per status index 0–5, and a
 * TabLayout switches them into the content container. Callers enter through start, which opens
 * registration when the user is not logged in and can otherwise pass the index of the tab to open.
 * getDataFromLocal reads that index and builds the fragments, initView wires the tab listener, and
 * initData shows the chosen page. When a later launch reaches the running instance, onNewIntent
 * does the switch instead.
 */
package com.evvatec.lrtravel.activity.order;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.util.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

public class CharterOrderActivity extends BaseActivity {

    private TabLayout tab;
    private FrameLayout content;
    private CharterOrderFragment charterOrderFragment;
    private CharterOrderFragment charterOrderFragment1;
    private CharterOrderFragment charterOrderFragment2;
    private CharterOrderFragment charterOrderFragment3;
    private CharterOrderFragment charterOrderFragment4;
    private CharterOrderFragment charterOrderFragment5;
    private FragmentUtil fragmentUtil;
    /**
     * Holds the fragments in tab order, so a tab position or status index is used directly as the
     * list index.
     */
    private List<CharterOrderFragment> charterOrderFragments = new ArrayList<>();
    /**
     * Tab index to open first; it stays 0 unless the launching intent carries a status extra.
     */
    int status = 0;

    public static void start(Context context) {
        if (UserApplication.isLogin()) {
            Intent intent = new Intent(context, CharterOrderActivity.class);
            // CLEAR_TOP together with SINGLE_TOP removes activities above an instance already in
            // the task and hands that instance the intent through onNewIntent, so no second copy
            // is created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else
            RegisterActivity.startActivity(context);
    }

    //status 为要选中的标签页下标
    public static void start(Context context, int status) {
        // The index must be 0–5 and must have a matching tab, because it is used both for getTabAt
        // and as the fragment list index.
        if (UserApplication.isLogin()) {
            Intent intent = new Intent(context, CharterOrderActivity.class);
            intent.putExtra("status", status);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else
            RegisterActivity.startActivity(context);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_charter_order);
    }

    @Override
    protected void getDataFromLocal() {
        if (getIntent().hasExtra("status"))
            status = getIntent().getIntExtra("status", 0);
        charterOrderFragment = CharterOrderFragment.instance(0);
        charterOrderFragment1 = CharterOrderFragment.instance(1);
        charterOrderFragment2 = CharterOrderFragment.instance(2);
        charterOrderFragment3 = CharterOrderFragment.instance(3);
        charterOrderFragment4 = CharterOrderFragment.instance(4);
        charterOrderFragment5 = CharterOrderFragment.instance(5);
        fragmentUtil = new FragmentUtil();
        charterOrderFragments.add(charterOrderFragment);
        charterOrderFragments.add(charterOrderFragment1);
        charterOrderFragments.add(charterOrderFragment2);
        charterOrderFragments.add(charterOrderFragment3);
        charterOrderFragments.add(charterOrderFragment4);
        charterOrderFragments.add(charterOrderFragment5);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("status")) {
            int status=intent.getIntExtra("status",0);
            // select() fires onTabSelected only when the selection changes, so the fragment is
            // also switched explicitly for the case where this tab is already current.
            tab.getTabAt(status).select();
            fragmentUtil.switchcont(this, charterOrderFragments.get(status), R.id.content);
        }
    }

    @Override
    protected void initView() {
        tab = (TabLayout) findViewById(R.id.tab);
        content = (FrameLayout) findViewById(R.id.content);
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position maps straight to the fragment created with the same status
                // index.
                fragmentUtil.switchcont(CharterOrderActivity.this, charterOrderFragments.get(tab.getPosition()), R.id.content);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initData() {
        // Needs tab from initView and the fragment list from getDataFromLocal. If the chosen tab
        // is already selected, select() raises no onTabSelected, so the explicit switch is what
        // fills the container.
        tab.getTabAt(status).select();
        fragmentUtil.switchcont(this, charterOrderFragments.get(status), R.id.content);
    }
}
