/*
 * Shows one car-rental order passed in through the launching Intent and lets the user change it
 * and pay for it. The user can change the car count, the pickup and return times, the return city
 * and three optional add-ons. Each change is written into the shared order bean `data` and posted
 * to the order-update endpoint, and the server's reply replaces `data` and is redrawn by
 * `updateUI`. `pay_status` comes from the Intent and decides what the pay and delete buttons do.
 * The pay button sends the order with the chosen channel, hands the returned sign string to the
 * Alipay or WeChat helper, and receives the outcome through the `CommonPayResult` callbacks.
 * Renter name and mobile come from a server fetch at start-up or from the edit screen's result.
 */
package com.evvatec.lrtravel.lmc.rent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.system.date.DateFormatUtil;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.ALBean;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.OrderUserInfo;
import com.evvatec.lrtravel.bean.RenCarOrder;
import com.evvatec.lrtravel.bean.WXBean;
import com.evvatec.lrtravel.lmc.hote.UpdateUserInfoActivity;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.mvp.CommonArticleActivity;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.OptionsPickerViewUtils;
import com.melmemex.all.baselib.util.pay.AliPayUtil;
import com.melmemex.all.baselib.util.pay.CommonPayResult;
import com.melmemex.all.baselib.util.pay.WxPayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements `CommonPayResult` so that both payment helpers can report success, failure or
 * cancellation back to this screen.
 */
public class RentCarOrderActivity extends BaseActivity implements View.OnClickListener,CommonPayResult {


    private RelativeLayout title_layout;

    /**
     * The order being shown. Click handlers change it in place before each update request, and
     * every successful update replaces the whole object with the server's copy.
     */
    private RenCarOrder.DataBean data;
    /**
     * Going by the labels set in `updateUI`: 0 is unpaid, 1 paid, 2 finished and 3 cancelled. Only
     * 0 lets the pay button act, and only 1 makes the delete button cancel instead of delete.
     */
    private int pay_status;
    private TextView amount;
    private Button pay_bt;
    private RelativeLayout bottom_layout;
    private TextView username;
    private TextView mobile;
    private RelativeLayout user_info_layout;
    private TextView order_no;
    private TextView rent_car_name;
    private TextView rent_car_num;
    private TextView rent_car_day;
    private TextView rent_price;
    private TextView insurance_price;
    private TextView service_price;
    private TextView daijia_price;
    private TextView quce_price;
    private TextView buji_price;
    private CheckBox zfb_cb;
    private RelativeLayout zfb_layout;
    private CheckBox wx_cb;
    private RelativeLayout wx_layout;
    private View add;
    private View less;
    private TextView end_time_tv;
    private TextView start_time_tv;
    private TimePickerView endPickView;
    private TimePickerView startPickView;
    /**
     * Set only by the time pickers; the server request is built from `data` instead.
     */
    private Date startDate;
    private Date endDate;
    private TextView deductible_no;
    private TextView drive_no;
    private TextView pick_car_no;
    private Button delete_bt;
    /**
     * Stays null until `GetUserInfo` succeeds, the edit screen returns a result, or a click
     * handler fills in a blank placeholder.
     */
    private OrderUserInfo userInfo;
    private CheckBox cbk;
    private AliPayUtil aliPayUtil;
    private TextView tv_agreement;
    private TextView e_province;
    private LinearLayout e_province_layout;
    private TextView s_province;
    /**
     * Index-aligned with `citys`: `citys.get(i)` holds the cities of `provinceBeans.get(i)`, and
     * the city picker's two selected indexes rely on this.
     */
    private List<ProvinceBean> provinceBeans;
    private List<List<CityBean>> citys =new ArrayList<>();
    /**
     * Built lazily on the first tap on the return-city row and reused afterwards.
     */
    private OptionsPickerView e_pvOptions;
    private CityBean e_cityBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `initView` must run before `initData`, because `initData` calls `updateUI`, which writes
        // into the views looked up there.
        initView();
        initData();
        // Asynchronous; the name and mobile views fill in only when the response arrives.
        GetUserInfo();

