/*
 * Shows one of two kinds of the user's routes, type 1 or type 2, chosen by the "isType1" argument
 * and paged from HomeApi.getMyTripList in a pull-to-refresh list with an empty-state layout. When
 * UserApplication holds a driver, that driver's id is sent with the request. A receiver for the
 * "refreshRoute" broadcast resets to page 1 and reloads; it is registered on the host activity in
 * getDataFromLocal and unregistered in onDestroyView. Tapping a row opens RouteDetailActivity, and
 * the empty layout's button opens RouteActivity.
 */
package com.evvatec.lrtravel.activity.route;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.TripBean;
import com.melmemex.all.baselib.customView.page.Page2Layout;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 我的路线fragment
 */
public class MyRouteFragment extends BaseFragment {
    private RecyclerView rv;
    private BaseAdapter<TripBean> tripAdapter;
    boolean isType1 = true;
    int type = 1;
    /**
     * Next page to request. Each success advances it, and refresh or the broadcast resets it to 1.
     */
    int page = 1;
    /**
     * Page size sent with each request.
     */
    int limit = 10;
    private Page2Layout page2Layout;
    private SmartRefreshLayout smartRefreshLayout;
    private BroadcastReceiver refreshBroad;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myroute, container, false);
    }

    @Override
    protected void getDataFromLocal() {
        // Arguments must be set before this runs, as MyRouteActivity does. A missing key falls
        // back to type 1.
        isType1 = getArguments().getBoolean("isType1", true);
        if (isType1) {
            type = 1;
        } else {
            type = 2;
        }
        refreshBroad = new RefreshBroad();
        // Registered on the host activity, so onDestroyView must unregister it from that same
        // activity.
        getActivity().registerReceiver(refreshBroad, new IntentFilter("refreshRoute"));
    }

    @Override
    protected void initView() {
        rv = rootView.findViewById(R.id.rv);
        page2Layout = rootView.findViewById(R.id.pageLayout);
        page2Layout.findViewById(R.id.tv_page_diy_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteActivity.start(context);
            }
        });
        smartRefreshLayout = rootView.findViewById(R.id.smartRefresh);
        tripAdapter = new BaseAdapter<TripBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, final int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_route, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                holder.setText(R.id.tv_name, getData(position).getTrip_name());
                holder.setText(R.id.tv_type, getData(position).getTripType1());
                holder.setText(R.id.tv_mode, getData(position).getTripMode1());
                holder.setText(R.id.tv_date, DateUtils.secondTest4(getData(position).getUpdate_time()));

                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole TripBean is handed to the detail screen, not just its id.
                        RouteDetailActivity.start(context, getData(position));
                    }
                });
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.transparent, 10));
        rv.setAdapter(tripAdapter);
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
        getData();
    }

    /**
     * driverId stays null when no driver is held, and type is sent as a string, "1" or "2".
     */
    public void getData() {
        String driverId = null;
        if (UserApplication.driverDetailBean != null) {
            driverId = "" + UserApplication.driverDetailBean.getDriver_id();
        }

        ApiUtil.getApiconfig(HomeApi.class).getMyTripList("" + type, page, limit, driverId).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<List<TripBean>>(this, false) {


            @Override
            public void onSuccess(List<TripBean> obj, String msg) {
                // Page 1 means a first load, refresh or broadcast reload, so old rows are dropped
                // before the new ones are added.
                if (page == 1) {
                    tripAdapter.clear();
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                if (!TextUtil.isValidate(obj)) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                tripAdapter.adddatas(obj);
                // The empty state depends on all rows held, not on this page. A later empty page
                // ends load more but keeps the earlier rows shown.
                if (!TextUtil.isValidate(tripAdapter.getDatas())) {
                    page2Layout.showEmty();
                } else {
                    page2Layout.showContent();
                }
                page++;

            }

            // Both indicators are ended because this handler does not check which one is active.
            // page is unchanged, so a retry asks for the same page.
            @Override
            public void onFailMsg(String msg, int code) {
                toast(msg);
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void lazyLoad() {
    }


    /**
     * Runs on each "refreshRoute" broadcast and reloads from page 1, so the response replaces the
     * whole list.
     */
    public class RefreshBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in getDataFromLocal.
        getActivity().unregisterReceiver(refreshBroad);
    }
}
