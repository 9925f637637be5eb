/*
 * Shows a paged list of news items of one type, fetched from the home news API, with
 * pull-to-refresh and load-more. The type travels through the fragment arguments: setOutType
 * writes it and getDataFromLocal reads it back, so setOutType must run before getDataFromLocal.
 * initView sets up the list and refresh layout and makes the first request. getData is the single
 * loader, and the page field it advances is shared by refresh, load-more and that first load.
 * Tapping a row opens the detail screen for that item.
 */
package com.evvatec.lrtravel.activity.travel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.NewBean;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class TravelChildFragment extends BaseFragment {
    private RecyclerView rv;
    private BaseAdapter<NewBean> baseAdapter;
    /**
     * Next page to request, counted from 1; getData advances it after each successful response and
     * a refresh resets it to 1.
     */
    int page = 1;
    /**
     * Page size passed to the news API.
     */
    int limit = 10;
    private SmartRefreshLayout smartRefreshLayout;
    private String type;
    private TextView tvSearch;

    /**
     * Stores the type as a fragment argument rather than in the field, and getDataFromLocal reads
     * it back from there; getArguments() returns null if this was never called, and
     * getDataFromLocal would then throw.
     */
    public void setOutType(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        setArguments(bundle);
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_child, container, false);
        return view;
    }

    @Override
    protected void getDataFromLocal() {
        type = getArguments().getString("type");
    }

    @Override
    protected void initView() {
        rv = rootView.findViewById(R.id.rv);
        smartRefreshLayout = rootView.findViewById(R.id.smartRefresh);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.transparent, 1));

        baseAdapter = new BaseAdapter<NewBean>(context) {

            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_home_news, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_title,getData(position).getNews_title());
                holder.setText(R.id.tv_content,getData(position).getNews_content());
                GlideUtils.setRoundImageView(context,getData(position).getNews_img(),(ImageView)holder.getView(R.id.img),5,104,80);
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured when the row was bound to find the item to
                        // open.
                        NewDetailActivity.startActivity(context,getData(position));
                    }
                });
            }
        };

        rv.setAdapter(baseAdapter);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before the request so onSuccess sees page 1, drops the old rows and closes
                // the refresh header.
                page = 1;
                getData();
                // This runs before onSuccess, because observeOn(mainThread) delivers the result on
                // a later main-thread pass, so the no-more-data flag is cleared before a new
                // response can set it again.
                smartRefreshLayout.setNoMoreData(false);
            }
        });
        getData();
    }

    @Override
    protected void lazyLoad() {

    }

    private void getData(){
        ApiUtil.getApiconfig(HomeApi.class)
                .getNewsList(type,page,limit,null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<NewBean>>(this, false) {
                    @Override
                    public void onSuccess(List<NewBean> data, String msg) {
                        // Page 1 means a first load or a refresh, so old rows are dropped and the
                        // header is closed; any later page closes the load-more footer instead.
                        if(page==1){
                            baseAdapter.clear();
                            smartRefreshLayout.finishRefresh();
                        }else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        // When TextUtil.isValidate rejects the list, the footer goes into its
                        // no-more-data state; adddatas is still called with that list and the page
                        // still advances.
                        if(!TextUtil.isValidate(data)){
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        baseAdapter.adddatas(data);
                        // Example: the first load asks for page 1 with 10 items, page becomes 2,
                        // and the next load-more requests items 11 to 20.
                        page++;
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        // Failures close both the refresh header and the load-more footer, whichever
                        // is open.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        toast(msg);
                    }
                });
    }

}
