/*
 * Lists the user's coupons in pages of twenty with pull-to-refresh and load-more, and also works
 * as a picker when started for a result. startActivityForResult passes isSelect and the order
 * amount as a string, which getDataFromLocal parses. In picker mode getData keeps only coupons
 * whose condition is at most that amount, and tapping one returns it to the caller. A long press
 * deletes a coupon on the server and then reloads from page one. Both launchers send a user who is
 * not logged in to registration instead.
 */
package com.evvatec.lrtravel.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.CouponBean;
import com.melmemex.all.baselib.customView.page.Page2Layout;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CouponActivity extends BaseActivity {

    private RecyclerView rv;
    private BaseAdapter<CouponBean> baseAdapter;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * True only when the screen is started through startActivityForResult. It controls both the
     * filter in getData and whether a tap returns a result.
     */
    boolean isSelect = false;
    /**
     * The amount each coupon's condition is compared with; it is 0 when the extra is absent or
     * cannot be parsed.
     */
    private double orderMoney;
    private Page2Layout page2Layout;

    public static void startActivity(Context context) {
        if (UserApplication.isLogin()) {
            context.startActivity(new Intent(context, CouponActivity.class));
        } else {
            RegisterActivity.startActivity(context);
        }
    }

    /**
     * orderMoney travels as a String and is parsed in getDataFromLocal. When the user is not
     * logged in, registration opens with a plain start, so nothing comes back under requestCode.
     */
    public static void startActivityForResult(Activity context, int requestCode, String orderMoney) {
        if (UserApplication.isLogin()) {
            Intent i = new Intent(context, CouponActivity.class);
            i.putExtra("isSelect", true);
            i.putExtra("orderMoney", orderMoney);
            context.startActivityForResult(i, requestCode);
        } else {
            RegisterActivity.startActivity(context);
        }
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_coupon);
    }

    @Override
    protected void getDataFromLocal() {
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        try {
            // Without the extra, getStringExtra gives null and parseDouble throws, so the catch
            // sets 0. For example, "120.5" gives 120.5 and "abc" gives 0.
            orderMoney = Double.parseDouble(getIntent().getStringExtra("orderMoney"));
        } catch (Exception e) {
            e.printStackTrace();
            orderMoney = 0;
        }
    }

    @Override
    protected void initView() {
        page2Layout = findViewById(R.id.pageLayout);
        ((TextView) page2Layout.findViewById(R.id.message_tv)).setText("暂无数据");
        rv = findViewById(R.id.rv);
        smartRefreshLayout = findViewById(R.id.smartRefresh);
        baseAdapter = new BaseAdapter<CouponBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                holder.setText(R.id.tv_type, getData(position).getType2());
                // The pattern drops trailing zeros and keeps at most two decimals: 10.0 shows as
                // 10, 12.5 as 12.5, and 3.456 as 3.46.
                holder.setText(R.id.tv_money, new DecimalFormat("###################.##").format(getData(position).getMoney()) + "元");
                // The second counts are turned into strings before DateUtils.secondTest6 formats
                // them.
                holder.setText(R.id.tv_get_date, "领取时间：" + DateUtils.secondTest6(getData(position).getReceive_time() + ""));
                holder.setText(R.id.tv_limit_date, "有效时间：" + DateUtils.secondTest6(getData(position).getStart_time() + "") + "-" + DateUtils.secondTest6(getData(position).getEnd_time() + ""));
                holder.getView(R.id.tv_limit_date).setVisibility(View.GONE);
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In browsing mode a tap does nothing. In picker mode the chosen coupon
                        // goes back under "coupon" with RESULT_OK and the screen closes, so
                        // CouponBean must be Serializable or Parcelable.
                        if (isSelect) {
                            Intent i = new Intent();
                            i.putExtra("coupon", getData(position));
                            setResult(RESULT_OK, i);
                            finish();
                        }
                    }
                });
                holder.getmItemView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press deletes at once, with no confirmation. Returning true
                        // consumes the event, so no click follows it.
                        delData(getData(position));
                        return true;
                    }
                });
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.transparent, 10));
        rv.setAdapter(baseAdapter);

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
     * Next page to request, counting from 1. Each successful load adds one, and refresh or a
     * deletion set it back to 1.
     */
    int page = 1;
    int limit = 20;

    public void getData() {
        ApiUtil.getApiconfig(UserCenterApi.class)
                .getMyCouponList(page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<CouponBean>>(this, false) {
                    @Override
                    public void onSuccess(List<CouponBean> couponBeans, String msg) {
                        // Page 1 means a fresh load, so existing coupons are cleared and the
                        // refresh spinner is stopped; later pages stop only the load-more spinner.
                        if (page == 1) {
                            baseAdapter.clear();
                            smartRefreshLayout.finishRefresh();
                        } else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        // Paging ends only when the server returns an empty page, not when
                        // filtering empties it.
                        if (!TextUtil.isValidate(couponBeans)) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // In picker mode each coupon is added only if its condition is not above
                        // orderMoney. For example, with orderMoney 80 a coupon with condition 50
                        // is shown and one with condition 100 is skipped. A page that is filtered
                        // down to nothing still advances page, while load-more stays on.
                        if (isSelect) {
                            for (CouponBean c : couponBeans) {
                                if (c.getCondition() <= orderMoney) {
                                    baseAdapter.adddata(c);
                                }
                            }
                        } else {
                            baseAdapter.adddatas(couponBeans);
                        }
                        // Checks the accumulated list after filtering, so picker mode can show the
                        // empty view even when the server returned coupons.
                        if (!TextUtil.isValidate(baseAdapter.getDatas())) {
                            //列表为空
                            page2Layout.showEmty();
                        } else {
                            page2Layout.showContent();
                        }
                        page += 1;
                    }

                    @Override
                    public void onFailMsg(String msg, int type) {
                        toast(msg);
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    protected void initData() {
        // The first page is requested here, after initView has created the adapter and the refresh
        // layout.
        getData();
    }

    private void delData(final CouponBean cb) {
        ApiUtil.getApiconfig(UserCenterApi.class).delMyCoupon(cb.getUser_coupon_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        // Removes the coupon locally for immediate feedback, then reloads from
                        // page one, which clears the list and refills it from the server.
                        baseAdapter.getDatas().remove(cb);
                        baseAdapter.notifyDataSetChanged();
                        page=1;
                        getData();
                        smartRefreshLayout.setNoMoreData(false);
                        // This check sees the list just after the local removal; the reload's own
                        // success handler updates the empty view again.
                        if (!TextUtil.isValidate(baseAdapter.getDatas())) {
                            //列表为空
                            page2Layout.showEmty();
                        } else {
                            page2Layout.showContent();
                        }
                    }

                    @Override
                    public void onFailMsg(String msg, int type) {
                        toast(msg);
                    }
                });
    }

    /**
     * Parses a count of seconds since the epoch from a String and formats it as yyyy-MM-dd.
     * Long.valueOf throws NumberFormatException on non-numeric input.
     */
    public String secondTest(String second) {
        Long long1 = Long.valueOf(second);
        String time = secondToDate(long1, "yyyy-MM-dd");
        return time;
    }

    /**
     * 将表示从1970年1月1日至今秒数的long型时间变量转换为日期格式字符串
     *
     * @param second  表示从1970年1月1日至今秒数的long型时间变量
     * @param pattern 转换后的字符串格式，具体见SimpleDateFormat 类的说明
     * @return 字符串格式的日期
     */
    private String secondToDate(long second, String pattern) {

        Calendar rightNow = Calendar.getInstance();
        // Seconds are multiplied by 1000 to get milliseconds. For example, 86400 becomes 86400000,
        // one day after the epoch, shown in the device's default time zone.
        rightNow.setTimeInMillis(second * 1000);
        Date date = rightNow.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String dateString = sdf.format(date);
        return dateString;
    }
}
