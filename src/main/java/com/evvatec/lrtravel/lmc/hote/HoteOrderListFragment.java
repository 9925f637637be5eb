/*
 * Lists orders of one type in a list that supports refresh, paging and an empty state, and opens
 * the order detail when an item is tapped. instance sets the type, initView re-reads it from the
 * arguments, then sets up the list, the refresh and load-more listener, and the adapter. Every
 * onResume resets to page 1 and reloads, so the list is refetched each time the fragment becomes
 * visible. Get posts type and page: page 1 replaces the shared list, later pages append to it, and
 * Page2Layout switches between empty and content based on the total list size. After a network
 * error on a later page, the page counter steps back unless a newer request has moved it.
 */
package com.evvatec.lrtravel.lmc.hote;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.HoteOrderList;
import com.melmemex.all.baselib.customView.page.Page2Layout;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class HoteOrderListFragment extends BaseFragment{
    /**
     * Defaults used until the arguments are read: type 1 and the first page.
     */
    private int type=1,page=1;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rv;
    private BaseAdapter<HoteOrderList.DataBean> adapter;
    private List<HoteOrderList.DataBean> list=new ArrayList<>();
    private Page2Layout page2Layout;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charter_order, container, false);
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            // Reading from the arguments keeps the type when the system recreates the fragment
            // through its no-argument constructor, where the field would fall back to 1.
            type = getArguments().getInt("type", type);
        }
        rv = (RecyclerView)rootView.findViewById(R.id.rv);
        page2Layout=(Page2Layout)rootView.findViewById(R.id.pageLayout);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smartRefresh);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8,10f));
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page ++;
                Get(page);
                // The load-more indicator closes right after the request is sent, not when the
                // reply arrives.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                Get(page);
                refreshLayout.finishRefresh();
                // Clears any no-more-data state on the refresh layout so that load-more works
                // again after a refresh.
                smartRefreshLayout.setNoMoreData(false);

            }
        });

        setAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, so changes made on the detail screen show
        // up on return.
        page = 1;
        Get(page);
    }

    private void setAdapter() {
        adapter=new BaseAdapter<HoteOrderList.DataBean>(list,getContext()) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View v = inflater.inflate(R.layout.order_list_item,parent,false);

                return v;
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                final HoteOrderList.DataBean dataBean=list.get(position);
                holder.setText(R.id.order_no,dataBean.getOrder_no());
                holder.setText(R.id.wineshop_name,dataBean.getWineshop_name());
                holder.setText(R.id.amount,dataBean.getAmount());
                // Maps status codes 0, 1, 2, 3 and 7 to labels. Other values set no text in this
                // method.
                switch (dataBean.getStatus()){
                    case 0:
                        holder.setText(R.id.status_tv,"未支付");
                        break;
                    case 1:
                        holder.setText(R.id.status_tv,"已支付");
                        break;
                    case 2:
                        holder.setText(R.id.status_tv,"已完成");
                        break;
                    case 3:
                        holder.setText(R.id.status_tv,"已取消");
                        break;
                    case 7:
                        holder.setText(R.id.status_tv,"平台确认中");
                        break;

                }

                holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Orders with order_type 1 open their detail by order_id. All other types
                        // pass trip_apply_id instead. Both calls also pass the type so the detail
                        // screen can tell which id it received.
                        if (dataBean.getOrder_type()==1){
                            LineHoteOrderInfoActivity.start(context,dataBean.getOrder_id(),dataBean.getOrder_type());
                        }else {
                            LineHoteOrderInfoActivity.start(context,dataBean.getTrip_apply_id(),dataBean.getOrder_type());
                        }
                    }
                });
            }

        };
        rv.setAdapter(adapter);
    }
    /**
     * The final parameter shadows the page field, and the error handler compares the two to see
     * whether a newer request has changed the field since this one was sent.
     */
    private void Get(final int page) {
        HttpManager.volleyPost(UrlEntity. HOTE_ORDER_LIST,HttpManager.getMap("type",String.valueOf(type),"page",String.valueOf(page))
                ,new HttpManager.Responses(){
                    @Override
                    public void onResponse(String response, String message) {
                        try{
                            HoteOrderList hoteOrderList= JsonManager.parseJson(response,HoteOrderList.class);
                            if(page==1){
                                list.clear();
                            }
                            list.addAll(hoteOrderList.getData());
                            adapter.notifyDataSetChanged();
                            // The check uses the whole list after appending, so the empty state
                            // appears only when the list holds nothing, for example when page 1
                            // returns no orders.
                            if (list.size()==0){
                                page2Layout.showEmty();
                            }else {
                                page2Layout.showContent();
                            }
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException error, String Message) {
                        // Rolls back only a later page that is still current. If page is 4 and the
                        // page-4 request errors, page becomes 3. If a refresh or onResume has
                        // meanwhile reset page to 1, nothing changes.
                        if (page > 1 && HoteOrderListFragment.this.page == page) {
                            HoteOrderListFragment.this.page = page - 1;
                        }
                    }
                },getContext());
    }


    /**
     * Factory used by the activity; type is assigned to the field and also stored in arguments.
     */
    public static HoteOrderListFragment instance(int type) {
        // The activity uses types 1 to 4 and 0, one per tab.
        HoteOrderListFragment fragment = new HoteOrderListFragment();
        fragment.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void lazyLoad() {

    }
}
