/*
 * Shows one trip's details and, depending on its status and mode, lets the user view the route,
 * leave a message, or pick a driver and start the trip. The TripBean from the intent supplies the
 * id. On each onResume, getData sends two independent requests: one fills pay_status, and the
 * other stores tripDetail and re-runs initData to rebuild the screen. initData does nothing while
 * tripDetail is null, and on each run it first resets both action buttons. Starting a trip goes
 * through startTrip, which puts the trip id and type in UserApplication before opening
 * UseCarActivity; onDestroy clears those shared fields.
 */
package com.evvatec.lrtravel.activity.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.home.DriverActivity;
import com.evvatec.lrtravel.activity.home.UseCarActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.DriverDetailBean;
import com.evvatec.lrtravel.bean.TripBean;
import com.evvatec.lrtravel.bean.TripDetailBean;
import com.evvatec.lrtravel.bean.TripDetailBean20;
import com.evvatec.lrtravel.lmc.route.LineDetailActivity20;
import com.evvatec.lrtravel.lmc.route.RouteOrderActivity;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.DensityUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Date;

/**
 * 行程详情 - 分好多状态  已规划
 */
public class RouteDetailActivity extends BaseActivity {
    private ImageView imEdit;
    private TextView tvStartCity;
    private ImageView imChange;
    private TextView tvEndCity;
    private TextView tvTravelName;
    private TextView tvDiyWay;
    private TextView rgTravelWay;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvTravelDays;
    private TextView tvManNum;
    private TextView tvTotalNum;
    private TextView tvWemenNum;
    private TextView tvChildNum;
    private TextView tvStartPosition;
    private TextView tvLinesPosition;
    private View viewRouteLine;
    private TextView tvEndPosition;
    private TextView tvLineDetail;
    private Button btStart;
    private Button btPlan;

    /**
     * Read from the intent extra set by start(); only its trip_apply_id and trip type are used.
     */
    private TripBean tripBean;
    private RelativeLayout rlLineDetail;

    /**
     * Replaced by each successful detail response; while it is null, initData does nothing.
     */
    TripDetailBean tripDetail;
    private TextView tvTitle;
    /**
     * True when the start and end city ids are equal; it is computed on each start tap and passed
     * to UseCarActivity.
     */
    private boolean isFree;
    /**
     * Filled by the separate request in getData. It stays empty until that response arrives, and
     * also when the response has no value or fails to parse. In each of those cases a line-detail
     * tap goes to RouteOrderActivity.
     */
    private String pay_status = "";
    private TextView line_info_show;


    /**
     * Only logged-in users reach this screen; for anyone else no intent is built and registration
     * opens instead.
     */
    public static void start(Context context, TripBean tripBean) {
        if (UserApplication.isLogin()) {
            Intent intent = new Intent(context, RouteDetailActivity.class);
            intent.putExtra("tripBean", tripBean);
            context.startActivity(intent);
        } else {
            RegisterActivity.startActivity(context);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_route_detail);
    }

    @Override
    protected void getDataFromLocal() {
        // getData reads the trip id from this bean, so this screen needs the extra that start()
        // puts on the intent.
        tripBean = (TripBean) getIntent().getSerializableExtra("tripBean");
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        imEdit = findViewById(R.id.im_edit);
        tvStartCity = findViewById(R.id.tv_start_city);
        imChange = findViewById(R.id.im_change);
        tvEndCity = findViewById(R.id.tv_end_city);
        tvTravelName = findViewById(R.id.tv_travel_name);
        tvDiyWay = findViewById(R.id.tv_diy_way);
        rgTravelWay = findViewById(R.id.rg_travel_way);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvTravelDays = findViewById(R.id.tv_travel_days);
        tvTotalNum = findViewById(R.id.tv_total_num);
        tvManNum = findViewById(R.id.tv_man_num);
        tvWemenNum = findViewById(R.id.tv_wemen_num);
        tvChildNum = findViewById(R.id.tv_child_num);
        tvStartPosition = findViewById(R.id.tv_start_position);
        tvLinesPosition = findViewById(R.id.tv_lines_position);
        viewRouteLine = findViewById(R.id.view_route_line);
        tvEndPosition = findViewById(R.id.tv_end_position);
        tvLineDetail = findViewById(R.id.tv_line_detail);
        rlLineDetail = findViewById(R.id.rl_line_detail);

        btStart = findViewById(R.id.bt_start);
        btPlan = findViewById(R.id.bt_plan);
        //隐藏线路详情
        tvLineDetail.setVisibility(View.GONE);
        rlLineDetail.setVisibility(View.GONE);

        line_info_show = findViewById(R.id.line_info_show);
    }

