/*
 * Shows the user's routes in two tabs and is reached only when logged in; otherwise
 * RegisterActivity opens instead. Both fragments are made once in getDataFromLocal, and
 * FragmentUtil.switchcont swaps them in the R.id.tv_content container. A tab click marks one tab
 * selected and the other not, then slides viewIndex so it is centered under the chosen tab. The
 * add icon opens RouteActivity.
 */
package com.evvatec.lrtravel.activity.route;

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

public class MyRoute2Activity extends BaseActivity {
    private ImageView imAdd;
    private FragmentUtil fragmentUtil;
    private TextView tvType1, tvType2;
    private FrameLayout content;
    private MyRoute2Fragment type2Fragment;
    private MyRouteFragment type1Fragment;
    private View viewIndex;

    /**
     * Login gate: users who are not logged in are sent to registration instead of this screen.
     */
    public static void startActivity(Context context) {
        if (UserApplication.isLogin())
            context.startActivity(new Intent(context, MyRoute2Activity.class));
        else
            RegisterActivity.startActivity(context);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_route2);
    }

    @Override
    protected void getDataFromLocal() {
        // Both fragments are created once and reused on every tab switch.
        type2Fragment = new MyRoute2Fragment();
        type1Fragment = new MyRouteFragment();
        Bundle bundle = new Bundle();
        // The argument goes to type1Fragment with isType1 false; type2Fragment gets no arguments.
        bundle.putBoolean("isType1", false);
        type1Fragment.setArguments(bundle);
        fragmentUtil = new FragmentUtil();
    }

    @Override
    protected void initView() {
        imAdd = findViewById(R.id.im_add);
        tvType1 = findViewById(R.id.tv_type1);
        tvType2 = findViewById(R.id.tv_type2);
        content = findViewById(R.id.tv_content);
        viewIndex = findViewById(R.id.view_index);
        tvType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentUtil.switchcont(MyRoute2Activity.this, type1Fragment, R.id.tv_content);
                tvType2.setSelected(false);
                tvType1.setSelected(true);
                setIndexPosition(tvType1);
            }
        });
        tvType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentUtil.switchcont(MyRoute2Activity.this, type2Fragment, R.id.tv_content);
                tvType2.setSelected(true);
                tvType1.setSelected(false);
                setIndexPosition(tvType2);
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
        // The first tab is shown and selected at start.
        fragmentUtil.switchcont(this, type1Fragment, R.id.tv_content);
        tvType1.setSelected(true);
        tvType2.setSelected(false);
        // The 100 ms delay gives layout time to run, so getLeft and getWidth no longer read 0 when
        // the indicator is placed.
        tvType1.postDelayed(new Runnable() {
            @Override
            public void run() {
                setIndexPosition(tvType1);
            }
        }, 100);
    }

    /**
     * Centers the indicator under the tab: tab left plus half the tab width minus half the
     * indicator width; left 200, width 160 and indicator 40 give 200 + 80 - 20 = 260 px.
     */
    private void setIndexPosition(View v) {
        int px = v.getLeft();
        int centerX = px + v.getWidth() / 2;
        int x = centerX - viewIndex.getWidth() / 2;
        viewIndex.setTranslationX(x);
    }
}
