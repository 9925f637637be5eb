/*
 * Shows the logged-in user's trip plans as a paged list with pull-to-refresh and load-more. From
 * each row the user can delete the plan, confirm using the car, open price details or open the
 * plan's detail screen. Every fetch goes through getData, which requests page `page` of `limit`
 * rows from UserCenterApi and either replaces the rows (page 1) or appends to them, then advances
 * `page`. Refresh, deletion, confirmation and a RefreshTripPlanEvent all reset `page` to 1 and
 * fetch again. The EventBus subscription is registered in getDataFromLocal and removed in
 * onDestroy, so it lasts only as long as the activity.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.home.PriceDesActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.evvatec.lrtravel.activity.order.CharterOrderActivity;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.TripPlanBean;
import com.evvatec.lrtravel.event.RefreshCarpoolEvent;
import com.evvatec.lrtravel.event.RefreshTripPlanEvent;
import com.melmemex.all.baselib.customView.page.Page2Layout;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.pop.DelDialog;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 行程计划
 */
public class TripPlanActivity extends BaseActivity {
    boolean isSelect = false;

    private RecyclerView rv;
    private SmartRefreshLayout smartRefreshLayout;
    private BaseAdapter<TripPlanBean> baseAdapter;
    private Page2Layout page2Layout;

