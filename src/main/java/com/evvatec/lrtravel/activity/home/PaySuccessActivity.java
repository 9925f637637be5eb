/*
 * Confirmation screen after a payment: it shows the amount paid and routes the user onward
 * according to a type extra supplied by the caller. Types 1 to 5 decide which order list the order
 * button opens and whether back just closes this screen or opens the self-drive detail screen; the
 * note on the fields names 1, 2 and 3. When started through the overload without type, type stays
 * 0 and neither back nor the order button matches any case, so both do nothing. The home button
 * always opens the main screen.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.evvatec.lrtravel.activity.order.CharterOrderActivity;
import com.evvatec.lrtravel.activity.order.TravelOrderActivity;
import com.melmemex.all.baselib.customView.BackView;
import com.melmemex.all.baselib.mvp.BaseActivity;

public class PaySuccessActivity extends BaseActivity {

    private Button btHome;
    private Button btOrder;
    private TextView tvMoney;
    private BackView backView;

    /**
     * Amount as passed by the caller, shown after a "¥" sign without any formatting.
     */
    String money;
    int type;

    //1包车 2拼车 3自驾

    public static void start(Context context, String money) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("money", money);
        context.startActivity(intent);
    }

    /**
     * Launches with the type that selects the message text and the button routes.
     */
    public static void start(Context context, String money, int type) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    protected void getDataFromLocal() {
        money = getIntent().getStringExtra("money");
        // Without the extra, type keeps its field default of 0.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 0);
        }

    }

    @Override
    protected void initView() {
        btHome = (Button) findViewById(R.id.bt_home);
        btOrder = (Button) findViewById(R.id.bt_order);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        backView = (BackView) findViewById(R.id.backView);

        // Types 1 and 2 get wording about an assigned driver. Every other type, 0 included, gets
        // the wording about a lead driver.
        if (type == 1 || type == 2) {
            tvMoney.setText("成功支付¥" + money + "\n请耐心等待指派司机将与您联系！");
        } else {
            tvMoney.setText("成功支付¥" + money + "\n请耐心等待领队司机将与您联系！");
        }

        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.startActivity(context);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 3 opens the self-drive detail screen through startActivity2 and leaves this
                // screen open. Types 1, 2, 4 and 5 only close it, and other values do nothing.
                switch (type) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        finish();
                        break;
                    case 3:
                        SelfDriveDetailActivity.startActivity2(context);
                        break;
                    case 4:
                        finish();
                        break;
                    case 5:
                        finish();
                        break;
                }
            }
        });

        btOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each case opens an order list and then finishes, so going back does not return
                // to this screen. Type 1 opens charter orders with argument 2, types 2 and 3 open
                // the carpool and travel order lists, and types 4 and 5 open carpool orders at the
                // join-wait and publish-wait entries.
                switch (type) {
                    case 1:
                        CharterOrderActivity.start(context, 2);
                        finish();
                        break;
                    case 2:
                        CarpoolOrderActivity.start(context);
                        finish();
                        break;
                    case 3:
                        TravelOrderActivity.start(context);
                        finish();
                        break;
                    case 4:
                        CarpoolOrderActivity.startToJoinWait(context);
                        finish();
                        break;
                    case 5:
                        CarpoolOrderActivity.startToPublicWait(context);
                        finish();
                        break;

                }
            }
        });
    }

    @Override
    protected void initData() {

    }
}
