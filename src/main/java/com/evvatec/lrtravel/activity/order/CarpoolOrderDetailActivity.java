/*
 * Shows one carpool order, either one the user created (mode 0) or one they joined (mode 1), and
 * lets the user cancel, finish, delete, comment on, rebook or pay for it depending on the order's
 * numeric status. The launcher passes a CarpoolOrderBean and the mode. getDetail uses the mode to
 * pick the carpool or join endpoint, stores the response in orderBean and calls setViewData, which
 * hides everything and then reveals views for that status. Each action method uses orderBean or
 * the launch order and the same mode to choose its endpoint and ID, and on success broadcasts a
 * refresh and closes the screen. Payment adds up the fare, coupon and chosen insurances, sends the
 * total to the server, passes the returned sign to AliPayUtil or WxPayUtil, and gets the outcome
 * back through CommonPayResult; RefreshCarpoolEvent posts on EventBus trigger a new getDetail.
 */
package com.evvatec.lrtravel.activity.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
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
import com.evvatec.lrtravel.bean.order.CarpoolOrderBean;
import com.evvatec.lrtravel.bean.order.CarpoolOrderDetailBean;
import com.evvatec.lrtravel.event.RefreshCarpoolEvent;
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
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own DataFinish receiver for the insurance list requested through HomeObserver, and
 * as its own CommonPayResult for both payment utilities. Those results therefore arrive in
 * onDataSuccess, onPayResult and onPayCancel below.
 */
