/*
 * Shows a self-drive travel order and pays it, after the user picks insurances, a coupon and a
 * payment channel. The order arrives as a serialized extra. The insurance list is fetched once in
 * initData and lands in onDataSuccess, which refills the adapter. Row taps toggle entries in
 * selectInsurances, and a chosen coupon comes back through onActivityResult into selectCoupon. The
 * pay button reads both to compute payDecimal and asks the server for a signed payment, which the
 * Alipay or WeChat helper completes before reporting to onPayResult or onPayCancel.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.evvatec.lrtravel.activity.user.CouponActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.CouponBean;
import com.evvatec.lrtravel.bean.InsuranceBean;
import com.evvatec.lrtravel.bean.SelfDriveOrderBean;
import com.evvatec.lrtravel.event.RefreshTravelEvent;
import com.evvatec.lrtravel.observable.HomeObserver;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.CommonDetailActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.observer.DataFinish;
import com.melmemex.all.baselib.pop.ChargeFailPop;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.JSONUtils;
import com.melmemex.all.baselib.util.TextUtil;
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

public class SelfDriveOrderActivity extends BaseActivity implements DataFinish<List<InsuranceBean>>, CommonPayResult {

    private TextView tvOrderNum;
    private TextView tvTravelName;
    private TextView tvStartTime;
    private TextView tvAdultNum;
    private TextView tvChildNum;
    private TextView tvFee;
    private TextView tvOrderTime;
    private TextView tvTotalMoney;
    private RecyclerView rv;
    private LinearLayout llCoupon;
    private TextView tvCoupon;
    private LinearLayout llWx;
    private LinearLayout llAli;
    private Button btPay;
    private SelfDriveOrderBean orderBean;
    private HomeObserver homeObserver;
    private BaseAdapter<InsuranceBean> adapter;
    /**
     * Insurances the user has ticked. Membership is checked by reference in hasInsurance, and pay
     * refuses to proceed while this list is empty.
     */
    private List<InsuranceBean> selectInsurances = new ArrayList<>();
    /**
     * Created on the first Alipay reply and reused by later attempts on this screen.
     */
    AliPayUtil aliPayUtil;


    /**
     * The extra key must match the one read in getDataFromLocal; the bean travels serialized in
     * the intent.
     */
    public static void startActivity(Context context, SelfDriveOrderBean selfDriveOrderBean) {
        Intent intent = new Intent(context, SelfDriveOrderActivity.class);
        intent.putExtra("selfDriveOrderBean", selfDriveOrderBean);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_self_drive_order);
    }

    @Override
    protected void getDataFromLocal() {
        // initView and initData both read orderBean, so this must have run before them.
        orderBean = (SelfDriveOrderBean) getIntent().getSerializableExtra("selfDriveOrderBean");
        homeObserver = new HomeObserver();
    }

    @Override
    protected void initView() {
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvTravelName = (TextView) findViewById(R.id.tv_travel_name);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvAdultNum = (TextView) findViewById(R.id.tv_adult_num);
        tvChildNum = (TextView) findViewById(R.id.tv_child_num);
        tvFee = (TextView) findViewById(R.id.tv_fee);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        rv = (RecyclerView) findViewById(R.id.rv);
        llCoupon = (LinearLayout) findViewById(R.id.ll_coupon);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        llWx = (LinearLayout) findViewById(R.id.ll_wx);
        llAli = (LinearLayout) findViewById(R.id.ll_ali);
        btPay = (Button) findViewById(R.id.bt_pay);

        // Traveller count shown in each insurance row's per-person label. Both counts must be
        // integer strings or parseInt throws. Example: 2 adults and 1 child give 3, so a row
        // priced at 10 reads ¥10/人×3.
        int totalNum = Integer.parseInt(orderBean.getAdult_num()) + Integer.parseInt(orderBean.getChildren_num());
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseAdapter<InsuranceBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_insurance, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_price, "¥" + getData(position).getInsurance_price() + "/人×" + totalNum);
                holder.setText(R.id.tv_insurance_name, getData(position).getInsurance_title());
                holder.setText(R.id.tv_insurance_explain, getData(position).getInsurance_explain());
                CheckBox checkBox = (CheckBox) holder.getView(R.id.checkBox);
                // Reset first because holders are recycled; a reused row would otherwise keep the
                // previous item's selected state.
                checkBox.setSelected(false);
                if (hasInsurance(getData(position))) {
                    checkBox.setSelected(true);
                }
                holder.getView(R.id.tv_insurance).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDetailActivity.startActivity(context, getData(position).getInsurance_img(), getData(position).getInsurance_title(), getData(position).getInsurance_content(), orderBean.getCreated_time());
                    }
                });
                // Toggles this item in selectInsurances, then rebinds all rows so each row's
                // selected state is redrawn from the list.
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
        rv.setAdapter(adapter);

        // The two channel rows act as a radio pair: selecting one clears the other, and the pay
        // button reads which one is selected.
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

        btPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 2 is sent for WeChat and 1 for Alipay; when neither row has been selected, the
                // tap does nothing.
                if (llWx.isSelected()) {
                    pay(2);
                } else if (llAli.isSelected()) {
                    pay(1);
                }
            }
        });
    }

    @Override
    protected void initData() {
        tvOrderNum.setText(orderBean.getUser_order_no());
        tvTravelName.setText(orderBean.getTravel_name());
        tvStartTime.setText(DateUtils.secondTest3(orderBean.getStart_time()) + "出发");
        tvAdultNum.setText("成人：" + orderBean.getAdult_num() + "人");
        tvChildNum.setText("儿童：" + orderBean.getChildren_num() + "人");
        tvOrderTime.setText("下单时间：" + DateUtils.secondTest2(orderBean.getCreated_time()));
        tvFee.setText("行程费用：" + " ¥" + orderBean.getAdult_price() + "×" + orderBean.getAdult_num() + "人    ¥" + orderBean.getChildren_price() + "×" + orderBean.getChildren_num() + "人");
        // Shows the order total before insurance and coupon; the amount actually charged is
        // computed separately in pay.
        convertString("总计：", "¥" + orderBean.getTotal_amount(), tvTotalMoney);

        // The reply arrives in onDataSuccess, which replaces the insurance rows.
        homeObserver.getInsuranceList(this, "1", this);

        setCouponInfo();
        tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 100 is matched in onActivityResult; the coupon screen receives the
                // total before insurance.
                CouponActivity.startActivityForResult(SelfDriveOrderActivity.this, 100, orderBean.getTotal_amount());
            }
        });
    }

    /**
     * Builds prefix followed by real, with only real drawn in red.
     */
    private void convertString(String prefix, String real, TextView textView) {
        SpannableString spannableString1 = new SpannableString(real);
        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B30")),
                0, real.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(prefix);
        builder.append(spannableString1);
        textView.setText(builder);
    }

    @Override
    public void onDataSuccess(List<InsuranceBean> o) {
        adapter.clear();
        adapter.adddatas(o);
    }

    /**
     * Amount sent with the last pay request. onPayResult shows it on the success screen, so it is
     * set before the request goes out.
     */
    BigDecimal payDecimal;

    private void pay(int type) {
        Integer user_coupon_id = null;
        // With no coupon chosen, a null id is sent.
        if (selectCoupon != null) {
            user_coupon_id = Integer.valueOf(selectCoupon.getUser_coupon_id());
        }

        String insurances = "";
        // Joins the selected insurance ids with commas in selection order, so ids 3 and 7 give
        // "3,7". An empty selection stops payment with a prompt before any request is made.
        if (TextUtil.isValidate(selectInsurances)) {
            for (Iterator<InsuranceBean> it = selectInsurances.iterator(); it.hasNext(); ) {
                InsuranceBean insuranceBean = it.next();
                insurances += insuranceBean.getInsurance_id();
                if (it.hasNext()) {
                    insurances += ",";
                }
            }
        } else {
            toast("请选择保险");
            return;
        }

        // Payable = max(total − coupon, 0) + (sum of selected insurance prices × travellers).
        // Example: total 500, coupon 50, insurances 10 and 5, 2 adults and 1 child give 450 + 15×3
        // = 495, sent as "495.00". A 600 coupon would clamp the first part to 0, leaving 45.
        BigDecimal totalPrice = new BigDecimal(orderBean.getTotal_amount());
        int totalNum = Integer.parseInt(orderBean.getAdult_num()) + Integer.parseInt(orderBean.getChildren_num());
        // The insurance sum is a double, so it passes through BigDecimal(double) and is rounded
        // only when setScale(2, HALF_UP) formats the amount for the request.
        BigDecimal insurancePrice = new BigDecimal(getSignleInsurance()).multiply(new BigDecimal(totalNum));
        BigDecimal bigDecimal = new BigDecimal("0");
        BigDecimal reducePrice = totalPrice.subtract(selectCoupon == null ? bigDecimal : new BigDecimal(selectCoupon.getMoney()));
        if (reducePrice.compareTo(BigDecimal.ZERO) <= 0) {
            reducePrice = BigDecimal.ZERO;
        }
        payDecimal = reducePrice.add(insurancePrice);

        // Copies that the anonymous observer can capture, since captured locals must be
        // effectively final.
        String finalInsurances = insurances;
        Integer finalUser_coupon_id = user_coupon_id;
        int finalType = type;
        ApiUtil.getApiconfig(HomeApi.class).payTravelOrder(orderBean.getOrder_id(), finalInsurances, finalUser_coupon_id, type + "", payDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Map<String, Object>>(this) {
                    @Override
                    public void onFailMsg(String msg, int code) {
                        SelfDriveOrderActivity.this.toast(msg);
                    }

                    @Override
                    public void onSuccess(Map<String, Object> map, String msg) {
                        // The server's "sign" field is read as a plain string for Alipay and
                        // mapped to WXSignBean for WeChat. Both helpers report back to this
                        // activity through CommonPayResult.
                        if (finalType == 1) {
                            if (aliPayUtil == null) {
                                aliPayUtil = new AliPayUtil();
                            }
                            String sign = JSONUtils.getOBject(map, "sign", String.class);
                            aliPayUtil.pay(SelfDriveOrderActivity.this, sign, SelfDriveOrderActivity.this);
                        } else if (finalType == 2) {
                            WxPayUtil wxPayUtil = new WxPayUtil();
                            WXSignBean wxSignBean = JSONUtils.getOBject(map, "sign", WXSignBean.class);
                            wxPayUtil.pay(SelfDriveOrderActivity.this, wxSignBean, SelfDriveOrderActivity.this);

                        }
                    }
                });
    }

    CouponBean selectCoupon;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The coupon screen returns its choice under the "coupon" extra; a cancelled pick
            // leaves the previous coupon in place.
            selectCoupon = (CouponBean) data.getSerializableExtra("coupon");
            setCouponInfo();
        }
    }

    private void setCouponInfo() {
        if (selectCoupon != null) {
            tvCoupon.setText("-¥" + selectCoupon.getMoney());
        } else {
            tvCoupon.setText("使用优惠券");
        }
    }

    /**
     * Compares by reference, not equals: only the very instance held in selectInsurances matches.
     */
    private boolean hasInsurance(InsuranceBean data) {
        for (int i = 0; i < selectInsurances.size(); i++) {
            if (selectInsurances.get(i) == data) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the per-person prices of the selected insurances; each price must parse as a double or
     * this throws.
     */
    private double getSignleInsurance() {
        double price = 0;
        for (int i = 0; i < selectInsurances.size(); i++) {
            price += Double.parseDouble(selectInsurances.get(i).getInsurance_price());
        }
        return price;
    }

    @Override
    public void onPayResult(boolean success) {
        // On success, the travel list is told to refresh, the detail and success screens are
        // opened and this screen closes. On failure, a popup is anchored to the pay button and the
        // order stays open for another attempt.
        if (success) {
            EventBus.getDefault().post(new RefreshTravelEvent());
            SelfDriveDetailActivity.startActivity2(context);
            PaySuccessActivity.start(context, payDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), 3);
            finish();
        } else {
            new ChargeFailPop(context).show(btPay);
        }
    }

    @Override
    public void onPayCancel() {
        toast("用户取消");
    }
}
