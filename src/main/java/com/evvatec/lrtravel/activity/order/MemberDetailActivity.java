/*
 * Hosts two tabs for a sub-order: tvType1 shows MemberMainFragment and tvType2 shows
 * MemberCarryFragment, which lists carried members. Both fragments are built once in
 * getDataFromLocal, with the isHome flag choosing which factory methods are used. setSelect
 * restyles the tabs, slides the viewIndex indicator under the chosen one and swaps its fragment
 * into the content frame.
 */
package com.evvatec.lrtravel.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.util.FragmentUtil;

public class MemberDetailActivity extends BaseActivity {
    private TextView tvType1;
    private TextView tvType2;

    private View viewIndex;
    private FrameLayout content;
    private FragmentUtil fragmentUtil;
    private MemberMainFragment memberMainFragment;
    private MemberCarryFragment memberCarryFragment;
    /**
     * Passed only to the non-home MemberMainFragment factory.
     */
    private Boolean isHandle;
    private String subOrderId;
    private boolean isHome;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_member_detail);
    }

    public static void start(Context context, String subOrderId, boolean isHandle) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra("subOrderId", subOrderId);
        intent.putExtra("isHandle", isHandle);
        context.startActivity(intent);
    }

    /**
     * Starts the home variant; isHandle is not sent, so it reads as false.
     */
    public static void startIsHome(Context context, String subOrderId) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra("subOrderId", subOrderId);
        intent.putExtra("isHome", true);
        context.startActivity(intent);
    }

    @Override
    protected void getDataFromLocal() {
        isHandle = getIntent().getBooleanExtra("isHandle", false);
        subOrderId = getIntent().getStringExtra("subOrderId");
        isHome = getIntent().getBooleanExtra("isHome", false);
        fragmentUtil = new FragmentUtil();

        if (isHome) {
            memberMainFragment = MemberMainFragment.newInstanceIsHome(subOrderId);
            memberCarryFragment = MemberCarryFragment.newInstanceIsHome(subOrderId);
        } else {
            memberMainFragment = MemberMainFragment.newInstance(subOrderId, isHandle);
            memberCarryFragment = MemberCarryFragment.newInstance(subOrderId);
        }
    }

    @Override
    protected void initView() {
        tvType1 = (TextView) findViewById(R.id.tv_type1);
        tvType2 = (TextView) findViewById(R.id.tv_type2);
        viewIndex = findViewById(R.id.view_index);
        content = (FrameLayout) findViewById(R.id.content);
        tvType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelect(tvType1);
            }
        });
        tvType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelect(tvType2);
            }
        });
    }

    @Override
    protected void initData() {
        // Delayed so that setIndexPosition reads the tab's position after layout, when getLeft and
        // getWidth are no longer zero.
        tvType1.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelect(tvType1);
            }
        }, 50);
    }

    private void setIndexPosition(View view) {
        // Centres the indicator under the tab. For example, a tab at left 100 with width 200, and
        // an indicator 40 wide, gives 100 + 100 - 20 = 180.
        final int position = view.getLeft() + view.getWidth() / 2 - viewIndex.getWidth() / 2;
        viewIndex.setTranslationX(position);
    }

    private void setSelect(View view) {
        // Both tabs are reset first, so only the selected one keeps the selected style.
        tvType1.setTextAppearance(context, R.style.travelUnselect);
        tvType2.setTextAppearance(context, R.style.travelUnselect);

        switch (view.getId()) {
            case R.id.tv_type1:
                setIndexPosition(tvType1);
                tvType1.setTextAppearance(context, R.style.travelSelected);
                // The tags "1" and "2" identify each tab's fragment to FragmentUtil.switchcont.
                fragmentUtil.switchcont(MemberDetailActivity.this, memberMainFragment, R.id.content, "1");
                break;
            case R.id.tv_type2:
                setIndexPosition(tvType2);
                tvType2.setTextAppearance(context, R.style.travelSelected);
                fragmentUtil.switchcont(MemberDetailActivity.this, memberCarryFragment, R.id.content, "2");
                break;
        }
    }
}