public class CarpoolOrderDetailActivity extends BaseActivity implements DataFinish<List<InsuranceBean>> ,
        CommonPayResult {

    private TextView tvOrderNum;
    private TextView tvName;
    private TextView tvSeat;
    private TextView tvStartTime;
    private TextView tvAdultNum;
    private LinearLayout llCancel;
    private TextView tvPayAmount;
    private TextView tvAirBack;
    private TextView tvOrderTime;
    private TextView tvCarpoolAmount;
    private LinearLayout llTotalMoney;
    private RecyclerView rvInsurance;
    private LinearLayout llPayway;
    private LinearLayout llCoupon;
    private TextView tvCoupon;
    private LinearLayout llWx;
    private LinearLayout llAli;
    private Button btPay;
    private TextView tvPenalty;
    private TextView tvRefund;
    private LinearLayout llAuditing;
    private TextView tvTotalMoney;
    private LinearLayout llInsurance;
    private View viewInsurance;
    private TextView tvStatusStr;
    /**
     * Read-only list bound to the insurances already stored on the loaded order. It is rebuilt on
     * every setViewData call and used for every order status except 0 and 1.
     */
    private BaseAdapter<CarpoolOrderDetailBean.InsuranceBean> adapter2;
    private TextView tvChildNum;
    /**
     * Latest detail response. It is null until getDetail first succeeds and is replaced on each
     * reload. setViewData, the click handlers, cancel, finishOrder and pay all read it when they
     * run, so they always see the most recent load.
     */
    CarpoolOrderDetailBean orderBean;
    private LinearLayout llHandle;
    private Button btCancel;
    private Button btDel;
    private Button btFinish;
    private Button btCommit;
    private LinearLayout llJoin;
    private TextView tvLineDetail;
    private TextView tvJoinNum;
    private TextView tvJoinDetail;
    private TextView tvAuditingNum;
    private TextView tvAuditingDetail;
    private TextView tvPhone;
    private LinearLayout llRealPay;
    private TextView tvRealPay;
    private TextView tvAmount;
    private TextView tvOrderTime2;
    /**
     * Created on the first tap on the phone line and reused after that.
     */
    private RxPermissions rxPermissions;
    int status = 0; //0.拼车订单 1.加入的订单

    /**
     * The order passed in by start. Only its order_id and sub_order_id are used, by getDetail and
     * del.
     */
    private CarpoolOrderBean carpoolOrder;
    private HomeObserver homeObserver;
    WxPayUtil wxPayUtil;
    AliPayUtil aliPayUtil;
    /**
     * Total computed by the most recent pay call. onPayResult formats it for the success screen,
     * so a payment callback is only meaningful after pay has set it.
     */
    BigDecimal payDecimal;
    /**
     * Both popups are created on first use and then reused. Their click listeners read orderBean
     * and status when clicked, not when created, so a later reload is still honoured.
     */
    CancelOrFinishPop cancelPop;
    CancelOrFinishPop finishPop;

    /**
     * Insurances the user has ticked while the order is unpaid. The entries are the same instances
     * held by adapter, because hasInsurance compares by reference. pay reads this list for the
     * insurance total and the comma-separated ID list.
     */
    List<InsuranceBean> selectInsurances = new ArrayList<>();
    /**
     * Coupon returned by CouponActivity. Null means no coupon: the label shows the default prompt
     * and pay sends no coupon ID.
     */
    CouponBean selectCoupon;

    /**
     * Selectable insurance list used only in status 1. It is empty when created and is filled by
     * onDataSuccess once getInsuranceList answers.
     */
    private BaseAdapter<InsuranceBean> adapter;
    /**
     * The extra keys "carpoolOrder" and "status" must match what getDataFromLocal reads.
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing instance of this
     * screen in the task.
     */
    public static void start(Context context,CarpoolOrderBean carpoolOrder,int status){
        Intent intent = new Intent(context,CarpoolOrderDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("carpoolOrder",carpoolOrder);
        intent.putExtra("status",status);
        context.startActivity(intent);
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_carpool_order_detail);
    }

    @Override
    protected void getDataFromLocal() {
        // getDetail and setViewData depend on these values, so this setup has to run before
        // initData triggers the first fetch.
        homeObserver = new HomeObserver();
        // The order travels as a Serializable extra, so CarpoolOrderBean has to stay Serializable
        // for the cast to succeed.
        carpoolOrder = (CarpoolOrderBean)getIntent().getSerializableExtra("carpoolOrder");
        // A launch without the extra defaults to mode 0, meaning the user's own carpool order.
        status = getIntent().getIntExtra("status",0);
        // Registers for RefreshCarpoolEvent. This is paired with the unregister in onDestroy,
        // which keeps the bus from holding the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        tvOrderNum = (TextView)findViewById(R.id.tv_order_num);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvSeat = (TextView)findViewById(R.id.tv_seat);
        tvStartTime = (TextView)findViewById(R.id.tv_start_time);
        tvAdultNum = (TextView)findViewById(R.id.tv_adult_num);
        tvChildNum = (TextView)findViewById(R.id.tv_child_num);
        llCancel = (LinearLayout)findViewById(R.id.ll_cancel);
        tvPayAmount = (TextView)findViewById(R.id.tv_pay_amount);
        tvAmount = (TextView)findViewById(R.id.tv_amount);

        tvAirBack = (TextView)findViewById(R.id.tv_air_back);
        tvOrderTime2 = (TextView)findViewById(R.id.tv_order_time2);
        tvPenalty = (TextView)findViewById(R.id.tv_penalty);
        tvTotalDes = (TextView)findViewById(R.id.tv_total_des);
        tvRefund = (TextView)findViewById(R.id.tv_refund);
        tvLineDetail = (TextView)findViewById(R.id.tv_line_detail);
        tvOrderTime = (TextView)findViewById(R.id.tv_order_time);
        tvTotalMoney = (TextView)findViewById(R.id.tv_total_money);
        llInsurance = (LinearLayout)findViewById(R.id.ll_insurance);
        viewInsurance = findViewById(R.id.view_insurance);
        tvCarpoolAmount = (TextView)findViewById(R.id.tv_carpool_amount);
        llTotalMoney = (LinearLayout)findViewById(R.id.ll_total_money);
        rvInsurance = (RecyclerView)findViewById(R.id.rv_insurance);
        llPayway = (LinearLayout)findViewById(R.id.ll_payway);
        llCoupon = (LinearLayout)findViewById(R.id.ll_coupon);
        tvCoupon = (TextView)findViewById(R.id.tv_coupon);
        llWx = (LinearLayout)findViewById(R.id.ll_wx);
        llAli = (LinearLayout)findViewById(R.id.ll_ali);
        btPay = (Button)findViewById(R.id.bt_pay);
        tvStatusStr = (TextView)findViewById(R.id.tv_status_str);

        llHandle = (LinearLayout)findViewById(R.id.ll_handle);
        tvPhone = (TextView)findViewById(R.id.tv_phone);
        btCancel = (Button) findViewById(R.id.bt_cancel);
        btDel = (Button)findViewById(R.id.bt_del);
        btFinish = (Button)findViewById(R.id.bt_finish);
        btCommit = (Button)findViewById(R.id.bt_commit);
        llJoin = (LinearLayout)findViewById(R.id.ll_join);
        tvJoinNum = (TextView)findViewById(R.id.tv_join_num);
        tvJoinDetail = (TextView)findViewById(R.id.tv_join_detail);
        llAuditing = (LinearLayout)findViewById(R.id.ll_auditing);
        tvAuditingNum = (TextView)findViewById(R.id.tv_auditing_num);
        tvAuditingDetail = (TextView)findViewById(R.id.tv_auditing_detail);
        llRealPay = (LinearLayout)findViewById(R.id.ll_real_pay);
        tvRealPay = (TextView)findViewById(R.id.tv_real_pay);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // Only starts the network request. The screen is filled later, when getDetail's callback
        // calls setViewData.
        getDetail();
    }

    /**
     * Rebuilds the whole screen from orderBean. Each call first forces views to a baseline (mostly
     * GONE, with llTotalMoney VISIBLE), so a reload after payment or after a refresh event does
     * not keep visibility from the previous status. The first switch lays out each status. The
     * second switch then overrides time, price and label views for statuses 5, 6, 7, 9, 10 and 11.
     * Click listeners and both adapters are recreated on every call.
     */
    private void setViewData(){
        btCancel.setVisibility(View.GONE);
        btFinish.setVisibility(View.GONE);
        btCommit.setVisibility(View.GONE);
        btDel.setVisibility(View.GONE);
        tvOrderTime.setVisibility(View.GONE);
        tvOrderTime2.setVisibility(View.GONE);
        llPayway.setVisibility(View.GONE);
        llRealPay.setVisibility(View.GONE);
        tvAmount.setVisibility(View.GONE);
        llInsurance.setVisibility(View.GONE);
        tvRefund.setVisibility(View.GONE);
        tvPenalty.setVisibility(View.GONE);
        llJoin.setVisibility(View.GONE);
        llTotalMoney.setVisibility(View.VISIBLE);
        llAuditing.setVisibility(View.GONE);
        tvStatusStr.setVisibility(View.GONE);
        tvPhone.setVisibility(View.GONE);
        tvCarpoolAmount.setVisibility(View.GONE);
        if (orderBean != null){
            tvLineDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the line detail through the no-login entry, using the trip ID and trip
                    // type from the loaded order.
                    LineDetailActivity.startNologin(context,orderBean.getTrip_id(),orderBean.getTrip_type());
                }
            });
            tvOrderNum.setText(orderBean.getUser_order_no());
            tvName.setText(orderBean.getTrip_name());
            // DateUtils.secondTest3 formats the start time, and a fixed suffix is appended to it.
            tvStartTime.setText(DateUtils.secondTest3(orderBean.getStart_time())+"出发");
            tvAdultNum.setText("出行天数："+orderBean.getTrip_day()+"天");
            tvChildNum.setText("车型："+orderBean.getCar_mode());
            tvPayAmount.setText("价格：¥"+orderBean.getDay_price()+"/天");
            tvAirBack.setText("返空费用：¥"+orderBean.getAir_amount());
            tvPenalty.setText("违约金："+orderBean.getPenaltyType()+"¥" +orderBean.getPenaltyMoney());
            tvRefund.setText("退还金额：¥"+orderBean.getRefund_money());
            tvJoinNum.setText("已加入人数："+orderBean.getJoin_num());
            tvCarpoolAmount.setText("拼车费：¥"+orderBean.getCarpool_amount());
            tvAuditingNum.setText("待审核人数："+orderBean.getAuditing_num());
            TextViewUtils.convertSixe("¥",orderBean.getOrder_amount(),11,tvTotalMoney);
            // The driver's mobile takes priority over the order's mobile. If neither passes
            // TextUtil.isValidate, the text is left as it was. tvPhone is only made visible in
            // status 2.
            if (TextUtil.isValidate(orderBean.getDriver_mobile())){
                tvPhone.setText("联系司机："+orderBean.getDriver_mobile());
            } else if (TextUtil.isValidate(orderBean.getOrder_mobile())){
                tvPhone.setText("联系司机："+orderBean.getOrder_mobile());
            }
            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rxPermissions == null) {
                        rxPermissions = new RxPermissions(CarpoolOrderDetailActivity.this);
                    }
                    // b is true only when CALL_PHONE is granted. ACTION_CALL dials straight away,
                    // which needs that permission. The number uses the same driver-then-order
                    // priority as the label, and nothing happens if neither number is valid.
                    rxPermissions
                            .request(Manifest.permission.CALL_PHONE)
                            .subscribe(b -> {
                                if (b) {
                                    if (TextUtil.isValidate(orderBean.getDriver_mobile()) ){
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL);
                                        Uri data = Uri.parse("tel:" + orderBean.getDriver_mobile());
                                        intent.setData(data);
                                        startActivity(intent);
                                    } else if (TextUtil.isValidate(orderBean.getOrder_mobile())){
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL);
                                        Uri data = Uri.parse("tel:" + orderBean.getOrder_mobile());
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Denied path: after the toast, the system app-details
                                    // settings page for this package opens so the user can grant
                                    // the permission by hand.
                                    toast(getString(R.string.allow_call_phone));
                                    Uri packageURI = Uri.parse("package:" + context.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            });
                }
            });
            TextViewUtils.convertSixe("¥",orderBean.getAmount(),11,tvRealPay);
            tvJoinDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Concatenating with "" turns the numeric order ID into the String the member
                    // list expects. tvJoinDetail opens joined members, and tvAuditingDetail below
                    // opens members still waiting for review.
                    MemberListActivity.start(context,orderBean.getOrder_id()+"");
                }
            });
            tvAuditingDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MemberList2Activity.start(context,orderBean.getOrder_id()+"");
                }
            });
            // The joined count is drawn in the theme colour and followed by the plain seat total.
            // For example, join_person 3 and car_seat 7 show a coloured "3" and then "/7".
            convertString2(orderBean.getJoin_person()+"","/"+orderBean.getCar_seat(),tvSeat);

            rvInsurance.setLayoutManager(new LinearLayoutManager(context));
            // Bound to orderBean.getInsurance(), so it lists the insurances already attached to
            // the order. Tapping only opens their details; there is no selection.
            adapter2 = new BaseAdapter<CarpoolOrderDetailBean.InsuranceBean>(orderBean.getInsurance(),context){
                @Override
                public View setCreateView(ViewGroup parent, int viewType) {
                    return LayoutInflater.from(context).inflate(R.layout.item_order_insurance,parent,false);
                }

                @Override
                public void bindView(BaseHolder holder, int position) {
                    // The multiplier must match the one pay uses. In mode 0 it is join_person
                    // minus join_num; for example, 4 and 1 give "×3". In mode 1 it is person_num.
                    // For any other mode the price text is not set.
                    if (status == 0){
                        holder.setText(R.id.tv_price,"¥"+ getData(position).getInsurance_price()+
                                "/人×"+(orderBean.getJoin_person()-orderBean.getJoin_num()));
                    }else if (status == 1){
                        holder.setText(R.id.tv_price,"¥" + getData(position).getInsurance_price()+
                                "/人×"+orderBean.getPerson_num());
                    }

                    holder.setText(R.id.tv_insurance_name,getData(position).getInsurance_title());
                    holder.setText(R.id.tv_insurance_explain,getData(position).getInsurance_explain());
                    holder.getView(R.id.tv_insurance).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Opens the insurance detail with its image, title and content plus
                            // the order's start time. The selectable list below passes
                            // created_time here instead.
                            CommonDetailActivity.startActivity(context,getData(position).getInsurance_img(),getData(position).getInsurance_title(),getData(position).getInsurance_content(),
                                    orderBean.getStart_time());
                        }
                    });

                }
            };
            // Items arrive only through onDataSuccess. Tapping a row toggles its bean in
            // selectInsurances and redraws every row.
            adapter = new BaseAdapter<InsuranceBean>(context) {
                @Override
                public View setCreateView(ViewGroup parent, int viewType) {
                    return LayoutInflater.from(context).inflate(R.layout.item_insurance,parent,false);
                }

                @Override
                public void bindView(BaseHolder holder, int position) {
                    if (status == 0){
                        holder.setText(R.id.tv_price,"¥"+ getData(position).getInsurance_price()+
                                "/人×"+(orderBean.getJoin_person()-orderBean.getJoin_num()));
                    }else if (status == 1){
                        holder.setText(R.id.tv_price,"¥" + getData(position).getInsurance_price()+
                                "/人×"+orderBean.getPerson_num());
                    }
                    holder.setText(R.id.tv_insurance_name,getData(position).getInsurance_title());
                    holder.setText(R.id.tv_insurance_explain,getData(position).getInsurance_explain());
                    CheckBox checkBox = (CheckBox) holder.getView(R.id.checkBox);
                    // The selected flag is reset before it is set, because RecyclerView reuses
                    // holders. Without the reset, a row reused from a ticked item would still look
                    // ticked.
                    checkBox.setSelected(false);
                    if (hasInsurance(getData(position))){
                        checkBox.setSelected(true);
                    }
                    holder.getView(R.id.tv_insurance).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            CommonDetailActivity.startActivity(context,getData(position).getInsurance_img(),getData(position).getInsurance_title(),getData(position).getInsurance_content(),
                                    orderBean.getCreated_time());
                        }
                    });
                    holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The first tap adds the bean and a second tap removes it.
                            // notifyDataSetChanged rebinds every row so all checkboxes show the
                            // new selection.
                            if (hasInsurance(getData(position))){
                                selectInsurances.remove(getData(position));
                            }else {
                                selectInsurances.add(getData(position));
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            };
            switch (orderBean.getStatus()){
                // Status 0 offers only cancellation, which cancel() sends to the before-pay
                // endpoint. A creator sees no prices at all. A joiner sees the team size in
                // tvPayAmount and the per-seat price in tvTotalMoney, relabelled through
                // tvTotalDes.
                case 0:
                    tvOrderTime.setVisibility(View.VISIBLE);
                    tvOrderTime.setText("下单时间："+ DateUtils.secondTest2(orderBean.getCreated_time()));
                    btCancel.setVisibility(View.VISIBLE);
                    btCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancel();
                        }
                    });
                    if (status == 0){
                        tvPayAmount.setVisibility(View.GONE);
                        tvAmount.setVisibility(View.GONE);
                        tvAirBack.setVisibility(View.GONE);
                        llTotalMoney.setVisibility(View.GONE);
                    }else if (status == 1){
                        tvPayAmount.setText("我的队伍："+orderBean.getPerson_num()+"人");
                        tvAmount.setVisibility(View.GONE);
                        tvAirBack.setVisibility(View.GONE);
                        tvTotalDes.setText("价格：");
                        TextViewUtils.convertSixe("¥",orderBean.getSeat_price()+"/人",11,tvTotalMoney);

                    }
                    break;
                case 1:
                    // Status 1 is the only state with payment. It gets the selectable insurance
                    // list, the payment-method toggle, the coupon picker and a fresh insurance
                    // fetch.
                    llInsurance.setVisibility(View.VISIBLE);
                    tvOrderTime.setVisibility(View.VISIBLE);
                    tvOrderTime.setText("下单时间："+DateUtils.secondTest2(orderBean.getCreated_time()));
                    rvInsurance.setAdapter(adapter);
                    llPayway.setVisibility(View.VISIBLE);
                    // llWx and llAli work as a two-option group through their selected state, and
                    // llWx is selected by default, so one of them is always selected. btPay maps
                    // llWx to type 2 and llAli to type 1, and pay's callback uses that type to
                    // choose WxPayUtil or AliPayUtil.
                    llWx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            llWx.setSelected(true);
                            llAli.setSelected(false);
                        }
                    });
                    llAli.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            llWx.setSelected(false);
                            llAli.setSelected(true);
                        }
                    });
                    llWx.setSelected(true);
                    llAli.setSelected(false);
                    btPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (llWx.isSelected()){
                                pay(2);
                            }else if (llAli.isSelected()){
                                pay(1);
                            }
                        }
                    });
                    tvCoupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request code 100 is what onActivityResult checks for. The order
                            // amount is passed so the coupon screen can judge coupons against it.
                            CouponActivity.startActivityForResult(CarpoolOrderDetailActivity.this,100,orderBean.getOrder_amount());
                        }
                    });

                    // Runs asynchronously. Its result replaces adapter's contents in
                    // onDataSuccess, which also clears any ticks. Because this runs on every
                    // setViewData in status 1, a reload resets the insurance selection.
                    homeObserver.getInsuranceList(this,"3",this);
                    if (status == 0){
                        // A creator's fare is shown as daily price times trip days. A joiner's
                        // fare is shown as seat price times person_num.
                        tvAmount.setText("行程费用：¥"+orderBean.getDay_price()+"/天×"+orderBean.getTrip_day());
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAirBack.setVisibility(View.VISIBLE);
                        tvPayAmount.setVisibility(View.GONE);
                    }else if (status == 1){
                        tvPayAmount.setText("价格：¥"+orderBean.getSeat_price()+"/人");
                        tvAmount.setText("行程费用：¥"+orderBean.getSeat_price()+"x"+orderBean.getPerson_num());
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAirBack.setVisibility(View.GONE);
                    }


                    break;
                case 2:
                    // cancel() sends status 2 to the after-pay endpoint. The screen shows the paid
                    // amount, the member and review sections, and the order's own insurances. A
                    // joiner loses the member sections but, like the creator, gets the driver
                    // contact line.
                    llRealPay.setVisibility(View.VISIBLE);
                    llJoin.setVisibility(View.VISIBLE);
                    llAuditing.setVisibility(View.VISIBLE);
                    llInsurance.setVisibility(View.VISIBLE);
                    rvInsurance.setLayoutManager(new LinearLayoutManager(context));
                    rvInsurance.setAdapter(adapter2);
                    btCancel.setVisibility(View.VISIBLE);
                    btCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          cancel();
                        }
                    });
                    if (status == 0){
                        tvAmount.setText("行程费用：¥"+orderBean.getDay_price()+"/天×"+orderBean.getTrip_day());
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAirBack.setVisibility(View.VISIBLE);
                        tvPayAmount.setVisibility(View.GONE);
                        tvCarpoolAmount.setVisibility(View.VISIBLE);
                        tvPhone.setVisibility(View.VISIBLE);
                    }else if (status == 1){
                        tvPayAmount.setText("价格：¥"+orderBean.getSeat_price()+"/人");
                        tvAmount.setText("行程费用：¥"+orderBean.getSeat_price()+"x"+orderBean.getPerson_num());
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAirBack.setVisibility(View.GONE);
                        tvPhone.setVisibility(View.VISIBLE);
                        llJoin.setVisibility(View.GONE);
                        llAuditing.setVisibility(View.GONE);
                    }
                    break;
                case 3:

                    // Status 3 swaps cancellation for the finish button, which leads to
                    // finishOrder. llAuditing is not shown here and stays GONE from the reset.
                    llRealPay.setVisibility(View.VISIBLE);
                    llJoin.setVisibility(View.VISIBLE);
                    llInsurance.setVisibility(View.VISIBLE);
                    rvInsurance.setAdapter(adapter2);
                    btFinish.setVisibility(View.VISIBLE);
                    btFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finishOrder();
                        }
                    });
                    if (status == 1){
                        tvPayAmount.setText("价格：¥"+orderBean.getSeat_price()+"/人");
                        tvAmount.setText("行程费用：¥"+orderBean.getSeat_price()+"x"+orderBean.getPerson_num());
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAirBack.setVisibility(View.GONE);
                        llJoin.setVisibility(View.GONE);
                        llAuditing.setVisibility(View.GONE);
                    }else {
                        tvAmount.setText("行程费用：¥"+orderBean.getDay_price()+"/天×"+orderBean.getTrip_day());
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAirBack.setVisibility(View.VISIBLE);
                        tvPayAmount.setVisibility(View.GONE);
                        tvCarpoolAmount.setVisibility(View.VISIBLE);
                    }


                    break;
                case 4:
                case 8:  // 8: can be commented on
                    // Statuses 4 and 8 share this layout through the fall-through, and only 8 gets
                    // the comment button.
                    if (orderBean.getStatus() == 8){
                        btCommit.setVisibility(View.VISIBLE);
                        btCommit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A creator comments against the order_id with the "carpoolOrder"
                                // tag. A joiner comments against the sub_order_id with the
                                // "joinOrder" tag.
                                if (status == 0 )
                                    CommentActivity.start(context,orderBean.getDriver_id()+"",orderBean.getOrder_id(),"carpoolOrder");
                                else {
                                    CommentActivity.start(context,orderBean.getDriver_id()+"",orderBean.getSub_order_id(),"joinOrder");
                                }
                            }
                        });
                    }else {
                        btCommit.setVisibility(View.GONE);
                    }
                    llRealPay.setVisibility(View.VISIBLE);
                    llJoin.setVisibility(View.VISIBLE);
                    llInsurance.setVisibility(View.VISIBLE);
                    tvAmount.setText("行程费用：¥"+orderBean.getOrder_amount());
                    tvAmount.setVisibility(View.VISIBLE);
                    tvOrderTime.setText("完成时间："+ DateUtils.secondTest2(orderBean.getComplete_time()));
                    tvOrderTime2.setText("完成时间："+ DateUtils.secondTest2(orderBean.getComplete_time()));
                    rvInsurance.setAdapter(adapter2);
                    btDel.setVisibility(View.VISIBLE);
                    btDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            del();
                        }
                    });
                    if (status == 1){
                        tvPayAmount.setText("价格：¥"+orderBean.getSeat_price()+"/人");
                        tvAmount.setText("行程费用：¥"+orderBean.getSeat_price()+"x"+orderBean.getPerson_num());
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAirBack.setVisibility(View.GONE);
                        llJoin.setVisibility(View.GONE);
                        llAuditing.setVisibility(View.GONE);
                    }else {
                        tvAmount.setText("行程费用：¥"+orderBean.getDay_price()+"/天×"+orderBean.getTrip_day());
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAirBack.setVisibility(View.VISIBLE);
                        tvPayAmount.setVisibility(View.GONE);
                        tvCarpoolAmount.setVisibility(View.VISIBLE);
                    }
                    // Of the two time views only tvOrderTime2 is shown here, so the completion
                    // time appears in that position.
                    tvOrderTime.setVisibility(View.GONE);
                    tvOrderTime2.setVisibility(View.VISIBLE);
                    break;
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                case 11:
                    // Shared layout for statuses 5, 6, 7, 9, 10 and 11. The second switch then
                    // adds the status label and time. A creator also gets a button that goes back
                    // to driver selection.
                    llInsurance.setVisibility(View.VISIBLE);
                    tvOrderTime.setVisibility(View.VISIBLE);
                    tvAmount.setVisibility(View.VISIBLE);
                    rvInsurance.setAdapter(adapter2);
                    llJoin.setVisibility(View.GONE);
                    llAuditing.setVisibility(View.GONE);
                    // Hides the whole insurance section when the order's insurance list fails
                    // TextUtil.isValidate.
                    if (!TextUtil.isValidate(orderBean.getInsurance())){
                        llInsurance.setVisibility(View.GONE);
                    }
                    btDel.setVisibility(View.VISIBLE);
                    btDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            del();
                        }
                    });
                    if (status == 1){
                        tvAirBack.setVisibility(View.GONE);
                    }else {
                        btCommit.setVisibility(View.VISIBLE);
                        btCommit.setText("选择司机");
                        btCommit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Writes the trip ID, type and start time into UserApplication's
                                // static fields before starting DriverActivity with the order ID
                                // and 2. This screen then closes.
                                UserApplication.tripId = orderBean.getTrip_id();
                                UserApplication.tripType = orderBean.getTrip_type();
                                UserApplication.startTime = orderBean.getStart_time();
                                DriverActivity.start(context,orderBean.getOrder_id(),2);
                                finish();
                            }
                        });
                    }

                    break;
            }

            // Runs after the first switch, so its visibility and text settings win. Statuses 5, 9,
            // 10 and 11 render the same way, with the same label and the cancel time. Statuses 6
            // and 7 get their own labels and colour, but they also take their time from
            // cancel_time.
            switch (orderBean.getStatus()){
                case 5:
                case 11:
                case 10:
                    // A joiner sees the penalty and refund lines with no price lines. A creator
                    // additionally gets the carpool fee and loses the driver-selection button the
                    // first switch showed.
                    if (status == 1){
                        tvPenalty.setVisibility(View.VISIBLE);
                        tvRefund.setVisibility(View.VISIBLE);
                        tvOrderTime2.setVisibility(View.VISIBLE);
                        tvOrderTime.setVisibility(View.GONE);
                        tvPayAmount.setVisibility(View.GONE);
                        tvAmount.setVisibility(View.GONE);
                    }else {
                        tvPenalty.setVisibility(View.VISIBLE);
                        tvOrderTime2.setVisibility(View.VISIBLE);
                        tvOrderTime.setVisibility(View.GONE);
                        tvPayAmount.setVisibility(View.GONE);
                        tvAmount.setVisibility(View.GONE);
                        tvAirBack.setVisibility(View.GONE);
                        tvRefund.setVisibility(View.VISIBLE);
                        tvCarpoolAmount.setVisibility(View.VISIBLE);
                        btCommit.setVisibility(View.GONE);
                    }

                    tvStatusStr.setVisibility(View.VISIBLE);
                    tvStatusStr.setText("已取消");
                    tvOrderTime2.setText("取消时间："+ DateUtils.secondTest2(orderBean.getCancel_time()));
                    tvOrderTime.setText("取消时间："+ DateUtils.secondTest2(orderBean.getCancel_time()));
                    // Color.parseColor reads this as an ARGB hex string. Statuses 6 and 7 use a
                    // different colour below.
                    tvStatusStr.setTextColor(Color.parseColor("#ff999999"));
                    break;

                case 6:  // 已失效
                    if (status == 1){
                        tvPayAmount.setText("价格：¥"+orderBean.getSeat_price()+"/人");
                        tvAmount.setText("行程费用：¥"+orderBean.getSeat_price()+"x"+orderBean.getPerson_num());
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAirBack.setVisibility(View.GONE);
                        tvOrderTime2.setVisibility(View.VISIBLE);
                        tvOrderTime.setVisibility(View.GONE);
                    }else {
                        tvPayAmount.setVisibility(View.GONE);
                        tvAmount.setText("行程总费用：¥"+orderBean.getOrder_amount());
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAirBack.setVisibility(View.GONE);
                        tvOrderTime2.setVisibility(View.VISIBLE);
                        tvOrderTime.setVisibility(View.GONE);
                    }

                    tvStatusStr.setVisibility(View.VISIBLE);
                    tvStatusStr.setText("已失效");
                    tvOrderTime2.setText("失效时间："+ DateUtils.secondTest2(orderBean.getCancel_time()));
                    tvOrderTime.setText("失效时间："+ DateUtils.secondTest2(orderBean.getCancel_time()));
                    tvStatusStr.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                case 7:  // 未通过
                    if (status == 1){
                        tvPayAmount.setText("价格：¥"+orderBean.getSeat_price()+"/人");
                        tvAmount.setText("行程费用：¥"+orderBean.getSeat_price()+"x"+orderBean.getPerson_num());
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAirBack.setVisibility(View.GONE);
                        tvOrderTime2.setVisibility(View.VISIBLE);
                        tvOrderTime.setVisibility(View.GONE);
                    }else {
                        tvPayAmount.setVisibility(View.GONE);
                        tvAmount.setText("行程总费用：¥"+orderBean.getOrder_amount());
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAirBack.setVisibility(View.GONE);
                        tvOrderTime2.setVisibility(View.VISIBLE);
                        tvOrderTime.setVisibility(View.GONE);
                    }
                    tvStatusStr.setVisibility(View.VISIBLE);
                    tvStatusStr.setText("未通过");
                    tvOrderTime2.setText("失效时间："+ DateUtils.secondTest2(orderBean.getCancel_time()));
                    tvOrderTime.setText("失效时间："+ DateUtils.secondTest2(orderBean.getCancel_time()));
                    tvStatusStr.setTextColor(Color.parseColor("#ff3b30"));
                    break;

                case 9:
                    if (status == 1){
                        tvPenalty.setVisibility(View.VISIBLE);
                        tvRefund.setVisibility(View.VISIBLE);
                        tvOrderTime2.setVisibility(View.VISIBLE);
                        tvOrderTime.setVisibility(View.GONE);
                        tvPayAmount.setVisibility(View.GONE);
                        tvAmount.setVisibility(View.GONE);
                    }else {
                        tvPenalty.setVisibility(View.VISIBLE);
                        tvOrderTime2.setVisibility(View.VISIBLE);
                        tvOrderTime.setVisibility(View.GONE);
                        tvPayAmount.setVisibility(View.GONE);
                        tvAmount.setVisibility(View.GONE);
                        tvAirBack.setVisibility(View.GONE);
                        tvRefund.setVisibility(View.VISIBLE);
                        tvCarpoolAmount.setVisibility(View.VISIBLE);
                        btCommit.setVisibility(View.GONE);
                    }

                    tvStatusStr.setVisibility(View.VISIBLE);
                    tvStatusStr.setText("已取消");
                    tvOrderTime2.setText("取消时间："+ DateUtils.secondTest2(orderBean.getCancel_time()));
                    tvOrderTime.setText("取消时间："+ DateUtils.secondTest2(orderBean.getCancel_time()));
                    tvStatusStr.setTextColor(Color.parseColor("#ff999999"));
                    break;

            }


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The returned intent is expected to carry a Serializable
        // "coupon", which pay then uses for both the discount and the coupon ID.
        if (requestCode == 100 && resultCode == -1 ){
            selectCoupon = (CouponBean) data.getSerializableExtra("coupon");
            setCouponInfo();
        }
    }

    private void setCouponInfo(){
        // Shows the coupon's money as a discount, or the default prompt when no coupon is chosen.
        if (selectCoupon != null){
            tvCoupon.setText("-¥"+selectCoupon.getMoney());
        }else {
            tvCoupon.setText("使用优惠券");
        }
    }
    private TextView tvTotalDes;
    /**
     * Draws s in a fixed colour and puts it after original, which stays plain. convertString2
     * below does the opposite, colouring the first part. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span
     * from growing over text inserted at its edges.
     */
    private void convertString(String original, String s, TextView tv){
        SpannableString string = new SpannableString(s);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B30")),0,s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(original);
        builder.append(string);
        tv.setText(builder);
    }

    private void getDetail(){
        // Mode 0 loads by the launch order's order_id and mode 1 by its sub_order_id. observeOn
        // the main thread lets setViewData touch views. On failure there is only a toast, and
        // orderBean keeps its previous value. This is called from initData, onPayResult and
        // onRefreshCarpoolOrder.
        if (status == 0){
            ApiUtil.getApiconfig(UserCenterApi.class).getCarpoolOrderDetail(carpoolOrder.getOrder_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<CarpoolOrderDetailBean>(this) {
                        @Override
                        public void onSuccess(CarpoolOrderDetailBean carpoolOrderDetailBean, String s) {
                            orderBean = carpoolOrderDetailBean;
                            setViewData();
                        }

                        @Override
                        public void onFailMsg(String msg, int code) {
                            toast(msg);
                        }
                    });
        }else {
            ApiUtil.getApiconfig(UserCenterApi.class).getJoinOrderDetail(carpoolOrder.getSub_order_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<CarpoolOrderDetailBean>(this) {
                        @Override
                        public void onSuccess(CarpoolOrderDetailBean carpoolOrderDetailBean, String s) {
                            orderBean = carpoolOrderDetailBean;
                            setViewData();
                        }

                        @Override
                        public void onFailMsg(String msg, int code) {
                            toast(msg);
                        }
                    });
        }


    }
    private void cancel(){
        // Does nothing until the detail has loaded. The popup is anchored to btCancel. On success
        // it is dismissed, the "refreshCharterOrder" broadcast goes out and the screen closes. On
        // failure there is a toast and the popup stays open.
        if (orderBean != null){
            if (cancelPop == null){
                cancelPop = new CancelOrFinishPop(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The endpoint depends on the order status at click time (0 before pay, 2
                        // after pay) and on the mode (order_id or sub_order_id). For any other
                        // status the confirm click sends no request.
                        if (orderBean.getStatus() == 0){
                            if (status == 0){
                                ApiUtil.getApiconfig(UserCenterApi.class).cancelCarpoolOrderBeforePay(orderBean.getOrder_id())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new LoadObserver<Object>(CarpoolOrderDetailActivity.this) {
                                            @Override
                                            public void onSuccess(Object o, String s) {
                                                toast(s);
                                                cancelPop.dismiss();
                                                // "refreshCharterOrder" is what the carpool order
                                                // lists (CarpoolChildFragment) listen for.
                                                sendBroadcast(new Intent("refreshCharterOrder"));
                                                finish();
                                            }

                                            @Override
                                            public void onFailMsg(String msg, int code) {
                                                toast(msg);
                                            }
                                        });
                            }else {
                                ApiUtil.getApiconfig(UserCenterApi.class).cancelJoinOrderBeforePay(orderBean.getSub_order_id())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new LoadObserver<Object>(CarpoolOrderDetailActivity.this) {
                                            @Override
                                            public void onSuccess(Object o, String s) {
                                                toast(s);
                                                cancelPop.dismiss();
                                                sendBroadcast(new Intent("refreshCharterOrder"));
                                                finish();
                                            }

                                            @Override
                                            public void onFailMsg(String msg, int code) {
                                                toast(msg);
                                            }
                                        });
                            }

                        }else if(orderBean.getStatus() == 2){
                            if (status == 0){
                                ApiUtil.getApiconfig(UserCenterApi.class).cancelCarpoolOrderAfterPay(orderBean.getOrder_id())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new LoadObserver<Object>(CarpoolOrderDetailActivity.this) {
                                            @Override
                                            public void onSuccess(Object o, String s) {
                                                toast(s);
                                                cancelPop.dismiss();
                                                sendBroadcast(new Intent("refreshCharterOrder"));

                                                finish();
                                            }

                                            @Override
                                            public void onFailMsg(String msg, int code) {
                                                toast(msg);
                                            }
                                        });
                            }else {
                                ApiUtil.getApiconfig(UserCenterApi.class).cancelJoinOrderAfterPay(orderBean.getSub_order_id())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new LoadObserver<Object>(CarpoolOrderDetailActivity.this) {
                                            @Override
                                            public void onSuccess(Object o, String s) {
                                                toast(s);
                                                cancelPop.dismiss();
                                                sendBroadcast(new Intent("refreshCharterOrder"));

                                                finish();
                                            }

                                            @Override
                                            public void onFailMsg(String msg, int code) {
                                                toast(msg);
                                            }
                                        });
                            }

                        }
                    }
                });
            }
            cancelPop.show(btCancel);
        }
    }

    private void del(){
        // Uses the IDs from the launch order rather than from orderBean. After success it
        // broadcasts the same refresh as the other actions and closes.
        if (status == 0){
            ApiUtil.getApiconfig(UserCenterApi.class).delCarpoolOrder(carpoolOrder.getOrder_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<Object>(this) {
                        @Override
                        public void onSuccess(Object o, String s) {
                            toast(s);
                            sendBroadcast(new Intent("refreshCharterOrder"));
                            finish();
                        }

                        @Override
                        public void onFailMsg(String msg, int code) {
                            toast(msg);
                        }
                    });
        }else {
            ApiUtil.getApiconfig(UserCenterApi.class).delJoinOrder(carpoolOrder.getSub_order_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<Object>(this) {
                        @Override
                        public void onSuccess(Object o, String s) {
                            toast(s);
                            sendBroadcast(new Intent("refreshCharterOrder"));
                            finish();
                        }

                        @Override
                        public void onFailMsg(String msg, int code) {
                            toast(msg);
                        }
                    });
        }
    }

    private void finishOrder(){
        // Reached only through btFinish, which setViewData wires up in status 3 after orderBean
        // has loaded. The popup is built once with an extra argument of 2, is anchored to
        // btFinish, and is dismissed only on success.
        if (finishPop == null){
            finishPop = new CancelOrFinishPop(context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (status == 0){
                        ApiUtil.getApiconfig(UserCenterApi.class).finishCarpoolOrder(orderBean.getOrder_id())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new LoadObserver<Object>(CarpoolOrderDetailActivity.this) {
                                    @Override
                                    public void onSuccess(Object o, String s) {
                                        toast(s);
                                        sendBroadcast(new Intent("refreshCharterOrder"));

                                        finishPop.dismiss();
                                        finish();
                                    }

                                    @Override
                                    public void onFailMsg(String msg, int code) {
                                        toast(msg);
                                    }
                                });
                    }else {
                        ApiUtil.getApiconfig(UserCenterApi.class).finishJoinOrder(orderBean.getSub_order_id())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new LoadObserver<Object>(CarpoolOrderDetailActivity.this) {
                                    @Override
                                    public void onSuccess(Object o, String s) {
                                        toast(s);
                                        sendBroadcast(new Intent("refreshCharterOrder"));

                                        finishPop.dismiss();
                                        finish();
                                    }

                                    @Override
                                    public void onFailMsg(String msg, int code) {
                                        toast(msg);
                                    }
                                });
                    }

                }
            },2);
        }
        finishPop.show(btFinish);
    }

    /**
     * Colours original in the theme colour and appends s unstyled. tvSeat uses this to highlight
     * the joined count.
     */
    private void convertString2(String original, String s, TextView tv){
        SpannableString string = new SpannableString(original);
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.themeColor_blue_33cccc)),0,original.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(string);
        builder.append(s);
        tv.setText(builder);
    }

    private void pay(int type){
        // The coupon ID is sent as an Integer built from user_coupon_id, and stays null when no
        // coupon is chosen.
        Integer coupone = null;
        if (selectCoupon != null){
            coupone = Integer.valueOf(selectCoupon.getUser_coupon_id());
        }
        // Payment needs at least one ticked insurance; otherwise the user gets a toast and no
        // request is made.
        if (!TextUtil.isValidate(selectInsurances)){
            toast("请选择保险");
            return;
        }
        BigDecimal totalPrice = new BigDecimal(orderBean.getOrder_amount());
        BigDecimal totalInsurance = BigDecimal.ZERO;
        if (status == 0){
            // The insurance total is the sum of the ticked prices times the same head count the
            // list rows show. For example, prices 5 and 3 with join_person 4 and join_num 1 give 8
            // × 3 = 24.
            totalInsurance = new BigDecimal(getSignleInsurance()).multiply(new BigDecimal(orderBean.getJoin_person()-orderBean.getJoin_num()));
        }else {
            totalInsurance = new BigDecimal(getSignleInsurance()).multiply(new BigDecimal(orderBean.getPerson_num()));
        }

        BigDecimal couponMoney = new BigDecimal("0");

        if (selectCoupon != null){
            couponMoney = new BigDecimal(selectCoupon.getMoney());
        }
        // The coupon reduces only the fare, and the fare is clamped at zero so a large coupon
        // cannot reduce the insurance. For example, fare 100 with coupon 20 gives 80, so the total
        // is 80 + 24 = 104. A coupon of 150 gives 0, so the total is 24.
        BigDecimal realPay = totalPrice.subtract(couponMoney);
        if (realPay.compareTo(BigDecimal.ZERO) <= 0){
            realPay = BigDecimal.ZERO;
        }
        payDecimal = realPay.add(totalInsurance);
        String id = "";
        // Joins the ticked insurance IDs in selection order with commas and no trailing comma. For
        // example, IDs 7 then 9 give "7,9".
        for (int i = 0;i < selectInsurances.size() ; i++){
            id += selectInsurances.get(i).getInsurance_id();
            if (i != (selectInsurances.size()-1)){
                id += ",";
            }
        }
        if (status == 0){
            // The total is sent rounded half-up to two decimals, for example "104.00". onPayResult
            // later shows the same rounding of payDecimal.
            ApiUtil.getApiconfig(UserCenterApi.class).payCarpoolOrder(orderBean.getOrder_id(),id,coupone,type+"",payDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<Map<String, Object>>(this) {
                        @Override
                        public void onSuccess(Map<String, Object> stringObjectMap, String s) {
                            // The server's "sign" is read as a String for AliPayUtil or as a
                            // WXSignBean for WxPayUtil. Both receive this activity as the
                            // CommonPayResult, so their outcome comes back to onPayResult or
                            // onPayCancel.
                            if (type == 1){
                                if (aliPayUtil == null){
                                    aliPayUtil = new AliPayUtil();
                                }
                                String sign = JSONUtils.getOBject(stringObjectMap, "sign", String.class);
                                aliPayUtil.pay(CarpoolOrderDetailActivity.this,sign,CarpoolOrderDetailActivity.this);
                            }else if (type == 2){
                                WxPayUtil wxPayUtil = new WxPayUtil();
                                WXSignBean sign = JSONUtils.getOBject(stringObjectMap, "sign", WXSignBean.class);
                                wxPayUtil.pay(CarpoolOrderDetailActivity.this,sign,CarpoolOrderDetailActivity.this);
                            }

                        }

                        @Override
                        public void onFailMsg(String msg, int code) {
                            toast(msg);
                        }
                    });
        }else {
            ApiUtil.getApiconfig(UserCenterApi.class).payJoinOrder(orderBean.getSub_order_id(),id,coupone,type+"",payDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<Map<String, Object>>(this) {
                        @Override
                        public void onSuccess(Map<String, Object> stringObjectMap, String s) {
                            if (type == 1){
                                if (aliPayUtil == null){
                                    aliPayUtil = new AliPayUtil();
                                }
                                String sign = JSONUtils.getOBject(stringObjectMap, "sign", String.class);
                                aliPayUtil.pay(CarpoolOrderDetailActivity.this,sign,CarpoolOrderDetailActivity.this);
                            }else if (type == 2){
                                WxPayUtil wxPayUtil = new WxPayUtil();
                                WXSignBean sign = JSONUtils.getOBject(stringObjectMap, "sign", WXSignBean.class);
                                wxPayUtil.pay(CarpoolOrderDetailActivity.this,sign,CarpoolOrderDetailActivity.this);
                            }

                        }

                        @Override
                        public void onFailMsg(String msg, int code) {
                            toast(msg);
                        }
                    });
        }


    }

    /**
     * Adds the ticked prices as doubles, and an empty list gives 0. A price that is not numeric
     * makes Double.parseDouble throw. pay wraps the double in BigDecimal, so a binary leftover
     * such as 0.1 + 0.2 is only removed by the final two-decimal rounding.
     */
    private double getSignleInsurance(){
        double m = 0;
        for (int i = 0 ; i < selectInsurances.size(); i++){
            m += Double.parseDouble(selectInsurances.get(i).getInsurance_price());
        }
        return m;
    }

    /**
     * Compares by reference, not equals, so a bean with the same content but a different instance
     * counts as not selected.
     */
    private boolean hasInsurance(InsuranceBean insuranceBean){
        for (int i = 0 ;i < selectInsurances.size() ; i++){
            if (selectInsurances.get(i) == insuranceBean){
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the insurance choices with the list fetched for the unpaid state. The list in
     * selectInsurances is cleared here, since its entries belong to the previous load.
     */
    @Override
    public void onDataSuccess(List<InsuranceBean> beans) {
        // This matters because hasInsurance matches by reference: selections from an earlier list
        // could never match the new beans.
        selectInsurances.clear();
        adapter.clear();
        adapter.adddatas(beans);
    }

    @Override
    public void onPayResult(boolean isSuccess) {
        // On success a RefreshCarpoolEvent is posted for other screens; this activity is
        // subscribed too, so onRefreshCarpoolOrder runs as well as the explicit getDetail below.
        // The success screen gets the rounded total and a code that depends on the mode. On
        // failure ChargeFailPop is anchored to btPay.
        if (isSuccess){
            EventBus.getDefault().post(new RefreshCarpoolEvent());

            if (status == 0){
                PaySuccessActivity.start(context,payDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), 5);
            }else {
                PaySuccessActivity.start(context,payDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), 4);
            }

            getDetail();
        }else {
            new ChargeFailPop(context).show(btPay);
        }
    }

    @Override
    public void onPayCancel() {
        // Only a toast. The ticked insurances and the chosen coupon are kept, so the user can pay
        // again straight away.
        toast("用户取消");
    }
    /**
     * Reloads the detail whenever any RefreshCarpoolEvent is posted while this activity is
     * registered, delivered on the main thread so setViewData can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCarpoolOrder(RefreshCarpoolEvent refreshCarpoolOrderEvent) {
        getDetail();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in getDataFromLocal. After this, refresh events no longer
        // reach the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
