/*
 * Searches self-drive trips by keyword and shows them in a paged, refreshable list. Typing, the
 * keyboard search action and pull-to-refresh all reset page to 1 and call getData, while load-more
 * calls it with the current page. getData tags each request with requestId so that only the newest
 * reply reaches onDataSuccess. That method replaces or appends rows and then advances page.
 * Tapping a row opens that trip's detail screen.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.SelfDriveBean;
import com.evvatec.lrtravel.observable.HomeObserver;
import com.melmemex.all.baselib.customView.page.Page2Layout;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.observer.DataFinish;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.KeyUtils;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelfDriveSearchActivity extends BaseActivity implements DataFinish<List<SelfDriveBean>> {

    private EditText ed;
    private RecyclerView rv;
    private HomeObserver homeObserver;
    private BaseAdapter<SelfDriveBean> baseAdapter;
    private Page2Layout page2Layout;
    private SmartRefreshLayout smartRefreshLayout;

    @Override
    protected void setContentView() {
        // Applied before the layout is set so the keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_self_drive_search);
    }

    @Override
    protected void getDataFromLocal() {
        homeObserver = new HomeObserver();
    }

    @Override
    protected void initView() {
        ed = (EditText) findViewById(R.id.ed);
        rv = (RecyclerView) findViewById(R.id.rv);
        page2Layout = (Page2Layout) findViewById(R.id.pageLayout);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefresh);

        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.transparent, 10));
        baseAdapter = new BaseAdapter<SelfDriveBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_selfdrive, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_name, getData(position).getTravel_name());
                holder.setText(R.id.tv_start_time, "出发时间：" + DateUtils.secondTest2(getData(position).getStart_time()));
                holder.setText(R.id.tv_end_time, "结束时间：" + DateUtils.secondTest2(getData(position).getEnd_time()));
                SpannableStringBuilder builder = new SpannableStringBuilder();

                SpannableString spannableString1 = new SpannableString("¥ ");
                // The currency sign is drawn at 10 dip (the true flag), smaller than the price
                // text appended after it.
                spannableString1.setSpan(new AbsoluteSizeSpan(10, true), 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString1);
                builder.append(getData(position).getAdult_price() + "/起");
                ((TextView) holder.getView(R.id.tv_price)).setText(builder);
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelfDriveDetailActivity.startActivity(context, getData(position));
                    }
                });
            }
        };
        rv.setAdapter(baseAdapter);
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-blank edit starts a fresh first-page search and re-enables load-more;
                // clearing the box leaves the current results shown.
                if (TextUtil.isValidate(ed.getText().toString().trim())) {
                    page = 1;
                    getData();
                    smartRefreshLayout.setNoMoreData(false);
                }
            }
        });
        ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The search key repeats the fresh first-page search and also hides the keyboard.
                // Returning false leaves the action unmarked as handled.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    getData();
                    smartRefreshLayout.setNoMoreData(false);
                    KeyUtils.closeKeybord(ed, context);
                    return false;
                }
                return false;
            }
        });
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                smartRefreshLayout.setNoMoreData(false);
            }
        });
    }

    /**
     * page is the next page to request and limit is the page size. Example: a first reply of 10
     * items moves page to 2, so load-more fetches page 2. A reply of 3 items then moves it to 3,
     * and an empty reply marks no more data.
     */
    int page = 1, limit = 10;

    /**
     * Identifies the latest search request; replies to earlier requests are ignored.
     */
    private int requestId;

    /**
     * Takes seconds since the epoch, not milliseconds, and formats them with the given
     * SimpleDateFormat pattern in the default time zone.
     */
    private String secondToDate(long msec, String pattern) {
        Calendar calendar = Calendar.getInstance();
        //转换为毫秒
        calendar.setTimeInMillis(msec * 1000);
        //获取date数据类型的时间
        Date date = calendar.getTime();
        //格式化
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    private void getData() {
        if (TextUtil.isValidate(ed.getText().toString().trim())) {
            // Each call bumps requestId, and a reply passes through only if no newer request was
            // made meanwhile. This keeps an older result from overwriting a newer one during fast
            // typing.
            final int id = ++requestId;
            homeObserver.getTravelList(this, ed.getText().toString().trim(), page, limit, new DataFinish<List<SelfDriveBean>>() {
                @Override
                public void onDataSuccess(List<SelfDriveBean> selfDriveBeans) {
                    if (id == requestId) {
                        SelfDriveSearchActivity.this.onDataSuccess(selfDriveBeans);
                    }
                }
            });
        } else {
            // With a blank keyword no request is made, but the refresh and load-more indicators
            // must still be stopped or they keep spinning.
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDataSuccess(List<SelfDriveBean> selfDriveBeans) {
        // Page 1 replaces the list and ends the refresh indicator; later pages append and end the
        // load-more indicator.
        if (page == 1) {
            baseAdapter.clear();
            smartRefreshLayout.finishRefresh();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
        // A reply that fails TextUtil.isValidate is taken as the end of results and disables
        // further load-more.
        if (!TextUtil.isValidate(selfDriveBeans)) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
        baseAdapter.adddatas(selfDriveBeans);
        // The empty view is chosen from the whole list, so an empty later page keeps earlier rows
        // shown.
        if (!TextUtil.isValidate(baseAdapter.getDatas())) {
            page2Layout.showEmty();
        } else {
            page2Layout.showContent();
        }
        // Advanced even on an empty reply, so page always points one past the last page answered.
        page++;
    }
}
