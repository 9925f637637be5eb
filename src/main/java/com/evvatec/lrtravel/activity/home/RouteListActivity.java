/*
 * Shows a paged, keyword-searchable list of trip-library routes and lets the user favourite a
 * route, open its details, or start it on a chosen departure day. getData requests one page using
 * the shared page, limit and keyword fields. Its success callback clears the adapter on page 1,
 * appends the results, switches between the empty view and the content, and advances page;
 * pull-to-refresh and the search key reset page to 1 first. The "use" button opens a date picker.
 * If a driver is already stored, the choice goes straight to startTrip; otherwise it is handed to
 * DriverActivity through UserApplication statics, which onDestroy clears.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.route.MyRouteActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.DriverDetailBean;
import com.evvatec.lrtravel.bean.FastTravelBean;
import com.evvatec.lrtravel.lmc.route.LineDetailActivity20;
import com.evvatec.lrtravel.lmc.route.RouteDiyActivity20;
import com.orhanobut.logger.Logger;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.customView.page.Page2Layout;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.KeyUtils;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteListActivity extends BaseActivity {

    private SmartRefreshLayout smartRefreshLayout;
    private EditText edSearch;
    private RecyclerView rv;
    private Page2Layout page2Layout;
    private BaseAdapter<FastTravelBean> baseAdapter;
    private String keyword = "";

    /**
     * Launches the screen. With CLEAR_TOP plus SINGLE_TOP, an instance already in the task is
     * brought forward and the activities above it are removed, instead of a second copy being
     * stacked.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RouteListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the search box and the list
        // stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_route_list);
    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * page is 1-based and is only advanced after a successful response, so a failed request is
     * retried with the same page number on the next load-more.
     */
    int page=1;
    int limit=10;
    /**
     * Requests page `page` of `limit` items, filtered by the last submitted keyword. The callback
     * touches baseAdapter, smartRefreshLayout and page2Layout, so initView must have run before a
     * response arrives. Example: the first call sends page 1 and limit 10; on success page becomes
     * 2, and the next load-more asks for items 11–20.
     */
    public void getData(){
        Map<String ,Object>map=new HashMap<>();
        map.put("page",page);
        map.put("limit",limit);
        map.put("keywords",keyword);
        Logger.json(JSON.toJSONString(map));
        ApiUtil.getApiconfig(HomeApi.class).getTripLibraryList(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<FastTravelBean>>(this,false) {
                    @Override
                    public void onSuccess(List<FastTravelBean> fastTravelBeans, String msg) {
                        // Page 1 means a fresh load (initial, refresh or search), so old rows are
                        // dropped before the new ones are appended.
                        if (page==1){
                            baseAdapter.clear();
                            smartRefreshLayout.finishRefresh();
                        }else{
                            smartRefreshLayout.finishLoadMore();
                        }

                        // An empty or missing page marks the end of the data. page is still
                        // incremented below, but load-more stays off until a refresh or a search
                        // calls setNoMoreData(false).
                        if (TextUtil.isValidate(fastTravelBeans)){
                            baseAdapter.adddatas(fastTravelBeans);
                        }else{
                           smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }

                        // The empty view depends on the whole adapter, not just this page, so an
                        // empty later page keeps the earlier rows on screen.
                        if (!TextUtil.isValidate(baseAdapter.getDatas())){
                            page2Layout.showEmty();
                        }else{
                            page2Layout.showContent();
                        }
                        page++;

                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                            toast(msg);
                            smartRefreshLayout.finishLoadMore();
                            smartRefreshLayout.finishRefresh();
                    }
                });

    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_has_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRouteActivity.startActivity(context);
            }
        });
        page2Layout = findViewById(R.id.pageLayout);
        // The empty-state message sits inside the page layout, so it is looked up there rather
        // than on the activity.
        TextView tvEmty = page2Layout.findViewById(R.id.message_tv);
        tvEmty.setText("暂无数据");

        edSearch = findViewById(R.id.ed_search);
        smartRefreshLayout = findViewById(R.id.smartRefresh);


        findViewById(R.id.zsdz_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building a custom route requires a logged-in user; otherwise the registration
                // screen opens instead.
                if (UserApplication.isLogin()) {
                    startActivity(new Intent(context, RouteDiyActivity20.class));
                } else {
                    RegisterActivity.startActivity(context);
                }
            }
        });
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore( RefreshLayout refreshLayout) {
                getData();
            }

            @Override
            public void onRefresh( RefreshLayout refreshLayout) {
                    // Resetting to the first page makes the success callback clear the old rows.
                    // setNoMoreData(false) turns load-more back on if an earlier empty page
                    // switched it off.
                    page=1;
                    getData();
                    smartRefreshLayout.setNoMoreData(false);
            }
        });
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits. keyword is captured here, so later
                // refreshes and load-mores reuse the last submitted text, not whatever is
                // currently typed. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page=1;
                    keyword=edSearch.getText().toString();
                    getData();
                    smartRefreshLayout.setNoMoreData(false);
                    KeyUtils.closeKeybord(edSearch, context);
                    return true;
                }
                return false;
            }
        });
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        baseAdapter = new BaseAdapter<FastTravelBean>(context) {


            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_fastdiy, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {

                holder.setText(R.id.tv_name, getData(position).getTrip_name());
                holder.setText(R.id.tv_start, getData(position).getStart_city_name());
                holder.setText(R.id.tv_end, getData(position).getEnd_city_name());

                holder.setText(R.id.tv_time_long, "时长：全程" + getData(position).getTrip_day() + "天");
                holder.setText(R.id.tv_far, "全程里长：" + getData(position).getTrip_mileage() + "km");

                ImageButton ibCollect = (ImageButton) holder.getView(R.id.ib_collect);

                GlideUtils.setImage(context, getData(position).getTrip_img(), (ImageView) holder.getView(R.id.img));

                // The heart icon mirrors getIsCollect, which collect() flips on success before
                // redrawing the list.
                if (getData(position).getIsCollect()) {
                    ibCollect.setImageResource(R.drawable.ax_t);
                } else {
                    ibCollect.setImageResource(R.drawable.ax_f);
                }

                ibCollect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collect(getData(position));
                    }
                });

                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the trip id together with the same type code "3" that this list
                        // uses when starting trips.
                        LineDetailActivity20.start(context,getData(position).getTrip_id(),"3");
                    }
                });

                holder.getView(R.id.tv_use).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tomorrow is the earliest selectable day; setRangDate below receives it
                        // as the start and null as the end.
                        Calendar calendar = Calendar.getInstance();

                        calendar.add(Calendar.DAY_OF_YEAR,1);
                        startPickView = new TimePickerBuilder(context, new OnTimeSelectListener() {

                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // Only the picked day matters: the time is forced to 08:00:00.000
                                // local and then sent as epoch seconds. Example: a day whose 08:00
                                // is 1700000000000 ms becomes "1700000000".
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                calendar.set(Calendar.HOUR_OF_DAY, 8);
                                calendar.set(Calendar.MINUTE, 0);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                // isFree is a field, written here just before DriverActivity or
                                // startTrip reads it.
                                if(getData(position).getStart_city_name().equals(getData(position).getEnd_city_name())){
                                    isFree=true;
                                }else{
                                    isFree=false;
                                }

                                // Without a stored driver, the trip id, type and start time go
                                // into UserApplication statics so DriverActivity can continue from
                                // them. With a driver, the trip is started at once using that
                                // driver's id.
                                if (UserApplication.driverDetailBean == null) {
                                    UserApplication.tripId = getData(position).getTrip_id()+"";
                                    UserApplication.tripType = "3";
                                    UserApplication.startTime = (calendar.getTimeInMillis() / 1000) + "";
                                    DriverActivity.start(context,isFree);
                                } else {
                                    DriverDetailBean detailBean = UserApplication.driverDetailBean;
                                    startTrip(getData(position).getTrip_id(), detailBean.getDriver_id() + "", "" + (calendar.getTimeInMillis() / 1000));
                                }
                            }
                        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                TextView tvTitle = v.findViewById(R.id.tvTitle);
                                tvTitle.setText("出发时间");
                                Button btnCancel = v.findViewById(R.id.btnCancel);
                                Button btnSubmit = v.findViewById(R.id.btnSubmit);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // build() assigns startPickView before show() is called,
                                        // so the field is set by the time these buttons can be
                                        // clicked.
                                        startPickView.dismiss();
                                    }
                                });
                                btnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // returnData delivers the current wheel selection to
                                        // onTimeSelect; the cancel button only dismisses, so its
                                        // selection is dropped.
                                        startPickView.returnData();
                                        startPickView.dismiss();
                                    }
                                });
                            }

                        }).setRangDate(calendar, null)
                                .build();
                        startPickView.show();

                    }
                });
            }
        };
        rv.setAdapter(baseAdapter);
    }

    TimePickerView startPickView;

    /**
     * Toggles a favourite: operation "1" adds it when the trip is not collected, and "2" removes
     * it when it is. The copy finalT tells the callback which operation was sent. On success
     * is_collect is set to 1 or 0 to match, and the whole list is redrawn. Example: a collected
     * trip sends "2" and ends with is_collect 0. Nothing changes on failure.
     */
    private void collect(final FastTravelBean fastTravelBean) {
        String t = "1";
        if (fastTravelBean.getIsCollect()) {
            t = "2";
        }
        final String finalT = t;
        ApiUtil.getApiconfig(HomeApi.class).opCollectTrip(fastTravelBean.getTrip_id(), t)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        if ("2".equals(finalT)) {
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
    // true when the trip starts and ends in the same city
    private boolean isFree;
    CityBean startCity, endCity;
    /**
     * Starts the trip with type "3". Only after the server accepts it are the trip id, type and
     * start time (epoch seconds) stored in UserApplication, and UseCarActivity opened with the
     * current isFree.
     */
    private void startTrip(final String tripId, final String driverId, final String startTime) {
        ApiUtil.getApiconfig(HomeApi.class).startTrip("3", tripId, driverId, startTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this, false) {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        UserApplication.tripId = tripId + "";
                        UserApplication.tripType = "3";
                        UserApplication.startTime = startTime + "";
                        UseCarActivity.start(RouteListActivity.this.context, startTime, "3",isFree);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These statics are set by the use flow above; clearing them here keeps the values chosen
        // on this screen from outliving it.
        UserApplication.tripId = null;
        UserApplication.tripType = null;
        UserApplication.startTime = null;
    }
}
