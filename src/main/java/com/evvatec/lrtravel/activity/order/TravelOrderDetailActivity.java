/*
 * Shows one travel order's details and lets the user cancel, complete or delete it, depending on
 * its status. The order passed to start supplies only the order id. initView first finds every
 * view and then calls getDetail, which fetches the full TravelOrderDetailBean, stores it in
 * orderBean and calls initData to fill the screen. initData does nothing while orderBean is still
 * null, so the screen is filled only from a successful response. Cancel, complete and delete each
 * send a request with the same order id and, on success, broadcast refreshTravelOrder and close
 * the screen.
 */
package com.evvatec.lrtravel.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.order.TravelOrderBean;
import com.evvatec.lrtravel.bean.order.TravelOrderDetailBean;
import com.evvatec.lrtravel.popupwindow.CancelOrFinishPop;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.CommonDetailActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.pop.DelDialog;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.TextViewUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class TravelOrderDetailActivity extends BaseActivity {

    /**
     * The order is stored under the key travelOrder and read back in getDataFromLocal with
     * getSerializableExtra under the same key, so the two strings must stay equal.
     */
    public static void start(Context context, TravelOrderBean travelOrder) {
        Intent intent = new Intent(context, TravelOrderDetailActivity.class);
        intent.putExtra("travelOrder", travelOrder);
        context.startActivity(intent);
    }

    /**
     * Order handed over by the caller; its order id is the only field used, and every server
     * request below sends it.
     */
    private TravelOrderBean travelOrder;
    private TextView tvOrderNum;
    private TextView tvTravelName;
    private TextView tvStartTime;
    private TextView tvAdultNum;
    private TextView tvChildNum;
    private TextView tvFee;
    private LinearLayout llCancel;
    private TextView tvPayAmount;
    private TextView tvPenalty;
    private TextView tvRefund;
    private TextView tvStatusStr;

    private TextView tvCancelTime;
    private TextView tvTotalMoney;
    private TextView tvOrderTime, tvRealPay;
    private Button btCancel, btDel;

    private BaseAdapter<TravelOrderDetailBean.InsuranceBean> adapter;

    private Button btFinish;

    private LinearLayout llInsurance;
    private RecyclerView rvInsurance;
    private LinearLayout llRealPay;

    /**
     * Each popup is created on the first tap and reused after that, so repeated taps show the same
     * instance; cancel() dismisses cancelPop when its request succeeds.
     */
    CancelOrFinishPop finishPop;
    CancelOrFinishPop cancelPop;

    /**
     * Detail returned by the server; null until getDetail succeeds, and the source of everything
     * initData shows.
     */
    TravelOrderDetailBean orderBean;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_travel_order_detail);
    }

    @Override
    protected void getDataFromLocal() {
        travelOrder = (TravelOrderBean) getIntent().getSerializableExtra("travelOrder");
    }

    @Override
    protected void initView() {
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvTravelName = findViewById(R.id.tv_travel_name);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvAdultNum = findViewById(R.id.tv_adult_num);
        tvChildNum = findViewById(R.id.tv_child_num);
        tvFee = findViewById(R.id.tv_fee);
        llCancel = findViewById(R.id.ll_cancel);
        tvPayAmount = findViewById(R.id.tv_pay_amount);
        tvPenalty = findViewById(R.id.tv_penalty);
        tvRefund = findViewById(R.id.tv_refund);
        tvCancelTime = findViewById(R.id.tv_cancel_time);
        tvTotalMoney = findViewById(R.id.tv_total_money);
        tvOrderTime = findViewById(R.id.tv_order_time);
        btCancel = findViewById(R.id.bt_cancel);
        btDel = findViewById(R.id.bt_del);
        btFinish = findViewById(R.id.bt_finish);
        llInsurance = findViewById(R.id.ll_insurance);
        rvInsurance = findViewById(R.id.rv_insurance);
        llRealPay = findViewById(R.id.ll_real_pay);
        tvRealPay = findViewById(R.id.tv_real_pay);
        tvStatusStr = findViewById(R.id.tv_status_str);
        // Called last so the views that initData writes to are already found when the response
        // arrives.
        getDetail();
    }

    @Override
    protected void initData() {
        if (orderBean != null) {
            tvOrderNum.setText(orderBean.getUser_order_no());
            tvTravelName.setText(orderBean.getTravel_name());
            tvStartTime.setText(DateUtils.secondTest3(orderBean.getStart_time()) + "出发");
            tvAdultNum.setText("成人：" + orderBean.getAdult_num() + "人");
            tvChildNum.setText("儿童：" + orderBean.getChildren_num() + "人");
            tvOrderTime.setText("下单时间：" + DateUtils.secondTest2(orderBean.getCreated_time()));
            tvFee.setText("¥" + orderBean.getAdult_price() + "×" + orderBean.getAdult_num() + "人" + "\n¥" + orderBean.getChildren_price() + "×" + orderBean.getChildren_num() + "人");
            tvCancelTime.setText("取消时间：" + DateUtils.secondTest2(orderBean.getCancel_time()));
            tvPayAmount.setText("支付费用：¥" + orderBean.getAmount());
            tvPenalty.setText("违约金：-¥" + orderBean.getPenalty());
            tvRefund.setText("退还金额：¥" + orderBean.getRefund_money());


            // Every action control and status-specific row starts hidden. The status switch below
            // reveals only the ones the current status needs, so a status value that matches no
            // case shows no action buttons.
            btDel.setVisibility(View.GONE);
            btFinish.setVisibility(View.GONE);
            btCancel.setVisibility(View.GONE);
            llCancel.setVisibility(View.GONE);
            llRealPay.setVisibility(View.GONE);
            tvStatusStr.setVisibility(View.GONE);


            TextViewUtils.convertSixe("¥", orderBean.getTotal_amount(), 11, tvTotalMoney);


            // The real-pay row appears only for an amount above zero: "12.5" shows it and "0.00"
            // keeps it hidden. A null or non-numeric amount throws, the stack trace is printed,
            // and the row also stays hidden.
            try {
                if (Double.valueOf(orderBean.getAmount()) > 0)
                    llRealPay.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextViewUtils.convertSixe("¥", orderBean.getAmount(), 11, tvRealPay);


            llInsurance.setVisibility(View.VISIBLE);
            rvInsurance.setLayoutManager(new LinearLayoutManager(context));


            // Head count used on each insurance row: 2 adults and 1 child give 3. Integer.parseInt
            // throws if either count is null or not a whole number, and nothing here catches it.
            int finalTotalNum = Integer.parseInt(orderBean.getAdult_num()) + Integer.parseInt(orderBean.getChildren_num());
            adapter = new BaseAdapter<TravelOrderDetailBean.InsuranceBean>(orderBean.getInsurance(), context) {
                @Override
                public View setCreateView(ViewGroup parent, int viewType) {
                    return LayoutInflater.from(context).inflate(R.layout.item_order_insurance, parent, false);
                }

                @Override
                public void bindView(BaseHolder holder, final int position) {
                    // A row's price reads as unit price per person times the head count, for
                    // example ¥20/人×3.
                    holder.setText(R.id.tv_price, "¥" + getData(position).getInsurance_price() + "/人×" + finalTotalNum);
                    holder.setText(R.id.tv_insurance_name, getData(position).getInsurance_title());
                    holder.setText(R.id.tv_insurance_explain, getData(position).getInsurance_explain());

                    holder.getView(R.id.tv_insurance).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens a detail page for this insurance with its image, title and
                            // content, plus the order's start time.
                            CommonDetailActivity.startActivity(context,
                                    getData(position).getInsurance_img(),
                                    getData(position).getInsurance_title(),
                                    getData(position).getInsurance_content(),
                                    orderBean.getStart_time()
                            );
                        }
                    });
                }
            };
            rvInsurance.setAdapter(adapter);
            // Parsed the same way as the counts, so a non-numeric status throws before any of the
            // listeners below are set.
            int status = Integer.parseInt(orderBean.getStatus());

            btDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion runs only after the user confirms in DelDialog.
                    new DelDialog(context, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            del();
                        }
                    }).show();
                }
            });


            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelPop == null) {
                        cancelPop = new CancelOrFinishPop(context, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                cancel();
                            }
                        });
                    }
                    cancelPop.show(btCancel);
                }
            });

            btFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finishPop == null) {
                        finishPop = new CancelOrFinishPop(context, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finishOrder();
                            }
                        }, 2);
                    }
                    finishPop.show(btCancel);

                }
            });


            // Status 1 offers cancel. Status 2 offers delete and shows the completion time in
            // place of the order time. Status 3 offers delete, shows the status text and the
            // cancel breakdown, and hides the insurance list and the order time. Status 4 offers
            // finish and hides the order time.
            switch (status) {
                case 1:
                    btCancel.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    btDel.setVisibility(View.VISIBLE);
                    tvOrderTime.setVisibility(View.VISIBLE);
                    tvOrderTime.setText("完成时间：" + DateUtils.secondTest2(orderBean.getComplete_time()));
                    break;
                case 3:
                    btDel.setVisibility(View.VISIBLE);
                    tvStatusStr.setVisibility(View.VISIBLE);
                    tvOrderTime.setVisibility(View.GONE);
                    llCancel.setVisibility(View.VISIBLE);//取消行程
                    llInsurance.setVisibility(View.GONE);
                    break;
                case 4:
                    btFinish.setVisibility(View.VISIBLE);
                    tvOrderTime.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Builds head followed by s, with only s shown in color #FF3B30: head "Fee: " and s "10" give
     * "Fee: 10" with just "10" colored. The span covers 0 to s.length() of the SpannableString
     * before it is appended, so it stays on s alone.
     */
    private void convertString(String head, String s, TextView textView) {
        SpannableString spannableString = new SpannableString(s);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3B30"));
        spannableString.setSpan(foregroundColorSpan, 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(head);
        builder.append(spannableString);
        textView.setText(builder);
    }

    /**
     * Results are observed on the main thread because onSuccess writes to views through initData.
     * On failure only the message is toasted, and the views keep whatever the layout gave them.
     */
    private void getDetail() {
        ApiUtil.getApiconfig(HomeApi.class).travelOrderDetail(travelOrder.getOrder_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<TravelOrderDetailBean>(this) {
                    @Override
                    public void onSuccess(TravelOrderDetailBean data, String okMsg) {
                        orderBean = data;
                        initData();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    /**
     * On success the popup is dismissed before the screen closes, and the refreshTravelOrder
     * broadcast lets any receiver registered for that action reload its orders.
     */
    private void cancel() {
        ApiUtil.getApiconfig(HomeApi.class).cancelTravelOrder(travelOrder.getOrder_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object data, String okMsg) {
                        toast(okMsg);
                        cancelPop.dismiss();
                        TravelOrderDetailActivity.this.sendBroadcast(new Intent("refreshTravelOrder"));
                        finish();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }


    /**
     * Same flow as cancel: toast the server message, broadcast refreshTravelOrder, then finish. On
     * failure the screen stays open.
     */
    private void del() {
        ApiUtil.getApiconfig(HomeApi.class).delTravelOrder(travelOrder.getOrder_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object data, String okMsg) {
                        toast(okMsg);
                        TravelOrderDetailActivity.this.sendBroadcast(new Intent("refreshTravelOrder"));
                        finish();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    /**
     * Marks the order complete. It is reached only from the finish popup, and the finish button is
     * shown only for status 4.
     */
    private void finishOrder() {
        ApiUtil.getApiconfig(HomeApi.class).completeTravelOrder(travelOrder.getOrder_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object data, String okMsg) {
                        toast(okMsg);
                        TravelOrderDetailActivity.this.sendBroadcast(new Intent("refreshTravelOrder"));
                        finish();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

}
