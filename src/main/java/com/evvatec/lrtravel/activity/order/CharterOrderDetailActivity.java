/*
 * Shows one charter order's detail screen. The order passed to start supplies only an id:
 * getDetail fetches the full record into orderBean, and setViewData rebuilds the screen from it
 * according to the order's status code. Cancel, finish and delete each call a server endpoint and,
 * on success, broadcast "refreshCharterOrder"; cancel and finish then reload the detail, while
 * delete closes the screen. For the payable status the screen loads insurance offers that the user
 * toggles into selectInsurances, and the user can pick a coupon and a wallet. pay then computes
 * payDecimal, asks the server for a signature and hands it to the Alipay or WeChat helper, whose
 * outcome returns through onPayResult.
 */
package com.evvatec.lrtravel.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.home.DriverActivity;
import com.evvatec.lrtravel.activity.home.PaySuccessActivity;
import com.evvatec.lrtravel.activity.route.LineDetailActivity;
import com.evvatec.lrtravel.activity.user.CouponActivity;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.CouponBean;
import com.evvatec.lrtravel.bean.InsuranceBean;
import com.evvatec.lrtravel.bean.order.CharterOrderBean;
import com.evvatec.lrtravel.bean.order.CharterOrderDetailBean;
import com.evvatec.lrtravel.event.RefreshCharterEvent;
import com.evvatec.lrtravel.observable.HomeObserver;
import com.evvatec.lrtravel.popupwindow.CancelOrFinishPop;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.CommonDetailActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.observer.DataFinish;
import com.melmemex.all.baselib.pop.ChargeFailPop;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.JSONUtils;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.TextViewUtils;
import com.melmemex.all.baselib.util.pay.AliPayUtil;
import com.melmemex.all.baselib.util.pay.CommonPayResult;
import com.melmemex.all.baselib.util.pay.WXSignBean;
import com.melmemex.all.baselib.util.pay.WxPayUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Besides being the screen, the activity is the callback target for the insurance-offer load
 * (onDataSuccess) and for both payment helpers (onPayResult, onPayCancel).
 */
