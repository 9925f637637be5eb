/*
 * Shows a paged list of carpool trips marked hot, fetched from the server into a RecyclerView
 * inside a pull-to-refresh layout. initData loads the first page. The refresh listener resets page
 * to 1 and reloads, while load-more simply requests the current page. Each successful response
 * clears the adapter when page is 1, then appends the rows and advances page, so page always holds
 * the next page to request. Tapping a row opens the carpool detail screen for that row's order id.
 */
package com.evvatec.lrtravel.activity.home;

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
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.CarPoolBean;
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

public class HotCarpoolActivity extends BaseActivity {

    private SmartRefreshLayout smartRefresh;
    private RecyclerView rv;


    private BaseAdapter<CarPoolBean> adapter;
    /**
     * Next page number to request. It starts at 1, rises by one after each successful load and is
     * reset to 1 on pull-to-refresh.
     */
    int page = 1;
    /**
     * Page size sent with every request.
     */
    int limit = 10;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_hot_carpool);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        smartRefresh = findViewById(R.id.smartRefresh);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8, 10));

        adapter = new BaseAdapter<CarPoolBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_carpool, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {

                holder.setText(R.id.tv_name, getData(position).getTrip_name());
                // The start time in seconds is formatted by DateUtils.secondTest3, then the
                // departure label is appended.
                holder.setText(R.id.tv_start_time, DateUtils.secondTest3(getData(position).getStart_time()) + "出发");
                holder.setText(R.id.tv_start_end_city, getData(position).getStart_city_name() + "-" + getData(position).getEnd_city_name());
                holder.setText(R.id.tv_mode, getData(position).getCar_mode() + "/" + getData(position).getCar_seat() + "座");
                holder.setText(R.id.tv_price, "¥" + getData(position).getSeat_price() + "/人/座");

                TextView tvSeat = (TextView) holder.getView(R.id.tv_seat);

                // Shows joined over maximum seats with only the joined count coloured, e.g. join
                // "3" and max "4" give "3/4" with "3" in the theme blue.
                convertString(getData(position).getJoin_person(), "/" + getData(position).getMax_person(), tvSeat);

                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CarPoolDetailActivity.start(context, getData(position).getOrder_id());
                    }
                });
            }
        };
        rv.setAdapter(adapter);

        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getHot();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page makes the success handler clear the old rows instead of appending
                // to them.
                page = 1;
                getHot();

                // Re-enables load-more after an earlier response closed it with no-more-data.
                smartRefresh.setNoMoreData(false);
            }
        });
    }

    /**
     * Wraps content in a theme-blue colour span covering its whole length and appends content1
     * uncoloured. content must not be null, because its length bounds the span.
     */
    private void convertString(final String content, String content1, TextView textView) {
        SpannableString spanstr = new SpannableString(content);

        spanstr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.themeColor_blue_33cccc)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(spanstr);
        ssb.append(content1);
        textView.setText(ssb);
    }

    @Override
    protected void initData() {
        getHot();
    }

    private void getHot() {
        // Page and limit are sent as integers and is_hot as the string "1".
        Map<String, Object> map = new HashMap<>();
        map.put("page",page);
        map.put("limit",limit);
        map.put("is_hot","1");

        ApiUtil.getApiconfig(HomeApi.class)
                .getCarpoolList(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<CarPoolBean>>(HotCarpoolActivity.this) {
                    @Override
                    public void onSuccess(List<CarPoolBean> bean, String msg) {
                        // Page 1 marks a first load or a refresh, so old rows are dropped and the
                        // refresh indicator ends. Any later page ends the load-more indicator
                        // instead.
                        if (page==1) {
                            adapter.clear();
                            smartRefresh.finishRefresh();
                        }else {
                            smartRefresh.finishLoadMore();
                        }
                        // When TextUtil.isValidate rejects the returned list, load-more is closed
                        // with no-more-data. The list is still passed to the adapter and page
                        // still advances.
                        if (!TextUtil.isValidate(bean)) {
                            smartRefresh.finishLoadMoreWithNoMoreData();
                        }

                        adapter.adddatas(bean);
                        page++;
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        // The failing request could have come from either gesture, so both
                        // indicators are stopped. page is left unchanged, so the next attempt asks
                        // for the same page again.
                        toast(msg);
                        smartRefresh.finishLoadMore();
                        smartRefresh.finishRefresh();
                    }
                });
    }
}
