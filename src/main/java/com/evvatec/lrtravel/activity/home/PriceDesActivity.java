/*
 * Price explanation screen for one driver: the driver id comes from the intent, a CostBean is
 * fetched for it, and each cost field is written to its own text view. getDataFromLocal reads the
 * id, initView binds the views and initData sends the request. On success the bean is stored and
 * setViewData renders it. Missing values show as blank: a string that fails TextUtil.isValidate or
 * starts with "-1" counts as absent, a seat count of -1 counts as absent, and the food code picks
 * one of two texts.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.CostBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.TextViewUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PriceDesActivity extends BaseActivity {

    private TextView tvCarInfo;
    private TextView tvCarSeats;
    private TextView tvProvinceIn;
    private TextView tvProvinceOut;
    private TextView tvAirBack;
    private TextView tvAbrasion;
    private TextView tvService;
    private TextView tvFood;
    private TextView tvTotalIn;
    private TextView tvTotalOut;
    private TextView tvMark;

    /**
     * Set only by a successful response. setViewData reads it without a null check, so it must run
     * only after that point.
     */
    private CostBean cost;
    private String driverId;

    public static void start(Context context, String driverId) {
        Intent intent = new Intent(context, PriceDesActivity.class);
        intent.putExtra("driverId", driverId);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_price_des);
    }

    @Override
    protected void getDataFromLocal() {
        driverId = getIntent().getStringExtra("driverId");
    }

    @Override
    protected void initView() {
        tvCarInfo = (TextView) findViewById(R.id.tv_car_info);
        tvCarSeats = (TextView) findViewById(R.id.tv_car_seats);
        tvProvinceIn = (TextView) findViewById(R.id.tv_province_in);
        tvProvinceOut = (TextView) findViewById(R.id.tv_province_out);
        tvAirBack = (TextView) findViewById(R.id.tv_air_back);
        tvAbrasion = (TextView) findViewById(R.id.tv_abrasion);
        tvService = (TextView) findViewById(R.id.tv_service);
        tvFood = (TextView) findViewById(R.id.tv_food);
        tvTotalIn = (TextView) findViewById(R.id.tv_total_in);
        tvTotalOut = (TextView) findViewById(R.id.tv_total_out);
        tvMark = (TextView) findViewById(R.id.tv_mark);

    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        ApiUtil.getApiconfig(HomeApi.class)
                .getPriceExplain(driverId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<CostBean>(PriceDesActivity.this) {
                    @Override
                    public void onSuccess(CostBean bean, String msg) {
                        // The result arrives on the main thread because of observeOn, so the views
                        // can be updated directly.
                        cost = bean;
                        setViewData();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        // On failure only a toast is shown, and the views keep whatever text the
                        // layout gave them.
                        toast(msg);
                    }
                });
    }

    private void setViewData() {
        if (TextUtil.isValidate(cost.getCar_info())) {
            tvCarInfo.setText(cost.getCar_info());
        } else {
            tvCarInfo.setText("");
        }

        // -1 is the marker for no seat count. Any other number is turned into text by
        // concatenating it with "".
        if (cost.getCar_seat() != -1) {
            tvCarSeats.setText(cost.getCar_seat() + "");
        } else {
            tvCarSeats.setText("");
        }

        // Price strings share one rule: "-1" or "-1.00" show blank because of startsWith, while
        // "350" shows as "¥350". The same rule repeats for each price field below.
        if (!TextUtil.isValidate(cost.getProvince_in()) || cost.getProvince_in().startsWith("-1")) {
            tvProvinceIn.setText("");
        } else {
            tvProvinceIn.setText("¥" + cost.getProvince_in());
        }

        if (!TextUtil.isValidate(cost.getProvince_out()) || cost.getProvince_out().startsWith("-1")) {
            tvProvinceOut.setText("");
        } else {
            tvProvinceOut.setText("¥" + cost.getProvince_out());
        }

        if (!TextUtil.isValidate(cost.getAir_back()) || cost.getAir_back().startsWith("-1")) {
            tvAirBack.setText("");
        } else {
            tvAirBack.setText("¥" + cost.getAir_back());
        }

        if (!TextUtil.isValidate(cost.getAbrasion()) || cost.getAbrasion().startsWith("-1")) {
            tvAbrasion.setText("");
        } else {
            tvAbrasion.setText("¥" + cost.getAbrasion());
        }

        if (!TextUtil.isValidate(cost.getService()) || cost.getService().startsWith("-1")) {
            tvService.setText("");
        } else {
            tvService.setText("¥" + cost.getService());
        }

        // Food code 1 shows that meals are arranged for the driver during the trip. Code 2 passes
        // the prepaid-meals description, the "¥" daily amount and the font_999999 colour to
        // TextViewUtils.convertColor. Any other code leaves the view blank.
        if (cost.getFood() == 1) {
            tvFood.setText("客人行程中安排司机食宿");
        } else if (cost.getFood() == 2) {
            TextViewUtils.convertColor(context, "客人提前支付司机食宿费用，由司机自行安排食宿，食宿费用（元/天）", "¥" + cost.getFood_money(), R.color.font_999999, tvFood);
        } else {
            tvFood.setText("");
        }

        if (!TextUtil.isValidate(cost.getIn_total()) || cost.getIn_total().startsWith("-1")) {
            tvTotalIn.setText("");
        } else {
            tvTotalIn.setText("¥" + cost.getIn_total());
        }

        if (!TextUtil.isValidate(cost.getOut_total()) || cost.getOut_total().startsWith("-1")) {
            tvTotalOut.setText("");
        } else {
            tvTotalOut.setText("¥" + cost.getOut_total());
        }

        // A remark that passes validation is shown after a "备注：" label.
        if (TextUtil.isValidate(cost.getRemark())) {
            tvMark.setText("备注：" + cost.getRemark());
        } else {
            tvMark.setText("");
        }
    }
}
