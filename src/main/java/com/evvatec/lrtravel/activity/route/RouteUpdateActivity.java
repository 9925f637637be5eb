/*
 * Shows an editable form for an existing trip passed in through the launching intent and submits
 * the changes to the server. getDataFromLocal reads the trip and builds a province list plus a
 * parallel per-province city list; initView binds the views and wires the date pickers, the
 * headcount watcher and the submit button; initData, which needs both of those done first, fills
 * the form from the trip. When the trip status is "1", trip type and mode are locked and a
 * line-detail link appears; otherwise the city pickers and the stop editor are enabled. User edits
 * live in startCity/endCity, startDate/endDate and positions; the refresh methods redraw the
 * derived labels from them, and modiyData merges them with the trip's original values into the
 * editTrip request.
 */
package com.evvatec.lrtravel.activity.route;

import android.app.Activity;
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
import android.widget.RelativeLayout;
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
import com.evvatec.lrtravel.bean.TripDetailBean;
import com.orhanobut.logger.Logger;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.PosBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.DateUtils;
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
 * @描述： 路线编辑
 */

public class RouteUpdateActivity extends BaseActivity {

    private TextView tvStartCity;
    private ImageView imChange;
    private TextView tvEndCity;
    private EditText tvTravelName;
    private RadioButton rbDiy1;
    private RadioButton rbDiy2;
    private RadioGroup rgTravelWay;
    private RadioButton rbWay1;
    private RadioButton rbWay2;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvTravelDays;
    private TextView tvTotalNum;
    private EditText tvManNum;
    private EditText tvWemenNum;
    private EditText tvChildNum;
    private TextView tvLineDetail;
    private TextView tvAddPosition;
    private RelativeLayout rlLineDetail;
    private TextView tvStartPosition;
    private TextView tvLinesPosition;
    private View viewRouteLine;
    private TextView tvEndPosition;
    private Button btCommit;
    /**
     * Holds the departure moment shown in tvStartTime; initData seeds it from the trip's start
     * seconds, and the start picker replaces it with the chosen day at 08:00.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Entry i is the city list of provinceBeans entry i, so the two lists share indices; the
     * pickers use it as their second column and map a picked (province, city) index pair back to a
     * CityBean.
     */
    private List<List<CityBean>> citys = new ArrayList<>();
    private RadioGroup rgDiyWay;

    private TripDetailBean tripDetail;
    TimePickerView startPickView;
    TimePickerView endPickerView;
    /**
     * Built lazily on the first tap of the start-city view and reused afterwards; pvOptions1 does
     * the same for the end city.
     */
    OptionsPickerView pvOptions;
    OptionsPickerView pvOptions1;
    /**
     * Both stay null until the user picks a city; null tells refreshCity and modiyData to fall
     * back to the trip's original province and city.
     */
    CityBean startCity, endCity;
    private List<ProvinceBean> provinceBeans;
    /**
     * Stops along the route, seeded from the trip's stop strings and replaced wholesale by the
     * list returned from RoutePosAddActivity.
     */
    private ArrayList<PosBean> positions = new ArrayList<>();

