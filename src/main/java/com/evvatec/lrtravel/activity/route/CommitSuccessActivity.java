/*
 * Confirmation screen shown after a DIY route is submitted; its single button opens the user's
 * route list and closes this screen.
 */
package com.evvatec.lrtravel.activity.route;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.mvp.BaseActivity;

/**
 * diy提交成功
 */
public class CommitSuccessActivity extends BaseActivity {
    /**
     * Starts the screen with no extras, since it needs no input data.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CommitSuccessActivity.class));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commit_success);
    }

    private Button btMyRoute;

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        btMyRoute = findViewById(R.id.bt_my_route);
        btMyRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() removes this screen, so pressing back from the route list does not
                // return to the confirmation.
                MyRouteActivity.startActivity(context);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }
}
