/*
 * Shows a car-rental listing screen with two rows of single-choice filter chips, a province/city
 * picker and a two-column grid of cars that is loaded page by page over HTTP. onCreate binds the
 * views, loads the province and city data, builds the three adapters, then requests the chip
 * options and page 1 of the list. A chip click, a city pick or a pull-to-refresh resets the shared
 * page field to 1 and calls Get. Get rebuilds the request from the chip that has tag 1 in each
 * list and from the chosen city. Load-more raises page and appends to the list, while a page-1
 * response replaces it.
 */
package com.evvatec.lrtravel.lmc.rent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.RentCarList;
import com.evvatec.lrtravel.bean.RentCarType;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.OptionsPickerViewUtils;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentCarActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private TextView s_province;
    private OptionsPickerView pvOptions;
    private List<ProvinceBean> provinceBeans;
    private CityBean cityBean;
    private RecyclerView car_type_recycler;
    private RecyclerView car_type_bz_recycler;
    /**
     * Chip data for the car-type row; a tag of 1 marks the selected chip, and the click handlers
     * keep at most one tagged.
     */
    private List<RentCarType.DataBean.CarTypeBean> car_type_list = new ArrayList<>();
    /**
     * Chip data for the second filter row, with the same tag rule as car_type_list.
     */
    private List<RentCarType.DataBean.CarTypeBzBean> car_type_bz_list = new ArrayList<>();
    private BaseAdapter<RentCarType.DataBean.CarTypeBean> car_type_adapter;
    private BaseAdapter<RentCarType.DataBean.CarTypeBzBean> car_type_bz_adapter;
    /**
     * Parallel to provinceBeans: entry i holds the cities of province i, so the picker's two
     * indices address a CityBean directly.
     */
    private List<List<CityBean>> citys = new ArrayList<>();
    private RecyclerView car_list_recycler;
    private List<RentCarList.DataBean> car_list = new ArrayList<>();
    private BaseAdapter<RentCarList.DataBean> car_list_adapter;
    private SmartRefreshLayout smartRefresh;
    /**
     * Last page requested; shared by refresh, load-more, the filters and Get's error rollback.
     */
    private int page;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rent_car;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setAdapter();
        getType();
        s_province.setOnClickListener(this);
        smartRefresh.setOnRefreshListener(this);
        smartRefresh.setOnLoadMoreListener(this);

        page = 1;
        Get(page);
    }

    /**
     * The parameter shadows the page field, so each callback sees the page it asked for, even if
     * the field changes before the response arrives.
     */
    private void Get(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        // Only the first chip with tag 1 is sent; if none is tagged, the key is left out and that
        // filter is not applied.
        for (RentCarType.DataBean.CarTypeBzBean bean : car_type_bz_list) {
            if (bean.getTag() == 1) {
                map.put("rent_type_bz", bean.getRent_type_bz());
                break;
            }
        }
        for (RentCarType.DataBean.CarTypeBean bean : car_type_list) {
            if (bean.getTag() == 1) {
                map.put("rent_car_type", bean.getRent_car_type());
                break;
            }
        }
        // cityBean stays null until a city is picked, so the first loads carry no province or city
        // ids.
        if (cityBean != null) {
            map.put("province_id", String.valueOf(cityBean.getProvince_id()));
            map.put("city_id", String.valueOf(cityBean.getCity_id()));
        }
        HttpManager.volleyPost(UrlEntity.RENT_CAR_LIST, map, new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String optString) {
                try {
                    RentCarList list = JsonManager.parseJson(response, RentCarList.class);
                    // Page 1 replaces the list so that refreshes and filter changes drop old
                    // results; higher pages append to it.
                    if (page == 1) {
                        car_list.clear();
                    }
                    // Any exception from parsing or from reading the data is caught below, and the
                    // grid keeps its current items.
                    car_list.addAll(list.getData());
                    car_list_adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(ApiException e, String optString) {
                // Rolls back only a failed load-more that is still the latest request. Example:
                // the field is 3 and page 3 fails, so the field becomes 2 and the next pull asks
                // for 3 again. If a refresh has already reset the field to 1, it is left alone.
                if (page > 1 && RentCarActivity.this.page == page) {
                    RentCarActivity.this.page = page - 1;
                }
            }
        }, mContext);
    }

    /**
     * Must run before selectCity, because the picker and onOptionsSelect index into provinceBeans
     * and citys.
     */
    private void initData() {
        provinceBeans = CityUtils.getProvinceBeans();
        for (int i = 0; i < provinceBeans.size(); i++) {
            citys.add(provinceBeans.get(i).getCitys());
        }
    }

    private void setAdapter() {
        // Chip adapter for the car-type row; the same layout is reused for both filter rows.
        car_type_adapter = new BaseAdapter<RentCarType.DataBean.CarTypeBean>(car_type_list, mContext) {

            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.hotel_type_item, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                final RentCarType.DataBean.CarTypeBean data = getData(position);
                TextView textView = (TextView) holder.getView(R.id.tv);
                textView.setText(data.getRent_car_type_name());
                // A tag of 0 draws the unselected background; any other value draws the selected
                // one.
                if (data.getTag() == 0) {
                    textView.setBackgroundResource(R.drawable.hotel_g_bg);
                } else {
                    textView.setBackgroundResource(R.drawable.hotel_y_bg);
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every tag before setting the clicked one, which keeps the row
                        // single-choice.
                        for (RentCarType.DataBean.CarTypeBean bean : car_type_list) {
                            bean.setTag(0);
                        }
                        data.setTag(1);
                        car_type_adapter.notifyDataSetChanged();
                        // Assigns 1 to the field and passes it on, so a later load-more continues
                        // from page 2 under the new filter.
                        Get(page = 1);
                    }
                });
            }
        };
        // Four chips per row.
        car_type_recycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        car_type_recycler.setAdapter(car_type_adapter);

        car_type_bz_adapter = new BaseAdapter<RentCarType.DataBean.CarTypeBzBean>(car_type_bz_list, mContext) {

            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.hotel_type_item, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                final RentCarType.DataBean.CarTypeBzBean data = getData(position);
                TextView textView = (TextView) holder.getView(R.id.tv);
                textView.setText(data.getRent_type_bz_name());
                if (data.getTag() == 0) {
                    textView.setBackgroundResource(R.drawable.hotel_g_bg);
                } else {
                    textView.setBackgroundResource(R.drawable.hotel_y_bg);
                }
                // Same single-choice logic as the car-type row, applied to car_type_bz_list.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (RentCarType.DataBean.CarTypeBzBean bean : car_type_bz_list) {
                            bean.setTag(0);
                        }
                        data.setTag(1);
                        car_type_bz_adapter.notifyDataSetChanged();
                        // Resets paging just as a car-type click does, so both filters are re-sent
                        // from page 1.
                        Get(page = 1);
                    }
                });
            }
        };
        car_type_bz_recycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        car_type_bz_recycler.setAdapter(car_type_bz_adapter);

        // Adapter for the car grid; each cell shows the image, the model name and the price per
        // day.
        car_list_adapter = new BaseAdapter<RentCarList.DataBean>(car_list, mContext) {

            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.rent_car_list_item, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                final RentCarList.DataBean data = getData(position);
                ImageView imageView = (ImageView) holder.getView(R.id.rent_img);
                TextView name = (TextView) holder.getView(R.id.rent_car_name);
                TextView price = (TextView) holder.getView(R.id.rent_price);
                GlideUtils.setImage(context,data.getRent_img(),imageView);
                name.setText("车型：" + data.getRent_car_name());
                price.setText("价格：" + data.getRent_price() + "元/天起");
                // Tapping a cell opens RentCarInfoActivity with that car's rent_id.
                holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RentCarInfoActivity.start(mContext,data.getRent_id());
                    }
                });
            }
        };
        // Two cars per row.
        car_list_recycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        car_list_recycler.setAdapter(car_list_adapter);
    }

    /**
     * The ids must exist in activity_rent_car, since every later step uses these fields without
     * null checks.
     */
    private void initView() {
        s_province = findViewById(R.id.s_province);
        car_type_recycler = findViewById(R.id.car_type_recycler);
        car_type_bz_recycler = findViewById(R.id.car_type_bz_recycler);
        car_list_recycler = findViewById(R.id.car_list_recycler);
        smartRefresh = findViewById(R.id.smartRefresh);
    }

    /**
     * Fills both chip rows from one response. It appends rather than replaces, and in the code
     * shown it is called only from onCreate. A failed request or an unreadable response leaves the
     * rows empty.
     */
    public void getType() {
        HttpManager.volleyPost(UrlEntity.RENT_CAR_TYPE, HttpManager.getMap(), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String optString) {
                try {
                    RentCarType carType = JsonManager.parseJson(response, RentCarType.class);
                    // Lists are filled before their adapters are notified, so each grid redraws
                    // with the new items.
                    car_type_list.addAll(carType.getData().getCar_type());
                    car_type_adapter.notifyDataSetChanged();
                    car_type_bz_list.addAll(carType.getData().getCar_type_bz());
                    car_type_bz_adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(ApiException e, String optString) {

            }
        });
    }

    /**
     * Builds the picker once, on first use, and reuses it on later taps; setPicker gets provinces
     * as the first level and citys as the second.
     */
    private void selectCity() {
        if (pvOptions == null) {
            pvOptions = OptionsPickerViewUtils.getView(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    cityBean = citys.get(options1).get(option2);
                    // The label is the province name followed directly by the city name.
                    s_province.setText(cityBean.getProvince().getProvince() + cityBean.getCity());
                    // Storing cityBean first means Get sends the new province and city ids,
                    // starting from page 1.
                    Get(page = 1);
                }
            });
            pvOptions.setPicker(provinceBeans, citys);
        }
        pvOptions.show();
    }

    @Override
    public void onClick(View v) {
        // s_province is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.s_province:
                selectCity();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Restarting at page 1 makes the response replace the list rather than append to it.
        page = 1;
        Get(page);
        // The indicator closes as soon as the request is sent, before the response arrives.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request and steps back if that request fails; after an
        // empty page, repeated pulls still ask for ever higher pages.
        page++;
        Get(page);
        // Like refresh, the indicator closes right after the request is issued.
        refreshLayout.finishLoadMore();
    }
}
