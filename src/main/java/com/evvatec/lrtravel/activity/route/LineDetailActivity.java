/*
 * Shows the stops and plan segments of one route. It fetches a list of PointBean for the trip id
 * and type, using the logged-in or the no-login endpoint according to the isLogin extra. Each item
 * becomes a card with a title, a wrapping row of stop names separated by short gray dashes, and a
 * nested list of plan segments. When opened through startCollect, a start button opens a date
 * picker; the chosen day, set to 08:00, either goes to driver selection with trip data kept in
 * UserApplication static fields or places an order at once through startTrip. onDestroy clears
 * those static fields.
 */
package com.evvatec.lrtravel.activity.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.home.DriverActivity;
import com.evvatec.lrtravel.activity.home.UseCarActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.DriverDetailBean;
import com.evvatec.lrtravel.bean.PointBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.CommonDetailActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DensityUtil;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LineDetailActivity extends BaseActivity {
    RecyclerView rv;
    String tripApplyId;
    String type;
    /**
     * Picks the endpoint used by initData; it is false when the extra is absent.
     */
    boolean isLogin = false;
    private BaseAdapter<PointBean> adapter;
    //判断是否是从收藏页面进入
    boolean isCollect = false;
    TextView tvStartRoute;
    /**
     * @param context
     * @param tripApplyId 路线id
     * @param type        线路类型
     */
    public static void startLogin(Context context, String tripApplyId, String type) {
        // Logged-in entry: isLogin true makes initData call getTripRoute, and isCollect stays
        // false, so the start button is not shown.
        Intent intent = new Intent(context, LineDetailActivity.class);
        intent.putExtra("tripApplyId", tripApplyId);
        intent.putExtra("type", type);
        intent.putExtra("isLogin", true);
        context.startActivity(intent);
    }

    /**
     * Same extras as startLogin except isLogin false, so initData calls the no-login endpoint.
     */
    public static void startNologin(Context context, String tripApplyId, String type) {
        Intent intent = new Intent(context, LineDetailActivity.class);
        intent.putExtra("tripApplyId", tripApplyId);
        intent.putExtra("type", type);
        intent.putExtra("isLogin", false);
        context.startActivity(intent);
    }

    /**
     * 从收藏进入
     */
    public static void startCollect(Context context, String tripApplyId, String type) {
        // Collection entry: data comes from the no-login endpoint, and isCollect true makes
        // initView show the start-route button.
        Intent intent = new Intent(context, LineDetailActivity.class);
        intent.putExtra("tripApplyId", tripApplyId);
        intent.putExtra("type", type);
        intent.putExtra("isLogin", false);
        intent.putExtra("isCollect", true);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_line_detail);
    }

    @Override
    protected void getDataFromLocal() {
        // Both strings are passed unchanged to the API calls and to startTrip, so a missing extra
        // reaches them as null.
        tripApplyId = getIntent().getStringExtra("tripApplyId");
        type = getIntent().getStringExtra("type");
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        isCollect = getIntent().getBooleanExtra("isCollect", false);
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        tvStartRoute = findViewById(R.id.tv_start_route);
        // Relies on getDataFromLocal having read isCollect already; otherwise the button keeps the
        // visibility the layout gives it.
        if (isCollect) {
            tvStartRoute.setVisibility(View.VISIBLE);
            tvStartRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    // One day after now; it is passed as the start of setRangDate below, so the
                    // earliest date offered is tomorrow.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    startPickView = new TimePickerBuilder(context, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            // Whatever time the picker returns, departure is fixed at 08:00:00.000
                            // local time on the chosen day and later sent in whole seconds.
                            calendar.set(Calendar.HOUR_OF_DAY, 8);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);

                            //选择司机
                            if (UserApplication.driverDetailBean == null) {
                                UserApplication.tripId = "" + tripApplyId;
                                UserApplication.tripType = "3";
                                // Integer division drops the milliseconds; 1234567890123 ms
                                // becomes "1234567890".
                                UserApplication.startTime = "" + calendar.getTimeInMillis() / 1000;
                                DriverActivity.start(context, false);
                            } else {
                                //直接下单
                                DriverDetailBean detailBean = UserApplication.driverDetailBean;
                                // A driver is already stored, so the order is placed directly with
                                // that driver's id and the same start time in seconds.
                                startTrip(tripApplyId, detailBean.getDriver_id() + "", calendar.getTimeInMillis() / 1000 + "");
                            }
                        }
                    }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            //自定义布局中的控件初始化及事件处理
                            TextView tvTitle = v.findViewById(R.id.tvTitle);
                            tvTitle.setText("出发时间");
                            Button btnCancel = v.findViewById(R.id.btnCancel);
                            Button btnSubmit = v.findViewById(R.id.btnSubmit);
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only closes the picker; returnData is called only by the
                                    // submit button.
                                    startPickView.dismiss();
                                }
                            });
                            btnSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // returnData hands the selected date to onTimeSelect before
                                    // the picker closes.
                                    startPickView.returnData();
                                    startPickView.dismiss();
                                }
                            });
                        }
                    }).setRangDate(calendar, null).build();
                    // A new picker is built on every click; it is kept in startPickView so the
                    // custom buttons made inside the builder can reach it.
                    startPickView.show();
                }
            });
        }
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8, 1));
        adapter = new BaseAdapter<PointBean>(context) {


            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_line_detail, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_title, getData(position).getRoute_title());

                LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_point_group);
                // Rows are reused, so the stop rows from an earlier binding are removed before
                // this item's stops are added.
                linearLayout.removeAllViews();
                //添加站点
                for (Iterator<String> iterator = getData(position).getPlan_list().iterator(); iterator.hasNext(); ) {
                    String field = iterator.next();
                    TextView textView = new TextView(context);
                    textView.setText(field);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                    llGroupAddText(linearLayout, field);

                    if (iterator.hasNext())
                        llAddView(linearLayout);

                }

                // Each card holds its own vertical list, and a new adapter over this point's plan
                // segments is set on every bind.
                RecyclerView rv = (RecyclerView) holder.getView(R.id.rv);
                rv.setLayoutManager(new LinearLayoutManager(context));
                rv.setAdapter(new BaseAdapter<PointBean.PlanBean>(getData(position).getPlan(), context) {
                    @Override
                    public View setCreateView(ViewGroup parent, int viewType) {
                        return LayoutInflater.from(context).inflate(R.layout.item_line_detail_child, parent, false);
                    }

                    @Override
                    public void bindView(BaseHolder holder, int position1) {
                        View viewStart = holder.getView(R.id.view_start);
                        View viewEnd = holder.getView(R.id.view_end);
                        holder.setText(R.id.tv_name, getData(position1).getPlan_title());
                        // Time is shown as start and end joined by "-", and mileage gets a "km"
                        // suffix.
                        holder.setText(R.id.tv_time, getData(position1).getPlan_start() + "-" + getData(position1).getPlan_end());
                        holder.setText(R.id.tv_distance, getData(position1).getPlan_mileage() + "km");
                        holder.getView(R.id.bt_introduce).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the common detail page with the segment's image, title and
                                // content, and an empty last argument.
                                CommonDetailActivity.startActivity(context, getData(position1).getPlan_img(), getData(position1).getPlan_title(), getData(position1).getPlan_content(), "");
                            }
                        });
                        // Both connector views are made visible first because holders are reused.
                        // Then the first row hides its start connector and the last hides its end;
                        // a single row hides both.
                        viewStart.setVisibility(View.VISIBLE);
                        viewEnd.setVisibility(View.VISIBLE);

                        if (position1 == 0)
                            viewStart.setVisibility(View.GONE);
                        if (position1 == getItemCount() - 1)
                            viewEnd.setVisibility(View.GONE);
                    }
                });
            }


        };
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Both branches handle results the same way and differ only in the endpoint.
        if (isLogin)
            ApiUtil.<HomeApi>getApiconfig(HomeApi.class).getTripRoute(tripApplyId, type).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<List<PointBean>>(this) {
                @Override
                public void onSuccess(List<PointBean> o, String msg) {
                    // Clearing first means a reload replaces the list instead of appending to it.
                    adapter.clear();
                    adapter.adddatas(o);
                }

                @Override
                public void onFailMsg(String msg, int code) {
                    toast(msg);
                }
            });
        else
            ApiUtil.<HomeApi>getApiconfig(HomeApi.class).getTripRouteNoLogin(tripApplyId, type).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<List<PointBean>>(this) {
                @Override
                public void onSuccess(List<PointBean> o, String msg) {
                    adapter.clear();
                    adapter.adddatas(o);
                }

                @Override
                public void onFailMsg(String msg, int code) {
                    toast(msg);
                }
            });
    }


    /**
     * Wraps labels into rows: llCourses holds horizontal LinearLayouts, and each row's used pixel
     * width is kept in its R.string.width tag. A label goes into the last row while the width left
     * is greater than the label's width; otherwise a new row starts.
     */
    private void llGroupAddText(LinearLayout llCourses, String name) {
        // Measured at 13, the same size the TextView below is given.
        float widthUser = getTextWidth(context, name, 13);
        LinearLayout linerLayout;
        //控制自动换行
        if (llCourses.getChildCount() == 0) {
            // 布局数为0表示直接在第一个LinearLayout里面添加标签
            linerLayout = new LinearLayout(context);
            llCourses.addView(linerLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // 前面已经添加过标签
            linerLayout = (LinearLayout) llCourses.getChildAt(llCourses.getChildCount() - 1);
            // 显示的宽度=整个屏幕的宽度-父布局的左右外边距-父布局的左右内边距-控件的左右外边距
            int displayWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 10 + 5 * 2 + 8);
            if (linerLayout.getTag(R.string.width) != null) {
                displayWidth -= (int) linerLayout.getTag(R.string.width);
            }
            // 显示的宽度-当前宽度如果不够就另起一行
            if (displayWidth > widthUser) {
                // 已经绘制的宽度
            } else {
                // 换另外一行
                linerLayout = new LinearLayout(context);
                // 将容器放到LinearLayout容器中
                llCourses.addView(linerLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
        int[] hasDrawWidth = new int[2];
        if (linerLayout.getTag(R.string.width) != null) {
            // 已经绘制的宽度
            hasDrawWidth[0] = (int) linerLayout.getTag(R.string.width);
        }
        // The new used width is the row's stored width plus this label's, with the float width cut
        // toward zero.
        hasDrawWidth[0] += (int) widthUser;
        // 内容宽度
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);
        textView.setText(name);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        linerLayout.addView(textView, params);
        linerLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The running width stored here is what the next call for the same row reads.
        linerLayout.setTag(R.string.width, hasDrawWidth[0]);
    }

    /**
     * Uses the same wrapping rule for the dash between stops, reserving 34 dp: a 20 dp line plus 7
     * dp margin on each side.
     */
    private void llAddView(LinearLayout llCourses) {
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#d9d9d9"));

        int widthUser = DensityUtil.dip2px(context, 20 + 7 * 2);
        LinearLayout linerLayout;
        //控制自动换行
        if (llCourses.getChildCount() == 0) {
            // 布局数为0表示直接在第一个LinearLayout里面添加标签
            linerLayout = new LinearLayout(context);
            llCourses.addView(linerLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // 前面已经添加过标签
            linerLayout = (LinearLayout) llCourses.getChildAt(llCourses.getChildCount() - 1);
            // 显示的宽度=整个屏幕的宽度-父布局的左右外边距-父布局的左右内边距-控件的左右外边距
            int displayWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 10 + 5 * 2 + 8);
            if (linerLayout.getTag(R.string.width) != null) {
                displayWidth -= (int) linerLayout.getTag(R.string.width);
            }
            // 显示的宽度-当前宽度如果不够就另起一行
            if (displayWidth > widthUser) {
                // 已经绘制的宽度
            } else {
                // 换另外一行
                linerLayout = new LinearLayout(context);
                // 将容器放到LinearLayout容器中
                llCourses.addView(linerLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
        int[] hasDrawWidth = new int[2];
        if (linerLayout.getTag(R.string.width) != null) {
            // 已经绘制的宽度
            hasDrawWidth[0] = (int) linerLayout.getTag(R.string.width);
        }
        hasDrawWidth[0] += widthUser;
        // 内容宽度
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 20),
                DensityUtil.dip2px(context, 1));
        ((LinearLayout.LayoutParams) params).leftMargin = DensityUtil.dip2px(context, 7);
        ((LinearLayout.LayoutParams) params).rightMargin = DensityUtil.dip2px(context, 7);

        linerLayout.addView(view, params);
        linerLayout.setGravity(Gravity.CENTER_VERTICAL);
        linerLayout.setTag(R.string.width, hasDrawWidth[0]);
    }


    /**
     * 计算文字的宽度
     *
     * @param conote        上下文
     * @param value         文字内容
     * @param fontPixelSize 字体的大小
     * @return 返回文字的宽度值
     */

    public float getTextWidth(Context conote, String value, int fontPixelSize) {
        // The value is multiplied by scaledDensity, so it acts as an sp size; 13 at scaledDensity
        // 3 gives 39 px before measureText.
        TextPaint paint = new TextPaint();// 获取画笔对象
        paint.setTextSize(fontPixelSize * conote.getResources().getDisplayMetrics().scaledDensity);// 设置字体大小
        return paint.measureText(value);// 返回值就是文字的宽度
    }

    /**
     * Set each time the start button is clicked and read by the picker's own buttons.
     */
    TimePickerView startPickView;

    /**
     * Places an order of trip type "3". On success it records the trip id and type in
     * UserApplication and opens UseCarActivity with the start time; on failure it shows the
     * message.
     */
    private void startTrip(String tripId, String driverId, String startTime) {
        ApiUtil.<HomeApi>getApiconfig(HomeApi.class).startTrip("3", tripId, driverId, startTime)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<Object>(this, false) {
            @Override
            public void onSuccess(Object result, String msg) {
                UserApplication.tripId = "" + tripId;
                UserApplication.tripType = "3";
                UseCarActivity.start(context, startTime, "3", false);
            }

            @Override
            public void onFailMsg(String msg, int code) {
                toast(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static trip fields written by this screen, so their values do not stay after
        // it is destroyed.
        super.onDestroy();
        UserApplication.tripId = null;
        UserApplication.tripType = null;
        UserApplication.startTime = null;
    }
}
