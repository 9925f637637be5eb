/*
 * Shows an order's members in three tabs, each backed by its own MemberFragment with one type
 * code: the first tab uses "2", the second "1" and the third "3". Every tab click goes through
 * setSelect. setSelect restyles all three labels, moves the indicator under the chosen tab and
 * swaps that tab's fragment into R.id.content under a tag. initData selects the first tab after a
 * short delay.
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

public class MemberListActivity extends BaseActivity {

    private String orderId;
    private MemberFragment memberFragment1;
    private MemberFragment memberFragment2;
    private MemberFragment memberFragment3;
    private FragmentUtil fragmentUtil;
    private FrameLayout content;
    private TextView tvType1;
    private TextView tvType2;
    private TextView tvType3;
    private View viewIndex;


    public static void start(Context context, String orderId) {
        Intent starter = new Intent(context, MemberListActivity.class);
        starter.putExtra("orderId", orderId);
        context.startActivity(starter);
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_member_list);
    }

    @Override
    protected void getDataFromLocal() {
        orderId = getIntent().getStringExtra("orderId");
        fragmentUtil = new FragmentUtil();
        // The same three instances are handed to switchcont on every tab switch. None of them sets
        // isHandle or isHome, so the rows open their details without handle rights.
        memberFragment1 = MemberFragment.newInstance("2", orderId);
        memberFragment2 = MemberFragment.newInstance("1", orderId);
        memberFragment3 = MemberFragment.newInstance("3", orderId);
    }

    @Override
    protected void initView() {
        tvType1 = (TextView) findViewById(R.id.tv_type1);
        tvType2 = (TextView) findViewById(R.id.tv_type2);
        tvType3 = (TextView) findViewById(R.id.tv_type3);
        viewIndex = (View) findViewById(R.id.view_index);
        content = (FrameLayout) findViewById(R.id.content);
        tvType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(tvType1);
            }
        });
        tvType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(tvType2);
            }
        });
        tvType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(tvType3);
            }
        });
    }

    @Override
    protected void initData() {
        // Delayed by 50 ms so that setIndexPosition reads the tabs' laid-out left and width.
        // Before layout both values are 0, and the indicator would stay at the start.
        tvType1.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelect(tvType1);
            }
        }, 50);

    }

    /**
     * Centers the indicator under the given view. For example, a tab at left 200 with width 120
     * and a 40-wide indicator gives 200 + 60 - 20 = 240.
     */
    private void setIndexPosition(View view){
        int t = view.getLeft() + view.getWidth()/2 - viewIndex.getWidth()/2;
        viewIndex.setTranslationX(t);
    }

    private void setSelect(View view) {
        // All labels are reset to the unselected style first, so exactly one stays highlighted
        // after the switch.
        tvType1.setTextAppearance(context,R.style.travelUnselect);
        tvType2.setTextAppearance(context,R.style.travelUnselect);
        tvType3.setTextAppearance(context,R.style.travelUnselect);
        switch (view.getId()) {
            case R.id.tv_type2:
                setIndexPosition(tvType2);
                tvType2.setTextAppearance(context,R.style.travelSelected);
                // The tags "1" to "3" follow tab order, not the fragment's type code.
                fragmentUtil.switchcont(this, memberFragment2, R.id.content, "2");
                break;
            case R.id.tv_type3:
                setIndexPosition(tvType3);
                tvType3.setTextAppearance(context,R.style.travelSelected);
                fragmentUtil.switchcont(this, memberFragment3, R.id.content, "3");
                break;
            case R.id.tv_type1:
                setIndexPosition(tvType1);
                tvType1.setTextAppearance(context,R.style.travelSelected);
                fragmentUtil.switchcont(this, memberFragment1, R.id.content, "1");
                break;
            default:
        }
    }
}