    /**
     * The key "tripDetailBean" must match the one read back with getSerializableExtra in
     * getDataFromLocal.
     */
    public static void start(Context context, TripDetailBean detailBean) {
        Intent starter = new Intent(context, RouteUpdateActivity.class);
        starter.putExtra("tripDetailBean", detailBean);
        context.startActivity(starter);
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_route_update);
    }

    @Override
    protected void getDataFromLocal() {
        // Stays null if the activity was started without this extra, in which case initData
        // returns before filling anything.
        tripDetail = (TripDetailBean) getIntent().getSerializableExtra("tripDetailBean");
        provinceBeans = CityUtils.getProvinceBeans();
        // Adds exactly one city list per province, in the same order, which keeps citys
        // index-aligned with provinceBeans.
        for (int i = 0; i < provinceBeans.size(); i++) {//遍历省份
            citys.add(provinceBeans.get(i).getCitys());
        }
    }

    @Override
    protected void initView() {
        tvStartCity = findViewById(R.id.tv_start_city);
        imChange = findViewById(R.id.im_change);
        tvEndCity = findViewById(R.id.tv_end_city);
        tvTravelName = findViewById(R.id.tv_travel_name);
        rgDiyWay = findViewById(R.id.rg_diy_way);
        rbDiy1 = findViewById(R.id.rb_diy1);
        rbDiy2 = findViewById(R.id.rb_diy2);
        rgTravelWay = findViewById(R.id.rg_travel_way);
        rbWay1 = findViewById(R.id.rb_way1);
        rbWay2 = findViewById(R.id.rb_way2);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvTravelDays = findViewById(R.id.tv_travel_days);
        tvTotalNum = findViewById(R.id.tv_total_num);
        tvManNum = findViewById(R.id.tv_man_num);
        tvWemenNum = findViewById(R.id.tv_wemen_num);
        tvChildNum = findViewById(R.id.tv_child_num);
        tvLineDetail = findViewById(R.id.tv_line_detail);
        tvAddPosition = findViewById(R.id.tv_add_position);
        rlLineDetail = findViewById(R.id.rl_line_detail);
        tvStartPosition = findViewById(R.id.tv_start_position);
        tvLinesPosition = findViewById(R.id.tv_lines_position);
        viewRouteLine = findViewById(R.id.view_route_line);
        tvEndPosition = findViewById(R.id.tv_end_position);
        btCommit = findViewById(R.id.bt_commit);

        // All three route controls start hidden; initData reveals only the ones that fit the
        // trip's status.
        tvAddPosition.setVisibility(View.GONE);
        rlLineDetail.setVisibility(View.GONE);
        tvLineDetail.setVisibility(View.GONE);

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a start bound of tomorrow is passed to setRangDate; no end bound is given.
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.add(Calendar.DAY_OF_YEAR, 1);   //得到明天
                startPickView = new TimePickerBuilder(RouteUpdateActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // Whatever time the picker carries, the start is pinned to 08:00:00.000 on
                        // the chosen day, so only the date matters.
                        calendar.set(Calendar.HOUR_OF_DAY, 8);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        startDate = calendar.getTime();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        tvStartTime.setText(format.format(startDate));
                        refreshDate();
                    }
                }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        tvTitle.setText("出发时间");
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);

                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the picker without returnData, so startDate and
                                // the label keep their previous values.
                                startPickView.dismiss();
                            }
                        });
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the picker's current value to the onTimeSelect
                                // listener above before the dialog closes.
                                startPickView.returnData();
                                startPickView.dismiss();
                            }
                        });
                    }
                }).setRangDate(startCalendar, null).build();
                // A new picker is built on every tap and stored in the field, so the button
                // listeners always act on the dialog currently shown.
                startPickView.show();
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar startCalendar = Calendar.getInstance();
                startCalendar.add(Calendar.DAY_OF_YEAR, 1);   //得到明天
                endPickerView = new TimePickerBuilder(RouteUpdateActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // The end is pinned to 19:00 on the chosen day; only hour and minute are
                        // set here, so seconds and milliseconds stay as the picked Date has them.
                        calendar.set(Calendar.HOUR_OF_DAY, 19);
                        calendar.set(Calendar.MINUTE, 0);
                        endDate = calendar.getTime();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        tvEndTime.setText(format.format(endDate));
                        refreshDate();
                    }
                }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        tvTitle.setText("结束时间");
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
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
                                endPickerView.returnData();
                                endPickerView.dismiss();
                            }
                        });
                    }
                }).setRangDate(startCalendar, null).build();
                endPickerView.show();
            }
        });


        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modiyData();

            }
        });

        // One watcher is shared by the man, woman and child fields and always recomputes the total
        // from all three, whichever one changed.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String manNum = tvManNum.getText().toString().trim();
                String wmnNum = tvWemenNum.getText().toString().trim();
                String chdrNum = tvChildNum.getText().toString().trim();
                int man = 0;
                int wmn = 0;
                int chrd = 0;
                // A blank or non-numeric field throws inside parseInt and is counted as 0; for
                // example "2", "" and "1" give a total of 3 and the label "3人".
                try {
                    man = Integer.parseInt(manNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    wmn = Integer.parseInt(wmnNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    chrd = Integer.parseInt(chdrNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int total = man + wmn + chrd;
                // At zero or below, a toast asks for the headcount and the total label keeps its
                // previous text.
                if (total <= 0) {
                    toast("请输入出行人数");
                } else {
                    tvTotalNum.setText((total) + "人");
                }
            }
        };

        tvManNum.addTextChangedListener(textWatcher);
        tvWemenNum.addTextChangedListener(textWatcher);
        tvChildNum.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {
        // With no trip, nothing is filled and no listeners are attached to the city or add-stop
        // views.
        if (tripDetail == null)
            return;
        // Status "1" puts the form in read-only mode for type and mode; any other status takes the
        // editable branch below.
        if ("1".equals(tripDetail.getStatus())) {
            tvLineDetail.setVisibility(View.VISIBLE);
            tvLineDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the line detail for this trip's apply id with the fixed argument "1".
                    LineDetailActivity.startLogin(context, tripDetail.getTrip_apply_id(), "1");
                }
            });
            // Making the radio buttons unclickable, greying their text and clearing their
            // drawables shows the choice as fixed text rather than a selectable option.
            rbDiy2.setClickable(false);
            rbDiy1.setClickable(false);
            rbWay1.setClickable(false);
            rbWay2.setClickable(false);

            rbDiy1.setTextColor(Color.parseColor("#666666"));
            rbDiy2.setTextColor(Color.parseColor("#666666"));
            rbWay1.setTextColor(Color.parseColor("#666666"));
            rbWay2.setTextColor(Color.parseColor("#666666"));

            rbDiy1.setCompoundDrawables(null, null, null, null);
            rbDiy2.setCompoundDrawables(null, null, null, null);
            rbWay2.setCompoundDrawables(null, null, null, null);
            rbWay1.setCompoundDrawables(null, null, null, null);

            // Mode "1" selects rbWay1 and any other value selects rbWay2; the unselected button is
            // hidden so only the fixed choice remains visible.
            if ("1".equals(tripDetail.getTrip_mode())) {
                rbWay1.setChecked(true);
                rbWay2.setVisibility(View.GONE);
            } else {
                rbWay2.setChecked(true);
                rbWay1.setVisibility(View.GONE);
            }
            if ("1".equals(tripDetail.getTrip_type())) {
                rbDiy1.setChecked(true);
                rbDiy2.setVisibility(View.GONE);
            } else {
                rbDiy2.setChecked(true);
                rbDiy1.setVisibility(View.GONE);
            }
        } else {//可编辑的

            if ("1".equals(tripDetail.getTrip_mode())) {
                rbWay1.setChecked(true);
            } else {
                rbWay2.setChecked(true);
            }
            if ("1".equals(tripDetail.getTrip_type())) {
                rbDiy1.setChecked(true);
            } else {
                rbDiy2.setChecked(true);
            }

            // Only this branch shows the route panel and add-stop button and wires the city
            // pickers, so in read-only mode the city views do not respond to taps.
            rlLineDetail.setVisibility(View.VISIBLE);
            tvAddPosition.setVisibility(View.VISIBLE);
            tvStartCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The preselection below is computed only when the picker is first built;
                    // later taps just show the existing picker.
                    if (pvOptions == null) {
                        pvOptions = OptionsPickerViewUtils.getView(context, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // options1 indexes the province and option2 the city within citys;
                                // the third column index is ignored because the picker has two
                                // levels.
                                startCity = citys.get(options1).get(option2);
                                refreshCity();
                            }
                        });
                        pvOptions.setPicker(provinceBeans, citys);//二级选择器

                        int startVIndex = 0;
                        // Province ids are compared as strings, so the numeric id is turned into
                        // text first; if nothing matches, the index stays 0 and the first province
                        // is preselected.
                        for (int i = 0; i < provinceBeans.size(); i++) {//遍历起点省份
                            if (("" + provinceBeans.get(i).getProvince_id())
                                    .equals(tripDetail.getStart_province_id())) {
                                startVIndex = i;
                                break;
                            }
                        }
                        int startCIndex = 0;
                        // The city is searched only within the province found above; with no match
                        // the first city of that province is preselected.
                        for (int j = 0; j < citys.get(startVIndex).size(); j++) {
                            if (("" + citys.get(startVIndex).get(j).getCity_id())
                                    .equals(tripDetail.getStart_city_id())) {
                                startCIndex = j;
                                break;
                            }
                        }
                        pvOptions.setSelectOptions(startVIndex, startCIndex);
                    }
                    pvOptions.show();

                }
            });
            tvEndCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pvOptions1 == null) {
                        // Mirrors the start-city picker but writes endCity and preselects from the
                        // trip's end province and city ids.
                        pvOptions1 = OptionsPickerViewUtils.getView(context, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                endCity = citys.get(options1).get(option2);
                                refreshCity();
                            }
                        });
                        pvOptions1.setPicker(provinceBeans, citys);//二级选择器

                        int endVIndex = 0;
                        for (int i = 0; i < provinceBeans.size(); i++) {//遍历终点省份
                            if (("" + provinceBeans.get(i).getProvince_id())
                                    .equals(tripDetail.getEnd_province_id())) {
                                endVIndex = i;
                                break;
                            }
                        }
                        int endCIndex = 0;
                        for (int j = 0; j < citys.get(endVIndex).size(); j++) {
                            if (("" + citys.get(endVIndex).get(j).getCity_id())
                                    .equals(tripDetail.getEnd_city_id())) {
                                endCIndex = j;
                                break;
                            }
                        }
                        pvOptions1.setSelectOptions(endVIndex, endCIndex);
                    }
                    pvOptions1.show();

                }
            });
            // The submit button label changes only in editable mode.
            btCommit.setText("提交平台规划");
        }
        // These initial labels come from the trip; refreshCity later rewrites them from a picked
        // city or the same trip values.
        tvStartCity.setText(tripDetail.getStart_province_name() + tripDetail.getStart_city_name());
        tvEndCity.setText(tripDetail.getEnd_province_name() + tripDetail.getEnd_city_name());
        tvTravelName.setText(tripDetail.getTrip_name());
        tvStartTime.setText(DateUtils.secondTest2(tripDetail.getTrip_start_time()));
        tvEndTime.setText(DateUtils.secondTest2(tripDetail.getTrip_end_time()));
        tvManNum.setText(tripDetail.getTrip_man() + "");
        tvWemenNum.setText(tripDetail.getTrip_lady() + "");
        tvChildNum.setText(tripDetail.getTrip_child() + "");
        // The trip stores times in seconds; appending "000" as text turns them into milliseconds,
        // e.g. "1600000000" becomes 1600000000000; a non-numeric value makes parseLong throw.
        startDate = new Date(Long.parseLong(tripDetail.getTrip_start_time() + "000"));
        endDate = new Date(Long.parseLong(tripDetail.getTrip_end_time() + "000"));

        // Each stop string becomes a PosBean appended to positions, which refreshLinePos2 and
        // RoutePosAddActivity then work from.
        List<String> tripWay = tripDetail.getTripWay();
        for (int i = 0; i < tripWay.size(); i++) {
            PosBean posBean = new PosBean();
            posBean.position = tripWay.get(i);
            positions.add(posBean);
        }


        tvAddPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current cities (null if not re-picked), the stops and the trip;
                // request code 100 is matched in onActivityResult.
                RoutePosAddActivity.startForResult(RouteUpdateActivity.this, startCity, endCity, positions, tripDetail, 100);
            }
        });

        // The derived views are drawn only now that positions, the two dates and the trip are all
        // in place.
        refreshLinePos2();
        refreshDate();
        refreshCity();

        // Places the cursor after the prefilled trip name so typing appends to it.
        tvTravelName.setSelection(tvTravelName.getText().toString().length());
    }

    /**
     * Does nothing until both dates are set.
     */
    private void refreshDate() {
        if (startDate != null && endDate != null) {
            // The millisecond difference is divided by one day and rounded up, so any partial day
            // counts in full: 08:00 to 19:00 two days later is 59 hours, 59/24 ≈ 2.46, giving
            // "3天".
            int days = (int) Math.ceil((double) (endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24));
            tvTravelDays.setText(days + "天");
        }
    }

    //刷新路线
    private void refreshLinePos2() {
        // Always writes the collapsed label first; the branches below rewrite it when there are
        // stops.
        tvLinesPosition.setText("途径地" + positions.size());
        TextPaint textPaint = tvLinesPosition.getPaint();
        textPaint.setTextSize(tvLinesPosition.getTextSize());
        // maxWords is how many CJK-width characters fit in the view's max width, e.g. a max width
        // of 300px and a character width of 30px gives 10.
        int oneWordWidth = (int) textPaint.measureText("三");//得到一个字的长度
        int maxWords = tvLinesPosition.getMaxWidth() / oneWordWidth;
        // With no stops, only the count label is shown and no toggle listener is attached.
        if (positions.size() > 0) {
            if (isOpen) {
                String posStr = "";
                for (int i = 0; i < positions.size(); i++) {
                    // Stops longer than maxWords - 2 are cut to that length and get "..." so each
                    // fits one line; with maxWords 10, an 11-character stop shows its first 8
                    // characters.
                    if (positions.get(i).position.length() > maxWords - 2) {
                        posStr += positions.get(i).position.substring(0, maxWords - 2) + "...\n";
                    } else
                        posStr += positions.get(i).position + "\n";
                }
                tvLinesPosition.setText(posStr);
                tvLinesPosition.setTextColor(Color.parseColor("#222222"));
                // Expanded mode lists one stop per line in dark text with the icon_s drawable
                // below it.
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_s);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
                tvLinesPosition.setCompoundDrawables(null, null, null, drawable);//画在下边
                tvLinesPosition.setTextColor(Color.parseColor("#222222"));
                tvLinesPosition.setCompoundDrawablePadding(0);
            } else {
                // Collapsed mode shows only the stop count in teal with the icon_zk drawable to
                // the right and 6dp of padding.
                tvLinesPosition.setText("途径地" + positions.size());
                tvLinesPosition.setTextColor(Color.parseColor("#33cccc"));
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_zk);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
                tvLinesPosition.setCompoundDrawables(null, null, drawable, null);//画在右边
                tvLinesPosition.setCompoundDrawablePadding(DensityUtil.dip2px(context, 6));
            }

            // Each call replaces the listener; the click flips isOpen and redraws with the same
            // two layouts, using the maxWords measured in this call.
            tvLinesPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOpen = !isOpen;
                    if (isOpen) {
                        String posStr = "";
                        for (int i = 0; i < positions.size(); i++) {
                            if ((positions.get(i).position.length() > maxWords - 2)) {//截取
                                posStr += positions.get(i).position.substring(0, maxWords - 2) + "...\n";
                            } else
                                posStr += positions.get(i).position + "\n";
                        }
                        tvLinesPosition.setText(posStr);
                        tvLinesPosition.setTextColor(Color.parseColor("#222222"));
                        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_s);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
                        tvLinesPosition.setCompoundDrawables(null, null, null, drawable);//画在下边
                        tvLinesPosition.setTextColor(Color.parseColor("#222222"));
                        tvLinesPosition.setCompoundDrawablePadding(0);
                    } else {
                        tvLinesPosition.setText("途径地" + positions.size());
                        tvLinesPosition.setTextColor(Color.parseColor("#33cccc"));
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_zk);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
                        tvLinesPosition.setCompoundDrawables(null, null, drawable, null);//画在右边
                        tvLinesPosition.setCompoundDrawablePadding(DensityUtil.dip2px(context, 6));
                    }
                }
            });
        }
    }


    /**
     * A picked city always wins; otherwise the trip's original names are used, and start and end
     * are resolved independently.
     */
    private void refreshCity() {
        if (startCity != null) {
            // Start and end labels are built from the CityBean's province name plus city name, and
            // the route panel shows the city alone after its prefix.
            tvStartCity.setText(startCity.getProvince().getProvince() + startCity.getCity());
            tvStartPosition.setText("出发地" + startCity.getCity());
        }
        if (endCity != null) {
            tvEndCity.setText(endCity.getProvince().getProvince() + endCity.getCity());
            tvEndPosition.setText("目的地" + endCity.getCity());
        }
        if (startCity == null) {
            tvStartCity.setText(tripDetail.getStart_province_name() + tripDetail.getStart_city_name());
            tvStartPosition.setText("出发地" + tripDetail.getStart_city_name());
        }
        if (endCity == null) {
            tvEndCity.setText(tripDetail.getEnd_province_name() + tripDetail.getEnd_city_name());
            tvEndPosition.setText("目的地" + tripDetail.getEnd_city_name());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the stop editor's request code 100 with RESULT_OK replaces the stop list; a
        // cancelled result leaves positions as it was.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            positions = (ArrayList<PosBean>) data.getSerializableExtra("positions");
            // The redraw keeps the current isOpen state, so an expanded list stays expanded with
            // the new stops.
            refreshLinePos2();
        }

    }

    /**
     * Shared by the initial render and the toggle listener; it is not reset when the stop list is
     * refreshed.
     */
    boolean isOpen = false;//途径地是否展开

    //编辑路线
    private void modiyData() {
        //行程名称
        String tName = tvTravelName.getText().toString().trim();
        // Validation checks the untrimmed text, while the trimmed tName is what gets sent.
        if (!TextUtil.isValidate(tvTravelName.getText().toString())) {
            toast("请输入行程名称");
            return;
        }
        //出行人数
        String manNum = tvManNum.getText().toString().trim();
        String wmnNum = tvWemenNum.getText().toString().trim();
        String chdrNum = tvChildNum.getText().toString().trim();
        // Parses the counts the same way as the headcount watcher, with blank meaning 0, but here
        // a total of zero stops the submission.
        int man = 0;
        int wmn = 0;
        int chrd = 0;
        try {
            man = Integer.parseInt(manNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            wmn = Integer.parseInt(wmnNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            chrd = Integer.parseInt(chdrNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int perNum = man + wmn + chrd;
        if (perNum <= 0) {
            toast("请输入出行人数");
            return;
        }

        //开始、结束时间戳
        String sDate = String.valueOf(startDate.getTime() / 1000);
        // Dates go back to whole seconds, matching the unit the trip supplied.
        String eDate = String.valueOf(endDate.getTime() / 1000);
        int days = 0;
        if (startDate != null && endDate != null) {
            // Uses the same round-up rule as refreshDate, so the submitted trip_day equals the
            // days shown on screen.
            days = (int) Math.ceil((double) (endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24));
        }
        // Type and mode are sent as "1" for the first radio button and "2" otherwise, so any trip
        // value other than "1" comes back as "2".
        String type = rbDiy1.isChecked() ? "1" : "2";
        //出行方式
        String way = rbWay1.isChecked() ? "1" : "2";

        //途径地拼接
        String chooseP = "";
        // Joins stop names with commas and no trailing comma, e.g. stops A and B give "A,B"; an
        // empty list gives "".
        Iterator iter = positions.iterator();
        while (iter.hasNext()) {
            chooseP += ((PosBean) iter.next()).position;
            if (iter.hasNext()) {
                chooseP += ",";
            }
        }


        CityBean starCityBean = null;
        //出发省
        String start_province_id = null;
        //出发城市
        String start_city_id = null;
        String start_city_name = null;
        String start_province_name = null;

        //目的省
        String end_province_id = null;
        //目的市
        String end_city_id = null;
        String end_province_name = null;
        String end_city_name = null;

        // Start fields come from the picked city when there is one, otherwise from the trip's
        // original start values.
        if (startCity != null) {
            starCityBean = startCity;
            start_province_id = starCityBean.getProvince_id() + "";
            start_city_id = starCityBean.getCity_id() + "";//城市id
            start_city_name = starCityBean.getCity();
            start_province_name = starCityBean.getProvince().getProvince();

        } else {
            start_province_id = tripDetail.getStart_province_id() + "";
            start_city_id = tripDetail.getStart_city_id() + "";
            start_city_name = tripDetail.getStart_city_name();
            start_province_name = tripDetail.getStart_province_name();
        }

        CityBean endCityBean = null;
        // End fields follow the same rule with endCity and the trip's end values.
        if (endCity != null) {
            endCityBean = endCity;
            end_province_id = endCityBean.getProvince_id() + "";
            end_city_id = endCityBean.getCity_id() + "";//城市id
            end_city_name = endCityBean.getCity();
            end_province_name = endCityBean.getProvince().getProvince();

        } else {
            end_province_id = tripDetail.getEnd_province_id() + "";
            end_province_name = tripDetail.getEnd_province_name() + "";
            end_city_name = tripDetail.getEnd_city_name();
            end_city_id = tripDetail.getEnd_city_id();
        }


        // Keys are the field names of the editTrip request; every value is sent as a string.
        Map<String, String> parameters = new ArrayMap<>();
        parameters.put("trip_apply_id", tripDetail.getTrip_apply_id());
        parameters.put("trip_name", tName);//行程名称
        parameters.put("trip_start_time", sDate);
        parameters.put("trip_end_time", eDate);
        parameters.put("trip_day", days + "");//行程的天数
        parameters.put("trip_type", type);
        parameters.put("trip_mode", way);//出行方式

        parameters.put("trip_person", perNum + "");//出行人数
        parameters.put("trip_man", man + "");//出行男生人数
        parameters.put("trip_lady", wmn + "");//出行女生人数
        parameters.put("trip_child", chrd + "");//出行小孩人数

        parameters.put("trip_way", chooseP);//途径地

        parameters.put("start_province_id", start_province_id);//出发省
        parameters.put("start_city_id", start_city_id);//出发城市
        parameters.put("start_city_name", start_city_name);
        parameters.put("start_province_name", start_province_name);
        parameters.put("end_province_id", end_province_id);//目的省
        parameters.put("end_city_id", end_city_id);//目的市
        parameters.put("end_province_name", end_province_name);
        parameters.put("end_city_name", end_city_name);

        // Logs the whole request as JSON.
        Logger.json(JSON.toJSONString(parameters));

        // Results are observed on the main thread so the toast and finish run on the UI thread;
        // the activity is passed to LoadObserver.
        ApiUtil.getApiconfig(HomeApi.class).editTrip(parameters).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<Object>(this) {
            @Override
            public void onSuccess(Object o, String msg) {
                // On success it shows the server message, sends a broadcast with action
                // "refreshRoute" and closes the screen.
                toast(msg);
                Intent intent = new Intent("refreshRoute");
                sendBroadcast(intent);
                finish();

            }

            @Override
            public void onFailMsg(String msg, int code) {
                // On failure only the server message is shown and the form stays open with the
                // user's edits.
                toast(msg);
            }
        });
    }
}
