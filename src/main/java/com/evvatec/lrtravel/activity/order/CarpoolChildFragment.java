/*
 * Shows one paged list of carpool orders for a role and a tab, fetched from UserCenterApi and
 * drawn by an anonymous BaseAdapter. getDataFromLocal reads the status and tab arguments and
 * subscribes to the refresh broadcast and EventBus, and getDate depends on those two values when
 * it picks the endpoint. initView builds the list and requests the first page. Each successful
 * response replaces the rows when page is 1 or appends them otherwise, then advances page.
 * Pull-to-refresh, the broadcast and the event all reset page to 1 before reloading.
 */
package com.evvatec.lrtravel.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.order.CarpoolOrderBean;
import com.evvatec.lrtravel.event.RefreshCarpoolEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * List of carpool orders for one combination of role (status: 0 lists orders the user launched,
 * any other value lists orders the user joined) and tab (0 to 5), paged 20 at a time with
 * pull-to-refresh and load-more.
 */
public class CarpoolChildFragment extends BaseFragment {
    private RecyclerView rv;
    private Page2Layout page2Layout;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Holds every order loaded since the last page-1 response; a page-1 success clears it and
     * later pages append, and its contents decide whether the empty view shows.
     */
    private BaseAdapter<CarpoolOrderBean> adapter;

    /**
     * Number of the next page to request: starts at 1, advances after each successful response
     * (even an empty one), stays put on failure, and is set back to 1 by pull-to-refresh, the
     * broadcast and the event.
     */
    private int page = 1;
    private int limit = 20;
    // the fragment initialization parameters
    private static final String ARG_STATUS = "param1";
    private static final String ARG_TAB = "param2";

    /**
     * Role and tab read from the arguments; both stay 0 when no arguments were set, meaning
     * launched orders on tab 0. status picks the endpoint and is passed to the detail screen; tab
     * is sent to the server and picks the date and fee labels.
     */
    private int status;
    private int tab;
    /**
     * Created and registered in getDataFromLocal and unregistered in onDestroyView, so those two
     * calls must stay paired.
     */
    private BroadcastReceiver refreshBroad;

