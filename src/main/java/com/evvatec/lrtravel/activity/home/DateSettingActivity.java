/*
 * Shows one month at a time as a seven-column calendar grid that starts on Sunday, greying out
 * past days and marking the driver's rest days. getDataFromLocal sets month to the first of the
 * current month. initView builds the weekday header, the adapter and the two month buttons.
 * initData draws the month straight away and again once HomeApi.getRestDay answers. Every redraw
 * goes through showMonth, which rebuilds all cells from month and restDays, so the buttons and the
 * network reply only change those two fields and then call it.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.DateBean;
import com.evvatec.lrtravel.bean.RestDayBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 司机档期：按月显示日历，标出司机的休息日
 */
public class DateSettingActivity extends BaseActivity {

    /**
     * Header labels, Sunday first, which matches the blank-cell count worked out in showMonth.
     */
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    private TextView tvLast;
    private TextView tvMonth;
    private TextView tvNext;
    private LinearLayout llWeek;
    private RecyclerView rv;
    private BaseAdapter<DateBean> dateAdapter;

    private String driverId;
    /**
     * First day of the month on show. It never goes before the current month.
     */
    private Calendar month;
    /**
     * Rest days as "yyyy-MM-dd", so they match the calendar cells whatever the time of day in the
     * server's timestamp.
     */
    private Set<String> restDays = new HashSet<>();

    public static void start(Context context, String driverId) {
        Intent intent = new Intent(context, DateSettingActivity.class);
        intent.putExtra("driverId", driverId);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_date_setting);
    }

    @Override
    protected void getDataFromLocal() {
        driverId = getIntent().getStringExtra("driverId");
        month = Calendar.getInstance();
        // The current time of day is kept; only the year, the month and day 1 matter here.
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    protected void initView() {
        tvLast = (TextView) findViewById(R.id.tv_last);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvNext = (TextView) findViewById(R.id.tv_next);
        llWeek = (LinearLayout) findViewById(R.id.ll_week);
        rv = (RecyclerView) findViewById(R.id.rv);
        for (String week : WEEKS) {
            TextView tvWeek = new TextView(context);
            tvWeek.setText(week);
            tvWeek.setGravity(Gravity.CENTER);
            tvWeek.setTextColor(Color.parseColor("#666666"));
            // Width 0 with weight 1 gives each of the seven labels an equal share, so they line up
            // with the seven grid columns.
            llWeek.addView(tvWeek, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Today's day string, taken once when the screen opens; any cell whose day string sorts
        // before it counts as past.
        final String today = DateUtils.secondTest("" + System.currentTimeMillis() / 1000);
        dateAdapter = new BaseAdapter<DateBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_date, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                DateBean dateBean = getData(position);
                TextView tvDay = (TextView) holder.getView(R.id.tv_day);
                TextView tvRest = (TextView) holder.getView(R.id.tv_rest);
                // Cells with no calendar are the leading blanks before day 1.
                if (dateBean.getCalendar() == null) {
                    tvDay.setText("");
                    tvRest.setVisibility(View.INVISIBLE);
                    return;
                }
                tvDay.setText(dateBean.getCalendar().get(Calendar.DAY_OF_MONTH) + "");
                // Days before today are greyed out; a rest day is marked in red. "yyyy-MM-dd"
                // strings sort in date order.
                if (DateUtils.secondTest("" + dateBean.getTime()).compareTo(today) < 0) {
                    tvDay.setTextColor(Color.parseColor("#cccccc"));
                } else if (dateBean.isRest()) {
                    tvDay.setTextColor(Color.parseColor("#ff5a5a"));
                } else {
                    tvDay.setTextColor(Color.parseColor("#222222"));
                }
                // A rest day before today still gets its rest marker, even though its number is
                // greyed out.
                tvRest.setVisibility(dateBean.isRest() ? View.VISIBLE : View.INVISIBLE);
            }
        };
        // Seven columns, one per weekday label in the header.
        rv.setLayoutManager(new GridLayoutManager(context, 7));
        rv.setAdapter(dateAdapter);

        tvLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar current = Calendar.getInstance();
                // Months are compared as year * 12 + month. For example, January of year Y (Y * 12
                // + 0) counts as later than December of Y - 1 (Y * 12 - 1). Going back therefore
                // stops at the current month.
                if (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH)
                        > current.get(Calendar.YEAR) * 12 + current.get(Calendar.MONTH)) {
                    month.add(Calendar.MONTH, -1);
                    showMonth();
                }
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward has no upper limit.
                month.add(Calendar.MONTH, 1);
                showMonth();
            }
        });
    }

    @Override
    protected void initData() {
        // Drawn at once with no rest days, so the grid is not empty while the request runs;
        // onSuccess draws it again.
        showMonth();
        ApiUtil.getApiconfig(HomeApi.class).getRestDay(driverId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<RestDayBean>>(this) {
                    @Override
                    public void onSuccess(List<RestDayBean> restDayBeans, String msg) {
                        // Cleared first, so each reply replaces the set instead of adding to it.
                        restDays.clear();
                        for (RestDayBean restDayBean : restDayBeans) {
                            // rest_time is the rest day's timestamp in seconds.
                            restDays.add(DateUtils.secondTest("" + restDayBean.getRest_time()));
                        }
                        showMonth();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    /**
     * Fills the grid for the month on show: blank cells up to the first day's weekday, then one
     * cell per day.
     */
    private void showMonth() {
        tvMonth.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        List<DateBean> dateBeans = new ArrayList<>();
        // Calendar.SUNDAY is 1. A month whose first day is a Wednesday (4) therefore gets 3 blank
        // cells, which puts day 1 under 三.
        int blank = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blank; i++) {
            dateBeans.add(new DateBean());
        }
        // For example, a 30-day month starting on a Wednesday makes 3 + 30 = 33 cells: four full
        // rows and five cells of a fifth.
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < days; i++) {
            // Each cell gets its own copy, so setting its day does not move month.
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, i + 1);
            DateBean dateBean = new DateBean();
            dateBean.setCalendar(day);
            // Matched by day string, so the time of day carried over from month plays no part.
            dateBean.setRest(restDays.contains(DateUtils.secondTest("" + dateBean.getTime())));
            dateBeans.add(dateBean);
        }
        // The adapter's data is replaced as a whole on every call.
        dateAdapter.clear();
        dateAdapter.adddatas(dateBeans);
    }
}