    /**
     * Next page number to request: starts at 1, goes up by one after each successful fetch, and is
     * reset to 1 by every refresh path.
     */
    int page = 1;
    /**
     * Rows requested per page, sent with `page` on every list call.
     */
    int limit = 20;
    /**
     * Opens the list only when UserApplication reports a login; otherwise the user is sent to
     * RegisterActivity instead.
     */
    public static void startActivity(Context context){
        if(UserApplication.isLogin()){
            context.startActivity(new Intent(context,TripPlanActivity.class));
        }else {
            RegisterActivity.startActivity(context);
        }
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_trip_plan);
    }

    @Override
    protected void getDataFromLocal() {
        // Registering here lets onRefreshTripPlanEvent receive posts, such as the one
        // TripPlanDetailActivity sends after confirming an order. It is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it touches the refresh layout. It reloads from page 1,
     * and setNoMoreData(false) turns load-more back on in case an earlier empty page switched it
     * off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTripPlanEvent(RefreshTripPlanEvent event) {
        page = 1;
        getData();
        smartRefreshLayout.setNoMoreData(false);
    }


    @Override
    protected void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
        page2Layout = (Page2Layout) findViewById(R.id.pageLayout);
        TextView viewById = (TextView) page2Layout.findViewById(R.id.message_tv);
        viewById.setText("暂无行程计划");
        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.smartRefresh);
        // Row binder: each click handler reads the item through getData(position) when it fires,
        // so it acts on whatever item sits at that position in the adapter at that moment.
        baseAdapter = new BaseAdapter<TripPlanBean>(context) {

            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_trip_plan,parent,false);
            }

            @Override
            public void bindView(final BaseHolder holder, final int position) {

                holder.setText(R.id.tv_trip_name, getData(position).getTrip_name());
                // Start and end times are passed to DateUtils.secondTest2 as strings built from
                // the numeric values, while the join time below goes through DateUtils.secondTest.
                holder.setText(R.id.tv_start_time, "出发时间：" + DateUtils.secondTest2("" + getData(position).getStart_time()));
                holder.setText(R.id.tv_end_time, "结束时间：" + DateUtils.secondTest2("" + getData(position).getEnd_time()));

                holder.setText(R.id.tv_driver_name, "姓名：" + getData(position).getUsername());
                holder.setText(R.id.tv_car_type, "车型：" + getData(position).getCar_mode() + " (" + getData(position).getCar_seat() + "座" + ")");
                holder.setText(R.id.tv_join_time, "加入时间：" + DateUtils.secondTest("" + getData(position).getCreated_time()));

                RatingBar ratingBar = (RatingBar) holder.getView(R.id.rb_star);
                ratingBar.setRating(getData(position).getScore());
                TextView tv_driver_label = (TextView) holder.getView(R.id.tv_driver_label);
                // The label line is only written when the label list is valid. Otherwise the
                // TextView is cleared. Labels are joined with two leading
                // spaces each, e.g. ["A","B"] gives "  A  B".
                if(TextUtil.isValidate(getData(position).getLabel_name())){

                    String driverlabel = "";
                    for(int i=0;i<getData(position).getLabel_name().size();i++){
                        driverlabel += "  "+getData(position).getLabel_name().get(i);
                    }
                    tv_driver_label.setText("司机标签："+driverlabel);
                }else {
                    tv_driver_label.setText("");
                }

                holder.setText(R.id.tv_price,"¥" +  getData(position).getDay_price());
                // Deleting needs confirmation first: only the confirm click of the DelDialog calls
                // delData.
                holder.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new DelDialog(context,null,new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                delData(getData(position));
                            }
                        }).show();
                    }
                });

                holder.getView(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmUseCar(getData(position));
                    }
                });

                holder.getView(R.id.tv_price_des).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PriceDesActivity.start(context, getData(position).getDriver_id()+"");
                    }
                });


                // Tapping anywhere on the row opens the detail screen, passing the order id as a
                // string.
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TripPlanDetailActivity.start(context,getData(position).getOrder_id()+"");
                    }
                });
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context,R.color.transparent,10));
        rv.setAdapter(baseAdapter);
        // Load-more requests whatever `page` currently holds; refresh rewinds to page 1 and
        // re-enables load-more.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getData();
                smartRefreshLayout.setNoMoreData(false);
            }
        });

    }

    /**
     * Fetches one page and merges it into the adapter on the main thread. The branch on `page`
     * decides whether the result replaces the list or extends it.
     */
    public void getData(){
        ApiUtil.getApiconfig(UserCenterApi.class)
                .getTripPlanList(page,limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<TripPlanBean>>(this,false) {
                    @Override
                    public void onSuccess(List<TripPlanBean> mastersBeans, String msg) {
                        // Page 1 means a refresh, so old rows are cleared before the new batch is
                        // appended and the refresh indicator is stopped. Any later page only stops
                        // the load-more indicator.
                        if(page == 1){
                            baseAdapter.clear();
                            smartRefreshLayout.finishRefresh();
                        }else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        // An empty or invalid batch marks the list as finished, so load-more stays
                        // off until a refresh calls setNoMoreData(false).
                        if(!TextUtil.isValidate(mastersBeans)){
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }

                        baseAdapter.adddatas(mastersBeans);
                        // The empty view depends on the whole adapter, not on this batch. An empty
                        // page 3 therefore keeps pages 1–2 on screen, but an empty page 1 shows
                        // the "暂无行程计划" view.
                        if(!TextUtil.isValidate(baseAdapter.getDatas())){
                            page2Layout.showEmty();
                        }else {
                            page2Layout.showContent();
                        }
                        // Incremented on every success, including empty batches. For example,
                        // after page 1 returns 20 rows, `page` becomes 2 and the next load-more
                        // asks for page 2.
                        page++;
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        // Both indicators are stopped because either kind of fetch may have
                        // failed. `page` is not advanced, so a retry requests the same page.
                        toast(msg);
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }

        });
    }

    @Override
    protected void initData() {
        // First load uses the initial `page` of 1.
        getData();

    }

    /**
     * 删除行程计划
     */
    private void delData(final TripPlanBean tripPlanBean) {
        ApiUtil.getApiconfig(UserCenterApi.class)
                .delTripPlan(tripPlanBean.getOrder_id()+"")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        // Drops the item locally for immediate feedback, then reloads from page 1
                        // so the list matches the server.
                        baseAdapter.getDatas().remove(tripPlanBean);
                        baseAdapter.notifyDataSetChanged();
                        page=1;
                        getData();
                        smartRefreshLayout.setNoMoreData(false);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    private void confirmUseCar(final TripPlanBean tripPlanBean) {
        ApiUtil.getApiconfig(UserCenterApi.class)
                .confirmUseCar(tripPlanBean.getOrder_id()+"")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object mastersBeans, String msg) {
                        // order_type 1 opens the charter order screen. Type 2 opens the carpool
                        // order screen and posts RefreshCarpoolEvent. Any other value only shows
                        // the message and reloads.
                        if (tripPlanBean.getOrder_type()==1){
                            CharterOrderActivity.start(context);
                        }
                        if (tripPlanBean.getOrder_type()==2){
                            CarpoolOrderActivity.startToPublic(context);
                            EventBus.getDefault().post(new RefreshCarpoolEvent());
                        }
                        toast(msg);
                        page = 1;
                        getData();
                        smartRefreshLayout.setNoMoreData(false);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }


    /**
     * 将秒级时间戳字符串转为 yyyy-MM-dd 日期
     * @param time 秒级时间戳
     */
    public String secondTest(String time) {
        // Long.valueOf throws NumberFormatException if `time` is not a decimal number, so callers
        // must pass digits only.
        Long l = Long.valueOf(time);


        return secondToDate(l, "yyyy-MM-dd");
    }
    /**
     * 将时间戳转为时间
     *
     * @param time 时间戳（秒）
     * @param pattern 设置时间样式
     */
    private String secondToDate(long time, String pattern) {

        Calendar cd = Calendar.getInstance();
        // Seconds become milliseconds by multiplying by 1000; `time` is a long, so the product is
        // computed in long arithmetic.
        cd.setTimeInMillis(time * 1000);
        Date date = cd.getTime();

        // SimpleDateFormat uses the device's default locale and time zone, so the same timestamp
        // can give a different day on devices in different zones.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        return sdf.format(date);
    }
}
