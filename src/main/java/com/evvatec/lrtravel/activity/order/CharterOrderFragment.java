/*
 * Shows a list of charter orders for one status index, loaded page by page; the index is set
 * through instance and kept in the fragment arguments. getDataFromLocal reads it and subscribes to
 * two reload signals, a refreshCharterOrder broadcast and RefreshCharterEvent on EventBus, and
 * onDestroyView releases both. initView builds the adapter and the pull-to-refresh listeners, then
 * starts the first request. Every path into getDate shares the page counter: a reset to 1 makes
 * the next response replace the list, and any other value appends to it. How a row is drawn
 * depends on both the fragment's status index and each order's own status.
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
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.order.CharterOrderBean;
import com.evvatec.lrtravel.event.RefreshCharterEvent;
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
 * # 包车订单列表，按传入的状态 0-5 加载
 */

public class CharterOrderFragment extends BaseFragment {

    //刷新控件
    private SmartRefreshLayout smartRefreshLayout;
    //分页控件
    private Page2Layout page2Layout;
    //订单列表
    private RecyclerView rv;
    private BaseAdapter<CharterOrderBean> adapter;
    private BroadcastReceiver refreshBroad;


    /**
     * ====================分页====================
     **/
    private int page = 1;
    /**
     * Page size sent with every request; page counts from 1 and advances by one on each successful
     * response.
     */
    private int limit = 20;

    /**
     * 订单状态
     */
    int status = 0;

    /**
     * Factory used by the host activity; status selects which order list the server returns and
     * how rows are drawn.
     */
    public static CharterOrderFragment instance(int status) {
        CharterOrderFragment handbookFragment = new CharterOrderFragment();
        handbookFragment.setOutStatus(status);
        return handbookFragment;
    }


    /**
     * 设置携带的数据
     */
    public void setOutStatus(int s) {
        // The value goes in the arguments rather than a field so the framework restores it if it
        // recreates the fragment; setArguments has to be called before the fragment is added.
        Bundle bundle = new Bundle();
        bundle.putInt("status", s);
        setArguments(bundle);
    }


    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charter_order, container, false);
    }

    @Override
    protected void getDataFromLocal() {
        refreshBroad = new CharterOrderFragment.RefreshOrder();
        // The receiver and EventBus registrations made here are undone in onDestroyView, so the
        // two places must stay paired.
        getActivity().registerReceiver(refreshBroad, new IntentFilter("refreshCharterOrder"));
        EventBus.getDefault().register(this);
        // Replaces the default 0 with the index given to instance; the arguments exist only when
        // the fragment was built through instance or setOutStatus.
        status = getArguments().getInt("status");

    }

    @Override
    protected void initView() {
        rv = ((RecyclerView) rootView.findViewById(R.id.rv));
        page2Layout = ((Page2Layout) rootView.findViewById(R.id.pageLayout));
        smartRefreshLayout = ((SmartRefreshLayout) rootView.findViewById(R.id.smartRefresh));
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8, 10));
        adapter = new BaseAdapter<CharterOrderBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_charter_order, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_order_num, getData(position).getUser_order_no());
                holder.setText(R.id.tv_travel_name, getData(position).getTrip_name());
                holder.setText(R.id.tv_travel_money, "行程费用：¥ " + getData(position).getOrder_amount());
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CharterOrderDetailActivity.start(context, getData(position));
                    }
                });
                // Branches on the fragment's fixed status index. Tabs 0 and 1 show only the start
                // time, 2 and 3 add the insurance fee, 4 shows the fee with the completion time,
                // and 5 shows the fee only when the order has one.
                switch (status) {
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
                        // Views are recycled, so tv_insurance_money is hidden again when the order
                        // has no insurance amount.
                        if (TextUtil.isValidate(getData(position).getInsurance_amount())) {
                            holder.setText(R.id.tv_insurance_money, "保险费：¥" + getData(position).getInsurance_amount());
                            holder.getView(R.id.tv_insurance_money).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.tv_insurance_money).setVisibility(View.GONE);
                        }
                        break;
                }
                // The tag is hidden on every bind because holders are reused, and only order
                // statuses 5, 6 and 7 show it again. These statuses also replace the date line set
                // above with one built from the cancel time. For example, an order with status 6
                // in tab 5 shows 已失效 in red plus its cancel time.
                TextView tvStatus = (TextView) holder.getView(R.id.tv_status_str);
                tvStatus.setVisibility(View.GONE);
                switch (getData(position).getStatus()) {
                    //5=已取消
                    case 5:
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("已取消");
                        holder.setText(R.id.tv_date, "取消时间：" + DateUtils.secondTest2(getData(position).getCancel_time()));
                        tvStatus.setTextColor(Color.parseColor("#ff999999"));
                        break;
                    //6=已失效
                    case 6:
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("已失效");
                        holder.setText(R.id.tv_date, "失效时间：" + DateUtils.secondTest2(getData(position).getCancel_time()));
                        tvStatus.setTextColor(Color.parseColor("#ff3b30"));
                        break;
                    //7=未通过
                    case 7:
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("未通过");
                        holder.setText(R.id.tv_date, "失效时间：" + DateUtils.secondTest2(getData(position).getCancel_time()));
                        tvStatus.setTextColor(Color.parseColor("#ff3b30"));
                        break;
                }
            }
        };
        rv.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Uses the page left by the last success, so a failed load-more asks for the same
                // page again.
                getDate();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The reset happens before the request so onSuccess clears the adapter.
                // setNoMoreData(false) runs right after the asynchronous call starts and turns
                // load-more back on after an earlier end of data.
                page = 1;
                getDate();
                smartRefreshLayout.setNoMoreData(false);
            }
        });
        getDate();
    }


    /**
     * 获取数据
     */
    private void getDate() {
        // Sends page, limit and status; results are handled on the main thread because they touch
        // the adapter and the refresh views.
        ApiUtil.getApiconfig(HomeApi.class)
                .getCharterOrderList(page, limit, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<CharterOrderBean>>(this) {
                    @Override
                    public void onSuccess(List<CharterOrderBean> bean, String msg) {
                        // Page 1 means a fresh load, so old rows are dropped and the refresh
                        // animation is closed; any other page closes the load-more animation.
                        if (page == 1) {
                            adapter.clear();
                            smartRefreshLayout.finishRefresh();
                        } else
                            smartRefreshLayout.finishLoadMore();
                        // When isValidate rejects the returned list, load-more is turned off, but
                        // the list is still appended and page still advances.
                        if (!TextUtil.isValidate(bean))
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        adapter.adddatas(bean);
                        // Example: after the first success page becomes 2, so the next load-more
                        // requests page 2 with limit 20.
                        page++;
                        // The empty view depends on all rows held, not on this page alone, so an
                        // empty later page keeps the list visible.
                        if (TextUtil.isValidate(adapter.getDatas()))
                            page2Layout.showContent();
                        else
                            page2Layout.showEmty();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        // Both animations are closed because it is not known which gesture started
                        // the request; page stays unchanged so the next attempt repeats it.
                        toast(msg);
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }
                });

    }


    /**
     * Runs on the refreshCharterOrder broadcast; resetting page makes the next response replace
     * the list.
     */
    public class RefreshOrder extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            getDate();
        }
    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws for a receiver that is not registered, so this depends on
        // getDataFromLocal having registered it on the same activity.
        getActivity().unregisterReceiver(refreshBroad);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshCharterEvent event) {
        page=1;
        getDate();
    }
}
