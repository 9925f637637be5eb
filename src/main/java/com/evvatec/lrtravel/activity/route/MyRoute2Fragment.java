/*
 * Lists the user's collected quick trips from HomeApi.getCollectTripList in a pull-to-refresh
 * list, and lets each row be opened, removed from the collection or used to start a ride. Paging
 * state lives in page: getData sends it and advances it after each success, while refresh and
 * uncollect reset it to 1 so the next response replaces the adapter contents. Using a row opens a
 * date picker whose chosen day is pinned to 08:00. If UserApplication.driverDetailBean holds no
 * driver, the trip is parked in UserApplication static fields and DriverActivity opens; otherwise
 * startTrip sends the trip straight to that driver. The parked static fields are cleared when the
 * view is destroyed.
 */
package com.evvatec.lrtravel.activity.route;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.home.DriverActivity;
import com.evvatec.lrtravel.activity.home.UseCarActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.DriverDetailBean;
import com.evvatec.lrtravel.bean.FastTravelBean;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.pop.DelDialog;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的快捷行程fragment
 */
public class MyRoute2Fragment extends BaseFragment {
    private RecyclerView rv;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Next page number to request. It starts at 1, getData increments it on each success, and
     * refresh and uncollect set it back to 1.
     */
    int page = 1;
    /**
     * Page size sent with each list request.
     */
    int limit = 100;
    private BaseAdapter<FastTravelBean> baseAdapter;
    /**
     * Kept in a field so the custom layout's buttons, which are wired inside the builder call
     * before build returns, can dismiss the picker or make it return its date.
     */
    TimePickerView startPickView;
    /**
     * True when the chosen trip's start and end city names are equal. It is set in the picker
     * callback and passed on to DriverActivity or UseCarActivity.
     */
    private boolean isFree;


    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_route2, container, false);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        rv = rootView.findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8, 10));
        smartRefreshLayout = rootView.findViewById(R.id.smartRefresh);
        // Each click handler captures the position it was bound with and looks the item up again
        // through getData(position) when clicked.
        baseAdapter = new BaseAdapter<FastTravelBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, final int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_collect_fastdiy, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                holder.setText(R.id.tv_name, getData(position).getTrip_name());
                holder.setText(R.id.tv_start_end, getData(position).getStart_city_name() + "——" + getData(position).getEnd_city_name());
                holder.setText(R.id.tv_time_long, "时长：全程" + getData(position).getTrip_day() + "天");
                holder.setText(R.id.tv_far, "全程里长：" + getData(position).getTrip_mileage() + "km");
                final ImageButton ibDel = (ImageButton) holder.getView(R.id.ib_del);
                ibDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal needs confirmation first: only the listener given to DelDialog
                        // calls cancelcollect.
                        new DelDialog(context, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelcollect(getData(position));
                            }
                        }).show();
                    }
                });
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail with trip type "3", the same type code this fragment
                        // sends to startTrip and stores in UserApplication.tripType.
                        LineDetailActivity.startCollect(context, getData(position).getTrip_id() ,"3");
                    }
                });
                holder.getView(R.id.tv_use).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The earliest selectable day is tomorrow: now plus one day is passed as
                        // the lower bound of setRangDate, with no upper bound.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                        startPickView = new TimePickerBuilder(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Calendar calendar1 = Calendar.getInstance();
                                calendar1.setTime(date);
                                // Only the picked day is used; the time is forced to 08:00:00.000
                                // local time, so any pick on a given day becomes 08:00 that day.
                                calendar1.set(Calendar.HOUR_OF_DAY, 8);
                                calendar1.set(Calendar.MINUTE, 0);
                                calendar1.set(Calendar.SECOND, 0);
                                calendar1.set(Calendar.MILLISECOND, 0);
                                if (getData(position).getStart_city_name().equals(getData(position).getEnd_city_name())) {
                                    isFree = true;
                                } else {
                                    isFree = false;
                                }

                                // With no preselected driver, the trip id, type "3" and start time
                                // are left in UserApplication static fields before DriverActivity
                                // opens. The start time is in Unix seconds: 08:00 in milliseconds
                                // divided by 1000, with no remainder because milliseconds were
                                // zeroed.
                                if (UserApplication.driverDetailBean == null) {
                                    UserApplication.tripId = "" + getData(position).getTrip_id();
                                    UserApplication.tripType = "3";
                                    UserApplication.startTime = "" + calendar1.getTimeInMillis() / 1000;
                                    DriverActivity.start(context, isFree);
                                } else {
                                    //直接派单
                                    if (getData(position).getStart_city_name().equals(getData(position).getEnd_city_name())) {
                                        isFree = true;
                                    } else {
                                        isFree = false;
                                    }
                                    DriverDetailBean driverDetailBean = UserApplication.driverDetailBean;
                                    // With a driver already held, the trip is started at once
                                    // using that driver's id and the same start time in seconds.
                                    startTrip(getData(position).getTrip_id(), "" + driverDetailBean.getDriver_id(), "" + calendar1.getTimeInMillis() / 1000);
                                }
                            }
                        })
                                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                                    @Override
                                    public void customLayout(View v) {
                                        ((TextView) v.findViewById(R.id.tvTitle)).setText("出发时间");
                                        // The view with id btnCancel only dismisses the picker.
                                        // The view with id btnSubmit calls returnData, which
                                        // delivers the selected date to onTimeSelect above, and
                                        // then dismisses.
                                        final Button tvSubmit = (Button) v.findViewById(R.id.btnCancel);
                                        final Button ivCancel = (Button) v.findViewById(R.id.btnSubmit);
                                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startPickView.dismiss();
                                            }
                                        });
                                        ivCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startPickView.returnData();
                                                startPickView.dismiss();
                                            }
                                        });
                                    }
                                })
                                .setRangDate(calendar, null)
                                .build();
                        startPickView.show();
                    }
                });
            }
        };
        // Load more requests the current page. Refresh first resets page to 1 so the response
        // clears the list, and it clears the no-more-data flag so loading more works again.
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
        rv.setAdapter(baseAdapter);
        // The first page is requested as soon as the view is built.
        getData();

    }


    @Override
    protected void lazyLoad() {

    }

    /**
     * Each success adds one page and advances page, even when the page is empty. For example, the
     * first load with page 1 clears the adapter, adds up to 100 rows and sets page to 2, and the
     * next load more then asks for page 2.
     */
    public void getData() {
        ApiUtil.getApiconfig(HomeApi.class).getCollectTripList(page, limit).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<List<FastTravelBean>>(this, false) {


            @Override
            public void onSuccess(List<FastTravelBean> obj, String msg) {
                // Page 1 means a first load or refresh, so old rows are dropped and the refresh
                // indicator ends; any other page ends the load-more indicator.
                if (page == 1) {
                    baseAdapter.clear();
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                // An empty or missing list, as judged by TextUtil.isValidate, turns off further
                // load more.
                if (!TextUtil.isValidate(obj)) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                baseAdapter.adddatas(obj);
                page++;
            }

            @Override
            public void onFailMsg(String msg, int code) {
                // On failure page is left unchanged, so the next attempt asks for the same page.
                if (page == 1) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                toast(msg);
            }
        });
    }

    /**
     * Sends opCollectTrip with operation "2" for this trip's id. On failure the row stays and only
     * the message is shown.
     */
    private void cancelcollect(final FastTravelBean fastTravelBean) {
        ApiUtil.getApiconfig(HomeApi.class).opCollectTrip(fastTravelBean.getTrip_id() , "2").observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<Object>(this) {
            @Override
            public void onSuccess(Object obj, String msg) {
                // The row is removed locally only after the server accepts the uncollect, matched
                // by object identity; the list then reloads from page 1, as the server's page
                // offsets have shifted.
                baseAdapter.getDatas().remove(fastTravelBean);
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

    /**
     * Starts trip type "3" for the given trip, driver and start time in seconds. On success it
     * records the trip id and type in UserApplication and opens UseCarActivity with the start time
     * and the current isFree.
     */
    private void startTrip(String tripId, String driverId, final String s) {
        ApiUtil.getApiconfig(HomeApi.class).startTrip("3", tripId, driverId, s).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<Object>(this, false) {
            @Override
            public void onSuccess(Object obj, String msg) {
                UserApplication.tripId = "" + tripId;
                UserApplication.tripType = "3";
                UseCarActivity.start(context, s, "3", isFree);
            }

            @Override
            public void onFailMsg(String msg, int code) {
                toast(msg);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Clears the trip fields parked in UserApplication so they do not outlive this list.
        super.onDestroyView();
        UserApplication.tripId = null;
        UserApplication.tripType = null;
        UserApplication.startTime = null;
    }
}