        zfb_layout.setOnClickListener(this);
        wx_layout.setOnClickListener(this);
        pay_bt.setOnClickListener(this);
        user_info_layout.setOnClickListener(this);
        add.setOnClickListener(this);
        less.setOnClickListener(this);
        start_time_tv.setOnClickListener(this);
        end_time_tv.setOnClickListener(this);
        deductible_no.setOnClickListener(this);
        buji_price.setOnClickListener(this);
        drive_no.setOnClickListener(this);
        daijia_price.setOnClickListener(this);
        pick_car_no.setOnClickListener(this);
        quce_price.setOnClickListener(this);
        delete_bt.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        e_province_layout.setOnClickListener(this);



    }

    /**
     * Posts the base parameter map and copies the returned renter name and mobile into the header.
     * A parse failure or a missing data block is caught, so the views keep their previous text,
     * and network errors are ignored.
     */
    private void GetUserInfo() {
        Map<String, String> map = HttpManager.getMap();
        HttpManager.volleyPost(UrlEntity.GET_RENT_CAR_USER, map, new HttpManager.Responses() {
            @Override
            public void onResponse(String msg, String hotstat) {
                try {
                    userInfo = JsonManager.parseJson(msg, OrderUserInfo.class);
                    username.setText(userInfo.getData().getUsername());
                    mobile.setText(userInfo.getData().getMobile());
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(ApiException exception, String hotstat) {

            }
        });
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Builds `citys` in the same order as `provinceBeans` before reading the Intent extras. A
     * missing `pay_status` extra falls back to 0, which is treated as unpaid.
     */
    private void initData() {

        provinceBeans = CityUtils.getProvinceBeans();
        for (int i = 0; i < provinceBeans.size(); i++) {
            citys.add(provinceBeans.get(i).getCitys());
        }
        data = (RenCarOrder.DataBean) getIntent().getSerializableExtra("data");
        pay_status = getIntent().getIntExtra("pay_status", 0);
        updateUI();
    }

    /**
     * Called once at start and again after each successful update, so it must fully redraw from
     * `data`. A `pay_status` outside 0 to 3 leaves the button labels as the layout set them.
     */
    private void updateUI() {
        switch (pay_status) {

            case 0:
                pay_bt.setText("一键支付");
                pay_bt.setBackgroundResource(R.drawable.hotel_y_bg);
                delete_bt.setText("删除订单");
                break;
            case 1:
                pay_bt.setText("已支付");
                pay_bt.setBackgroundResource(R.drawable.hotel_g_bg);
                delete_bt.setText("取消订单");
                break;
            case 2:
                pay_bt.setText("已完成");
                pay_bt.setBackgroundResource(R.drawable.hotel_g_bg);
                delete_bt.setText("删除订单");
                break;
            case 3:
                pay_bt.setText("已取消");
                pay_bt.setBackgroundResource(R.drawable.hotel_g_bg);
                delete_bt.setText("删除订单");
                break;
        }


        // Each priced line reads as days times unit price, then the total. For example, 3 days at
        // 100 with a total of 300 shows "3天 X 100/300元".
        order_no.setText(data.getOrder_no());
        rent_car_name.setText(data.getRent_car_name());
        rent_car_num.setText(data.getRent_car_num() + " 台");
        rent_car_day.setText(data.getRent_car_day() + " 天");
        rent_price.setText(data.getRent_car_day() + "天 X " + data.getRent_price() + "/" + data.getRent_price_all() + "元");
        insurance_price.setText(data.getRent_car_day() + "天 X " + data.getInsurance_price() + "/" + data.getInsurance_price_all() + "元");
        service_price.setText(data.getRent_car_day() + "天 X " + data.getService_price() + "/" + data.getService_price_all() + "元");
        daijia_price.setText(data.getRent_car_day() + "天 X " + data.getDrive_price() + "/" + data.getDrive_price_all() + "元");
        quce_price.setText(data.getPick_car_price() + "元/次");
        buji_price.setText(data.getRent_car_day() + "天 X " + data.getDeductible_price() + "/" + data.getDeductible_price_all() + "元");
        amount.setText(data.getAmount() + "元");
        // Order times are kept in seconds and are turned into milliseconds for formatting. The
        // long literal keeps the product in long arithmetic, so 3600 seconds becomes 3600000.
        start_time_tv.setText(DateFormatUtil.forString(data.getStart_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        end_time_tv.setText(DateFormatUtil.forString(data.getEnd_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));


        // `cb_t` and `cb_f` act as the selected and unselected markers. `setCompoundDrawables`
        // does not size a drawable itself, so explicit bounds are needed or nothing is drawn.
        Drawable left_r = ContextCompat.getDrawable(mContext, R.drawable.cb_t);
        left_r.setBounds(0, 0, left_r.getMinimumWidth(), left_r.getMinimumHeight());

        Drawable left_g = ContextCompat.getDrawable(mContext, R.drawable.cb_f);
        left_g.setBounds(0, 0, left_r.getMinimumWidth(), left_r.getMinimumHeight());


        // Each add-on has two views: the priced view and its matching no view. A stored marker
        // price above zero means the add-on is chosen, so the priced view gets the selected marker
        // and the no view the other. "0.0" parses to 0 and marks the add-on as not chosen. A
        // string that is not a number would throw here.
        if (new Float(data.getBuji_price()) > 0) {
            buji_price.setCompoundDrawables(left_r, null, null, null);
            deductible_no.setCompoundDrawables(left_g, null, null, null);
        } else {
            buji_price.setCompoundDrawables(left_g, null, null, null);
            deductible_no.setCompoundDrawables(left_r, null, null, null);
        }
        if (new Float(data.getDaijia_price()) > 0) {
            daijia_price.setCompoundDrawables(left_r, null, null, null);
            drive_no.setCompoundDrawables(left_g, null, null, null);
        } else {
            daijia_price.setCompoundDrawables(left_g, null, null, null);
            drive_no.setCompoundDrawables(left_r, null, null, null);
        }
        if (new Float(data.getQuce_price()) > 0) {
            quce_price.setCompoundDrawables(left_r, null, null, null);
            pick_car_no.setCompoundDrawables(left_g, null, null, null);
        } else {
            quce_price.setCompoundDrawables(left_g, null, null, null);
            pick_car_no.setCompoundDrawables(left_r, null, null, null);
        }

        // The upper line is the order's own province and city; the lower one is the return
        // province and city, which the picker can change.
        s_province.setText(data.getProvince()+data.getCity());
        e_province.setText(data.getPick_province()+data.getPick_city());

    }

    /**
     * The bean must be Serializable to travel as an extra. The keys "data" and "pay_status" must
     * match the ones read in `initData`.
     */
    public static void start(Activity act, RenCarOrder.DataBean data, int pay_status) {
        Intent intent = new Intent(act, RentCarOrderActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("pay_status", pay_status);
        act.startActivity(intent);
    }

    private void initView() {

        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        amount = (TextView) findViewById(R.id.amount);
        pay_bt = (Button) findViewById(R.id.pay_bt);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mobile = (TextView) findViewById(R.id.mobile);
        username = (TextView) findViewById(R.id.username);
        user_info_layout = (RelativeLayout) findViewById(R.id.user_info_layout);
        order_no = (TextView) findViewById(R.id.order_no);
        rent_car_name = (TextView) findViewById(R.id.rent_car_name);
        rent_car_num = (TextView) findViewById(R.id.rent_car_num);
        rent_car_day = (TextView) findViewById(R.id.rent_car_day);
        rent_price = (TextView) findViewById(R.id.rent_price);
        insurance_price = (TextView) findViewById(R.id.insurance_price);
        service_price = (TextView) findViewById(R.id.service_price);
        daijia_price = (TextView) findViewById(R.id.daijia_price);
        quce_price = (TextView) findViewById(R.id.quce_price);
        buji_price = (TextView) findViewById(R.id.buji_price);
        zfb_cb = (CheckBox) findViewById(R.id.zfb_cb);
        zfb_layout = (RelativeLayout) findViewById(R.id.zfb_layout);
        wx_cb = (CheckBox) findViewById(R.id.wx_cb);
        wx_layout = (RelativeLayout) findViewById(R.id.wx_layout);
        add = findViewById(R.id.add);
        less = findViewById(R.id.less);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        deductible_no = (TextView) findViewById(R.id.deductible_no);
        drive_no = (TextView) findViewById(R.id.drive_no);
        pick_car_no = (TextView) findViewById(R.id.pick_car_no);
        delete_bt = (Button) findViewById(R.id.delete_bt);
        cbk = (CheckBox) findViewById(R.id.cbk);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        e_province = (TextView) findViewById(R.id.e_province);

        e_province_layout = (LinearLayout) findViewById(R.id.e_province_layout);
        s_province = (TextView) findViewById(R.id.s_province);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rent_car_order;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }


   /**
    * 1 selects Alipay and 2 selects WeChat. It is sent to the server as the pay type and also
    * picks which response bean and payment helper `pay` uses.
    */
   private int pay_type = 1;
    @Override
    public void onClick(View v) {
        // Every edit case changes `data` first and then calls `update`, which sends the whole
        // editable state. Nothing is drawn locally; the redraw comes from the server's reply.
        switch (v.getId()) {

            case R.id.end_time_tv:
                selectEtime();
                break;
            case R.id.start_time_tv:
                selectStime();
                break;
            case R.id.add:
                add();
                break;
            case R.id.less:
                less();
                break;
            // The no views store "0.0" as the add-on marker, and the priced views copy the unit
            // price into it. For example, tapping `drive_no` makes `update` send drive_type 2 with
            // no drive price.
            case R.id.deductible_no:
                data.setBuji_price("0.0");
                update();
                break;
            case R.id.buji_price:
                data.setBuji_price(data.getDeductible_price());
                update();
                break;
            case R.id.drive_no:
                data.setDaijia_price("0.0");
                update();
                break;
            case R.id.daijia_price:
                data.setDaijia_price(data.getDrive_price());
                update();
                break;
            case R.id.pick_car_no:
                data.setQuce_price("0.0");
                update();
                break;
            case R.id.quce_price:
                data.setQuce_price(data.getPick_car_price());
                update();
                break;
            // The two check boxes are kept mutually exclusive by hand, together with `pay_type`.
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
            // Paying is allowed only for an unpaid order; in every other state the button is just
            // a status label.
            case R.id.pay_bt:
                if (pay_status == 0) {
                    pay();
                }
                break;
            // Matches the labels in `updateUI`: a paid order shows the cancel action, and every
            // other state shows delete.
            case R.id.delete_bt:
                if (pay_status == 1) {
                    cancel();
                } else {
                    delete();
                }

                break;
            // Builds a blank renter when none has been loaded, so the edit screen always receives
            // a non-null data block.
            case R.id.user_info_layout:
                if (userInfo == null) {
                    userInfo = new OrderUserInfo();
                    OrderUserInfo.DataBean dataBean = new OrderUserInfo.DataBean();
                    dataBean.setUsername("");
                    dataBean.setMobile("");
                    userInfo.setData(dataBean);
                }
                UpdateUserInfoActivity.start(mContext, userInfo);
                break;
            case R.id.tv_agreement:
                CommonArticleActivity.startActivity(mContext,"","user_car_rental");
                break;
            case R.id.e_province_layout:
                selectECity();
                break;
        }
    }



    /**
     * In the callback, `options1` is the province index and `options2` the city index into
     * `citys`; the third level is unused. The chosen return province and city IDs and names go
     * into `data`, the label is updated at once, and an update request is sent.
     */
    private void selectECity() {
        if (e_pvOptions == null) {
            e_pvOptions = OptionsPickerViewUtils.getView(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(
                        int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    e_cityBean = citys.get(options1).get(options2);
                    data.setPick_province_id(e_cityBean.getProvince_id());
                    data.setPick_province(e_cityBean.getProvince().getProvince());
                    data.setPick_city_id(e_cityBean.getCity_id());
                    data.setPick_city(e_cityBean.getCity());
                    e_province.setText(data.getPick_province()+data.getPick_city());
                    update();
                }


            });
            e_pvOptions.setPicker(provinceBeans,citys);
        }
        e_pvOptions.show();
    }

    /**
     * Asks for confirmation before cancelling a paid order. The negative button opens the rental
     * terms article instead. On the positive button, the server message is always shown, and the
     * screen closes only when the status is 200.
     */
    private void cancel() {

        new AlertDialog.Builder(mContext).setMessage("您的订单已确认，若取消订单会支付违约金，详情请查看《租车服务条款》。").setNegativeButton("查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonArticleActivity.startActivity(mContext,"","user_car_rental");
            }
        }).setPositiveButton("取消订单", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> map = HttpManager.getMap("order_id", String.valueOf(data.getOrder_id()));

                HttpManager.volleyPost(UrlEntity.CANCEL_RENT_CAR_ORDER, map, new HttpManager.Responses() {
                    @Override
                    public void onResponse(String msg, String hotstat) {

                        JSONObject jo = JsonManager.parseJson(msg, JSONObject.class);

                        Toast.makeText(mContext, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        if (jo.getInteger("status") == 200) {
                            finish();
                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException exception, String hotstat) {

                    }
                }, mContext);

            }
        }

        ).show();
    }

    /**
     * Unlike `cancel`, this sends the request straight away without a dialog. The server message
     * is shown, and the screen closes on status 200.
     */
    private void delete() {

        Map<String, String> map = HttpManager.getMap("order_id", String.valueOf(data.getOrder_id()));

        HttpManager.volleyPost(UrlEntity.DELETE_RENT_CAR_ORDER, map, new HttpManager.Responses() {
            @Override
            public void onResponse(String msg, String hotstat) {

                JSONObject jo = JsonManager.parseJson(msg, JSONObject.class);

                Toast.makeText(mContext, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                if (jo.getInteger("status") == 200) {
                    finish();
                }
            }

            @Override
            public void onErrorResponse(ApiException exception, String hotstat) {

            }
        }, mContext);
    }

    /**
     * A new picker is built on every tap. The earliest selectable time is this moment plus one
     * day, with no upper limit. The type array shows year, month, day, hour and minute but not
     * seconds.
     */
    private void selectEtime() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.add(Calendar.DAY_OF_YEAR, 1);
        endPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stored in `data` in seconds, the unit `update` and `updateUI` expect. `setDate`
                // then checks the order of the two times before any request is sent.
                endDate = date;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                end_time_tv.setText(sdf.format(endDate));
                data.setEnd_time(endDate.getTime() / 1000);
                setDate();
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                tvTitle.setText("还车时间");
                Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                final Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                //取消按钮
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endPickView.dismiss();
                    }
                });
                //确定
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // `returnData` is what fires `onTimeSelect` with the selected date;
                        // calling only `dismiss` would drop the choice.
                        endPickView.returnData();
                        endPickView.dismiss();
                    }
                });
            }
        })

                .setRangDate(selectedDate, null)
                .setType(new boolean[]{true, true, true, true, true, false})
                .build();
        endPickView.show();


    }

    /**
     * Same as `selectEtime`, except that the earliest selectable start time is now, because zero
     * days are added.
     */
    private void selectStime() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.add(Calendar.DAY_OF_YEAR, 0);
        startPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                startDate = date;

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                start_time_tv.setText(sdf.format(startDate));
                data.setStart_time(startDate.getTime() / 1000);
                setDate();
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                tvTitle.setText("租车时间");
                Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                final Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                //取消按钮
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPickView.dismiss();
                    }
                });
                //确定
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPickView.returnData();
                        startPickView.dismiss();
                    }
                });
            }
        })

                .setRangDate(selectedDate, null)
                .setType(new boolean[]{true, true, true, true, true, false})
                .build();
        startPickView.show();


    }

    /**
     * Reads both times back from their text views, which hold the same format `updateUI` and the
     * pickers write. An update is sent only when the return time is not before the start time, so
     * equal times pass. A parse failure sends nothing.
     */
    private void setDate() {
        try {
            long l = DateFormatUtil.parseServerTime(start_time_tv.getText().toString(), "yyyy-MM-dd HH:mm:ss");
            long l1 = DateFormatUtil.parseServerTime(end_time_tv.getText().toString(), "yyyy-MM-dd HH:mm:ss");

            if (l1 < l) {
                Toast.makeText(mContext, "还车时间必须大于租车时间", Toast.LENGTH_SHORT).show();
            } else {
                update();
            }
        } catch (Exception e) {

        }


    }

    /**
     * The count cannot go below 1. At 2, a tap sends an update with 1; at 1, it shows a toast and
     * sends no request.
     */
    private void less() {
        if (data.getRent_car_num() <= 1) {
            Toast.makeText(mContext, "数量最少为1", Toast.LENGTH_LONG).show();
            return;
        } else {
            data.setRent_car_num(data.getRent_car_num() - 1);
        }
        update();
    }

    /**
     * No upper limit is checked here.
     */
    private void add() {
        data.setRent_car_num(data.getRent_car_num() + 1);
        update();
    }

    /**
     * Posts the full editable order, so the server can recompute prices. On success `data` becomes
     * the returned bean and the screen is redrawn, so totals and markers always come from the
     * server. A reply that cannot be parsed leaves the screen unchanged.
     */
    private void update() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", String.valueOf(data.getOrder_id()));
        map.put("rent_id", String.valueOf(data.getRent_id()));
        // Seconds from `data` are sent as formatted date-time text, not as raw numbers.
        map.put("start_time", DateFormatUtil.forString(data.getStart_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        map.put("end_time", DateFormatUtil.forString(data.getEnd_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        map.put("insurance_price", String.valueOf(data.getInsurance_price()));
        map.put("service_price", String.valueOf(data.getService_price()));
        // For each add-on, type 1 means chosen and carries the unit price; type 2 means not chosen
        // and sends no price. For example, a daijia marker of "0.0" sends drive_type 2 only.
        if (new Float(data.getDaijia_price()) > 0) {
            map.put("drive_type", "1");
            map.put("drive_price", data.getDrive_price());
        } else {
            map.put("drive_type", "2");
        }
        if (new Float(data.getQuce_price()) > 0) {
            map.put("pick_car_type", "1");
            map.put("pick_car_price", data.getPick_car_price());
        } else {
            map.put("pick_car_type", "2");
        }
        if (new Float(data.getBuji_price()) > 0) {
            map.put("deductible_type", "1");
            map.put("deductible_price", data.getDeductible_price());
        } else {
            map.put("deductible_type", "2");
        }
        map.put("rent_car_num", String.valueOf(data.getRent_car_num()));

        // The return location is sent as IDs only, taken from the last picker choice or from the
        // server's copy.
        map.put("pick_province_id", String.valueOf(data.getPick_province_id()));
        map.put("pick_city_id", String.valueOf(data.getPick_city_id()));

        HttpManager.volleyPost(UrlEntity.UPDATE_RENT_CAR_ORDER, map, new HttpManager.Responses() {
            @Override
            public void onResponse(String msg, String hotstat) {
                try {
                    RenCarOrder rcos = JsonManager.parseJson(msg, RenCarOrder.class);
                    data = rcos.getData();
                    updateUI();
                } catch (Exception e) {
                }

            }

            @Override
            public void onErrorResponse(ApiException exception, String hotstat) {

            }
        }, mContext);
    }

    /**
     * Needs the terms box checked and a non-empty renter name. When the name is missing, it opens
     * the edit screen with blank fields and stops, and payment must be tapped again after
     * returning.
     */
    private void pay() {
        if (!cbk.isChecked()) {
            Toast.makeText(mContext, "请先同意服务条款", Toast.LENGTH_SHORT).show();
            return;
        }


        if (userInfo == null || userInfo.getData() == null || TextUtils.isEmpty(userInfo.getData().getUsername())) {
            Toast.makeText(mContext, "请填写租车人信息", Toast.LENGTH_SHORT).show();
            userInfo = new OrderUserInfo();
            OrderUserInfo.DataBean dataBean = new OrderUserInfo.DataBean();
            dataBean.setUsername("");
            dataBean.setMobile("");
            userInfo.setData(dataBean);
            UpdateUserInfoActivity.start(mContext, userInfo);
            return;
        }

        // The renter name and mobile come from `userInfo`, not from the text views, so they
        // reflect the last fetch or edit result.
        Map<String, String> map = HttpManager.getMap("order_id", String.valueOf(data.getOrder_id()), "pay_type", String.valueOf(pay_type),
                "user_name", userInfo.getData().getUsername(), "user_mobile", userInfo.getData().getMobile());

        HttpManager.volleyPost(UrlEntity.RENT_CAR_ORDER_PAY, map, new HttpManager.Responses() {
            @Override
            public void onResponse(String msg, String hotstat) {
                // `pay_type` decides both how the reply is parsed and which SDK helper gets the
                // sign string. The Alipay helper is kept and reused, while a new WeChat helper is
                // built on each payment. Passing this activity as the callback routes the outcome
                // to `onPayResult` or `onPayCancel`.
                if (pay_type == 1) {
                    if (aliPayUtil == null) {
                        aliPayUtil = new AliPayUtil();

                    }
                    ALBean alBean = JsonManager.parseJson(msg, ALBean.class);


                    if (alBean != null && alBean.getStatus() == 200) {
                        aliPayUtil.pay(RentCarOrderActivity.this, alBean.getData().getSign(), RentCarOrderActivity.this);
                    } else {
                        Toast.makeText(mContext, alBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    WxPayUtil wxPay = new WxPayUtil();
                    WXBean wxBean = JsonManager.parseJson(msg, WXBean.class);
                    if (wxBean != null && wxBean.getStatus() == 200) {

                        wxPay.pay(RentCarOrderActivity.this, wxBean.getData().getSign(), RentCarOrderActivity.this);
                    } else {
                        Toast.makeText(mContext, wxBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onErrorResponse(ApiException exception, String hotstat) {

            }
        },mContext);
    }

    /**
     * Only a successful payment closes the screen; after a failure the order stays open so payment
     * can be retried.
     */
    @Override
    public void onPayResult(boolean b) {
        if (b) {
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




    /**
     * Here the parameter named `data` is the result Intent, not the order field. Any result
     * carrying a "userInfo" extra replaces the renter, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(data!=null&&data.getSerializableExtra("userInfo")!=null){
            userInfo = (OrderUserInfo) data.getSerializableExtra("userInfo");
            username.setText(userInfo.getData().getUsername());
            mobile.setText(userInfo.getData().getMobile());

        }

    }
}
