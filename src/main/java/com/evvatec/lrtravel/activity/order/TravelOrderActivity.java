/*
 * Shows a travel-order screen with four tab labels, a sliding indicator view and one
 * TravelOrderFragment per tab, each created up front with out type "1" to "4". A tap on a label,
 * or the delayed first selection in initData, goes through setSelect. setSelect restyles the
 * labels, moves the indicator under the chosen label through setIndexPosition, and passes that
 * tab's fragment to FragmentUtil.switchcont for the R.id.content container. The fragments and the
 * FragmentUtil are built in getDataFromLocal and must exist before setSelect runs.
 */
package com.evvatec.lrtravel.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.util.FragmentUtil;

public class TravelOrderActivity extends BaseActivity {

    /**
     * Only a logged-in user reaches this screen; anyone else is sent to RegisterActivity.
     * SINGLE_TOP plus CLEAR_TOP make Android reuse an instance already in the task and drop the
     * activities above it, rather than stacking a second copy.
     */
    public static void start(Context context) {
        if (UserApplication.isLogin()) {
            Intent intent = new Intent(context, TravelOrderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            RegisterActivity.startActivity(context);
        }
    }

    private TextView tvType1;
    private TextView tvType2;
    private TextView tvType3;
    private TextView tvType4;
    private View viewIndex;

    private FrameLayout tvContent;
    private FragmentUtil fragmentUtil;
    /**
     * One fragment per tab, kept for the activity's lifetime, so switching back to a tab hands the
     * same instance to switchcont again.
     */
    private TravelOrderFragment travelOrderFragment1, travelOrderFragment2, travelOrderFragment3,travelOrderFragment4;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_travel_order);
    }

    @Override
    protected void getDataFromLocal() {
        fragmentUtil = new FragmentUtil();
        travelOrderFragment1 = new TravelOrderFragment();
        travelOrderFragment1.setOutType("1");

        travelOrderFragment2 = new TravelOrderFragment();
        travelOrderFragment2.setOutType("2");
        travelOrderFragment3 = new TravelOrderFragment();
        travelOrderFragment3.setOutType("3");
        travelOrderFragment4 = new TravelOrderFragment();
        travelOrderFragment4.setOutType("4");
    }

    @Override
    protected void initView() {
        tvType1 = findViewById(R.id.tv_type1);
        tvType2 = findViewById(R.id.tv_type2);
        tvType3 = findViewById(R.id.tv_type3);
        tvType4 = findViewById(R.id.tv_type4);
        viewIndex = findViewById(R.id.view_index);
        tvContent = findViewById(R.id.tv_content);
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
        tvType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelect(tvType3);
            }
        });
        tvType4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelect(tvType4);
            }
        });

    }

    @Override
    protected void initData() {
        // The 50 ms delay gives the labels a chance to be laid out first. Before layout, getLeft
        // and getWidth return 0, and setIndexPosition would leave the indicator at its starting
        // place.
        tvType1.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelect(tvType1);
            }
        }, 50);

    }

    /**
     * Centers the indicator under the given label. For a label with left 200 and width 100 and an
     * indicator 40 wide, index = 200 + 50 - 20 = 230, applied as a translation on top of the
     * indicator's laid-out position.
     */
    private void setIndexPosition(View view) {
        int index = view.getLeft() + view.getWidth() / 2 - viewIndex.getWidth() / 2;
        viewIndex.setTranslationX(index);
    }

    /**
     * Every label is reset to the unselected style first so only the tapped one ends up selected.
     * An id that matches no case leaves all four unselected and switches no fragment.
     */
    private void setSelect(View view) {
        tvType1.setTextAppearance(context, R.style.travelUnselect);
        tvType2.setTextAppearance(context, R.style.travelUnselect);
        tvType3.setTextAppearance(context, R.style.travelUnselect);
        tvType4.setTextAppearance(context, R.style.travelUnselect);
        switch (view.getId()) {
            case R.id.tv_type1:
                setIndexPosition(tvType1);
                tvType1.setTextAppearance(context, R.style.travelSelected);
                fragmentUtil.switchcont(this, travelOrderFragment1, R.id.content, "1");
                break;
            case R.id.tv_type2:
                setIndexPosition(tvType2);
                tvType2.setTextAppearance(context, R.style.travelSelected);
                fragmentUtil.switchcont(this, travelOrderFragment2, R.id.content, "2");
                break;
            case R.id.tv_type3:
                setIndexPosition(tvType3);
                tvType3.setTextAppearance(context, R.style.travelSelected);
                fragmentUtil.switchcont(this, travelOrderFragment3, R.id.content, "3");
                break;
            case R.id.tv_type4:
                setIndexPosition(tvType4);
                tvType4.setTextAppearance(context, R.style.travelSelected);
                fragmentUtil.switchcont(this, travelOrderFragment4, R.id.content, "3");
                break;
        }
    }
}