    @Override
    protected void initData() {
        if (tripDetail != null) {
            // initData runs again after every fetch, so each run hides both buttons first and then
            // shows only what the current status allows.
            btStart.setVisibility(View.GONE);
            btPlan.setVisibility(View.GONE);
            // Status "1" gets the planned title and the route-detail link; any other status gets
            // the still-planning title and the waypoint list.
            if ("1".equals(tripDetail.getStatus())) {
                tvTitle.setText("行程已规划");
                tvLineDetail.setVisibility(View.VISIBLE);
                line_info_show.setText("查看详细行程：");
                // Trip mode "1" offers only the message button; every other mode offers both the
                // message and the start button.
                if ("1".equals(tripDetail.getTrip_mode())) {
                    //隐藏开始
                    btStart.setVisibility(View.GONE);
                    //显示留言
                    btPlan.setVisibility(View.VISIBLE);
                    btPlan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MsgActivity.start(context, tripDetail.getTrip_apply_id());
                        }
                    });
                } else {
                    btStart.setVisibility(View.VISIBLE);
                    btPlan.setVisibility(View.VISIBLE);
                    btPlan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MsgActivity.start(context, tripDetail.getTrip_apply_id());
                        }
                    });
                    btStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // trip_start_time is in epoch seconds, so the current time in
                            // milliseconds is divided by 1000 before the comparison. A start time
                            // 60 seconds in the past is rejected with a toast, and one equal to
                            // now or later passes.
                            if (Long.parseLong(tripDetail.getTrip_start_time()) < (new Date().getTime() / 1000)) {
                                toast("请重新选择时间");
                                return;
                            }
                            // isFree is set before either branch, so the UseCarActivity call in
                            // startTrip's success callback sees the value for this trip.
                            if (tripDetail.getStart_city_id().equals(tripDetail.getEnd_city_id())) {
                                isFree = true;
                            } else {
                                isFree = false;
                            }
                            //选司机
                            if (UserApplication.driverDetailBean == null) {
                                UserApplication.tripId = tripDetail.getTrip_apply_id();
                                UserApplication.tripType = tripBean.getTrip_type();
                                DriverActivity.start(context, false);
                            } else {
                                //开始行程
                                DriverDetailBean driverDetail = UserApplication.driverDetailBean;
                                startTrip(tripDetail.getTrip_apply_id(), driverDetail.getDriver_id() + "", tripDetail.getTrip_start_time());
                            }
                        }
                    });
                }
                tvLineDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pay_status "1" opens the detailed line view; any other value, including
                        // the empty default, opens RouteOrderActivity. The value is read at tap
                        // time, so it reflects whichever pay response has arrived by then.
                        switch (pay_status){
                            case "1":
                                LineDetailActivity20.myLineStart(context, tripDetail.getTrip_apply_id(), "1", tripDetail.getTrip_name(), tripDetail.getTrip_day() + "");
                                break;
                            default:
                                RouteOrderActivity.start(context, tripDetail.getTrip_apply_id(), tripDetail.getTrip_name(), tripDetail.getTrip_day() + "");

                        }
                    }
                });
            } else {
                tvTitle.setText("行程规划中");
                rlLineDetail.setVisibility(View.VISIBLE);
                // Called only in the still-planning branch, where rlLineDetail is visible.
                refreshLinePos();
            }

            // The province and city names are joined with no separator, matching the city labels
            // on RouteActivity.
            tvStartCity.setText(tripDetail.getStart_province_name() + tripDetail.getStart_city_name());
            tvEndCity.setText(tripDetail.getEnd_province_name() + tripDetail.getEnd_city_name());
            tvTravelName.setText(tripDetail.getTrip_name());
            tvDiyWay.setText(tripDetail.getTripType1());
            rgTravelWay.setText(tripDetail.getTripMode1());
            // The raw time strings from the bean are passed to DateUtils.secondTest2 for display.
            tvStartTime.setText(DateUtils.secondTest2(tripDetail.getTrip_start_time()));
            tvEndTime.setText(DateUtils.secondTest2(tripDetail.getTrip_end_time()));
            tvTravelDays.setText(tripDetail.getTrip_day() + "天");
            tvManNum.setText(tripDetail.getTrip_man() + "");
            tvTotalNum.setText(tripDetail.getTrip_person() + "人");
            tvWemenNum.setText(tripDetail.getTrip_lady() + "");
            tvChildNum.setText(tripDetail.getTrip_child() + "");
            tvStartPosition.setText("出发地" + tripDetail.getStart_city_name());
            tvEndPosition.setText("目的地" + tripDetail.getEnd_city_name());

            // Edit opens RouteUpdateActivity with the current detail; coming back triggers
            // onResume, which fetches the detail again.
            imEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteUpdateActivity.start(context, tripDetail);
                }
            });

        }
    }

    private void getData() {
        // The two requests are independent and can finish in either order. This one only updates
        // pay_status, and its parse failures and errors are ignored, which leaves the previous
        // value in place.
        HttpManager.volleyPost(UrlEntity.NEW_TRIP_DETAIL, HttpManager.getMap("trip_apply_id", tripBean.getTrip_apply_id()), new HttpManager.Responses() {
            @Override
            public void onResponse(String result, String msg) {
                try {
                    TripDetailBean20 bean = JsonManager.parseJson(result, TripDetailBean20.class);
                    pay_status = bean.getData().getPay_status();
                    if (pay_status == null) {
                        pay_status = "";
                    }

                } catch (Exception e) {

                }

            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {

            }
        }, this);
        // This request drives the screen: on success it replaces tripDetail and calls initData,
        // and on failure it only shows a toast, keeping whatever is already displayed.
        ApiUtil.getApiconfig(HomeApi.class)
                .getTripDetail(tripBean.getTrip_apply_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<TripDetailBean>(this) {
                    @Override
                    public void onSuccess(TripDetailBean bean, String message) {
                        tripDetail = bean;
                        initData();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume keeps the status and pay state current after the user returns
        // from the message, driver, order or edit screens.
        getData();
    }

    private void refreshLinePos() {
        // Measures one wide CJK character at the view's text size to estimate how many characters
        // fit on a line.
        TextPaint textPaint = tvLinesPosition.getPaint();
        textPaint.setTextSize(tvLinesPosition.getTextSize());
        int tvTextSize = (int) textPaint.measureText("三");
        // 每行可容纳的字数
        int num = (tvLinesPosition.getMaxWidth()) / tvTextSize;
        // The collapsed label is the prefix followed by the number of waypoints.
        tvLinesPosition.setText("途径地" + tripDetail.getTripWay().size());
        if (tripDetail.getTripWay().size() > 0) {
            // The listener is only set when waypoints exist, and isOpen is shared, so the first
            // tap expands because isOpen starts false and is flipped before each redraw.
            tvLinesPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOpen = !isOpen;
                    if (isOpen) {
                        // Builds the expanded text with each waypoint on its own line, each ending
                        // in a newline.
                        String content = "";
                        for (int i = 0; i < tripDetail.getTripWay().size(); i++) {
                            if (tripDetail.getTripWay().get(i).length() > num - 2) {
                                content = content + tripDetail.getTripWay().get(i).substring(0, num - 2) + "..." + "\n";
                            } else {
                                content = content + tripDetail.getTripWay().get(i) + "\n";
                            }
                        }
                        tvLinesPosition.setText(content);
                        tvLinesPosition.setTextColor(Color.parseColor("#222222"));
                        // 设置图标
                        Drawable icon = ContextCompat.getDrawable(context, R.mipmap.icon_s);
                        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                        tvLinesPosition.setCompoundDrawables(null, null, null, icon);
                        tvLinesPosition.setTextColor(Color.parseColor("#222222"));
                        tvLinesPosition.setCompoundDrawablePadding(0);
                    } else {
                        tvLinesPosition.setText("途径地" + tripDetail.getTripWay().size());
                        tvLinesPosition.setTextColor(Color.parseColor("#33cccc"));
                        //右侧箭头
                        Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_zk);
                        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                        tvLinesPosition.setCompoundDrawables(null, null, icon, null);
                        tvLinesPosition.setCompoundDrawablePadding(DensityUtil.dip2px(context, 6));
                    }
                }
            });
        }

    }

    TimePickerView startPickView2;
    boolean isOpen = false;

    /**
     * Sends the trip's own start time with the chosen driver. On success it stores the trip id and
     * type in UserApplication and opens UseCarActivity with the isFree value set at tap time; on
     * failure it only shows a toast.
     */
    private void startTrip(String trip_apply_id, String driver_id, String trip_start_time) {
        ApiUtil.getApiconfig(HomeApi.class)
                .startTrip("1", trip_apply_id, driver_id, trip_start_time)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this, false) {
                    @Override
                    public void onSuccess(Object data, String message) {
                        UserApplication.tripId = tripDetail.getTrip_apply_id() + "";
                        UserApplication.tripType = tripDetail.getTrip_type();
                        UseCarActivity.start(context, null, "1", isFree);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });


    }

    @Override
    protected void onDestroy() {
        // Clears the trip id and type shared through UserApplication, so they don't outlast this
        // screen.
        UserApplication.tripType = null;
        UserApplication.tripId = null;
        super.onDestroy();
    }


}