    public CarpoolChildFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param status 0 for the orders the user launched, else the orders the user joined.
     * @param tab    The tab, 0 to 5.
     * @return A new instance of fragment CarpoolChildFragment.
     */
    public static CarpoolChildFragment newInstance(int status, int tab) {
        CarpoolChildFragment fragment = new CarpoolChildFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        args.putInt(ARG_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_carpool_child, container, false);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void getDataFromLocal() {
        refreshBroad = new RefreshOrder();
        // A broadcast with the action refreshCharterOrder reloads this list from page 1; each
        // instance that has run this method registers its own receiver, so one broadcast reloads
        // all of them.
        getActivity().registerReceiver(refreshBroad, new IntentFilter("refreshCharterOrder"));
        EventBus.getDefault().register(this);
        if(getArguments() != null){
            status = getArguments().getInt(ARG_STATUS);
            tab = getArguments().getInt(ARG_TAB);
        }
    }

    @Override
    protected void initView() {
        rv = rootView.findViewById(R.id.rv);
        page2Layout = rootView.findViewById(R.id.pageLayout);
        smartRefreshLayout = rootView.findViewById(R.id.smartRefresh);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8, 10));
        // Rows are bound from the CarpoolOrderBean at each position: order number, trip name and
        // amount first, then a date line chosen by tab, which the order's own status below may
        // overwrite.
        adapter = new BaseAdapter<CarpoolOrderBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_charter_order, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_order_num, getData(position).getUser_order_no());
                holder.setText(R.id.tv_travel_name,getData(position).getTrip_name());
                holder.setText(R.id.tv_travel_money,"行程费用：¥"+getData(position).getOrder_amount());
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the list's role status, not the order's own status, to the detail
                        // screen.
                        CarpoolOrderDetailActivity.start(context,getData(position),status);
                    }
                });

                // Tabs 2 to 4 also show the insurance fee, tab 4 dates
                // by completion time and tab 5 by cancel time, every other tab by start time.
                switch (tab){
                    case 0:
                        holder.setText(R.id.tv_date, "开始时间：" + DateUtils.secondTest2(getData(position).getStart_time()));
                        break;
                    case 1:
                        holder.setText(R.id.tv_date, "开始时间：" + DateUtils.secondTest2(getData(position).getStart_time()));
                        break;
                    case 2:
                        holder.getView(R.id.tv_insurance_money).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_insurance_money, "保险费：¥" + getData(position).getInsurance_amount());
                        holder.setText(R.id.tv_date, "开始时间：" + DateUtils.secondTest2(getData(position).getStart_time()));
                        break;
                    case 3:
                        holder.getView(R.id.tv_insurance_money).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_insurance_money, "保险费：¥" + getData(position).getInsurance_amount());
                        holder.setText(R.id.tv_date, "开始时间：" + DateUtils.secondTest2(getData(position).getStart_time()));
                        break;
                    case 4:
                        holder.getView(R.id.tv_insurance_money).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_insurance_money, "保险费：¥" + getData(position).getInsurance_amount());
                        holder.setText(R.id.tv_date, "完成时间：" + DateUtils.secondTest2(getData(position).getComplete_time()));
                        break;
                    case 5:
                        holder.setText(R.id.tv_date, "失效时间：" + DateUtils.secondTest2(getData(position).getCancel_time()));
                        break;
                }

                // The status label is hidden first and shown only for order status 5, 9, 10 or 11
                // (cancelled, grey), 6 (expired, red) or 7 (not passed, red). These cases also
                // replace the date line set by the tab switch, e.g. an order with status 9 on tab
                // 2 shows 取消时间 with its cancel time instead of its start time.
                TextView view = (TextView) holder.getView(R.id.tv_status_str);
                view.setVisibility(View.GONE);
                switch (getData(position).getStatus()){
                    case 5:
                    case 9:
                    case 10:
                    case 11:
                        view.setVisibility(View.VISIBLE);
                        view.setText("已取消");
                        holder.setText(R.id.tv_date, "取消时间：" + DateUtils.secondTest2(getData(position).getCancel_time()));
                        view.setTextColor(Color.parseColor("#ff999999"));
                        break;
                    case 6:
                        view.setVisibility(View.VISIBLE);
                        view.setText("已失效");
                        holder.setText(R.id.tv_date, "失效时间：" + DateUtils.secondTest2(getData(position).getCancel_time()));
                        view.setTextColor(Color.parseColor("#ff3b30"));
                        break;
                    case 7:
                        view.setVisibility(View.VISIBLE);
                        view.setText("未通过");
                        holder.setText(R.id.tv_date, "失效时间：" + DateUtils.secondTest2(getData(position).getCancel_time()));
                        view.setTextColor(Color.parseColor("#ff3b30"));
                        break;
                }
            }
        };
        rv.setAdapter(adapter);
        // Load-more asks for the page currently held, which the last success already advanced.
        // Refresh resets to page 1 and clears the no-more-data footer; the clear takes effect
        // before the response, since observeOn(mainThread) delivers onSuccess only after this
        // callback returns.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getDate();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getDate();
                smartRefreshLayout.setNoMoreData(false);
            }
        });
        getDate();
    }


    /**
     * Sends page, limit and tab to the launched-orders endpoint when status is 0 and to the
     * joined-orders endpoint otherwise, with the same result handling in both branches. Example:
     * page 1 returns 20 orders, which replace the list, and page becomes 2; a load-more then
     * fetches page 2 and appends it.
     */
    private void getDate(){
        if(status == 0){
            ApiUtil.getApiconfig(UserCenterApi.class).getLaunchCarpoolOrderList(page,limit,tab).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<List<CarpoolOrderBean>>(this) {
                @Override
                public void onSuccess(List<CarpoolOrderBean> supBanCarBeans, String msg) {
                    // A page-1 response replaces the list and ends the refresh indicator; any
                    // later page only ends the load-more indicator.
                    if(page == 1){
                        adapter.clear();
                        smartRefreshLayout.finishRefresh();
                    }else{
                        smartRefreshLayout.finishLoadMore();
                    }
                    // When TextUtil.isValidate rejects the returned list, the footer switches to
                    // no more data, which stops load-more until a refresh clears it.
                    if(!TextUtil.isValidate(supBanCarBeans))smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    adapter.adddatas(supBanCarBeans);
                    // Page advances even when the list was empty.
                    page++;
                    // The empty view depends on all loaded orders, not on this response alone, so
                    // an empty later page leaves the earlier rows showing.
                    if(TextUtil.isValidate(adapter.getDatas()))
                        page2Layout.showContent();
                    else
                        page2Layout.showEmty();
                }

                @Override
                public void onFailMsg(String msg, int code) {
                    // On failure the message is toasted and both indicators are stopped, because
                    // the callback does not know which one started the request; page is left
                    // unchanged, so a retry asks for the same page.
                    toast(msg);
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();
                }
            });
        }else{
            // Joined orders: same handling as the launched branch, and changes to one should be
            // copied to the other.
            ApiUtil.getApiconfig(UserCenterApi.class).getJoinOrderList(page,limit,tab).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<List<CarpoolOrderBean>>(this) {
                @Override
                public void onSuccess(List<CarpoolOrderBean> supBanCarBeans, String msg) {
                    if(page == 1){
                        adapter.clear();
                        smartRefreshLayout.finishRefresh();
                    }else{
                        smartRefreshLayout.finishLoadMore();
                    }
                    if(!TextUtil.isValidate(supBanCarBeans))smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    adapter.adddatas(supBanCarBeans);
                    page++;
                    if(TextUtil.isValidate(adapter.getDatas()))
                        page2Layout.showContent();
                    else
                        page2Layout.showEmty();
                }

                @Override
                public void onFailMsg(String msg, int code) {
                    toast(msg);
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver and the EventBus subscription added in getDataFromLocal.
        getActivity().unregisterReceiver(refreshBroad);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads page 1 whenever the refreshCharterOrder broadcast arrives; unlike pull-to-refresh it
     * leaves the no-more-data footer as it was.
     */
    public class RefreshOrder extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            getDate();
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onRefreshCarpoolEvent(RefreshCarpoolEvent refreshCarpoolEvent){
        // Same reset as pull-to-refresh, including clearing the no-more-data footer;
        // ThreadMode.MAIN runs it on the main thread where the views live.
        page = 1;
        getDate();
        smartRefreshLayout.setNoMoreData(false);
    }
}
