/*
 * Shows a hotel order that arrives as JSON in the launching Intent, lets the user change each room
 * row's dates and room count or delete it, then pays for it. Every edit is posted to the server,
 * and the response JSON goes back through updateUI, so the screen always shows the server's latest
 * order rather than local changes. Guest name and mobile are loaded on create, can be edited in
 * UpdateUserInfoActivity, and come back through onActivityResult. Paying first saves the guest
 * info, then asks for a payment sign for the chosen pay_type and hands it to AliPayUtil or
 * WxPayUtil, whose outcome arrives in onPayResult or onPayCancel.
 */
package com.evvatec.lrtravel.lmc.hote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.system.date.DateFormatUtil;
import com.melsavo.mylibrary.utils.JsonManager;
import com.melsavo.mylibrary.utils.LogUtil;
import com.evvatec.lrtravel.ALBean;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.OrderInfo;
import com.evvatec.lrtravel.bean.OrderUserInfo;
import com.evvatec.lrtravel.bean.WXBean;
import com.melmemex.all.baselib.mvp.CommonArticleActivity;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.pay.AliPayUtil;
import com.melmemex.all.baselib.util.pay.CommonPayResult;
import com.melmemex.all.baselib.util.pay.WxPayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OrderActivity extends BaseActivity implements View.OnClickListener, CommonPayResult {

    /**
     * Created on the first pay with pay_type 1 and reused for later attempts.
     */
    private AliPayUtil aliPayUtil;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }


    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: setAdapter needs recyclerView from initView, and initData calls updateUI,
        // which writes to the views and calls adapter.notifyDataSetChanged; a null adapter there
        // would throw inside updateUI's catch and leave the order blank.
        initView();
        setAdapter();
        initData();
        // Asynchronous; its result may land before or after the user taps anything.
        GetUserInfo();
        zfb_layout.setOnClickListener(this);
        wx_layout.setOnClickListener(this);
        pay_bt.setOnClickListener(this);
        user_info_layout.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
    }

    private View user_info_layout;
    private TextView wineshop_name;
    private TextView order_no;
    private RecyclerView recyclerView;
    private TextView amount;
    private RelativeLayout zfb_layout;
    private CheckBox zfb_cb;
    private RelativeLayout wx_layout;
    private CheckBox wx_cb;
    private Button pay_bt;
    private TextView tv2;
    private TextView mobile;
    private TextView username;
    private TextView tv_agreement;
    private CheckBox cbk;

    /**
     * Guest info sent with payment; set by GetUserInfo, replaced by onActivityResult, or replaced
     * by an empty placeholder in onClick and pay before the editor opens.
     */
    private OrderUserInfo userInfo;
    /**
     * Posts only the base parameters from HttpManager.getMap(); any parse error or null data is
     * caught and ignored, leaving the labels blank and userInfo null or with null data, which
     * pay() later treats as missing guest info.
     */
    private void GetUserInfo() {
        HttpManager.volleyPost(UrlEntity.USER_INF0, HttpManager.getMap(), new HttpManager.Responses() {
            @Override
            public void onResponse(String result, String msg) {
                try {
                    userInfo = JsonManager.parseJson(result, OrderUserInfo.class);
                    username.setText(userInfo.getData().getUsername());
                    mobile.setText(userInfo.getData().getMobile());
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {

            }
        });
    }

    /**
     * Raw order JSON from the launching Intent; only read by initData.
     */
    private String json;
    /**
     * Stays 0 until updateUI parses a status-200 order; pay() returns without a message while it
     * is 0 or less.
     */
    private int order_id;
    /**
     * Same list instance the adapter was given, so updateUI must clear and refill it in place
     * rather than assign a new list.
     */
    private List<OrderInfo.DataBean.DetailBean> lists = new ArrayList<>();
    private BaseAdapter<OrderInfo.DataBean.DetailBean> adapter;

    /**
     * Kept as a field so the custom Cancel/Submit listeners can reach the picker built in
     * startTime; each call builds a new one.
     */
    private TimePickerView startPickView;

    /**
     * Same role as startPickView, for the picker built in endTime.
     */
    private TimePickerView endPickView;

    private void setAdapter() {
        adapter = new BaseAdapter<OrderInfo.DataBean.DetailBean>(lists, mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(mContext).inflate(R.layout.order_info_item, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                // Final so every listener below acts on this row's item, not on whatever row the
                // holder shows later.
                final OrderInfo.DataBean.DetailBean bean = lists.get(position);
                TextView start_time_tv = (TextView) holder.getView(R.id.start_time_tv);
                // Server times are epoch seconds; the L suffix makes the product long, so a
                // seconds value near 1.7e9 does not overflow int when turned into milliseconds.
                start_time_tv.setText(DateFormatUtil.forString(bean.getStart_time() * 1000L));

                TextView end_time_tv = (TextView) holder.getView(R.id.end_time_tv);
                end_time_tv.setText(DateFormatUtil.forString(bean.getEnd_time() * 1000L));

                ((TextView) holder.getView(R.id.wineshop_day)).setText("共 " + bean.getWineshop_day() + " 晚");
                ImageView images = ((ImageView) holder.getView(R.id.images));
                GlideUtils.setImage(mContext, bean.getImages(), images);
                ((TextView) holder.getView(R.id.wineshop_name)).setText(bean.getWineshop_name());
                ((TextView) holder.getView(R.id.addr)).setText(bean.getAddr());
                ((TextView) holder.getView(R.id.room_type)).setText(bean.getRoom_type());
                ((TextView) holder.getView(R.id.only_price)).setText(bean.getOnly_price());
                ((TextView) holder.getView(R.id.num_tv)).setText(bean.getWineshop_num() + " 间");

                ((ImageView) holder.getView(R.id.add)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        add(bean);
                    }
                });
                ((ImageView) holder.getView(R.id.less)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The client keeps at least one room: less() is reached only when the
                        // count is 2 or more, while add() has no upper bound here.
                        if (bean.getWineshop_num() <= 1) {
                            Toast.makeText(mContext, "房间数量最少为1", Toast.LENGTH_SHORT).show();
                        } else {
                            less(bean);
                        }
                    }
                });

                start_time_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startTime(bean);
                    }
                });
                end_time_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endTime(bean);
                    }
                });
                ((ImageView) holder.getView(R.id.delete)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delete(bean);
                    }
                });
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Nothing is removed locally; after confirmation the row id goes to HOTEL_DELETE and the
     * response, which updateUI expects in the same shape as the launch JSON, redraws the whole
     * order.
     */
    private void delete(final OrderInfo.DataBean.DetailBean bean) {
        new AlertDialog.Builder(mContext).setMessage("确定删除该房间？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = HttpManager.getMap();
                        params.put("id", String.valueOf(bean.getId()));
                        HttpManager.volleyPost(UrlEntity.HOTEL_DELETE, params, new HttpManager.Responses() {
                            @Override
                            public void onResponse(String result, String msg) {
                                updateUI(result);
                            }

                            @Override
                            public void onErrorResponse(ApiException e, String msg) {

                            }
                        }, mContext);
                    }
                }).show();
    }

    /**
     * Check-in picker, selectable from the current time onward with no end bound; adding 0 days
     * leaves startDate at now.
     */
    private void startTime(final OrderInfo.DataBean.DetailBean bean) {
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DAY_OF_YEAR, 0);
        startPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The time of day set here does not reach the server, because the yyyy-MM-dd
                // format below keeps only the date.
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Date date1 = calendar.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String d = simpleDateFormat.format(date1);

                // The new check-in date is paired with the row's current end date; updateTime
                // parses both with yyyy-MM-dd, so the string from DateFormatUtil.forString has to
                // match that pattern, or the parse exception is swallowed and nothing is sent.
                updateTime(d, DateFormatUtil.forString(bean.getEnd_time() * 1000L), bean);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                ((TextView) v.findViewById(R.id.tvTitle)).setText("入住时间");
                Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startPickView.dismiss();
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // returnData fires onTimeSelect with the wheel's date, so it has to run
                        // before dismiss; Cancel only dismisses and sends nothing.
                        startPickView.returnData();
                        startPickView.dismiss();
                    }
                });
            }
        }).setRangDate(startDate, null).build();
        startPickView.show();
    }

    /**
     * End-date picker; its range starts one day after now, so today cannot be picked as the end.
     */
    private void endTime(final OrderInfo.DataBean.DetailBean bean) {
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DAY_OF_YEAR, 1);
        endPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Date date1 = calendar.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String d = simpleDateFormat.format(date1);

                // Keeps the row's current check-in date and pairs it with the picked end date.
                updateTime(DateFormatUtil.forString(bean.getStart_time() * 1000L), d, bean);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                ((TextView) v.findViewById(R.id.tvTitle)).setText("结束时间");
                Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        endPickView.dismiss();
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        endPickView.returnData();
                        endPickView.dismiss();
                    }
                });
            }
        }).setRangDate(startDate, null).build();
        endPickView.show();
    }

    /**
     * Both strings are parsed to milliseconds; the end must be strictly later, otherwise only a
     * toast appears. Nights are the whole-day quotient of the difference: 172,800,000 ms /
     * 86,400,000 gives 2. The current room count is sent unchanged with the new dates, and the
     * response redraws the order.
     */
    private void updateTime(String start, String end, OrderInfo.DataBean.DetailBean bean) {
        try {

            long s = DateFormatUtil.parseServerTime(start, "yyyy-MM-dd");
            long e = DateFormatUtil.parseServerTime(end, "yyyy-MM-dd");
            if (e <= s) {
                Toast.makeText(mContext, "结束时间必须大于入住时间", Toast.LENGTH_SHORT).show();
            } else {
                // Integer division truncates, so any partial day is dropped.
                int day = (int) ((e - s) / 1000 / 60 / 60 / 24);
                Map<String, String> params = HttpManager.getMap();
                params.put("id", String.valueOf(bean.getId()));
                params.put("wineshop_day", String.valueOf(day));
                params.put("wineshop_num", String.valueOf(bean.getWineshop_num()));
                params.put("start_time", start);
                params.put("end_time", end);
                HttpManager.volleyPost(UrlEntity.HOTEL_ORDER_UPDATE, params, new HttpManager.Responses() {
                    @Override
                    public void onResponse(String result, String msg) {
                        updateUI(result);
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String msg) {

                    }
                }, mContext);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only computes the new count; the row itself is not changed until the server response comes
     * back.
     */
    private void add(OrderInfo.DataBean.DetailBean bean) {
        updateNum(bean.getWineshop_num() + 1, bean);
    }

    private void less(OrderInfo.DataBean.DetailBean bean) {
        updateNum(bean.getWineshop_num() - 1, bean);
    }


    /**
     * Resends the whole row, keeping its stored night count and its dates formatted from epoch
     * seconds, with only the room count replaced; the displayed count changes only when updateUI
     * applies the response.
     */
    public void updateNum(int num, OrderInfo.DataBean.DetailBean bean) {
        //id，wineshop_num，wineshop_day
        Map<String, String> params = HttpManager.getMap();
        params.put("id", String.valueOf(bean.getId()));
        params.put("wineshop_day", String.valueOf(bean.getWineshop_day()));
        params.put("wineshop_num", String.valueOf(num));
        params.put("start_time", DateFormatUtil.forString(bean.getStart_time() * 1000L));
        params.put("end_time", DateFormatUtil.forString(bean.getEnd_time() * 1000L));
        HttpManager.volleyPost(UrlEntity.HOTEL_ORDER_UPDATE, params, new HttpManager.Responses() {
            @Override
            public void onResponse(String result, String msg) {
                updateUI(result);
            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {

            }
        }, mContext);
    }

    private void initData() {
        json = getIntent().getStringExtra("json");
        updateUI(json);
    }

    /**
     * Used for the launch JSON and for every edit response. On status 200 only the first entry in
     * data is shown: it sets order_id, the header labels and the amount, and replaces the row
     * list. Another status shows the server's msg. Any exception, such as an empty data list
     * making get(0) throw, is caught and keeps the previous display.
     */
    private void updateUI(String result) {
        try {
            OrderInfo orderInfo = JsonManager.parseJson(result, OrderInfo.class);
            if (orderInfo != null && orderInfo.getStatus() == 200) {
                OrderInfo.DataBean bean = orderInfo.getData().get(0);
                order_id = bean.getOrder_id();
                order_no.setText(bean.getOrder_no());
                wineshop_name.setText(bean.getWineshop_name());
                amount.setText(bean.getAmount() + "元");
                lists.clear();
                lists.addAll(bean.getDetail());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(mContext, orderInfo.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Launcher; the json passed must have the order shape updateUI parses, or the screen opens
     * with order_id 0 and an empty list.
     */
    public static void star(Context mContext, String json) {
        Intent intent = new Intent(mContext, OrderActivity.class);
        intent.putExtra("json", json);
        mContext.startActivity(intent);
    }

    private void initView() {
        tv2 = (TextView) findViewById(R.id.tv2);
        amount = (TextView) findViewById(R.id.amount);
        pay_bt = (Button) findViewById(R.id.pay_bt);
        order_no = (TextView) findViewById(R.id.order_no);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        zfb_layout = (RelativeLayout) findViewById(R.id.zfb_layout);
        zfb_cb = (CheckBox) findViewById(R.id.zfb_cb);
        wx_layout = (RelativeLayout) findViewById(R.id.wx_layout);
        wx_cb = (CheckBox) findViewById(R.id.wx_cb);
        wineshop_name = (TextView) findViewById(R.id.wineshop_name);
        user_info_layout = findViewById(R.id.user_info_layout);
        mobile = (TextView) findViewById(R.id.mobile);
        username = (TextView) findViewById(R.id.username);
        cbk = (CheckBox) findViewById(R.id.cbk);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
    }

    /**
     * 1 selects the AliPayUtil branch in pay(); any other value, set to 2 by the WeChat row,
     * selects WxPayUtil.
     */
    private int pay_type = 1;

    @Override
    public void onClick(View v) {
        // The two payment rows act as a radio pair: each tap checks one box, clears the other and
        // keeps pay_type in step.
        switch (v.getId()) {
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
            case R.id.user_info_layout:
                // The editor reads getData() directly, so an empty placeholder is built when no
                // guest info has loaded yet.
                if (userInfo == null){
                    userInfo = new OrderUserInfo();
                    OrderUserInfo.DataBean dataBean = new OrderUserInfo.DataBean();
                    dataBean.setUsername("");
                    dataBean.setMobile("");
                    userInfo.setData(dataBean);
                }
                UpdateUserInfoActivity.start(mContext, userInfo);
                break;
            case R.id.tv_agreement:
                // Opens the terms article under the key "user_hotel"; the first argument is passed
                // as an empty string.
                CommonArticleActivity.startActivity(mContext, "", "user_hotel");
                break;
        }
    }

    /**
     * Guards run in order: terms checkbox, a parsed order id, then a non-empty guest name. After
     * them, two requests are chained: the guest info is saved, and only when that succeeds is
     * payment requested for order_id and pay_type. An error response from either ends the flow
     * without a message.
     */
    private void pay() {
        if (!cbk.isChecked()) {
            Toast.makeText(mContext, "请先同意服务条款", Toast.LENGTH_SHORT).show();
            return;
        }
        if (order_id <= 0){
            return;
        }
        // When the name is missing, userInfo is replaced with an empty placeholder before the
        // editor opens, which also drops any mobile loaded earlier.
        if (userInfo == null || userInfo.getData() == null || TextUtils.isEmpty(userInfo.getData().getUsername())){
            Toast.makeText(mContext, "请填写入住人信息", Toast.LENGTH_SHORT).show();
            userInfo = new OrderUserInfo();
            OrderUserInfo.DataBean dataBean = new OrderUserInfo.DataBean();
            dataBean.setUsername("");
            dataBean.setMobile("");
            userInfo.setData(dataBean);
            UpdateUserInfoActivity.start(mContext, userInfo);
            return;
        }
        //需要保存入住人信息
        Map<String, String> param = HttpManager.getMap("order_id", String.valueOf(order_id), "user_name", userInfo.getData().getUsername(), "user_mobile", userInfo.getData().getMobile());
        HttpManager.volleyPost(UrlEntity.UPDATE_ORDER_USER_INFO, param, new HttpManager.Responses() {
            @Override
            public void onResponse(String result, String msg) {
                LogUtil.e("---------", "修改入住信息返回：" + result);
                // pay_type is read when the save succeeds, so a channel switched while the first
                // request was running still applies.
                HttpManager.volleyPost(UrlEntity.ORDER_PAY, HttpManager.getMap("order_id", String.valueOf(order_id), "pay_type", String.valueOf(pay_type)), new HttpManager.Responses() {
                    @Override
                    public void onResponse(String result, String msg) {
                        if (pay_type == 1) {//支付宝
                            if (aliPayUtil == null) {
                                aliPayUtil = new AliPayUtil();
                            }
                            // The sign from the response goes to the payment helper, with this
                            // activity as the CommonPayResult callback.
                            ALBean bean = JsonManager.parseJson(result, ALBean.class);
                            if (bean != null && bean.getStatus() == 200) {
                                aliPayUtil.pay(OrderActivity.this, bean.getData().getSign(), OrderActivity.this);
                            } else {
                                Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A new WxPayUtil is made on every attempt, unlike the reused
                            // aliPayUtil.
                            WxPayUtil wxPayUtil = new WxPayUtil();
                            WXBean bean = JsonManager.parseJson(result, WXBean.class);
                            if (bean != null && bean.getStatus() == 200) {
                                wxPayUtil.pay(OrderActivity.this, bean.getData().getSign(), OrderActivity.this);
                            } else {
                                Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String msg) {

                    }
                }, mContext);
            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {

            }
        }, mContext);

    }

    /**
     * Success closes the order screen; failure leaves it open so the user can pay again.
     */
    @Override
    public void onPayResult(boolean flag) {
        if (flag) {
            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
            OrderActivity.this.finish();
        } else {
            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPayCancel() {
        Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
    }

    /**
     * requestCode and resultCode are not checked: any returned Intent carrying a "userInfo" extra
     * replaces the guest info. Backing out of the editor returns no data, so nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            if (data.getSerializableExtra("userInfo") != null){
                userInfo = (OrderUserInfo) data.getSerializableExtra("userInfo");
                username.setText(userInfo.getData().getUsername());
                mobile.setText(userInfo.getData().getMobile());
            }
        }
    }
}
