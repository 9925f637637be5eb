/*
 * Confirmation screen after a carpool request is published. One button just closes it, and the
 * other opens carpool orders at the join-apply entry and then closes it. It reads no extras and
 * loads no data.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.melmemex.all.baselib.mvp.BaseActivity;

public class PublicSeccessActivity extends BaseActivity {


    private Button btLift;
    private Button btOrder;

    public static void start(Context context) {
        Intent intent = new Intent(context, PublicSeccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_public_seccess);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        btLift = (Button) findViewById(R.id.bt_lift);
        btOrder = (Button) findViewById(R.id.bt_order);

        btLift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after the launch keeps this screen out of the back stack, so going
                // back from the order list skips it.
                CarpoolOrderActivity.startToJoinApply(context);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }
}
