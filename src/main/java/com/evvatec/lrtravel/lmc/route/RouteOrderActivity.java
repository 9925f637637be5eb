/*
 * Shows a trip order fetched from the server and takes payment for it. afterCreate binds the
 * views, reads the three extras that start puts on the intent, wires the click handlers and then
 * requests the order details; that response stores order_id and fills the order number, trip name
 * and amount. Tapping a payment row selects it by setting pay_type to 1 or 2 and checking only
 * that row's box. The pay button posts order_id and pay_type, passes the returned sign to the
 * matching pay utility with this activity as the CommonPayResult callback, and the activity closes
 * only when the payment reports success.
 */
package com.evvatec.lrtravel.lmc.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.ALBean;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.RouteOrder;
import com.evvatec.lrtravel.bean.WXBean;
import com.melmemex.all.baselib.mvp.CommonArticleActivity;
import com.melmemex.all.baselib.util.pay.AliPayUtil;
import com.melmemex.all.baselib.util.pay.CommonPayResult;
import com.melmemex.all.baselib.util.pay.WxPayUtil;

public class RouteOrderActivity extends BaseActivity implements View.OnClickListener,CommonPayResult{

    private TextView order_no_tv, trip_name_tv,
            amount_tv, amount_tv2;
    private Button pay_bt;
    private RelativeLayout bottom_layout,zfb_layout, wx_layout;
    private CheckBox zfb_cb, wx_cb, cbk;
    private AliPayUtil aliPayUtil;
    private String trip_apply_id, trip_name, trip_day;
    // 1 = Alipay, 2 = WeChat Pay
    private int pay_type = 1,order_id;
    private TextView tv_agreement;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // Views must be bound before anything touches them, and initData must run before Get
        // because Get sends the extras it reads.
        initView();
        initData();

        zfb_layout.setOnClickListener(this);
        wx_layout.setOnClickListener(this);
        pay_bt.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        Get();
    }

    private void Get() {
        // The three extras go out as form fields; an extra that the intent lacks comes through as
        // the null that getStringExtra returns.
        HttpManager.volleyPost(UrlEntity.ROUTE_ORDER_INFO, HttpManager.getMap("trip_apply_id", trip_apply_id,
                "trip_name", trip_name,
                "trip_day", trip_day), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {

                try {
                    RouteOrder routeOrder = JsonManager.parseJson(response,RouteOrder.class);
                    // This assignment is what lets the pay button proceed; if parsing throws
                    // before it, order_id keeps its previous value.
                    order_id = routeOrder.getData().getOrder_id();
                    order_no_tv.setText(routeOrder.getData().getOrder_no());
                    trip_name_tv.setText(routeOrder.getData().getTrip_name());
                    amount_tv.setText(routeOrder.getData().getAmount());
                    // The second amount view shows the same value with the currency character
                    // appended, so "99.00" is shown as "99.00元".
                    amount_tv2.setText(routeOrder.getData().getAmount() + "元");
                }catch (Exception e){

                }


            }

            @Override
            public void onErrorResponse(ApiException errorBean, String msg) {

            }
        }, mContext);
    }

    private void initData() {
        trip_apply_id = getIntent().getStringExtra("trip_apply_id");
        trip_name = getIntent().getStringExtra("trip_name");
        trip_day = getIntent().getStringExtra("trip_day");



    }

    /**
     * The extra keys used here must match the ones read back in initData.
     */
    public static void start(Context context, String trip_apply_id, String trip_name, String trip_day) {
        Intent intent = new Intent(context, RouteOrderActivity.class);
        intent.putExtra("trip_apply_id", trip_apply_id);
        intent.putExtra("trip_name", trip_name);
        intent.putExtra("trip_day", trip_day);
        context.startActivity(intent);
    }

    private void initView(){
        amount_tv2 = (TextView) findViewById(R.id.amount_tv2);
        pay_bt = (Button) findViewById(R.id.pay_bt);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        order_no_tv = (TextView) findViewById(R.id.order_no_tv);
        trip_name_tv = (TextView) findViewById(R.id.trip_name_tv);
        amount_tv = (TextView) findViewById(R.id.amount_tv);
        zfb_cb = (CheckBox) findViewById(R.id.zfb_cb);
        zfb_layout = (RelativeLayout) findViewById(R.id.zfb_layout);

        wx_cb = (CheckBox) findViewById(R.id.wx_cb);
        wx_layout = (RelativeLayout) findViewById(R.id.wx_layout);
        cbk = (CheckBox) findViewById(R.id.cbk);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_route_order;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // The two row cases keep exactly one checkbox checked and keep pay_type in step with it.
        switch (view.getId()) {
            case R.id.zfb_layout:
                zfb_cb.setChecked(true);
                wx_cb.setChecked(false);
                pay_type = 1;
                break;
            case R.id.wx_layout:
                zfb_cb.setChecked(false);
                wx_cb.setChecked(true);
                pay_type = 2;
                break;
            case R.id.pay_bt:
                pay();
                break;
            case R.id.tv_agreement:
                CommonArticleActivity.startActivity(mContext, "", "user_stroke");
                break;
        }
    }

    private void pay() {
        // The guards run in order: the terms checkbox must be checked, which shows a toast
        // otherwise, and then order_id must be positive, which returns without any message.
        if (!cbk.isChecked()){
            Toast.makeText(mContext, "请先同意服务条款", Toast.LENGTH_SHORT).show();
            return;
        }
        if (order_id <= 0){
            return;
        }
        HttpManager.volleyPost(UrlEntity.ROUTE_PAY, HttpManager.getMap("order_id", String.valueOf(order_id),
                "pay_type", String.valueOf(pay_type)),new HttpManager.Responses(){

            @Override
            public void onResponse(String response, String msg) {
                // pay_type is read again here when the response arrives, so this branch follows
                // the row selected at that moment.
                if (pay_type == 1){
                    // The Alipay helper is created lazily on the first payment and reused after
                    // that, while the WeChat helper is created fresh for each response.
                    if (aliPayUtil == null){
                        aliPayUtil = new AliPayUtil();
                    }
                    ALBean alBean = JsonManager.parseJson(response, ALBean.class);
                    // A response without a body or data ends the attempt silently, with no toast.
                    if (alBean == null || alBean.getData() == null){
                        return;
                    }
                    aliPayUtil.pay(RouteOrderActivity.this, alBean.getData().getSign(),RouteOrderActivity.this);
                }else {
                    WxPayUtil wxPayUtil = new WxPayUtil();
                    WXBean wxBean = JsonManager.parseJson(response, WXBean.class);
                    if (wxBean == null){
                        return;
                    }
                    // The WeChat branch goes on only when the parsed status is 200.
                    if (wxBean.getStatus() == 200) {
                        wxPayUtil.pay(RouteOrderActivity.this, wxBean.getData().getSign(), RouteOrderActivity.this);
                    }
                }
            }

            @Override
            public void onErrorResponse(ApiException errorBean, String msg) {

            }
        },mContext);
    }


    @Override
    public void onPayResult(boolean success) {
        if (success){
            Toast.makeText(mContext,"支付成功",Toast.LENGTH_SHORT).show();
            finish();
        }else {
            Toast.makeText(mContext,"支付失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPayCancel() {
        Toast.makeText(mContext,"取消支付",Toast.LENGTH_SHORT).show();
    }
}
