/*
 * Shows car pools matching a start city, an end city and a date that come in through the launching
 * Intent, with pull-to-refresh and paging. start packs the two CityBeans and the date text into
 * extras. onCreate reads them in initData, shows them in the header views, builds the adapter and
 * requests page 1. Get sends the page together with both city ids and the date as a timestamp in
 * seconds. Page 1 replaces the list, later pages append, and a failed load-more rolls the page
 * back.
 */
package com.evvatec.lrtravel.lmc.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.system.date.DateFormatUtil;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.CarPoolDetailActivity;
import com.evvatec.lrtravel.bean.CarPool;
import com.melmemex.all.baselib.bean.CityBean;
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

public class CarPoolFindActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private Button post;
    private TextView s_location;
    private TextView e_location;
    private TextView s_time;
    private RecyclerView recycler;
    private SmartRefreshLayout smartRefresh;
    private BaseAdapter<CarPool.DataBean> adapter;
    private List<CarPool.DataBean> list = new ArrayList<>();
    private int page;


    /**
     * Loaded once in initData and used by every Get call. They must be non-null, because initData
     * and Get call methods on them directly.
     */
    CityBean s_cityBean, e_cityBean;
    String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_pool_find);
        initView();
        // initData needs the views from initView, and it must come before Get, which reads the
        // city beans and time it loads.
        initData();
        setAdapter();

        smartRefresh.setOnRefreshListener(this);
        smartRefresh.setOnLoadMoreListener(this);

        page = 1;
        Get(1);
    }

    private void setAdapter() {
        adapter = new BaseAdapter<CarPool.DataBean>(list, mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.car_pool_list_item, parent, false);
            }

            @Override
            public void bindView(BaseAdapter<CarPool.DataBean>.BaseHolder holder, int position) {
                final CarPool.DataBean data = getData(position);

                ImageView img = (ImageView) holder.getView(R.id.trip_img);
                GlideUtils.setImage(context, data.getTrip_img(), img);

                holder.setText(R.id.trip_name, data.getTrip_name());
                holder.setText(R.id.start_time, DateFormatUtil.forString(data.getStart_time(), "yyyy-MM-dd HH:mm:ss") + " 出发");
                holder.setText(R.id.start_city_name, data.getStart_city_name() + "-" + data.getEnd_city_name());
                holder.setText(R.id.car_mode, data.getCar_mode() + "/" + data.getCar_seat() + "座");
                holder.setText(R.id.seat_price, data.getSeat_price());

                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CarPoolDetailActivity.start(context, String.valueOf(data.getOrder_id()));
                    }
                });
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(adapter);


    }

    private void Get(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));// 页码
        // Each page request rebuilds the filter from the fields, so refresh and load-more keep the
        // same cities and date.
        map.put("start_city_id", s_cityBean.getCity_id() + "");// 起点城市
        map.put("end_city_id", e_cityBean.getCity_id() + "");// 终点城市
        // time is parsed with the yyyy-MM-dd pattern and the result is divided by 1000, so
        // 86,400,000 becomes 86,400. The text therefore has to match that pattern.
        map.put("start_time", DateFormatUtil.parseServerTime(time, "yyyy-MM-dd")/1000 + "");// 出发时间戳（秒）
        HttpManager.volleyPost(UrlEntity.GET_CARPOOL_LIST, map, new HttpManager.Responses() {
            @Override
            public void onResponse(String result, String msg) {
                try {
                    CarPool carPool = JsonManager.parseJson(result, CarPool.class);
                    // Page 1 clears before adding, so a refresh replaces the rows. A parse failure
                    // is caught and the list stays as it was.
                    if (page == 1) list.clear();
                    list.addAll(carPool.getData());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(ApiException errorMsg, String errMsg) {
                // Steps page back only when it is above 1 and still equals this request's page, so
                // the next load-more retries the page that failed.
                if (page > 1 && CarPoolFindActivity.this.page == page) {
                    CarPoolFindActivity.this.page = page - 1;
                }
            }
        }, mContext);
    }

    private void initData() {
        // These keys must match the ones start writes; the beans are read back with
        // getSerializableExtra and cast.
        s_cityBean = (CityBean) getIntent().getSerializableExtra("s_cityBean");
        e_cityBean = (CityBean) getIntent().getSerializableExtra("e_cityBean");
        time = getIntent().getStringExtra("time");

        // The header joins the province and city names with no separator and shows the date text
        // unchanged.
        s_location.setText(s_cityBean.getProvince().getProvince() + s_cityBean.getCity());
        e_location.setText(e_cityBean.getProvince().getProvince() + e_cityBean.getCity());
        s_time.setText(time);
    }

    private void initView() {
        post = (Button) findViewById(R.id.post);
        s_location = (TextView) findViewById(R.id.s_location);
        e_location = (TextView) findViewById(R.id.e_location);
        s_time = (TextView) findViewById(R.id.s_time);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smartRefresh);

        post.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_car_pool_find;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }


    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post:

                break;
        }
    }


    /**
     * The keys used here are the ones initData reads, so the two methods must change together.
     */
    public static void start(Activity activity, CityBean s_cityBean, CityBean e_cityBean, String time) {

        Intent intent = new Intent(activity, CarPoolFindActivity.class);
        intent.putExtra("s_cityBean", s_cityBean);
        intent.putExtra("e_cityBean", e_cityBean);
        intent.putExtra("time", time);
        activity.startActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Closes the indicator at once and starts again from page 1 with the same filter.
        refreshLayout.finishRefresh();
        page = 1;
        Get(1);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
        // page is incremented before the request and steps back if the request fails.
        Get(++page);
    }
}
