/*
 * Shows the user's saved passengers, either adults or children depending on the "isAdult"
 * argument, in a paged RecyclerView inside a pull-to-refresh layout, loading them from the
 * user-center API. getDataFromLocal turns the argument into type and registers a receiver for
 * "refreshPassenger" broadcasts, and onDestroyView unregisters it. initView builds the adapter and
 * gesture listeners and starts the first load. getData, delData, the refresh listener and the
 * receiver share the page counter, and resetting it to 1 makes the next successful load clear the
 * list before adding results.
 */
package com.evvatec.lrtravel.activity.user;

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
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.PassengerBean;
import com.melmemex.all.baselib.customView.page.Page2Layout;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.pop.DelDialog;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.Num2CN;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class PassengerFragment extends BaseFragment {
    /**
     * Defaults to true, and getDataFromLocal overwrites it from the "isAdult" argument, which also
     * defaults to true, so a bundle without that key shows adults. It is also handed to
     * PassengerAddActivity when a row is edited.
     */
    boolean isAdult=true;
    // 1 = adult passengers, 2 = child passengers
    int type=1;
    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_signle_rv,container,false);
    }

    @Override
    protected void getDataFromLocal() {
        // Expects the fragment to carry an arguments bundle.
        isAdult = getArguments().getBoolean("isAdult",true);
        if (isAdult){
            type = 1;
        }else {
            type = 2;
        }
        refreshBroad = new RefreshBroad();
        // Registered on the host activity, so it must be paired with the unregisterReceiver call
        // in onDestroyView.
        getActivity().registerReceiver(refreshBroad, new IntentFilter("refreshPassenger"));
    }
    private BaseAdapter<PassengerBean> passengerAdapter;
    private Page2Layout page2Layout;
    private RecyclerView rv;
    private SmartRefreshLayout smartRefreshLayout;
    private BroadcastReceiver refreshBroad;
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView() {
        page2Layout= rootView.findViewById(R.id.pageLayout);
        ((TextView) page2Layout.findViewById(R.id.message_tv)).setText("暂无数据");
        rv= rootView.findViewById(R.id.rv);
        smartRefreshLayout= rootView.findViewById(R.id.smartRefresh);
        Num2CN num2CN=new Num2CN();
        passengerAdapter=new BaseAdapter<PassengerBean >(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                // The adapter uses one layout per fragment, chosen by type rather than viewType,
                // so every row in a list shares the adult or child item layout.
                if (type==1){
                    return  LayoutInflater.from(context).inflate(R.layout.item_passenger_adult,parent,false);
                }else {
                    return  LayoutInflater.from(context).inflate(R.layout.item_passenger_child,parent,false);
                }

            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                // Rows are numbered from one, so position 0 is labelled with num2CN.cvt(1).
                holder.setText(R.id.tv_number,"成员"+num2CN.cvt(position+1));
                holder.setText(R.id.tv_name,getData(position).getUsername());
                holder.setText(R.id.tv_sex,getData(position).getSex2());
                holder.setText(R.id.tv_card_id,getData(position).getId_card());
                // Adult rows show the remark, and child rows show age and height instead, so each
                // item layout must contain the ids used for its type.
                if (type==1){
                    holder.setText(R.id.tv_mark,getData(position).getRemark());
                }else {
                    holder.setText(R.id.tv_age,getData(position).getAge());
                    holder.setText(R.id.tv_height,getData(position).getHeight());
                }
                holder.getView(R.id.im_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new DelDialog(context, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The bean is looked up by the position captured when the row was
                                // bound, at the moment the dialog's confirm click fires.
                                delData(getData(position));
                            }
                        }).show();
                    }
                });
                holder.getView(R.id.im_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PassengerAddActivity.startActivity(context,isAdult,getData(position));
                    }
                });
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.transparent, 10));
        rv.setAdapter(passengerAdapter);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Uses the current page, which the last successful load has already advanced.
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes onSuccess clear the old rows, and clearing
                // no-more-data re-enables load-more after an earlier end of list.
                page=1;
                getData();
                smartRefreshLayout.setNoMoreData(false);
            }
        });
        getData();
    }
    /**
     * Pages start at 1 and hold up to 100 passengers each.
     */
    int page=1;
    int limit=100;

    public void getData() {
       ApiUtil.getApiconfig(UserCenterApi.class)
               .getUserRiderList(page,limit,type+"")
               .observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<List<PassengerBean>>(this,false) {
           @Override
           public void onSuccess(List<PassengerBean> passengerBeans, String msg) {
               // Page 1 means a fresh list, so old rows are dropped and the refresh spinner is
               // closed; any other page ends a load-more instead.
               if (page==1){
                   passengerAdapter.clear();
                   smartRefreshLayout.finishRefresh();
               }else {
                   smartRefreshLayout.finishLoadMore();
               }
               // A returned list that fails TextUtil.isValidate marks the end of the data, which
               // stops further load-more.
               if (!TextUtil.isValidate(passengerBeans)){
                   smartRefreshLayout.finishLoadMoreWithNoMoreData();
               }
               passengerAdapter.adddatas(passengerBeans);
               // The empty state is judged on everything in the adapter, not only this page, so an
               // empty later page keeps earlier rows visible.
               if (!TextUtil.isValidate(passengerAdapter.getDatas())){
                   page2Layout.showEmty();
               }else {
                   page2Layout.showContent();
               }
               // Advanced only on success. After the first load page is 2, so the next load-more
               // requests page 2, and a failed request leaves page unchanged for a retry.
               page++;
           }

           @Override
           public void onFailMsg(String msg, int code) {
               toast(msg);
               // Both indicators are finished because this handler cannot tell whether a refresh
               // or a load-more started the request.
               smartRefreshLayout.finishLoadMore();
               smartRefreshLayout.finishRefresh();
           }
       });
    }
    public void delData(PassengerBean data) {
        ApiUtil.getApiconfig(UserCenterApi.class)
                .delUserRider(data.getRider_id(),type+"")
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<Object>(this,true) {
            @Override
            public void onSuccess(Object o, String msg) {
                // Deletes locally by object, then reloads from page 1 because the server's page
                // offsets have shifted.
                passengerAdapter.getDatas().remove(data);
                passengerAdapter.notifyDataSetChanged();
                page=1;
                getData();
                smartRefreshLayout.setNoMoreData(false);
                if (!TextUtil.isValidate(passengerAdapter.getDatas())){
                    page2Layout.showEmty();
                }else {
                    page2Layout.showContent();
                }
            }

            @Override
            public void onFailMsg(String msg, int code) {
                toast(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(refreshBroad);
    }

    public class RefreshBroad extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "refreshPassenger" broadcast reloads from page 1, replacing the current rows
            // once the response arrives.
            page=1;
            getData();
        }
    }
}
