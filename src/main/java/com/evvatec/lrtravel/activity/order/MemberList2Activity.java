/*
 * Hosts a single MemberFragment for one order, chosen by the isHome intent extra. getDataFromLocal
 * reads the extras and builds the fragment, and initView places it in R.id.content through
 * FragmentUtil.
 */
package com.evvatec.lrtravel.activity.order;

import android.content.Context;
import android.content.Intent;

import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.util.FragmentUtil;

public class MemberList2Activity extends BaseActivity {

    private String orderId;
    MemberFragment memberFragment;
    FragmentUtil fragmentUtil;
    private boolean isHome;


    public static void start(Context context, String orderId) {
        Intent starter = new Intent(context, MemberList2Activity.class);
        starter.putExtra("orderId", orderId);
        context.startActivity(starter);
    }

    public static void startIsHome(Context context, String orderId) {
        Intent starter = new Intent(context, MemberList2Activity.class);
        starter.putExtra("orderId", orderId);
        starter.putExtra("isHome", true);
        context.startActivity(starter);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_member_list2);
    }

    @Override
    protected void getDataFromLocal() {
        isHome = getIntent().getBooleanExtra("isHome", false);
        orderId = getIntent().getStringExtra("orderId");
        // Home lists use newInstanceIsHome. Otherwise the fragment gets type "0" and isHandle
        // true, so tapped members open their detail with handle rights.
        if(isHome){
            memberFragment = MemberFragment.newInstanceIsHome(orderId);
        }else {
            memberFragment = MemberFragment.newInstance("0", orderId, true);
        }

        fragmentUtil = new FragmentUtil();

    }

    @Override
    protected void initView() {
        // Depends on getDataFromLocal having already set memberFragment and fragmentUtil.
        fragmentUtil.switchcont(this, memberFragment, R.id.content);
    }

    @Override
    protected void initData() {

    }
}
