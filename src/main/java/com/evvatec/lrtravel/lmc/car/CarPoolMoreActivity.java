/*
 * Shows a paged list of hot carpool entries and keeps it in step with pull-to-refresh and
 * load-more swipes. Each swipe calls Get with a page number, sending that number and is_hot=1 to
 * the carpool list endpoint. A page-1 response replaces the list and later pages are appended,
 * with the shared list backing the adapter. The page field tracks the last page asked for and is
 * rolled back when a later page fails. Tapping a row opens the detail screen for that entry's
 * order id.
 */
package com.evvatec.lrtravel.lmc.car;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.system.date.DateFormatUtil;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.CarPoolDetailActivity;
import com.evvatec.lrtravel.bean.CarPool;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own refresh layout for both swipe directions, so onRefresh and onLoadMore are the
 * only places that change page after startup.
 */
public class CarPoolMoreActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private RecyclerView recycler;
    private SmartRefreshLayout smartRefresh;

    private BaseAdapter<CarPool.DataBean> adapter;

    /**
     * Shared with the adapter by reference, so changing it in place followed by
     * notifyDataSetChanged is what updates the rows.
     */
    private List<CarPool.DataBean> list = new ArrayList<>();

    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setAdapter();
        smartRefresh.setOnRefreshListener(this);
        smartRefresh.setOnLoadMoreListener(this);

        // Starts at 1 to match the first request, so the first load-more asks for page 2.
        page = 1;
        Get(1);
    }

    /**
     * The parameter shadows the field; the callbacks use the parameter to know which page this
     * response belongs to, and reach the field through CarPoolMoreActivity.this.page.
     */
    private void Get(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("is_hot", "1");

        HttpManager.volleyPost(UrlEntity.GET_CARPOOL_LIST, map, new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String message) {
                // If parsing throws, or getData returns null so addAll throws, the exception is
                // swallowed and the list and rows stay as they were.
                try {
                    CarPool carPool = JsonManager.parseJson(response, CarPool.class);
                    // Only a page-1 response clears the list, so a refresh replaces the rows while
                    // later pages are appended below them.
                    if (page == 1) list.clear();
                    list.addAll(carPool.getData());
                    adapter.notifyDataSetChanged();
                }catch (Exception e){}
            }

            @Override
            public void onErrorResponse(ApiException e, String str) {
                // The rollback happens only if the field still equals the failed page. Example:
                // the field is 3 and the page-3 request fails, so the field becomes 2 and the next
                // swipe asks for 3 again. If a refresh has meanwhile reset the field to 1, then 1
                // is not 3 and the field is left alone.
                if (page > 1 && CarPoolMoreActivity.this.page == page) {
                    CarPoolMoreActivity.this.page = page - 1;
                }
            }
        }, mContext);
    }

    private void setAdapter() {
        adapter = new BaseAdapter<CarPool.DataBean>(list, mContext) {

            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.car_pool_list_item,parent,false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                final CarPool.DataBean data = getData(position);
                ImageView trip_img = (ImageView) holder.getView(R.id.trip_img);
                GlideUtils.setImage(context,data.getTrip_img(),trip_img);
                holder.setText(R.id.trip_name,data.getTrip_name());
                holder.setText(R.id.start_time, DateFormatUtil.forString(data.getStart_time(), "yyyy-MM-dd HH:mm:ss")+" 出发");
                holder.setText(R.id.start_city_name,data.getStart_city_name()+"-"+data.getEnd_city_name());
                holder.setText(R.id.car_mode,data.getCar_mode()+"/"+data.getCar_seat()+"座");
                holder.setText(R.id.seat_price,data.getSeat_price());

                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The numeric order id is turned into a String because that is the form
                        // the detail screen's start method takes.
                        CarPoolDetailActivity.start(context,String.valueOf(data.getOrder_id()));
                    }
                });
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(adapter);
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        smartRefresh = findViewById(R.id.smartRefresh);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_car_pool_more;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The spinner is closed right away rather than when the response arrives, so the rows can
        // change after the indicator is gone.
        refreshLayout.finishRefresh();
        page = 1;
        Get(page);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
        // The page number goes up before the request and steps back only if the request fails.
        // After an empty page, the next swipe asks for the page after it.
        Get(++page);
    }
}
