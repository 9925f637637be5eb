/*
 * Shows a paged list of car-rental orders of one order type, loaded from the server and shown in a
 * pull-to-refresh list with an empty-state view. The order type is set by instance() and restored
 * from the arguments in initView, which also builds the views and the adapter, so initView must
 * run before any Get call. Get posts the type and page number; a page 1 response replaces the
 * shared list and later pages append to it. Refresh and onResume request page 1, while load-more
 * requests the next page. Tapping a row fetches that order's details and opens
 * RentCarOrderActivity with them.
 */
package com.evvatec.lrtravel.lmc.rent;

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
import com.evvatec.lrtravel.bean.RenCarOrder;
import com.evvatec.lrtravel.bean.RentCarOrderList;
import com.melmemex.all.baselib.customView.page.Page2Layout;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RentCarOrderListFragment extends BaseFragment {


    private RecyclerView rv;
    private Page2Layout page2Layout;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Defaults to 1 until instance() or the fragment arguments supply a value.
     */
    private int type=1;
    /**
     * Last page requested; 1 means the next response replaces the list instead of appending.
     */
    private int page = 1;

    /**
     * Backing list shared with the adapter; Get changes it in place, so the adapter only needs
     * notifyDataSetChanged.
     */
    private List<RentCarOrderList.DataBean> list=new ArrayList<>();
    private BaseAdapter<RentCarOrderList.DataBean> adapter;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charter_order, container, false);
    }

    @Override
    protected void initView() {
        // The arguments keep the type when the system recreates the fragment with its no-argument
        // constructor, which loses the field set in instance().
        if (getArguments() != null) {
            type = getArguments().getInt("type", type);
        }
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        page2Layout = (Page2Layout) rootView.findViewById(R.id.pageLayout);
        smartRefreshLayout=(SmartRefreshLayout) rootView.findViewById(R.id.smartRefresh);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context,R.color.theme_bg_f8f8f8,10));
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request, so after page 1 the next call asks for
                // page 2. The footer is closed at once and does not wait for the response.
                Get(++page);
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                Get(page);
                refreshLayout.finishRefresh();
                // Clears the no-more-data state so load-more is possible again after a refresh.
                smartRefreshLayout.setNoMoreData(false);
            }
        });
        setAdapter();
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, including on return from the order
        // detail screen.
        page = 1;
        Get(page);
    }

    private void setAdapter() {
        adapter=new BaseAdapter<RentCarOrderList.DataBean>(list,getContext()) {
            @Override
            public View setCreateView(ViewGroup viewGroup, int i) {
                return LayoutInflater.from(context).inflate(R.layout.order_list_item,viewGroup,false);
            }

            @Override
            public void bindView(BaseHolder holder, int i) {
                // Final so the click listener below can capture the order for this row.
                final RentCarOrderList.DataBean bean=list.get(i);
                holder.setText(R.id.order_no,bean.getOrder_no());
                holder.setText(R.id.wineshop_name,bean.getRent_car_name());
                holder.setText(R.id.amount,bean.getAmount());
                // Maps pay status 0 to 3 to the labels unpaid, paid, completed and cancelled;
                // other values set no text.
                switch (bean.getPay_status()){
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
                }
                holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the order by order_id, then passes the parsed detail data and
                        // this row's pay status to RentCarOrderActivity.start.
                        HttpManager.volleyPost(UrlEntity.GET_RENT_CAR_ORDER_INFO, HttpManager.getMap("order_id", String.valueOf(bean.getOrder_id())), new HttpManager.Responses() {
                            @Override
                            public void onResponse(String response, String msg) {
                                 try {
                                     RenCarOrder order= JsonManager.parseJson(response,RenCarOrder.class);
                                     RentCarOrderActivity.start(getActivity(),order.getData(),bean.getPay_status());
                                 }catch (Exception e){

                                 }

                            }

                            @Override
                            public void onErrorResponse(ApiException error, String msg) {

                            }
                        },context);
                    }
                });

            }
        };
        rv.setAdapter(adapter);
    }

    /**
     * The parameter shadows the field and is final, so the callback checks the page that was
     * requested, not the field's value when the reply arrives. For example, if load-more sends
     * page 3 and a refresh then sets the field to 1, the page 3 reply still appends.
     */
    private void Get(final int page){
        HttpManager.volleyPost(UrlEntity.RENT_CAR_ORDER_LIST, HttpManager.getMap("type",String.valueOf(type), "page", String.valueOf(page)), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    RentCarOrderList cruiseOrderList=JsonManager.parseJson(response,RentCarOrderList.class);

                    // Only a first-page response clears earlier rows.
                    if(page==1){
                        list.clear();
                    }
                    list.addAll(cruiseOrderList.getData());
                    adapter.notifyDataSetChanged();
                    // The empty view depends on the combined list, so an empty later page keeps
                    // the existing content visible.
                    if(list.size()==0){
                        page2Layout.showEmty();
                    }else{
                        page2Layout.showContent();
                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onErrorResponse(ApiException error, String msg) {

            }
        },getContext());
    }

    /**
     * Factory that fixes the order type before the fragment is attached; the type is also stored in
     * arguments.
     */
    public static RentCarOrderListFragment instance(int type){
        RentCarOrderListFragment fragment=new RentCarOrderListFragment();
        fragment.type=type;
        Bundle args=new Bundle();
        args.putInt("type",type);
        fragment.setArguments(args);
        return fragment;
    }

}
