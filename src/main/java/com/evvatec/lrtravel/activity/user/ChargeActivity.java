/*
 * Lets a logged-in user buy a VIP membership. It loads the plan list from the user center API into
 * a three-column grid and tracks one selected plan and one payment channel. When the user pays, it
 * requests a signed order for that plan and channel and hands the sign to the Ali or Wx pay
 * helper. Results come back through the CommonPayResult callbacks on this activity. An EventBus
 * subscription keeps the remaining-days label in step with the application's stored login bean.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.UserLoginBean;
import com.evvatec.lrtravel.bean.wallet.VipBean;
import com.evvatec.lrtravel.popupwindow.ChareSuccessPop;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.pop.ChargeFailPop;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.JSONUtils;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.pay.AliPayUtil;
import com.melmemex.all.baselib.util.pay.CommonPayResult;
import com.melmemex.all.baselib.util.pay.WXSignBean;
import com.melmemex.all.baselib.util.pay.WxPayUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员充值
 */
public class ChargeActivity extends BaseActivity implements CommonPayResult {

    private TextView tvNotice;//注意
    private TextView tvVipStatus;//会员状态
    private LinearLayout llWx;
    private LinearLayout llAli;
    private Button btPay;
    private TextView tvRecord;//充值记录

    private TextView tv3Money, tv6Money, tv12Money;
    private RecyclerView rv;
    private BaseAdapter<VipBean> adapter;

    /**
     * Plan that pay() charges for. It is compared by reference in bindView, so it must be one of
     * the objects held by the adapter; getData() sets it to the first plan of each non-empty
     * response.
     */
    private VipBean selectVip;

    /**
     * Created on the first Ali payment and reused for later ones, unlike the Wx helper, which is
     * built anew on each payment.
     */
    private AliPayUtil aliPayUtil;

    /**
     * Entry point that checks login first, so a logged-out user is sent to the register screen and
     * this activity never opens for them.
     */
    public static void startActivity(Context context) {
        if (UserApplication.isLogin()) {
            context.startActivity(new Intent(context, ChargeActivity.class));
        } else {
            RegisterActivity.startActivity(context);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_charge);
    }

