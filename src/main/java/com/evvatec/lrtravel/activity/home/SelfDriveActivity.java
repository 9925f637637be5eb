/*
 * Shows a paged list of self-drive trips with name, start and end times and a starting adult
 * price. Tapping a row opens its detail screen, and tapping the top field opens a separate search
 * screen. getData passes the field's text and the page counters to HomeObserver.getTravelList,
 * with this activity as the DataFinish callback. onDataSuccess then clears the list on page 1,
 * appends, switches between the empty view and the content, and advances page. Pull-to-refresh
 * resets page to 1 before requesting. homeObserver is created in getDataFromLocal and must exist
 * before getData runs.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.SelfDriveBean;
import com.evvatec.lrtravel.observable.HomeObserver;
import com.melmemex.all.baselib.customView.page.Page2Layout;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.observer.DataFinish;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelfDriveActivity extends BaseActivity implements DataFinish<List<SelfDriveBean>> {

    private TextView ed;
    private RecyclerView rv;
    private HomeObserver homeObserver;
    private Page2Layout page2Layout;
    private BaseAdapter<SelfDriveBean> baseAdapter;
    private SmartRefreshLayout smartRefreshLayout;

    @Override
    protected void setContentView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_self_drive);
    }

    @Override
    protected void getDataFromLocal() {
        homeObserver = new HomeObserver();
    }


    @Override
    protected void initView() {
        ed = findViewById(R.id.ed);
        rv = findViewById(R.id.rv);
        page2Layout = findViewById(R.id.pageLayout);
        smartRefreshLayout = findViewById(R.id.smartRefresh);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.transparent, 10));
        baseAdapter = new BaseAdapter<SelfDriveBean>(context) {

            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_selfdrive, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                holder.setText(R.id.tv_name, getData(position).getTravel_name());
                holder.setText(R.id.tv_start_time, "出发时间：" + DateUtils.secondTest2(getData(position).getStart_time()));
                holder.setText(R.id.tv_end_time, "结束时间：" + DateUtils.secondTest2(getData(position).getEnd_time()));

                SpannableStringBuilder builder=new SpannableStringBuilder();

                // The span covers only the "¥ " prefix, so the price and "/起" appended after it
                // keep the view's own text size.
                SpannableString spannableString = new SpannableString("¥ ");
                //设置字体大小 true表示前面的字体大小  单位dip
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10,true);
                spannableString.setSpan(sizeSpan,0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                builder.append(getData(position).getAdult_price()+"/起");
                ((TextView)holder.getView(R.id.tv_price)).setText(builder);

                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelfDriveDetailActivity.startActivity(context,getData(position));
                    }
                });


            }
        };
        rv.setAdapter(baseAdapter);
        // ed is a plain TextView here: tapping it opens SelfDriveSearchActivity rather than taking
        // input.
        ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SelfDriveSearchActivity.class));
            }
        });
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes onDataSuccess clear the old rows. setNoMoreData(false)
                // turns load-more back on if an earlier empty page switched it off.
                page = 1;
                getData();
                smartRefreshLayout.setNoMoreData(false);
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * 将秒数转换为date格式
     */
    private String secondToDate(long datas, String format) {
        // Multiplies the seconds by 1000 to get milliseconds, then formats them in the device time
        // zone with the given pattern. Example: 60 becomes 60000 ms, one minute after the epoch in
        // local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(datas * 1000);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * 1-based page, advanced only when onDataSuccess runs.
     */
    int page = 1;
    int limit = 10;

    private void getData() {
        // The keyword is read from ed on every call, so refresh and load-more use whatever text it
        // shows at that moment.
        String keyword = ed.getText().toString().trim();
        homeObserver.getTravelList(this, keyword, page, limit, this);
    }

    @Override
    public void onDataSuccess(List<SelfDriveBean> selfDriveBeans) {
        if (page == 1) {
            baseAdapter.clear();
            smartRefreshLayout.finishRefresh();
        } else {
            smartRefreshLayout.finishLoadMore();
        }

        if (!TextUtil.isValidate(selfDriveBeans)) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();

        }
        baseAdapter.adddatas(selfDriveBeans);
        if (!TextUtil.isValidate(baseAdapter.getDatas())) {
            page2Layout.showEmty();
        } else {
            page2Layout.showContent();
        }
        page++;
    }
}
