/*
 * Shows the details of a hotel order fetched by id and order type, lets the user pay for an unpaid
 * order by Alipay or WeChat Pay, and cancels or deletes its orders. On creation the activity reads
 * the id and order_type extras, binds its views, installs a two-level list adapter over the shared
 * list field, and posts the detail request. That response fills list, status and the guest info,
 * and the status picks the main button's label and whether the payment area shows. Clicks on the
 * main button then branch on that same status. Paying first saves the guest name and mobile
 * against the first order and only then requests a payment signature, which goes to a pay helper
 * that reports back to this activity.
 */
package com.evvatec.lrtravel.lmc.hote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.alibaba.fastjson.JSONObject;
import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.system.date.DateFormatUtil;
import com.melsavo.mylibrary.utils.JsonManager;
import com.melsavo.mylibrary.utils.LogUtil;
import com.evvatec.lrtravel.ALBean;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.HtoeOrderInfo;
import com.evvatec.lrtravel.bean.OrderUserInfo;
import com.evvatec.lrtravel.bean.WXBean;
import com.melmemex.all.baselib.mvp.CommonArticleActivity;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.pay.AliPayUtil;
import com.melmemex.all.baselib.util.pay.CommonPayResult;
import com.melmemex.all.baselib.util.pay.WxPayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
public class LineHoteOrderInfoActivity extends BaseActivity implements View.OnClickListener, CommonPayResult {


    /**
     * Outer list with one row per order; each row holds its own inner RecyclerView for that
     * order's detail entries.
     */
    private RecyclerView recyclerView;
    private TextView amount;
    /**
     * Order id from the launching intent; sent as "id" in the detail request and as
     * "trip_apply_id" when paying an order whose order_type is not 1.
     */
    private int id;
    private Button pay_bt;
    /**
     * Created in setAdapter over the same list object, so it must be notified after every change
     * to list.
     */
    private BaseAdapter<HtoeOrderInfo.DataBean.ListBean> adapter;
    /**
     * Status of the first order in list, set by the detail response: 0 unpaid, 1 cancellable, 2
     * and 3 deletable, 7 awaiting confirmation. Until the response arrives it stays 0, so a tap on
     * the main button goes to pay().
     */
    private int status = 0;
    private View pay_layout;
    private CheckBox zfb_cb;
    private RelativeLayout zfb_layout;
    private CheckBox wx_cb;
    private RelativeLayout wx_layout;
    private CheckBox cbk;
    private TextView tv_agreement;
    /**
     * Sent as "type" in the detail request; a value of 1 makes pay() use ORDER_PAY with order_id,
     * and any other value uses LINE_HOTE_ORDER_PAY with trip_apply_id.
     */
    private int order_type;