public class CharterOrderDetailActivity extends BaseActivity implements DataFinish<List<InsuranceBean>>, CommonPayResult {
    /**
     * The order travels as a Serializable extra under "charterOrder", the key getDataFromLocal
     * reads back. FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance in the
     * task rather than stacking another one on top.
     */
    public static void start(Context context, CharterOrderBean charterOrder) {
        Intent starter = new Intent(context, CharterOrderDetailActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("charterOrder", charterOrder);
        context.startActivity(starter);
    }

    /**
     * Only its order id is read in this class, by getDetail and del; everything shown on screen
     * comes from orderBean.
     */
    private CharterOrderBean charterOrder;

    private TextView tvOrderNum;
    private TextView tvName;
    private TextView tvSeat;
    private TextView tvStartTime;
    /**
     * setViewData puts the trip-day line in this view and the car model in tvChildNum.
     */
    private TextView tvAdultNum;
    private TextView tvChildNum;
    private LinearLayout llCancel;
    private TextView tvPayAmount;
    private TextView tvAmount;
    private TextView tvAirBack;
    private TextView tvPenalty;
    private TextView tvRefund;
    private TextView tvLineDetail;
    private TextView tvOrderTime;
    private TextView tvTotalMoney;
    private TextView tvStatusStr;
    private RecyclerView rvInsurance;
    private LinearLayout llPayway;
    private LinearLayout llCoupon;
    private TextView tvCoupon;
    private LinearLayout llWx;
    private LinearLayout llAli;
    private Button btPay;
    private LinearLayout llHandle;
    private TextView tvPhone;
    private Button btCancel;
    private Button btDel;
    private Button btFinish;
    private Button btCommit;
    private LinearLayout llInsurance;
    private View viewInsurance;
    private LinearLayout llRealPay;
    private TextView tvRealPay;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_charter_order_detail);
    }

    @Override
    protected void getDataFromLocal() {
        // homeObserver is created here because setViewData uses it to request insurance offers for
        // payable orders.
        homeObserver = new HomeObserver();
        charterOrder = (CharterOrderBean) getIntent().getSerializableExtra("charterOrder");
    }

    @Override
    protected void initView() {
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSeat = (TextView) findViewById(R.id.tv_seat);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvAdultNum = (TextView) findViewById(R.id.tv_adult_num);
        tvChildNum = (TextView) findViewById(R.id.tv_child_num);
        llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvAirBack = (TextView) findViewById(R.id.tv_air_back);
        tvPenalty = (TextView) findViewById(R.id.tv_penalty);
        tvRefund = (TextView) findViewById(R.id.tv_refund);
        tvLineDetail = (TextView) findViewById(R.id.tv_line_detail);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tvStatusStr = (TextView) findViewById(R.id.tv_status_str);
        llInsurance = (LinearLayout) findViewById(R.id.ll_insurance);
        viewInsurance = findViewById(R.id.view_insurance);
        rvInsurance = (RecyclerView) findViewById(R.id.rv_insurance);
        llPayway = (LinearLayout) findViewById(R.id.ll_payway);
        llCoupon = (LinearLayout) findViewById(R.id.ll_coupon);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        llWx = (LinearLayout) findViewById(R.id.ll_wx);
        llAli = (LinearLayout) findViewById(R.id.ll_ali);
        btPay = (Button) findViewById(R.id.bt_pay);
        llHandle = (LinearLayout) findViewById(R.id.ll_handle);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btCancel = (Button) findViewById(R.id.bt_cancel);
        btDel = (Button) findViewById(R.id.bt_del);
        btFinish = (Button) findViewById(R.id.bt_finish);
        btCommit = (Button) findViewById(R.id.bt_commit);
        llRealPay = (LinearLayout) findViewById(R.id.ll_real_pay);
        tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
    }

    @Override
    protected void initData() {
        // Nothing order-specific is shown until this request succeeds and setViewData runs.
        getDetail();
    }

    /**
     * Null until the first successful getDetail, and replaced on each reload. setViewData and
     * cancel check it for null.
     */
    CharterOrderDetailBean orderBean;

    //设置布局数据
    private void setViewData() {
        // Every status-dependent button and section in this block is hidden first. A reload after
        // cancel, finish or payment therefore starts from a blank state, and each status case
        // below turns on only what it needs.
        btCancel.setVisibility(View.GONE);
        btFinish.setVisibility(View.GONE);
        btCommit.setVisibility(View.GONE);
        btDel.setVisibility(View.GONE);
        tvOrderTime.setVisibility(View.GONE);
        llPayway.setVisibility(View.GONE);
        tvStatusStr.setVisibility(View.GONE);
        tvAmount.setVisibility(View.GONE);
        llInsurance.setVisibility(View.GONE);
        llRealPay.setVisibility(View.GONE);
        if (orderBean != null) {
            tvLineDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the route page with this order's trip id and trip type.
                    LineDetailActivity.startNologin(context, orderBean.getTrip_id(), orderBean.getTrip_type());
                }
            });
            tvOrderNum.setText(orderBean.getUser_order_no());
            tvName.setText(orderBean.getTrip_name());
            // start_time is formatted by DateUtils.secondTest3 and followed by a departure label.
            // The other timestamps below use secondTest2 instead.
            tvStartTime.setText(DateUtils.secondTest3(orderBean.getStart_time()) + "出发");
            tvAdultNum.setText("出行天数：" + orderBean.getTrip_day() + "天");
            tvChildNum.setText("车型：" + orderBean.getCar_mode());

            tvPayAmount.setText("价格：¥" + orderBean.getDay_price() + "/天");
            // The penalty line puts the penalty type text directly before the currency sign and
            // amount.
            tvPenalty.setText("违约金：" + orderBean.getPenaltyType() + "¥" + orderBean.getPenaltyMoney());
            tvRefund.setText("退还金额：¥" + orderBean.getRefund_money());
            tvAirBack.setText("返空费用：¥" + orderBean.getAir_amount());
            // tvTotalMoney shows order_amount, the pre-coupon figure that pay also starts from.
            // tvRealPay shows amount, and its row is visible only for statuses 2, 3, 4 and 8.
            TextViewUtils.convertSixe("¥", orderBean.getOrder_amount(), 11, tvTotalMoney);
            TextViewUtils.convertSixe("¥", orderBean.getAmount(), 11, tvRealPay);
            // The joined-person count is coloured theme blue and the seat count follows in plain
            // text. For example, 3 and 7 give "3/7" with "3" in blue.
            convertString2(orderBean.getJoin_person() + "", "/" + orderBean.getCar_seat(), tvSeat);
            // A read-only list of the insurances already attached to the order, rebuilt on every
            // setViewData. Every shown case except 0 and 1 installs it in rvInsurance. Each price
            // row reads as unit price times joined persons, e.g. "¥10/人×3".
            adapter2 = new BaseAdapter<CharterOrderDetailBean.InsuranceBean>(orderBean.getInsurance(), context) {
                @Override
                public View setCreateView(ViewGroup parent, int viewType) {
                    return LayoutInflater.from(context).inflate(R.layout.item_order_insurance, parent, false);
                }

                @Override
                public void bindView(BaseHolder holder, int position) {
                    holder.setText(R.id.tv_price, "¥" + getData(position).getInsurance_price() + "/人×" + orderBean.getJoin_person());
                    holder.setText(R.id.tv_insurance_name, getData(position).getInsurance_title());
                    holder.setText(R.id.tv_insurance_explain, getData(position).getInsurance_explain());

                    holder.getView(R.id.tv_insurance).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the insurance detail page with its image, title and content
                            // plus the order's start_time. The payable list below passes
                            // created_time in that position.
                            CommonDetailActivity.startActivity(context, getData(position).getInsurance_img()
                                    , getData(position).getInsurance_title(),
                                    getData(position).getInsurance_content()
                                    , orderBean.getStart_time());
                        }
                    });
                }
            };
            // The first switch decides, per status, which time label, buttons and insurance list
            // appear. A status with no case here keeps all the controls reset above hidden and
            // shows only the base fields.
            switch (orderBean.getStatus()) {
                case 0:
                    // Status 0 shows the creation time and a cancel button. For this status
                    // cancel() uses the before-payment endpoint.
                    tvOrderTime.setVisibility(View.VISIBLE);
                    tvOrderTime.setText("下单时间：" + DateUtils.secondTest2(orderBean.getCreated_time()));
                    btCancel.setVisibility(View.VISIBLE);
                    btCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancel();
                        }
                    });
                    break;
                case 1:
                    // Status 1 is the only state that offers payment. It shows insurance offers
                    // fetched fresh, a wallet choice, a coupon picker and the pay button.
                    llInsurance.setVisibility(View.VISIBLE);
                    tvOrderTime.setVisibility(View.VISIBLE);
                    tvOrderTime.setText("下单时间：" + DateUtils.secondTest2(orderBean.getCreated_time()));
                    rvInsurance.setLayoutManager(new LinearLayoutManager(context));
                    // The offer list's selection lives in selectInsurances, not in the rows. A row
                    // counts as selected only while that list holds the same object.
                    adapter = new BaseAdapter<InsuranceBean>(context) {
                        @Override
                        public View setCreateView(ViewGroup parent, int viewType) {
                            return LayoutInflater.from(context).inflate(R.layout.item_insurance, parent, false);
                        }

                        @Override
                        public void bindView(BaseHolder holder, int position) {
                            holder.setText(R.id.tv_price, "¥" + getData(position).getInsurance_price() + "/人×" + orderBean.getJoin_person());
                            holder.setText(R.id.tv_insurance_name, getData(position).getInsurance_title());
                            holder.setText(R.id.tv_insurance_explain, getData(position).getInsurance_explain());

                            CheckBox view = (CheckBox) holder.getView(R.id.checkBox);
                            // The selected state is cleared before being set because rows are
                            // recycled. A view reused from a selected row would otherwise keep
                            // showing as selected.
                            view.setSelected(false);
                            if (hasInsurance(getData(position))) {
                                view.setSelected(true);
                            }

                            holder.getView(R.id.tv_insurance).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonDetailActivity.startActivity(context, getData(position).getInsurance_img()
                                            , getData(position).getInsurance_title(),
                                            getData(position).getInsurance_content()
                                            , orderBean.getCreated_time());
                                }
                            });

                            // Tapping a row toggles its offer in or out of selectInsurances.
                            // notifyDataSetChanged then rebinds every row so each checkbox
                            // reflects the new membership.
                            holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (hasInsurance(getData(position))) {
                                        selectInsurances.remove(getData(position));
                                    } else {
                                        selectInsurances.add(getData(position));
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    };
                    rvInsurance.setAdapter(adapter);
                    llPayway.setVisibility(View.VISIBLE);
                    // The two wallet rows act as a pair of radio choices through their selected
                    // state. WeChat is preselected just below, so the "choose a payment method"
                    // toast is reached only if neither row is selected.
                    llWx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llWx.setSelected(true);
                            llAli.setSelected(false);
                        }
                    });
                    llAli.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llWx.setSelected(false);
                            llAli.setSelected(true);
                        }
                    });
                    llWx.setSelected(true);
                    llAli.setSelected(false);
                    // Code 2 means WeChat and code 1 means Alipay. The code is sent to the server
                    // and also chooses the helper in pay's onSuccess.
                    btPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (llWx.isSelected()) {
                                pay(2);
                            } else if (llAli.isSelected()) {
                                pay(1);
                            } else {
                                toast("请选择支付方式");
                            }
                        }
                    });
                    tvCoupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 100 is the one onActivityResult matches. The order's
                            // pre-coupon amount is passed to the coupon picker.
                            CouponActivity.startActivityForResult(CharterOrderDetailActivity.this, 100, orderBean.getOrder_amount());
                        }
                    });
                    // The offers arrive later in onDataSuccess, which fills adapter. The request
                    // is made only after adapter has been created a few lines above, so the
                    // callback has a list to fill.
                    homeObserver.getInsuranceList(CharterOrderDetailActivity.this, "2", CharterOrderDetailActivity.this);
                    break;
                case 2: {
                    // Status 2 shows the paid amount, the bought insurances and the driver's
                    // phone. Its cancel button makes cancel() use the after-payment endpoint.
                    llRealPay.setVisibility(View.VISIBLE);
                    llInsurance.setVisibility(View.VISIBLE);
                    rvInsurance.setLayoutManager(new LinearLayoutManager(context));
                    rvInsurance.setAdapter(adapter2);
                    tvPhone.setText("联系司机：" + orderBean.getDriver_mobile());
                    tvPhone.setVisibility(View.VISIBLE);
                    btCancel.setVisibility(View.VISIBLE);
                    btCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancel();
                        }
                    });
                }
                break;
                case 3: {
                    // Status 3 has the same layout as status 2, except that the finish action
                    // replaces cancel.
                    llRealPay.setVisibility(View.VISIBLE);
                    llInsurance.setVisibility(View.VISIBLE);
                    rvInsurance.setLayoutManager(new LinearLayoutManager(context));
                    rvInsurance.setAdapter(adapter2);
                    tvPhone.setText("联系司机：" + orderBean.getDriver_mobile());
                    tvPhone.setVisibility(View.VISIBLE);
                    btFinish.setVisibility(View.VISIBLE);
                    btFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishOrder();
                        }
                    });
                }
                break;
                case 4:
                case 8:
                    // Statuses 4 and 8 share one layout, and only 8 gets the comment button. The
                    // else branch hides that button explicitly even though the reset above already
                    // did.
                    if (orderBean.getStatus() == 8) {
                        btCommit.setVisibility(View.VISIBLE);
                        btCommit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The driver id is converted to a string and sent to
                                // CommentActivity together with the order id.
                                CommentActivity.start(context, orderBean.getDriver_id() + "", orderBean.getOrder_id());
                            }
                        });
                    } else {
                        btCommit.setVisibility(View.GONE);
                    }
                    llInsurance.setVisibility(View.VISIBLE);
                    tvOrderTime.setVisibility(View.VISIBLE);
                    llRealPay.setVisibility(View.VISIBLE);
                    // Only the parts are shown here, not their product. For example, a day price
                    // of 500 over 3 days reads "行程费用：¥500x3".
                    tvAmount.setText("行程费用：¥" + orderBean.getDay_price() + "x" + orderBean.getTrip_day());
                    tvAmount.setVisibility(View.VISIBLE);
                    // These statuses label the complete_time, while 6/7 and 5/11 label
                    // cancel_time.
                    tvOrderTime.setText("完成时间：" + DateUtils.secondTest2(orderBean.getComplete_time()));
                    tvOrderTime.setVisibility(View.VISIBLE);
                    rvInsurance.setLayoutManager(new LinearLayoutManager(context));
                    rvInsurance.setAdapter(adapter2);
                    btDel.setVisibility(View.VISIBLE);
                    tvAirBack.setVisibility(View.VISIBLE);
                    tvPayAmount.setVisibility(View.VISIBLE);
                    btDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            del();
                        }
                    });
                    break;
                case 6:
                case 7:
                    // For statuses 6 and 7, the bought-insurance section appears only when the
                    // order carries a non-empty insurance list, as judged by TextUtil.isValidate.
                    // The same check applies to 5/11.
                    if (TextUtil.isValidate(orderBean.getInsurance())) {
                        llInsurance.setVisibility(View.VISIBLE);
                    }
                    rvInsurance.setLayoutManager(new LinearLayoutManager(context));
                    rvInsurance.setAdapter(adapter2);
                    tvAmount.setText("行程费用：¥" + orderBean.getDay_price() + "x" + orderBean.getTrip_day());
                    tvAmount.setVisibility(View.VISIBLE);
                    tvOrderTime.setText("失效时间：" + DateUtils.secondTest2(orderBean.getCancel_time()));
                    tvOrderTime.setVisibility(View.VISIBLE);
                    tvPayAmount.setVisibility(View.VISIBLE);
                    tvAirBack.setVisibility(View.VISIBLE);
                    btDel.setVisibility(View.VISIBLE);
                    btDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            del();
                        }
                    });
                    // Here the comment button is relabelled to pick a driver and reused for that
                    // purpose.
                    btCommit.setText("选择司机");
                    btCommit.setVisibility(View.VISIBLE);
                    btCommit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The trip id, trip type and start time go into static fields on
                            // UserApplication just before DriverActivity opens with the order id
                            // and 1. This is app-wide state shared outside this screen.
                            UserApplication.tripId = orderBean.getTrip_id();
                            UserApplication.tripType = orderBean.getTrip_type();
                            UserApplication.startTime = orderBean.getStart_time();
                            DriverActivity.start(context, orderBean.getOrder_id(), 1);
                        }
                    });
                    break;
                //已取消
                case 5:
                case 11:
                    // Statuses 5 and 11 show the penalty and refund lines and hide the trip cost
                    // lines. The cancel_time is labelled as the cancellation time.
                    rvInsurance.setLayoutManager(new LinearLayoutManager(context));
                    if (TextUtil.isValidate(orderBean.getInsurance())) {
                        llInsurance.setVisibility(View.VISIBLE);
                    }
                    rvInsurance.setAdapter(adapter2);
                    tvPenalty.setVisibility(View.VISIBLE);
                    tvRefund.setVisibility(View.VISIBLE);
                    tvOrderTime.setVisibility(View.VISIBLE);
                    tvAirBack.setVisibility(View.GONE);
                    tvPayAmount.setVisibility(View.GONE);
                    tvAmount.setVisibility(View.GONE);
                    tvOrderTime.setText("取消时间：" + DateUtils.secondTest2(orderBean.getCancel_time()));
                    tvOrderTime.setVisibility(View.VISIBLE);
                    btDel.setVisibility(View.VISIBLE);
                    btDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            del();
                        }
                    });
                    break;
            }

            // The second switch only sets the coloured status badge. Statuses 6 and 7 are shown in
            // red and statuses 5 and 11 in grey, and every other status leaves the badge hidden
            // from the reset.
            switch (orderBean.getStatus()) {
                case 6:
                    tvStatusStr.setVisibility(View.VISIBLE);
                    tvStatusStr.setText("已失效");
                    tvStatusStr.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                case 7:
                    tvStatusStr.setVisibility(View.VISIBLE);
                    tvStatusStr.setText("未通过");
                    tvStatusStr.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                case 5:
                case 11:
                    tvStatusStr.setVisibility(View.VISIBLE);
                    tvStatusStr.setText("已取消");
                    tvStatusStr.setTextColor(Color.parseColor("#ff999999"));
                    break;
            }
        }

    }

    /**
     * Created in getDataFromLocal. setViewData uses it to fetch insurance offers.
     */
    private HomeObserver homeObserver;
    /**
     * The insurance offers ticked for payment. pay and getSignleInsurance read this list, and
     * setViewData does not clear it on reload.
     */
    List<InsuranceBean> selectInsurances = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon picker's OK result is handled. A cancelled picker keeps the previously
        // chosen coupon, and the code expects data to carry a "coupon" extra.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            selectCoupon = (CouponBean) data.getSerializableExtra("coupon");
            setCouponInfo();
        }
    }

    private void setCouponInfo() {
        // With a coupon the view shows its value as a deduction, for example "-¥20"; without one
        // it shows the default coupon prompt.
        if (selectCoupon != null) {
            tvCoupon.setText("-¥" + selectCoupon.getMoney());
        } else {
            tvCoupon.setText("使用优惠券");
        }
    }

    /**
     * Null means no coupon. pay subtracts its money from the order amount and sends its
     * user_coupon_id.
     */
    CouponBean selectCoupon;

    /**
     * Builds text in which frontStr stays plain and str is coloured #FF3B30 across its whole
     * length.
     */
    private void convertString(String frontStr, String str, TextView view) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF3B30"));
        spannableString.setSpan(span, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(frontStr);
        builder.append(spannableString);
        view.setText(builder);
    }

    /**
     * adapter2 lists the insurances already on the order, and adapter lists the offers available
     * to buy. Both are assigned inside setViewData.
     */
    private BaseAdapter<CharterOrderDetailBean.InsuranceBean> adapter2;
    private BaseAdapter<InsuranceBean> adapter;

    private void getDetail() {
        // The record is fetched by the intent order's id and observed on the main thread, so
        // setViewData touches views from the UI thread. On failure only a toast appears, and the
        // previous orderBean and screen stay as they were.
        ApiUtil.getApiconfig(UserCenterApi.class)
                .getCharterOrderDetail(charterOrder.getOrder_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<CharterOrderDetailBean>(this) {
                    @Override
                    public void onSuccess(CharterOrderDetailBean response, String msg) {
                        CharterOrderDetailActivity.this.orderBean = response;
                        setViewData();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    /**
     * Created once on the first cancel and then reused. Its listener reads orderBean at click
     * time, so it acts on the status current when the user confirms.
     */
    CancelOrFinishPop cancelPop;

    /**
     * On confirm, status 0 calls the before-payment cancel and status 2 calls the after-payment
     * cancel. Any other status does nothing, and the popup is anchored to btCancel.
     */
    private void cancel() {
        if (orderBean != null) {
            if (cancelPop == null) {
                cancelPop = new CancelOrFinishPop(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderBean.getStatus() == 0) {
                            ApiUtil.getApiconfig(UserCenterApi.class)
                                    .cancelCharterOrderBeforePay(orderBean.getOrder_id())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new LoadObserver<Object>(CharterOrderDetailActivity.this) {
                                        @Override
                                        public void onSuccess(Object response, String msg) {
                                            toast(msg);
                                            cancelPop.dismiss();
                                            // The "refreshCharterOrder" broadcast lets other
                                            // screens reload their order lists. getDetail then
                                            // re-renders this screen with the new status.
                                            sendBroadcast(new Intent("refreshCharterOrder"));
                                            getDetail();
                                        }

                                        @Override
                                        public void onFailMsg(String msg, int code) {
                                            toast(msg);
                                        }
                                    });
                        } else if (orderBean.getStatus() == 2) {
                            ApiUtil.getApiconfig(UserCenterApi.class)
                                    .cancelCharterOrderAfterPay(orderBean.getOrder_id())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new LoadObserver<Object>(CharterOrderDetailActivity.this) {
                                        @Override
                                        public void onSuccess(Object response, String msg) {
                                            toast(msg);
                                            cancelPop.dismiss();
                                            // Same sequence as the before-payment branch, run
                                            // after the after-payment cancel succeeds.
                                            sendBroadcast(new Intent("refreshCharterOrder"));
                                            getDetail();
                                        }

                                        @Override
                                        public void onFailMsg(String msg, int code) {
                                            toast(msg);
                                        }
                                    });
                        }
                    }
                });
            }
            cancelPop.show(btCancel);
        }
    }

    private void del() {
        // Deletes using the intent order's id rather than orderBean. On success it broadcasts
        // "refreshCharterOrder" and closes the screen instead of reloading.
        ApiUtil.getApiconfig(UserCenterApi.class)
                .delCharterOrder(charterOrder.getOrder_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(CharterOrderDetailActivity.this) {
                    @Override
                    public void onSuccess(Object response, String msg) {
                        toast(msg);
                        sendBroadcast(new Intent("refreshCharterOrder"));
                        finish();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    /**
     * Created once on the first finish and then reused. The extra argument 2 is passed to
     * CancelOrFinishPop.
     */
    CancelOrFinishPop finishPop;

    //完成
    private void finishOrder() {
        // On confirm, the finish endpoint is called with orderBean's id. On success it broadcasts
        // "refreshCharterOrder" and reloads, and the popup is anchored to btFinish.
        if (finishPop == null) {
            finishPop = new CancelOrFinishPop(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiUtil.getApiconfig(UserCenterApi.class)
                            .finishCharterOrder(orderBean.getOrder_id())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoadObserver<Object>(CharterOrderDetailActivity.this) {
                                @Override
                                public void onSuccess(Object response, String msg) {
                                    toast(msg);
                                    sendBroadcast(new Intent("refreshCharterOrder"));
                                    getDetail();
                                }

                                @Override
                                public void onFailMsg(String msg, int code) {
                                    toast(msg);
                                }
                            });
                }
            }, 2);
        }
        finishPop.show(btFinish);
    }

    /**
     * The mirror of convertString: frontStr is coloured with the theme blue and str is appended in
     * plain text.
     */
    private void convertString2(String frontStr, String str, TextView view) {
        SpannableString spannableString = new SpannableString(frontStr);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.themeColor_blue_33cccc));
        spannableString.setSpan(span, 0, frontStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spannableString);
        builder.append(str);
        view.setText(builder);
    }

    /**
     * aliPayUtil is created on the first Alipay payment and reused, while a new WxPayUtil is made
     * for each WeChat payment.
     */
    AliPayUtil aliPayUtil;
    /**
     * Holds the amount of the latest pay request. onPayResult reads it for the success screen.
     */
    BigDecimal payDecimal;

    private void pay(final int type) {
        String insurance = "";
        // Payment requires at least one selected insurance, otherwise a toast is shown and nothing
        // is sent. The ids are joined with commas and no trailing comma, e.g. ids 3 and 7 give
        // "3,7".
        if (TextUtil.isValidate(selectInsurances)) {
            for (Iterator<InsuranceBean> iterator = selectInsurances.iterator(); iterator.hasNext(); ) {
                InsuranceBean bean = iterator.next();
                insurance += bean.getInsurance_id();
                if (iterator.hasNext()) {
                    insurance = insurance + ",";
                }
            }
        } else {
            toast("请选择保险");
            return;
        }

        BigDecimal dcAmount = new BigDecimal(orderBean.getOrder_amount());
        // The insurance cost is the sum of the selected unit prices times the joined persons. For
        // example, prices 10 and 5 with 3 persons give 45.
        BigDecimal dcInsurance = new BigDecimal(getSignleInsurance()).multiply(new BigDecimal(orderBean.getJoin_person()));
        BigDecimal dcCoupon = new BigDecimal("0");

        if (selectCoupon != null) {
            dcCoupon = new BigDecimal(selectCoupon.getMoney());
        }

        // The coupon is subtracted from the order amount only, and the result is floored at zero
        // before insurance is added. For example, 300 - 50 + 45 = 295, while 30 - 50 becomes 0 and
        // then 0 + 45 = 45.
        payDecimal = dcAmount.subtract(dcCoupon);
        if (payDecimal.compareTo(BigDecimal.ZERO) <= 0) payDecimal = BigDecimal.ZERO;
        payDecimal = payDecimal.add(dcInsurance);//支付金额

        // The coupon's user_coupon_id is parsed to an Integer, or null when there is no coupon.
        // The wallet code is sent as a string, and the amount is rounded to two places half-up, so
        // 295 becomes "295.00".
        ApiUtil.getApiconfig(UserCenterApi.class)
                .payCharterOrder(orderBean.getOrder_id(), insurance, selectCoupon != null ? Integer.valueOf(selectCoupon.getUser_coupon_id()) : null, type + "", payDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Map<String, Object>>(CharterOrderDetailActivity.this) {
                    @Override
                    public void onSuccess(Map<String, Object> response, String msg) {
                        // The server response's "sign" entry is read as a String for Alipay and as
                        // a WXSignBean for WeChat. Both helpers report back through onPayResult or
                        // onPayCancel.
                        if (type == 1) {
                            if (aliPayUtil == null) {
                                aliPayUtil = new AliPayUtil();
                            }
                            aliPayUtil.pay(CharterOrderDetailActivity.this, JSONUtils.getOBject(response, "sign", String.class), CharterOrderDetailActivity.this);
                        } else if (type == 2) {
                            WxPayUtil wxPayUtil = new WxPayUtil();
                            wxPayUtil.pay(CharterOrderDetailActivity.this, JSONUtils.getOBject(response, "sign", WXSignBean.class), CharterOrderDetailActivity.this);
                        }
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    //保险价格
    private double getSignleInsurance() {
        // Adds up each selected insurance_price parsed as a double. An empty selection gives 0,
        // and a price string that is not numeric throws NumberFormatException.
        double insurance = 0;
        for (int i = 0; i < selectInsurances.size(); i++) {
            insurance += Double.parseDouble(selectInsurances.get(i).getInsurance_price());
        }
        return insurance;
    }

    @Override
    public void onDataSuccess(List<InsuranceBean> list) {
        // Replaces the offers in the payable list. adapter is the one built in setViewData's
        // status-1 branch before this request was made.
        adapter.clear();
        adapter.adddatas(list);
    }

    private boolean hasInsurance(InsuranceBean bean) {
        // A linear scan that compares references, not contents.
        for (int i = 0; i < selectInsurances.size(); i++) {
            if (selectInsurances.get(i) == bean) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPayResult(boolean result) {
        // On success the app opens the success screen with the rounded payDecimal and 1, and posts
        // RefreshCharterEvent on EventBus instead of the broadcast the other actions use. It then
        // reloads the detail so the new status replaces the payment controls.
        if (result) {
            PaySuccessActivity.start(context, payDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), 1);
            EventBus.getDefault().post(new RefreshCharterEvent());
            getDetail();
        } else {
            // A failed payment shows ChargeFailPop anchored to the pay button, with no reload, so
            // the order stays payable.
            ChargeFailPop chargeFailPop = new ChargeFailPop(context);
            chargeFailPop.show(btPay);
        }
    }

    @Override
    public void onPayCancel() {
        // A toast is the only reaction. The screen keeps its payment controls, so the user can pay
        // again.
        toast("用户取消");
    }
}
