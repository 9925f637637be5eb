/*
 * Shows one status tab of the user's travel orders as a paged, pull-to-refresh list. setOutType
 * stores the status code in the arguments before the fragment starts, getDataFromLocal reads it
 * and registers a broadcast receiver, and initView builds the list and fires the first request.
 * getDate fetches one page for that status; its success handler either replaces the list (page 1)
 * or appends to it, then advances the shared page counter. Pull-to-refresh and the refresh
 * broadcast both reset page to 1 before calling getDate, while load-more reuses the already
 * advanced counter.
 */
package com.evvatec.lrtravel.activity.order;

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
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.order.TravelOrderBean;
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
 * 行程订单fragment
 */
public class TravelOrderFragment extends BaseFragment {
    /**
     * Must be called before the fragment is shown, because getDataFromLocal reads "type" from the
     * arguments with no fallback.
     */
    public void setOutType(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        this.setArguments(bundle);
    }


    /**
     * Order status code sent to the server and used by bindView to pick the date label: "1"
     * unpaid, "2" awaiting departure, "3" completed, "4" cancelled.
     */
    private String type;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trave_order, container, false);
    }

    private BaseAdapter<TravelOrderBean> adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rv;
    private Page2Layout page2Layout;
    private BroadcastReceiver refreshBroad;

    /**
     * The receiver registered here is unregistered in onDestroyView, so each registration is
     * paired with exactly one unregister on the same activity.
     */
    @Override
    protected void getDataFromLocal() {
        type = getArguments().getString("type");

        refreshBroad = new RefreshOrder();
        getActivity().registerReceiver(refreshBroad, new IntentFilter("refreshTravelOrder"));
    }

    @Override
    protected void initView() {
        rv = rootView.findViewById(R.id.rv);
        page2Layout = rootView.findViewById(R.id.pageLayout);
        smartRefreshLayout = rootView.findViewById(R.id.smartRefresh);

        rv.setLayoutManager(new LinearLayoutManager(context));

        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8, 10));
        adapter = new BaseAdapter<TravelOrderBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_travel_order, parent, false);
                return view;
            }

            // The date field is first filled with the completion time and then overwritten by the
            // switch below, so a type outside "1" to "4" keeps the completion-time label.
            @Override
            public void bindView(BaseHolder holder, final int position) {
                holder.setText(R.id.tv_order_num, getData(position).getUser_order_no());
                holder.setText(R.id.tv_travel_name, getData(position).getTravel_name());
                holder.setText(R.id.tv_travel_money, "行程费用：¥" + getData(position).getTotal_amount());
                holder.setText(R.id.tv_insurance_money, "保险费：¥" + getData(position).getInsurance_amount());
                holder.setText(R.id.tv_date, "完成时间：" + DateUtils.secondTest2(getData(position).getComplete_time()));

                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TravelOrderDetailActivity.start(context, getData(position));
                    }
                });
                // Example: in the type "4" tab each row shows "取消时间：" with the formatted cancel
                // time, and in the "1" and "2" tabs it shows the start time.
                switch (type) {
                    case "1":
                        //未支付
                        holder.setText(R.id.tv_date, "出发时间：" + DateUtils.secondTest2(getData(position).getStart_time()));
                        break;
                    case "2":
                        //待出行
                        holder.setText(R.id.tv_date, "出发时间：" + DateUtils.secondTest2(getData(position).getStart_time()));
                        break;
                    case "3":
                        //已完成
                        holder.setText(R.id.tv_date, "完成时间：" + DateUtils.secondTest2(getData(position).getComplete_time()));
                        break;
                    case "4":
                        //已取消
                        holder.setText(R.id.tv_date, "取消时间：" + DateUtils.secondTest2(getData(position).getCancel_time()));
                        break;
                }

            }
        };
        rv.setAdapter(adapter);

        // Load-more calls getDate with the page counter already advanced by the last success.
        // Refresh rewinds it to 1 and clears the no-more-data flag so paging can resume.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getDate();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getDate();
                smartRefreshLayout.setNoMoreData(false);
            }
        });
        // First request, for page 1, because page starts at 1.
        getDate();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(refreshBroad);
    }

    /**
     * Number of the next page to request. It starts at 1 and is advanced only in getDate's success
     * handler.
     */
    private int page = 1;
    private int limit = 20;

    /**
     * type    订单状态 : 1. 未支付, 2.待出发,3.已完成,4已取消
     */
    private void getDate() {
        // Requests page "page" of "limit" orders for the current status and handles the reply on
        // the main thread. A failure leaves page unchanged, so the next load-more asks for the
        // same page again.
        ApiUtil.getApiconfig(HomeApi.class).getTravelOrderList(page, limit, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<TravelOrderBean>>(this) {
                    @Override
                    public void onSuccess(List<TravelOrderBean> bean, String msg) {
                        // Page 1 means a refresh or first load, so the old rows are dropped and
                        // the refresh indicator is closed. Any later page is appended and closes
                        // the load-more indicator instead.
                        if (page == 1) {
                            adapter.clear();
                            smartRefreshLayout.finishRefresh();
                        } else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        // Only an empty or invalid batch stops paging. A final page of exactly 20
                        // items still allows one more load-more, which then returns nothing.
                        if (!TextUtil.isValidate(bean)) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        adapter.adddatas(bean);
                        // Advances after every successful reply, including an empty one. Example:
                        // after page 1 succeeds, the next load-more requests page 2.
                        page++;
                        // The empty view is chosen from the whole adapter list, not from this
                        // batch, so an empty later page keeps the existing rows visible.
                        if (TextUtil.isValidate(adapter.getDatas())) {
                            page2Layout.showContent();
                        } else {
                            page2Layout.showEmty();
                        }
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        // Both indicators are closed because the handler cannot tell whether a
                        // refresh or a load-more started the request.
                        toast(msg);
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }


    /**
     * Reacts to the "refreshTravelOrder" broadcast by reloading page 1, which clears and replaces
     * the list in getDate's success handler.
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
}
