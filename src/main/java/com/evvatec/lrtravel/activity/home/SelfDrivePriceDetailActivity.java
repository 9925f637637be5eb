/*
 * Displays a price description passed in by the caller as plain text in a single text view, with
 * no data loading of its own.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.mvp.BaseActivity;

public class SelfDrivePriceDetailActivity extends BaseActivity {
    /**
     * The text travels under the "description" extra, which initView reads back.
     */
    public static void start(Context context, String priceDetail){
        Intent intent = new Intent(context, SelfDrivePriceDetailActivity.class);
        intent.putExtra("description", priceDetail);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_self_drive_price_detail);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        TextView tvPriceExplain = (TextView) findViewById(R.id.tv_price_explain);
        tvPriceExplain.setText(getIntent().getStringExtra("description"));
    }

    @Override
    protected void initData() {

    }
}