    @Override
    protected void getDataFromLocal() {

        // Must stay paired with the unregister in onDestroy, otherwise the bus keeps a reference
        // to a destroyed activity and keeps delivering onUserEvent to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        tvRecord = findViewById(R.id.tv_record);
        tvVipStatus = findViewById(R.id.tv_vip_status);
        tvNotice = findViewById(R.id.tv_notice);

        llWx = findViewById(R.id.ll_wx);//微信
        // The two channel rows act as a radio pair: each click selects its own row and clears the
        // other. llAli is only read inside the click handler, so assigning it a few lines later is
        // enough.
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llWx.setSelected(true);
                llAli.setSelected(false);
            }
        });
        // Same label logic as onUserEvent: is_vip "1" with expire_day 30 shows "剩余30天"; any other
        // is_vip value shows "已过期".
        UserLoginBean userLoginBean = UserApplication.application.userLoginBean;
        if ("1".equals(userLoginBean.getIs_vip())) {
            tvVipStatus.setText("剩余" + userLoginBean.getExpire_day() + "天");
        } else {
            tvVipStatus.setText("已过期");
        }
        llAli = findViewById(R.id.ll_ali);//支付宝
        llAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llWx.setSelected(false);
                llAli.setSelected(true);

            }
        });
        btPay = findViewById(R.id.bt_pay);//立即支付
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(context, 3));
        rv.addItemDecoration(new MyColorDecoration(context, Color.TRANSPARENT, 0, 10));
        adapter = new BaseAdapter<VipBean>(context) {
            @Override
            public View setCreateView(ViewGroup viewGroup, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_vip_month, viewGroup, false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                holder.setText(R.id.tv_month, getData(position).getVip_month() + "个月");
                holder.setText(R.id.tv_money, getData(position).getVip_money() + "元");
                // Reference equality marks the chosen tile. A click stores that item and redraws
                // the whole list, so exactly one tile shows as selected.
                if (getData(position) == selectVip) {
                    holder.getmItemView().setSelected(true);
                } else {
                    holder.getmItemView().setSelected(false);
                }
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectVip = getData(position);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        rv.setAdapter(adapter);
        btPay.setOnClickListener(new View.OnClickListener() {//支付
            @Override
            public void onClick(View v) {
                // The channel is read from the rows' selected state. Wx maps to type 2, and
                // anything else, including Ali, maps to type 1.
                if (llWx.isSelected()) {
                    pay(2);
                } else {
                    pay(1);
                }
            }
        });
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ChargeRecordActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        // Sets the Wx row as the default channel and relies on views that initView has already
        // looked up.
        llWx.setSelected(true);
        llAli.setSelected(false);
        getData();
    }

    /**
     * Does nothing until a plan is selected, which first happens when the plan list loads with at
     * least one entry.
     */
    private void pay(final int type) {
        if (selectVip == null) {
            return;
        }
        // The server gets the plan id and channel as strings. Its "sign" field is read as a plain
        // String for type 1 and as a WXSignBean for type 2, so the response shape depends on the
        // channel.
        ApiUtil.getApiconfig(UserCenterApi.class).chargeVip(selectVip.getVip_id() + "", type + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Map<String, Object>>(this) {
                    @Override
                    public void onSuccess(Map<String, Object> stringObjectMap, String code) {
                        if (type == 1) {
                            if (aliPayUtil == null) {
                                aliPayUtil = new AliPayUtil();
                            }
                            String aliSign = JSONUtils.getOBject(stringObjectMap, "sign", String.class);
                            // Passing this activity as the result listener routes the outcome to
                            // onPayResult or onPayCancel.
                            aliPayUtil.pay(ChargeActivity.this, aliSign, ChargeActivity.this);
                        } else if (type == 2) {
                            WxPayUtil wxPayUtil = new WxPayUtil();
                            WXSignBean wxSign = JSONUtils.getOBject(stringObjectMap, "sign", WXSignBean.class);
                            wxPayUtil.pay(ChargeActivity.this, wxSign, ChargeActivity.this);
                        }
                    }

                    @Override
                    public void onFailMsg(String s, int code) {
                        toast(s);
                    }
                });
    }

    private void getData() {
        ApiUtil.getApiconfig(UserCenterApi.class).getVipConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<VipBean>>(this, false) {
                    @Override
                    public void onSuccess(List<VipBean> vipBeans, String code) {
                        adapter.clear();
                        // On an empty or invalid list the adapter stays cleared and selectVip
                        // keeps its previous value.
                        if (TextUtil.isValidate(vipBeans)) {
                            selectVip = vipBeans.get(0);
                        }
                        adapter.adddatas(vipBeans);
                    }

                    @Override
                    public void onFailMsg(String s, int code) {
                        toast(s);
                    }
                });
    }

    @Override
    public void onPayResult(boolean isSuccess) {
        if (isSuccess) {
            new ChareSuccessPop(context).show(btPay);
            // After a successful payment, the "refreshUser" broadcast asks listeners elsewhere to
            // reload the user, and the success popup is anchored on the pay button.
            sendBroadcast(new Intent("refreshUser"));
        } else {
            new ChargeFailPop(context).show(btPay);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserLoginBean userLoginBean) {
        // The event's own payload is ignored. The label is rebuilt from the application's stored
        // login bean, which is the same source that initView reads.
        UserLoginBean userLoginBean1 = UserApplication.application.userLoginBean;
        if ("1".equals(userLoginBean1.getIs_vip())) {
            tvVipStatus.setText("剩余" + userLoginBean1.getExpire_day() + "天");
        } else {
            tvVipStatus.setText("已过期");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPayCancel() {
        toast("用户取消");
    }
}
