/*
 * Lists ready-made trips that match the city, keyword and day filters from the launching intent,
 * and lets the user collect, open or use each one. getData sends the filters as one request and
 * fills the adapter. Each row's collect button calls collect, which toggles the server state and
 * then flips the local bean. Its use button opens a date picker and then either stores the pending
 * trip in UserApplication statics and goes to driver selection, or calls startTrip straight away
 * when a driver is already stored. onDestroy clears those statics again.
 */
package com.evvatec.lrtravel.activity.route;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.home.DriverActivity;
import com.evvatec.lrtravel.activity.home.UseCarActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.DriverDetailBean;
import com.evvatec.lrtravel.bean.FastTravelBean;
import com.evvatec.lrtravel.popupwindow.NotVipPop;
import com.orhanobut.logger.Logger;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 挑选/改装线路
 */
public class FastDiyActivity extends BaseActivity {
    /**
     * The extras written here are read back under the same keys in getDataFromLocal. "days" is
     * passed as an int and defaults to 0 when it is missing.
     */
    public static void start(Context context, String startCityId, String endCityId, String keyword, int day) {
        Intent intent = new Intent(context, FastDiyActivity.class);
        intent.putExtra("startCityId", startCityId);
        intent.putExtra("endCityId", endCityId);
        intent.putExtra("keyword", keyword);
        intent.putExtra("days", day);

        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_fast_diy);
    }

    private RecyclerView rv;
    private BaseAdapter<FastTravelBean> baseAdapter;
    private TextView tvDiyNow;
    private String sCId;
    private String eCId;
    private String keyword;
    private int days;

    @Override
    protected void getDataFromLocal() {
        // The filters are kept in fields because getData sends them again on every call.
        days = getIntent().getIntExtra("days", 0);
        sCId = getIntent().getStringExtra("startCityId");
        eCId = getIntent().getStringExtra("endCityId");
        keyword = getIntent().getStringExtra("keyword");
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        tvDiyNow = findViewById(R.id.tv_diy_now);

        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8, 10));
        baseAdapter = new BaseAdapter<FastTravelBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_fastdiy, parent, false);
                return view;
            }

            // Each row binds its click handlers with the row's position, so they act on the bean
            // at that position when clicked.
            @Override
            public void bindView(BaseHolder holder, final int position) {
                holder.setText(R.id.tv_name, getData(position).getTrip_name());
                holder.setText(R.id.tv_start, getData(position).getStart_city_name());
                holder.setText(R.id.tv_end, getData(position).getEnd_city_name());
                holder.setText(R.id.tv_time_long, "时长：全程" + getData(position).getTrip_day() + "天");
                holder.setText(R.id.tv_far, "全程里长：" + getData(position).getTrip_mileage() + "km");
                final ImageButton view = (ImageButton) holder.getView(R.id.ib_collect);
                // The collect icon reflects the bean's current flag, which collect updates locally
                // after the server accepts the change.
                if (getData(position).getIsCollect()) {
                    view.setImageResource(R.mipmap.icon_sc_check);
                } else {
                    view.setImageResource(R.mipmap.activity_ic_collect1);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        collect(getData(position));
                    }
                });

                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the trip detail screen with trip type "3", the same type this
                        // screen uses when it starts a trip.
                        LineDetailActivity.startCollect(context, getData(position).getTrip_id(), "3");
                    }
                });
                holder.getView(R.id.tv_use).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The picker's earliest selectable day is tomorrow: setRangDate gets this
                        // calendar as the start and null as the end.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                        startPickView = new TimePickerBuilder(context, new OnTimeSelectListener() {

                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调
                                // The chosen date is normalised to 08:00:00.000 local time and
                                // sent as whole seconds. Example: any picked day becomes that day
                                // at 08:00, and its epoch milliseconds divided by 1000 give the
                                // start time.
                                Calendar cl = Calendar.getInstance();
                                cl.setTime(date);
                                cl.set(Calendar.HOUR_OF_DAY, 8);
                                cl.set(Calendar.MINUTE, 0);
                                cl.set(Calendar.SECOND, 0);
                                cl.set(Calendar.MILLISECOND, 0);

                                // With no driver stored, the trip id, type "3" and start time are
                                // parked in UserApplication statics for the driver screen.
                                // Otherwise the stored driver's id is used to start the trip
                                // directly.
                                if (UserApplication.driverDetailBean == null) {
                                    UserApplication.tripId = "" + getData(position).getTrip_id();
                                    UserApplication.tripType = "3";
                                    UserApplication.startTime = "" + cl.getTimeInMillis() / 1000;
                                    DriverActivity.start(context, false);
                                } else {
                                    DriverDetailBean driverDetailBean = UserApplication.driverDetailBean;
                                    startTrip(getData(position).getTrip_id(), driverDetailBean.getDriver_id() + "", (cl.getTimeInMillis() / 1000) + "");
                                }
                            }
                        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                                final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                                final Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                                tvTitle.setText("出发时间");
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startPickView.dismiss();
                                    }
                                });
                                btnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // returnData makes the picker report its current selection
                                        // to onTimeSelect above, and dismiss then closes it.
                                        startPickView.returnData();
                                        startPickView.dismiss();
                                    }
                                });
                            }
                        })
                                .setRangDate(calendar, null)
                                .build();
                        // A new picker is built on every tap and kept in startPickView so the
                        // custom Cancel and Submit buttons can reach it.
                        startPickView.show();

                    }
                });
            }
        };
        rv.setAdapter(baseAdapter);
        // Opens the DIY route editor only for logged-in VIP users. Logged-in non-VIP users get the
        // NotVipPop anchored to this button, and anyone not logged in goes to registration.
        tvDiyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserApplication.isLogin()) {
                    if (UserApplication.application.userLoginBean.isVip()) {
                        RouteDiyActivity.start(context);
                    } else {
                        new NotVipPop(context).show(tvDiyNow);
                    }
                } else {
                    RegisterActivity.startActivity(context);
                }

            }
        });

    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * page is not changed anywhere in this class, so each getData call asks for the first 100
     * trips and replaces the list.
     */
    int page = 1, limit = 100;

    public void getData() {
        // Null filters, for example a missing keyword, are still put into the map as null values.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", limit);
        map.put("keywords", keyword);
        map.put("trip_day", days);
        map.put("start_city_id", sCId);
        map.put("end_city_id", eCId);
        Logger.json(JSON.toJSONString(map));
        ApiUtil.getApiconfig(HomeApi.class).getTripList(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<FastTravelBean>>(this, false) {
                    @Override
                    public void onSuccess(List<FastTravelBean> bean, String msg) {
                        // The list is cleared on page 1 even when the reply is empty, so an empty
                        // result shows no rows rather than the old ones.
                        if (page == 1)
                            baseAdapter.clear();
                        if (TextUtil.isValidate(bean))
                            baseAdapter.adddatas(bean);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }


    TimePickerView startPickView;

    /**
     * Sends "2" to remove a trip that is already collected and "1" to add one that is not. On
     * success the local flag is set to match and the list is redrawn, so the icon changes without
     * a reload.
     */
    private void collect(final FastTravelBean fastTravelBean) {
        String type = fastTravelBean.getIsCollect() ? "2" : "1";
        ApiUtil.getApiconfig(HomeApi.class).opCollectTrip(fastTravelBean.getTrip_id(), type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object bean, String msg) {
                        if ("2".equals(type)) {
                            fastTravelBean.setIs_collect(0);
                        } else {
                            fastTravelBean.setIs_collect(1);
                        }
                        baseAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }


    /**
     * Starts trip type "3" with the given trip, driver and start time in seconds. Only on success
     * are the values stored in UserApplication and the car-use screen opened with the same start
     * time.
     */
    private void startTrip(final String tripId, final String driverId, final String startTime) {
        ApiUtil.getApiconfig(HomeApi.class).startTrip("3", tripId, driverId, startTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this, false) {
                    @Override
                    public void onSuccess(Object bean, String msg) {
                        UserApplication.tripId = "" + tripId;
                        UserApplication.tripType = "3";
                        UserApplication.startTime = "" + startTime;
                        UseCarActivity.start(context, startTime, "3", false);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending-trip statics this screen may have set before driver selection or a
        // trip start, once the screen is destroyed.
        UserApplication.tripId = null;
        UserApplication.tripType = null;
        UserApplication.startTime = null;
    }
}
