/*
 * Builds a custom trip and submits it to the server. getDataFromLocal loads the province list and
 * a parallel per-province city list, and reads any start or end city passed in the Intent.
 * initView wires pickers and buttons that fill the shared fields startCity, endCity, startDate,
 * endDate and positions; refreshCity, refreshDate and refreshLinePos turn those fields into label
 * text. madeTrip checks every field, flattens them into a string map and posts it through
 * HomeApi.madeTrip. On success it broadcasts "refreshRoute", opens CommitSuccessActivity and
 * finishes.
 */
package com.evvatec.lrtravel.activity.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.orhanobut.logger.Logger;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.PosBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.DensityUtil;
import com.melmemex.all.baselib.util.OptionsPickerViewUtils;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 自己制作
 */
public class RouteDiyActivity extends BaseActivity {

    private TextView tvStartCity, tvEndCity, tvStartPosition, tvEndPosition, tvStartTime, tvEndTime, tvTravelDays, tvTotalNum, tvAddPosition, tvLinesPosition;
    private EditText tvManNum, tvWemenNum, tvChildNum, tvTravelName;
    private ImageView imChange;
    private Button btCommit;
    private TextWatcher textWatcher;
    TimePickerView startPickView;
    private List<ProvinceBean> provinceBeans;
    /**
     * Entry i holds the cities of provinceBeans entry i, so a picker's (options1, option2) pair
     * indexes citys directly; getDataFromLocal fills it in that order.
     */
    private List<List<CityBean>> citys = new ArrayList<>();
    OptionsPickerView pvOptions, pvOptions1;
    /**
     * Each stays null until set by an Intent extra, a picker or the swap button; refreshCity and
     * madeTrip both check for null before reading.
     */
    CityBean startCity, endCity;
    private Date startDate;
    private Date endDate;
    TimePickerView endPickerView;
    private RadioGroup rgDiyWay, rgTravelWay;
    private RadioButton rbDiy1, rbDiy2;
    private RadioButton rbWay1, rbWay2;
    /**
     * Starts empty and is replaced as a whole, never appended to, when RoutePosAddActivity returns
     * with request code 100; refreshLinePos and madeTrip read it.
     */
    private ArrayList<PosBean> positions = new ArrayList<>();
    private View viewRouteLine;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_route_diy);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RouteDiyActivity.class));
    }

    /**
     * An extra is added only when its city is non-null, so getDataFromLocal's hasExtra checks
     * leave the matching field null otherwise.
     */
    public static void start(Context context, CityBean startCity, CityBean endCity) {
        Intent intent = new Intent(context, RouteDiyActivity.class);
        if (startCity != null) {
            intent.putExtra("startCity", startCity);
        }
        if (endCity != null) {
            intent.putExtra("endCity", endCity);
        }
        context.startActivity(intent);
    }

    @Override
    protected void getDataFromLocal() {
        provinceBeans = CityUtils.getProvinceBeans();
        // Builds the second picker column in the same order as provinceBeans, which the index
        // lookups in the city click handlers depend on.
        for (int i = 0; i < provinceBeans.size(); i++) {
            citys.add(provinceBeans.get(i).getCitys());
        }

        if (getIntent().hasExtra("startCity")) {
            // CityBean travels as a Serializable extra, hence the cast.
            startCity = (CityBean) getIntent().getSerializableExtra("startCity");
        }
        if (getIntent().hasExtra("endCity")) {
            endCity = (CityBean) getIntent().getSerializableExtra("endCity");
        }
    }

    @Override
    protected void initView() {
        tvStartCity = (TextView) findViewById(R.id.tv_start_city);
        imChange = (ImageView) findViewById(R.id.im_change);
        tvEndCity = (TextView) findViewById(R.id.tv_end_city);
        tvTravelName = (EditText) findViewById(R.id.tv_travel_name);
        rgDiyWay = (RadioGroup) findViewById(R.id.rg_diy_way);
        rbDiy1 = (RadioButton) findViewById(R.id.rb_diy1);
        rbDiy2 = (RadioButton) findViewById(R.id.rb_diy2);
        rgTravelWay = (RadioGroup) findViewById(R.id.rg_travel_way);
        rbWay1 = (RadioButton) findViewById(R.id.rb_way1);
        rbWay2 = (RadioButton) findViewById(R.id.rb_way2);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvTravelDays = (TextView) findViewById(R.id.tv_travel_days);
        tvTotalNum = (TextView) findViewById(R.id.tv_total_num);
        tvManNum = (EditText) findViewById(R.id.tv_man_num);
        tvWemenNum = (EditText) findViewById(R.id.tv_wemen_num);
        tvChildNum = (EditText) findViewById(R.id.tv_child_num);
        tvAddPosition = (TextView) findViewById(R.id.tv_add_position);
        tvStartPosition = (TextView) findViewById(R.id.tv_start_position);
        tvLinesPosition = (TextView) findViewById(R.id.tv_lines_position);
        viewRouteLine = findViewById(R.id.view_route_line);
        tvEndPosition = (TextView) findViewById(R.id.tv_end_position);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        btCommit = (Button) findViewById(R.id.bt_commit);
        tvStartCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is built once and reused on later clicks, so the preselection below
                // runs only when it is first created.
                if (pvOptions == null) {
                    pvOptions = OptionsPickerViewUtils.getView(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // options1 is the province index and option2 the city index inside
                            // that province; options3 is ignored because the picker has only two
                            // levels.
                            startCity = citys.get(options1).get(option2);
                            refreshCity();
                        }
                    });
                    pvOptions.setPicker(provinceBeans, citys);
                    if (startCity != null) {
                        int first = 0;
                        int second = 0;
                        // Finds the province row by province_id, then the city row by city_id. If
                        // either lookup misses, that index stays 0. For example, a city at index 5
                        // of the province at index 3 gives setSelectOptions(3, 5).
                        for (int i = 0; i < provinceBeans.size(); i++) {
                            if (provinceBeans.get(i).getProvince_id() == startCity.getProvince().getProvince_id()) {
                                first = i;
                                break;
                            }
                        }
                        for (int i = 0; i < citys.get(first).size(); i++) {
                            if (citys.get(first).get(i).getCity_id() == startCity.getCity_id()) {
                                second = i;
                                break;
                            }
                        }
                        pvOptions.setSelectOptions(first, second);
                    }
                }
                pvOptions.show();
            }
        });
        tvEndCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lazy build and preselection as the start-city picker, but it writes
                // endCity.
                if (pvOptions1 == null) {
                    pvOptions1 = OptionsPickerViewUtils.getView(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            endCity = citys.get(options1).get(option2);
                            refreshCity();
                        }
                    });
                    pvOptions1.setPicker(provinceBeans, citys);
                    if (endCity != null) {
                        int first = 0;
                        int second = 0;
                        for (int i = 0; i < provinceBeans.size(); i++) {
                            if (provinceBeans.get(i).getProvince_id() == endCity.getProvince().getProvince_id()) {
                                first = i;
                                break;
                            }
                        }
                        for (int i = 0; i < citys.get(first).size(); i++) {
                            if (citys.get(first).get(i).getCity_id() == endCity.getCity_id()) {
                                second = i;
                                break;
                            }
                        }
                        pvOptions1.setSelectOptions(first, second);
                    }
                }

                pvOptions1.show();
            }
        });

        // Unlike the city pickers, a new time picker is built on every click, and startPickView is
        // reassigned so the custom buttons below act on the current one.
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //时间选择器
                Calendar calendar = Calendar.getInstance();
                // Tomorrow is passed as the start of the picker's range with no end bound, so
                // today cannot be chosen.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                startPickView = new TimePickerBuilder(RouteDiyActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(date);
                        // Any picked date is pinned to 08:00:00.000 of that day, so the chosen day
                        // alone decides the start time.
                        calendar1.set(Calendar.HOUR_OF_DAY, 8);
                        calendar1.set(Calendar.MINUTE, 0);
                        calendar1.set(Calendar.SECOND, 0);
                        calendar1.set(Calendar.MILLISECOND, 0);
                        startDate = calendar1.getTime();
                        // The label shows the normalized time, e.g. "… 08:00", not whatever time
                        // the wheels held.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        tvStartTime.setText(simpleDateFormat.format(startDate));
                        refreshDate();
                    }
                })
                        .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                // The custom layout replaces the library's default title and
                                // buttons, so cancel and confirm must be wired here.
                                final TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                                tvTitle.setText("出发时间");
                                final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                                Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startPickView.dismiss();
                                    }
                                });
                                btnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // returnData hands the current wheel value to the
                                        // OnTimeSelectListener above, which stores startDate and
                                        // refreshes the day count; dismiss then closes the dialog.
                                        startPickView.returnData();
                                        startPickView.dismiss();
                                    }
                                });
                            }
                        })
                        .setRangDate(calendar, null)
                        .build();
                startPickView.show();
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //时间选择器
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                // Mirrors the start-time picker with the same tomorrow-onward range, but it sets
                // endDate and titles the dialog differently.
                endPickerView = new TimePickerBuilder(RouteDiyActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(date);
                        // The end day is pinned to 19:00. Only hour and minute are set here;
                        // seconds and milliseconds keep whatever the picker's date carries.
                        calendar1.set(Calendar.HOUR_OF_DAY, 19);
                        calendar1.set(Calendar.MINUTE, 0);
                        endDate = calendar1.getTime();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        tvEndTime.setText(simpleDateFormat.format(endDate));
                        refreshDate();
                    }
                })
                        .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                                tvTitle.setText("结束时间");
                                final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                                Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        endPickerView.dismiss();
                                    }
                                });
                                btnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirm delivers the wheel value to the listener above
                                        // before closing; cancel only closes, so endDate keeps its
                                        // previous value.
                                        endPickerView.returnData();
                                        endPickerView.dismiss();
                                    }
                                });
                            }
                        })
                        .setRangDate(calendar, null)
                        .build();
                endPickerView.show();
            }
        });

        imChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the two references, nulls included, then redraws. refreshCity writes only
                // non-null sides, so a side that becomes null keeps its earlier label text.
                CityBean startCityTmp = startCity;
                startCity = endCity;
                endCity = startCityTmp;
                refreshCity();
            }
        });

        tvAddPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Via-points are picked between the two cities, so both must be set before the add
                // screen opens.
                if (startCity == null || endCity == null) {
                    toast("请先添加终点和起点");
                    return;
                }
                // Request code 100 must match the check in onActivityResult; the current list is
                // passed so the add screen can show it.
                RoutePosAddActivity.startForResult(RouteDiyActivity.this, positions, startCity, endCity, 100);
            }
        });

        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                madeTrip();
            }
        });

        // One watcher is shared by the three count fields, and any edit recomputes the total from
        // all three.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sman = tvManNum.getText().toString().trim();
                String swomen = tvWemenNum.getText().toString().trim();
                String schild = tvChildNum.getText().toString().trim();
                int nman, nwomen, nchild;
                // Empty or non-numeric text parses to 0, so "2", "" and "1" give 3 and the label
                // shows "3人".
                try {
                    nman = Integer.parseInt(sman);
                } catch (Exception e) {
                    e.printStackTrace();
                    nman = 0;
                }
                try {
                    nwomen = Integer.parseInt(swomen);
                } catch (Exception e) {
                    e.printStackTrace();
                    nwomen = 0;
                }
                try {
                    nchild = Integer.parseInt(schild);
                } catch (Exception e) {
                    e.printStackTrace();
                    nchild = 0;
                }
                int totalNum = nman + nwomen + nchild;
                // When the total is 0 or less, only a toast is shown and tvTotalNum keeps its
                // previous text.
                if (totalNum <= 0) {
                    toast("请输入出行人数");
                } else {
                    tvTotalNum.setText(totalNum + "人");
                }
            }
        };
        tvManNum.addTextChangedListener(textWatcher);
        tvWemenNum.addTextChangedListener(textWatcher);
        tvChildNum.addTextChangedListener(textWatcher);

        // Shows any cities that arrived through the Intent before the user touches a picker.
        refreshCity();
    }

    /**
     * Each city label joins the province name and city name with no separator. The route summary
     * shows just the city name after a fixed prefix.
     */
    private void refreshCity() {
        if (startCity != null) {
            tvStartCity.setText(startCity.getProvince().getProvince() + startCity.getCity());
            tvStartPosition.setText("出发地" + startCity.getCity());
        }
        if (endCity != null) {
            tvEndCity.setText(endCity.getProvince().getProvince() + endCity.getCity());
            tvEndPosition.setText("目的地" + endCity.getCity());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the via-point screen replaces positions; a cancelled
        // return leaves the old list and label unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            positions = (ArrayList<PosBean>) data.getSerializableExtra("positions");
            refreshLinePos();
        }
    }

    @Override
    protected void initData() {
        // Draws the collapsed via-point label once at start-up, with a count of 0 unless positions
        // was already filled.
        refreshLinePos();
    }

    /**
     * Recomputes the day count only when both dates are set. Either picker can finish first, so
     * the second one to be set fills the label.
     */
    private void refreshDate() {
        if (startDate != null && endDate != null) {
            double minusTime;
            // The millisecond difference is divided by 86,400,000 and rounded up. Start day 1 at
            // 08:00 and end day 3 at 19:00 differ by 59 hours, which is about 2.46 days and shows
            // "3天".
            minusTime = (endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000D);
            int day = (int) (Math.ceil(minusTime));
            tvTravelDays.setText(day + "天");
        }
    }

    /**
     * Tracks whether the via-point label is expanded. It lives on the activity, so the state
     * survives refreshLinePos calls after a new result.
     */
    boolean isOpen = false;

    /**
     * Draws the via-point label in either collapsed form (a count with an expand icon) or expanded
     * form (one line per point).
     */
    private void refreshLinePos() {
        tvLinesPosition.setText("途径地" + positions.size());
        TextPaint paint = tvLinesPosition.getPaint();
        paint.setTextSize(tvLinesPosition.getTextSize());
        // The width of one full-width character sets how many characters fit on a line: num is the
        // label's max width divided by that width. For example, 300 px over 30 px gives num 10, so
        // names longer than 8 characters are cut to 8 plus "...".
        int w = (int) paint.measureText("三");
        int num = tvLinesPosition.getMaxWidth() / w;
        // With no via-points, only the count text set above is shown, and no new click listener is
        // attached.
        if (positions.size() > 0) {
            // Repeats the current isOpen state right away, so a new result list appears in
            // whatever form the user left it.
            if (isOpen) {
                String string = "";
                for (int i = 0; i < positions.size(); i++) {
                    if (positions.get(i).position.length() > num - 2) {
                        string += positions.get(i).position.substring(0, num - 2) + "...\n";
                    } else {
                        string += positions.get(i).position + "\n";
                    }
                }
                tvLinesPosition.setText(string);
                Drawable emptyDrawable;
                emptyDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_s);
                emptyDrawable.setBounds(0, 0, emptyDrawable.getMinimumWidth(), emptyDrawable.getMinimumHeight());
                // The expanded form puts icon_s under the text in dark grey with no padding. The
                // collapsed form below puts icon_zk to the right in teal with 6 dp padding.
                tvLinesPosition.setCompoundDrawables(null, null, null, emptyDrawable);
                tvLinesPosition.setTextColor(Color.parseColor("#222222"));
                tvLinesPosition.setCompoundDrawablePadding(0);
            } else {
                tvLinesPosition.setText("途径地" + positions.size());
                tvLinesPosition.setTextColor(Color.parseColor("#33cccc"));
                Drawable emptyDrawable;
                emptyDrawable = ContextCompat.getDrawable(context, R.drawable.icon_zk);
                emptyDrawable.setBounds(0, 0, emptyDrawable.getMinimumWidth(), emptyDrawable.getMinimumHeight());
                tvLinesPosition.setCompoundDrawables(null, null, emptyDrawable, null);
                tvLinesPosition.setCompoundDrawablePadding(DensityUtil.dip2px(context, 6));
            }
            // Attached again on each refresh, so the listener reads the latest positions; num is
            // captured from this call. A tap flips isOpen and redraws with the same two layouts.
            tvLinesPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isOpen = !isOpen;
                    if (isOpen) {
                        String string = "";
                        for (int i = 0; i < positions.size(); i++) {
                            if (positions.get(i).position.length() > num - 2) {
                                string += positions.get(i).position.substring(0, num - 2) + "...\n";
                            } else {
                                string += positions.get(i).position + "\n";
                            }
                        }
                        tvLinesPosition.setText(string);
                        Drawable emptyDrawable;
                        emptyDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_s);
                        emptyDrawable.setBounds(0, 0, emptyDrawable.getMinimumWidth(), emptyDrawable.getMinimumHeight());
                        tvLinesPosition.setCompoundDrawables(null, null, null, emptyDrawable);
                        tvLinesPosition.setTextColor(Color.parseColor("#222222"));
                        tvLinesPosition.setCompoundDrawablePadding(0);
                    } else {
                        tvLinesPosition.setText("途径地" + positions.size());
                        tvLinesPosition.setTextColor(Color.parseColor("#33cccc"));
                        Drawable emptyDrawable;
                        emptyDrawable = ContextCompat.getDrawable(context, R.drawable.icon_zk);
                        emptyDrawable.setBounds(0, 0, emptyDrawable.getMinimumWidth(), emptyDrawable.getMinimumHeight());
                        tvLinesPosition.setCompoundDrawables(null, null, emptyDrawable, null);
                        tvLinesPosition.setCompoundDrawablePadding(DensityUtil.dip2px(context, 6));
                    }
                }
            });
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a toast: start time,
     * end time, order of dates, start city, end city, trip name, traveller count.
     */
    private void madeTrip() {
        if (startDate == null) {
            toast("请选择出发时间");
            return;
        }
        if (endDate == null) {
            toast("请选择结束时间");
            return;
        }
        // Equal start and end times pass this check; only an end strictly earlier than the start
        // is rejected.
        if (endDate.before(startDate)) {
            toast("结束时间必须大于出发时间");
            return;
        }
        if (startCity == null) {
            toast("请选择起点城市");
            return;
        }
        if (endCity == null) {
            toast("请选择终点城市");
            return;
        }
        if (!TextUtil.isValidate(tvTravelName.getText().toString())) {
            toast("请输入行程名称");
            return;
        }
        // Parses the counts the same way as the text watcher, with unreadable fields counting as
        // 0, so the map always gets the numbers the total label was built from.
        String sman = tvManNum.getText().toString().trim();
        String swomen = tvWemenNum.getText().toString().trim();
        String schild = tvChildNum.getText().toString().trim();
        int nman, nwomen, nchild;
        try {
            nman = Integer.parseInt(sman);
        } catch (Exception e) {
            e.printStackTrace();
            nman = 0;
        }
        try {
            nwomen = Integer.parseInt(swomen);
        } catch (Exception e) {
            e.printStackTrace();
            nwomen = 0;
        }
        try {
            nchild = Integer.parseInt(schild);
        } catch (Exception e) {
            e.printStackTrace();
            nchild = 0;
        }
        int totalNum = nman + nwomen + nchild;
        if (totalNum <= 0) {
            toast("请输入出行人数");
            return;
        }

        String travelName = tvTravelName.getText().toString().trim();
        // Times are sent as whole seconds since the epoch; integer division drops the
        // milliseconds.
        String startTime = String.valueOf(startDate.getTime() / 1000);
        String endTime = String.valueOf(endDate.getTime() / 1000);
        int travelDays = 0;
        if (startDate != null && endDate != null) {
            double minusTime;
            // Same rounded-up day formula as refreshDate, so the sent trip_day matches the label.
            minusTime = (endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000D);
            travelDays = (int) (Math.ceil(minusTime));
        }

        // Each choice becomes "1" when the first radio button is checked and "2" otherwise,
        // including when neither button is checked.
        String diy_way = rbDiy1.isChecked() ? "1" : "2";
        String travel_way = rbWay1.isChecked() ? "1" : "2";
        String way = "";
        // Joins via-point names with commas and no trailing comma, e.g. ["A", "B"] gives "A,B"; an
        // empty list sends an empty string.
        Iterator<PosBean> iterator = positions.iterator();
        while (iterator.hasNext()) {
            way += iterator.next().position;
            if (iterator.hasNext()) {
                way += ",";
            }
        }

        String startProvinceId = "" + startCity.getProvince_id();
        String startCityId = "" + startCity.getCity_id();
        String startCityName = startCity.getCity();
        String startProvinceName = startCity.getProvince().getProvince();
        String endProvinceId = "" + endCity.getProvince().getProvince_id();
        String endCityId = "" + endCity.getCity_id();
        String endCityName = endCity.getCity();
        String endProvinceName = endCity.getProvince().getProvince();

        // Every value is sent as a string; numbers are turned into text with "" + or
        // String.valueOf.
        Map<String, String> params = new ArrayMap<>();
        params.put("trip_name", travelName);
        params.put("trip_start_time", startTime);
        params.put("trip_end_time", endTime);
        params.put("trip_day", travelDays + "");
        params.put("trip_type", diy_way);
        params.put("trip_mode", travel_way);
        params.put("trip_person", totalNum + "");
        params.put("trip_man", nman + "");
        params.put("trip_lady", nwomen + "");
        params.put("trip_child", nchild + "");
        params.put("trip_way", way);
        params.put("start_province_id", startProvinceId);
        params.put("start_city_id", startCityId);
        params.put("start_city_name", startCityName);
        params.put("start_province_name", startProvinceName);
        params.put("end_province_id", endProvinceId);
        params.put("end_city_id", endCityId);
        params.put("end_province_name", endProvinceName);
        params.put("end_city_name", endCityName);

        // Logs the full request map as JSON before sending.
        Logger.json(JSON.toJSONString(params));

        // Results are observed on the main thread because both callbacks show toasts and start or
        // finish activities.
        ApiUtil.getApiconfig(HomeApi.class).madeTrip(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object response, String msg) {
                        // Shows the server's message, tells receivers of the "refreshRoute" action
                        // to reload, opens the success screen and closes this one.
                        toast(msg);
                        sendBroadcast(new Intent("refreshRoute"));
                        CommitSuccessActivity.start(context);
                        finish();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        // On failure only the server's message is shown; the form keeps its values
                        // so the user can submit again.
                        toast(msg);
                    }
                });
    }
}