    /**
     * Orders from the detail response; the first entry supplies the status, the guest info and the
     * order_id for the update, pay, cancel and delete requests, and canOrder removes entries from
     * the front.
     */
    private List<HtoeOrderInfo.DataBean.ListBean> list = new ArrayList<>();
    private TextView order_no;
    private TextView mobile;
    private TextView username;
    private View user_info_layout;
    /**
     * 1 selects the Alipay path and 2 the WeChat path; only the two payment rows change it, so
     * Alipay is used until the WeChat row is tapped.
     */
    private int pay_type = 1;
    /**
     * Created on the first Alipay payment response and reused for later attempts.
     */
    private AliPayUtil aliPayUtil;
    /**
     * Guest name and mobile. It is replaced by the detail response, by the user-info request, by
     * an empty placeholder, or by the edit screen's result; pay() needs its username to be
     * non-empty.
     */
    private OrderUserInfo userInfo;
    private Button delete_bt;

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_line_hote_order_info;
    }


    /**
     * The order matters: views must be bound before listeners are set, initData must run before
     * Get sends id and order_type, and setAdapter must run before Get so the adapter exists when
     * the response notifies it.
     */
    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        initData();
        setAdapter();
        pay_bt.setOnClickListener(this);
        zfb_layout.setOnClickListener(this);
        wx_layout.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        user_info_layout.setOnClickListener(this);
        delete_bt.setOnClickListener(this);
        Get();
    }

    /**
     * Posts id and type; on status 200 it refreshes the list, shows the total with the 元 suffix
     * and the order number, and derives status and guest info from the first order. A non-200
     * status shows the server's msg in a Toast.
     */
    private void Get() {
        HttpManager.volleyPost(UrlEntity.HOTE_ORDER_INFO,
                HttpManager.getMap("id", String.valueOf(id),
                        "type",String.valueOf(order_type)), new HttpManager.Responses() {
                    @Override
                    public void onResponse(String result, String requestJson) {
                        try {
                            HtoeOrderInfo info = JsonManager.parseJson(result, HtoeOrderInfo.class);
                            if (info != null) {
                                if (info.getStatus() == 200) {
                                    // Clearing before adding keeps a repeated load from
                                    // duplicating rows.
                                    list.clear();
                                    list.addAll(info.getData().getList());
                                    adapter.notifyDataSetChanged();
                                    amount.setText(info.getData().getAll_amount() + "元");
                                    order_no.setText(info.getData().getAll_order_no());
                                    // Only the first order's status drives the buttons, here and
                                    // in onClick.
                                    status = list.get(0).getStatus();
                                    // An empty mobile on the order triggers a request for the
                                    // account's user info; otherwise an OrderUserInfo is built
                                    // from the order's user_name and user_mobile so pay() finds
                                    // non-null data.
                                    if (TextUtils.isEmpty(list.get(0).getUser_mobile())) {
                                        //用户信息是空的
                                        GetUserInfo();
                                    } else {
                                        userInfo = new OrderUserInfo();
                                        OrderUserInfo.DataBean dataBean = new OrderUserInfo.DataBean();
                                        dataBean.setMobile(list.get(0).getUser_mobile());
                                        dataBean.setUsername(list.get(0).getUser_name());
                                        userInfo.setData(dataBean);
                                        mobile.setText(userInfo.getData().getMobile());
                                        username.setText(userInfo.getData().getUsername());
                                    }

                                    // Any status not listed leaves the button text and both
                                    // layouts unchanged.
                                    switch (status) {
                                        case 0:
                                            //未支付
                                            pay_bt.setText("一键支付");
                                            // Only an unpaid order shows the payment choices and
                                            // the separate delete button.
                                            pay_layout.setVisibility(View.VISIBLE);
                                            delete_bt.setVisibility(View.VISIBLE);
                                            break;
                                        case 1:
                                            pay_bt.setText("取消订单");
                                            pay_layout.setVisibility(View.GONE);
                                            delete_bt.setVisibility(View.GONE);
                                            break;
                                        case 2:
                                            pay_bt.setText("删除订单");
                                            pay_layout.setVisibility(View.GONE);
                                            delete_bt.setVisibility(View.GONE);
                                            break;
                                        case 3:
                                            pay_bt.setText("删除订单");
                                            pay_layout.setVisibility(View.GONE);
                                            delete_bt.setVisibility(View.GONE);
                                            break;
                                        // Status 7 only changes the label; onClick's inner switch
                                        // has no case for it, so a tap on the main button does
                                        // nothing.
                                        case 7:
                                            pay_bt.setText("平台确认中");
                                            pay_layout.setVisibility(View.GONE);
                                            delete_bt.setVisibility(View.GONE);
                                            break;
                                    }

                                } else {
                                    Toast.makeText(mContext, info.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String errorMsg) {

                    }
                }, mContext);
    }

    /**
     * Posts an empty parameter map and replaces userInfo with the whole parsed response before
     * showing its name and mobile.
     */
    private void GetUserInfo() {
        HttpManager.volleyPost(UrlEntity.USER_INF0, HttpManager.getMap(), new HttpManager.Responses() {
            @Override
            public void onResponse(String result, String requestJson) {
                try {
                    userInfo = JsonManager.parseJson(result, OrderUserInfo.class);
                    username.setText(userInfo.getData().getUsername());
                    mobile.setText(userInfo.getData().getMobile());
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(ApiException e, String errorMsg) {

            }
        });

    }

    /**
     * Builds a two-level list: each outer row shows one order's hotel name and carries an inner
     * list whose adapter is built over that order's detail entries.
     */
    private void setAdapter() {
        adapter = new BaseAdapter<HtoeOrderInfo.DataBean.ListBean>(list, mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.hote_order_info_list_item, parent, false);
            }

            @Override
            public void bindView(BaseAdapter<HtoeOrderInfo.DataBean.ListBean>.BaseHolder holder, int position) {
                final HtoeOrderInfo.DataBean.ListBean bean = getDatas().get(position);

                holder.setText(R.id.wineshop_name, bean.getWineshop_name());

                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);

                // Each bind gives the row's inner list a new layout manager and adapter, so a
                // recycled row shows the details of the order now bound to it.
                recyclerView.setLayoutManager(new LinearLayoutManager(context));

                // Items inflate from the activity's mContext rather than the adapter's context.
                recyclerView.setAdapter(new BaseAdapter<HtoeOrderInfo.DataBean.ListBean.DetailBean>(bean.getDetail(), context) {
                    @Override
                    public View setCreateView(ViewGroup parent, int viewType) {
                        return LayoutInflater.from(LineHoteOrderInfoActivity.this.mContext).inflate(R.layout.order_info_item, parent, false);
                    }

                    @Override
                    public void bindView(BaseAdapter<HtoeOrderInfo.DataBean.ListBean.DetailBean>.BaseHolder holder, int position) {
                        final HtoeOrderInfo.DataBean.ListBean.DetailBean bean = getDatas().get(position);
                        ((TextView) holder.getView(R.id.start_time_tv)).setText(DateFormatUtil.forString(bean.getStart_time() * 1000L));
                        ((TextView) holder.getView(R.id.end_time_tv)).setText(DateFormatUtil.forString(bean.getEnd_time() * 1000L));
                        ((TextView) holder.getView(R.id.wineshop_day)).setText("共 " + bean.getWineshop_day() + " 晚");
                        ImageView imageView = (ImageView) holder.getView(R.id.images);
                        GlideUtils.setImage(LineHoteOrderInfoActivity.this.mContext, bean.getImages(), imageView);
                        ((TextView) holder.getView(R.id.wineshop_name)).setText(bean.getWineshop_name());
                        ((TextView) holder.getView(R.id.addr)).setText(bean.getAddr());
                        ((TextView) holder.getView(R.id.room_type)).setText(bean.getRoom_type());
                        ((TextView) holder.getView(R.id.only_price)).setText(bean.getOnly_price());
                        ((TextView) holder.getView(R.id.num_tv)).setText(bean.getWineshop_num() + " 间");
                        ((ImageView) holder.getView(R.id.add)).setVisibility(View.INVISIBLE);
                        ((ImageView) holder.getView(R.id.less)).setVisibility(View.INVISIBLE);
                        ((ImageView) holder.getView(R.id.delete)).setVisibility(View.INVISIBLE);


                    }
                });
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

    }


    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        amount = (TextView) findViewById(R.id.amount);
        pay_bt = (Button) findViewById(R.id.pay_bt);
        pay_layout = findViewById(R.id.pay_layout);
        zfb_cb = (CheckBox) findViewById(R.id.zfb_cb);
        zfb_layout = (RelativeLayout) findViewById(R.id.zfb_layout);
        wx_cb = (CheckBox) findViewById(R.id.wx_cb);
        wx_layout = (RelativeLayout) findViewById(R.id.wx_layout);
        cbk = (CheckBox) findViewById(R.id.cbk);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        order_no = (TextView) findViewById(R.id.order_no);
        mobile = (TextView) findViewById(R.id.mobile);
        username = (TextView) findViewById(R.id.username);
        user_info_layout = findViewById(R.id.user_info_layout);
        delete_bt = (Button) findViewById(R.id.delete_bt);

    }

    /**
     * A missing extra defaults to 0 for both values.
     */
    private void initData() {
        id = getIntent().getIntExtra("id", 0);
        order_type = getIntent().getIntExtra("order_type", 0);
    }

    /**
     * Launch helper; the two extras it puts are the ones initData reads back.
     */
    public static void start(Context context, int id, int order_type) {
        Intent starter = new Intent(context, LineHoteOrderInfoActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("order_type", order_type);
        context.startActivity(starter);
    }

    /**
     * The two payment rows act as an exclusive pair, and the main button's action follows the
     * loaded status.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_bt:
                canOrder();
                break;
            case R.id.pay_bt:
                // Statuses 1 to 3 all go to canOrder, which itself chooses cancel or delete from
                // the same status.
                switch (status) {
                    case 0:
                        // 未支付
                        pay();
                        break;
                    case 1:
                        canOrder();
                        break;
                    case 2:
                        canOrder();
                        break;
                    case 3:
                        canOrder();
                        break;

                }
                break;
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
            case R.id.tv_agreement:
                // Opens the shared article screen with the "user_hotel" key and an empty title.
                CommonArticleActivity.startActivity(mContext, "", "user_hotel");
                break;
            case R.id.user_info_layout:
                // Ensures the edit screen gets a non-null object with empty fields; the edited
                // object comes back through onActivityResult.
                if (userInfo == null) {
                    userInfo = new OrderUserInfo();
                    OrderUserInfo.DataBean dataBean = new OrderUserInfo.DataBean();
                    dataBean.setUsername("");
                    dataBean.setMobile("");
                    userInfo.setData(dataBean);
                }

                UpdateUserInfoActivity.start(mContext, userInfo);
                break;
        }
    }

    /**
     * Checks run in order: the agreement box, then the guest name, then a non-empty list; only
     * after all pass are the two chained requests sent.
     */
    private void pay() {
        if (!cbk.isChecked()) {
            Toast.makeText(mContext,
                    "请先同意服务条款", Toast.LENGTH_SHORT).show();
        } else if (userInfo == null||userInfo.getData()==null || TextUtils.isEmpty(userInfo.getData().getUsername())) {
            Toast.makeText(mContext,
                    "请填写入住人信息", Toast.LENGTH_SHORT).show();
            // The empty placeholder gives the edit screen an object to fill; its result replaces
            // userInfo in onActivityResult.
            userInfo = new OrderUserInfo();
            OrderUserInfo.DataBean dataBean = new OrderUserInfo.DataBean();
            dataBean.setUsername("");
            dataBean.setMobile("");
            userInfo.setData(dataBean);
            UpdateUserInfoActivity.start(mContext, userInfo);
        } else if (list.isEmpty()) {
            return;
        } else {
            //修改入住人信息
            HttpManager.volleyPost(UrlEntity.UPDATE_ORDER_USER_INFO,
                    HttpManager.getMap(
                            "order_id", String.valueOf(list.get(0).getOrder_id()),
                            "user_name", userInfo.getData().getUsername(),
                            "user_mobile", userInfo.getData().getMobile()
                    ), new HttpManager.Responses() {
                        @Override
                        public void onResponse(String result, String requestJson) {

                            LogUtil.e("---------", "修改入住信息返回：" + result);
                            String link_url;
                            Map<String, String> map = HttpManager.getMap();
                            // Both endpoints get pay_type; the order key differs, e.g. order_type
                            // 1 sends order_id of the first order, while order_type 2 sends
                            // trip_apply_id equal to id.
                            if (order_type == 1) {
                                link_url = UrlEntity.ORDER_PAY;
                                map.put("order_id", String.valueOf(list.get(0).getOrder_id()));
                                map.put("pay_type", String.valueOf(pay_type));
                            } else {
                                link_url = UrlEntity.LINE_HOTE_ORDER_PAY;
                                map.put("trip_apply_id", String.valueOf(id));
                                map.put("pay_type", String.valueOf(pay_type));
                            }
                            HttpManager.volleyPost(link_url, map, new HttpManager.Responses() {
                                @Override
                                public void onResponse(String result, String requestJson) {
                                    // pay_type is read when this response arrives and picks the
                                    // parser: ALBean for Alipay, WXBean for WeChat. Either helper
                                    // gets the server's sign and this activity as the
                                    // CommonPayResult callback.
                                    if (pay_type == 1) {
                                        if (aliPayUtil == null) {
                                            aliPayUtil = new AliPayUtil();
                                        }
                                        ALBean alBean = JsonManager.parseJson(result, ALBean.class);
                                        if (alBean != null) {
                                            if (alBean.getStatus() == 200) {
                                                aliPayUtil.pay(LineHoteOrderInfoActivity.this,
                                                        alBean.getData().getSign(), LineHoteOrderInfoActivity.this);
                                            } else {
                                                Toast.makeText(mContext, alBean.getMsg(), Toast.LENGTH_SHORT).show();

                                            }
                                        }
                                    } else {
                                        //微信支付
                                        WxPayUtil wxPayUtil = new WxPayUtil();
                                        // A null parse result shows nothing; a non-200 status
                                        // shows the server's msg.
                                        WXBean bean = JsonManager.parseJson(result, WXBean.class);
                                        if (bean != null) {
                                            if (bean.getStatus() == 200) {
                                                wxPayUtil.pay(LineHoteOrderInfoActivity.this, bean.getData().getSign(), LineHoteOrderInfoActivity.this);
                                            } else {
                                                Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                }

                                @Override
                                public void onErrorResponse(ApiException e, String errorMsg) {

                                }
                            }, mContext);


                        }

                        @Override
                        public void onErrorResponse(ApiException e, String errorMsg) {

                        }
                    }, mContext);
        }
    }

    /**
     * Cancels (status 1) or deletes (any other status) the first order; on status 200 it removes
     * that order and calls itself again, one request per order. For example, two orders with
     * status 2 are deleted in turn, list empties and the activity finishes; with status 1 both are
     * cancelled and the screen stays open.
     */
    private void canOrder() {
        if (list.size() == 0) {
            if (status != 1) {
                finish();
            }
            return;
        }
        // Status is read again on each recursive call; nothing in this loop changes it, so every
        // order in one run gets the same request.
        String url = status == 1 ? UrlEntity.CANCEL_ORDER : UrlEntity.DEL_ORDER;
        HttpManager.volleyPost(url,
                HttpManager.getMap("order_id", String.valueOf(list.get(0).getOrder_id())),
                new HttpManager.Responses() {
                    @Override
                    public void onResponse(String result, String requestJson) {
                        JSONObject jsonObject = JsonManager.parseJson(result, JSONObject.class);
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        // Any other status stops the loop, leaving the remaining orders in list
                        // and on screen.
                        if (jsonObject.getInteger("status") == 200) {
                            list.remove(0);
                            adapter.notifyDataSetChanged();
                            canOrder();
                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String errorMsg) {

                    }
                }, mContext);

    }

    /**
     * Accepts any request code; userInfo is replaced only when the returned intent carries a
     * serializable "userInfo".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getSerializableExtra("userInfo") != null) {
            userInfo = (OrderUserInfo) data.getSerializableExtra("userInfo");
            username.setText(userInfo.getData().getUsername());
            mobile.setText(userInfo.getData().getMobile());

        }
    }

    /**
     * Success closes the screen; failure keeps it open with the payment area, so the user can pay
     * again.
     */
    @Override
    public void onPayResult(boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onPayCancel() {
        Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();

    }
}
