/*
 * Shows a paged list of carpool trips between two cities for a departure time passed in through
 * the launching Intent. start packs the two CityBean objects and the time string into extras, and
 * getDataFromLocal reads them back into fields. initView fills the city labels, builds the list
 * adapter and wires pull-to-refresh and load-more, while initData makes the first request. Each
 * request sends the shared page and limit fields with both city ids and the time. A successful
 * response advances page, and a refresh resets it to 1 so the next response replaces the list
 * instead of appending to it.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.CarPoolBean;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarpoolSelectCityActivity extends BaseActivity {
    private TextView tvStartCity;
    private ImageView imChange;
    private TextView tvEndCity;
    private SmartRefreshLayout smartRefresh;
    private RecyclerView rv;
    /**
     * Page number of the next request, starting at 1. In the response handler, a value of 1 marks
     * a fresh load rather than an appended page.
     */
    int page = 1;
    int limit = 10;
    private CityBean startCity;
    private CityBean endCity;
    private String startTime;
    private BaseAdapter<CarPoolBean> adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_carpool_select_city);
    }

    @Override
    protected void getDataFromLocal() {
        // These keys must match the ones written in start. initView dereferences startCity and
        // endCity, so both extras must be present.
        startCity = (CityBean) getIntent().getSerializableExtra("startCity");
        endCity = (CityBean) getIntent().getSerializableExtra("endCity");
        startTime = getIntent().getStringExtra("startTime");
    }

    public static void start(Context context, CityBean startCity, CityBean endCity, String startTime) {
        Intent starter = new Intent(context, CarpoolSelectCityActivity.class);
        starter.putExtra("startCity", startCity);
        starter.putExtra("endCity", endCity);
        starter.putExtra("startTime", startTime);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        tvStartCity = (TextView) findViewById(R.id.tv_start_city);
        imChange = (ImageView) findViewById(R.id.im_change);
        tvEndCity = (TextView) findViewById(R.id.tv_end_city);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
        rv = (RecyclerView) findViewById(R.id.rv);
        // The label is the province name followed directly by the city name, with no separator.
        tvStartCity.setText(startCity.getProvince().getProvince() + startCity.getCity());
        tvEndCity.setText(endCity.getProvince().getProvince() + endCity.getCity());
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8, 10.0F));
        adapter = new BaseAdapter<CarPoolBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_carpool, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_name, getData(position).getTrip_name());
                holder.setText(R.id.tv_start_time, DateUtils.secondTest3(getData(position).getStart_time()) + "出发");
                holder.setText(R.id.tv_start_end_city, getData(position).getStart_city_name() + "-" + getData(position).getEnd_city_name());
                holder.setText(R.id.tv_mode, getData(position).getCar_mode() + "/" + getData(position).getCar_seat() + "座");
                holder.setText(R.id.tv_price, "¥" + getData(position).getSeat_price() + "/人/座");
                TextView tv_seat = (TextView) holder.getView(R.id.tv_seat);
                // The seat text is join_person in theme blue followed by "/" and max_person in the
                // default color. For example, 2 and 4 render as a blue "2" followed by "/4".
                convertString(getData(position).getJoin_person(), "/" + getData(position).getMax_person(), tv_seat);
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen for the order id of the row that was tapped.
                        CarPoolDetailActivity.start(context, getData(position).getOrder_id());
                    }
                });
            }
        };
        rv.setAdapter(adapter);
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No reset here, because the previous successful response already advanced page to
                // the next unloaded page.
                getHot();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page before the request makes the handler clear the adapter.
                // setNoMoreData(false) reopens load-more if an earlier response had ended the
                // list.
                page = 1;
                getHot();
                smartRefresh.setNoMoreData(false);
            }
        });
    }

    /**
     * Applies a color span over the whole of str1, from 0 to its length, then appends str2 without
     * a span. Only the first part is highlighted.
     */
    private void convertString(String str1, String str2, TextView textView) {
        SpannableString spannableString1 = new SpannableString(str1);
        spannableString1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.themeColor_blue_33cccc)), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(spannableString1);
        spannableStringBuilder.append(str2);
        textView.setText(spannableStringBuilder);
    }

    @Override
    protected void initData() {
        getHot();
    }

    /**
     * Builds the query from the current page, limit, both city ids and startTime, then handles the
     * result on the Android main thread.
     */
    private void getHot() {
        Map<String, Object> m = new HashMap<>();
        m.put("page", page);
        m.put("limit", limit);
        m.put("start_city_id", startCity.getCity_id());
        m.put("end_city_id", endCity.getCity_id());
        m.put("start_time", startTime);
        ApiUtil.getApiconfig(HomeApi.class)
                .getCarpoolList(m)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<CarPoolBean>>(this) {
                    @Override
                    public void onSuccess(List<CarPoolBean> o, String message) {
                        // On the first page, the old rows are cleared and the refresh indicator is
                        // stopped. For any later page, only the load-more indicator is stopped.
                        if (page == 1) {
                            adapter.clear();
                            smartRefresh.finishRefresh();
                        } else {
                            smartRefresh.finishLoadMore();
                        }
                        // If TextUtil.isValidate rejects the returned list, load-more is closed as
                        // having no more data. The list is still passed to adddatas afterwards.
                        if (!TextUtil.isValidate(o)) {
                            smartRefresh.finishLoadMoreWithNoMoreData();
                        }
                        adapter.adddatas(o);
                        // page advances after every success, including one that rejected the list.
                        // For example, page 1 succeeds, page becomes 2, and the next load-more
                        // asks for page 2.
                        page++;
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        // page is left unchanged on failure, so the next attempt asks for the same
                        // page. Both finish calls run so that whichever indicator was active
                        // stops.
                        toast(msg);
                        smartRefresh.finishLoadMore();
                        smartRefresh.finishRefresh();
                    }
                });
    }
}
