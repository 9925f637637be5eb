/*
 * Hosts three route lists behind tab labels: two MyRouteFragment instances that differ only in
 * their "isType1" argument, and the quick-trip MyRoute2Fragment. The fragments and FragmentUtil
 * are created in getDataFromLocal and must exist before initData shows the first tab or any tab is
 * clicked. Each tab click swaps the fragment in the tv_content container, marks only that tab as
 * selected, and slides the indicator under it. The add button opens RouteActivity.
 */
package com.evvatec.lrtravel.activity.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.util.FragmentUtil;

/**
 * 我的路线
 */

public class MyRouteActivity extends BaseActivity {

    private ImageView imAdd;
    private TextView tvType1;
    private TextView tvType2;
    private TextView tvType3;
    private FrameLayout content;

    private MyRouteFragment type1Fragment;
    private MyRouteFragment type2Fragment;
    private MyRoute2Fragment type3Fragment;
    /**
     * Set to true only while the first tab is shown.
     */
    private boolean isType1 = true;
    private FragmentUtil fragmentUtil;
    private View viewIndex;

    /**
     * Login gate: users who are logged in get this screen, and everyone else is sent to
     * RegisterActivity instead.
     */
    public static void startActivity(Context context) {
        if (UserApplication.isLogin()) {
            context.startActivity(new Intent(context, MyRouteActivity.class));
        } else {
            RegisterActivity.startActivity(context);
        }
    }

    /**
     * Opens my routes for a result (request code 1), as StartCarPoolActivity asks to pick a route.
     */
    public static void startActivityForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, MyRouteActivity.class), 1);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_route);
    }

    @Override
    protected void getDataFromLocal() {
        // Each MyRouteFragment reads "isType1" from its arguments to choose between route list
        // type 1 and type 2.
        type1Fragment = new MyRouteFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isType1", true);
        type1Fragment.setArguments(bundle);
        type2Fragment = new MyRouteFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("isType1", false);
        type2Fragment.setArguments(bundle2);
        type3Fragment = new MyRoute2Fragment();
        fragmentUtil = new FragmentUtil();
    }

    @Override
    protected void initView() {
        imAdd = findViewById(R.id.im_add);
        tvType1 = findViewById(R.id.tv_type1);
        tvType2 = findViewById(R.id.tv_type2);
        tvType3 = findViewById(R.id.tv_type3);
        content = findViewById(R.id.tv_content);
        viewIndex = findViewById(R.id.view_index);
        tvType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentUtil.switchcont(MyRouteActivity.this, type1Fragment, R.id.tv_content);
                isType1 = true;
                tvType2.setSelected(false);
                tvType1.setSelected(true);
                tvType3.setSelected(false);
                setIndexPosition(tvType1);
            }
        });
        tvType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentUtil.switchcont(MyRouteActivity.this, type2Fragment, R.id.tv_content);
                isType1 = false;
                tvType2.setSelected(true);
                tvType1.setSelected(false);
                tvType3.setSelected(false);
                setIndexPosition(tvType2);
            }
        });
        tvType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentUtil.switchcont(MyRouteActivity.this, type3Fragment, R.id.tv_content);
                isType1 = false;
                tvType2.setSelected(false);
                tvType1.setSelected(false);
                tvType3.setSelected(true);
                setIndexPosition(tvType3);
            }
        });
        imAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteActivity.start(context);
            }
        });
    }

    @Override
    protected void initData() {
        // The first tab is shown and selected when the screen opens.
        fragmentUtil.switchcont(this, type1Fragment, R.id.tv_content);
        isType1 = true;
        tvType1.setSelected(true);
        tvType2.setSelected(false);
        tvType3.setSelected(false);
        // The indicator is positioned 100 ms later because a view's left and width read 0 until it
        // has been laid out.
        tvType1.postDelayed(new Runnable() {
            @Override
            public void run() {
                setIndexPosition(tvType1);
            }
        }, 100);

    }

    /**
     * Centres the indicator under the given tab. For example, a tab with left 200 and width 120
     * has its centre at 260, so an indicator 40 wide gets translationX 240. This lines up only if
     * the indicator's own layout position is at the left edge of the tabs' parent.
     */
    private void setIndexPosition(View view) {
        //取得指示器居中于所选标签时的位置
        int indexX = (view.getLeft() + view.getWidth() / 2) - viewIndex.getWidth() / 2;
        //移动指示器
        viewIndex.setTranslationX(indexX);
    }
}
