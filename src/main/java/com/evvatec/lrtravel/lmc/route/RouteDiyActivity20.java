/*
 * Collects the settings for a custom trip from a single form and hands them to
 * RouteDiyActivity20Two. afterCreate binds the views, loads the province and city lists, and
 * routes every tap to onClick. onClick records each choice in int fields and recolours the
 * buttons. A start and an end city come from two lazily built two-level pickers that share the
 * same lists. post validates the fields in a fixed order, turns the multi-choice sets into
 * comma-joined strings, starts the next screen and finishes this one.
 */
package com.evvatec.lrtravel.lmc.route;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.OptionsPickerViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for all of its own views, so every selection passes through one
 * switch keyed on the view id.
 */
public class RouteDiyActivity20 extends BaseActivity implements View.OnClickListener {

    private Button post;

    /**
     * Second picker level: entry i holds the cities of provinceBeans entry i, so the two lists
     * must stay the same length and order for picker indices to resolve correctly.
     */
    private List<List<CityBean>> citys = new ArrayList<>();

    private List<ProvinceBean> provinceBeans;
    /**
     * Stays null until the start picker reports a selection; post refuses to continue while it is
     * null.
     */
    private CityBean startBean;

    /**
     * Defaults to 1, so trip type is the one group post never has to reject; taps only ever set 1
     * or 2.
     */
    private int trip_type = 1;

    private LinearLayout province_layout;

    private OptionsPickerView startOptions;

    private TextView province_tv;
    private EditText trip_name;

    private TextView trip_type_1;
    private TextView trip_type_2;

    private TextView trip_mode_1;
    private TextView trip_mode_2;
    private TextView trip_mode_3;
    private TextView trip_mode_4;
    private TextView trip_mode_5;
    private TextView trip_mode_6;
    /**
     * Each multi-choice flag is 0 when unselected and a fixed nonzero code when selected (button 1
     * gives 4, 2 gives 5, 3 gives 1, 4 gives 2, 5 gives 3, 6 gives 6); post keeps only the nonzero
     * ones.
     */
    private int trip_mode1;
    private int trip_mode2;
    private int trip_mode3;
    private int trip_mode4;
    private int trip_mode5;
    private int trip_mode6;

    private TextView trip_consumption_1;
    private TextView trip_consumption_2;
    private TextView trip_consumption_3;
    private TextView trip_consumption_4;
    /**
     * 0 means nothing chosen yet, and post rejects that; a tap sets 1 to 4, one value at a time.
     */
    private int trip_consumption;

    private TextView trip_hobby_1;
    private TextView trip_hobby_2;
    private TextView trip_hobby_3;
    private TextView trip_hobby_4;
    /**
     * Same toggle scheme as the trip modes, but each hobby button's code equals its own number
     * (hobby 3 gives 3).
     */
    private int trip_hobby1;
    private int trip_hobby2;
    private int trip_hobby3;
    private int trip_hobby4;

    private TextView trip_accommodation_1;
    private TextView trip_accommodation_2;
    private TextView trip_accommodation_3;
    private TextView trip_accommodation_4;
    /**
     * Single choice like trip_consumption: 0 until a tap sets 1 to 4.
     */
    private int trip_accommodation;
    private LinearLayout city_layout;
    private TextView city_tv;

    /**
     * Built on first use by selectEndProvince and then reused, so the picker keeps its last scroll
     * position between openings.
     */
    private OptionsPickerView endOptions;
    private CityBean endBean;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_route_diy20;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // initView must run first, because the listener registrations below dereference the fields
        // it fills; initData only has to finish before a picker is opened.
        initView();
        initData();
        post.setOnClickListener(this);
        province_layout.setOnClickListener(this);
        city_layout.setOnClickListener(this);
        trip_type_1.setOnClickListener(this);
        trip_type_2.setOnClickListener(this);

        trip_mode_1.setOnClickListener(this);
        trip_mode_2.setOnClickListener(this);
        trip_mode_3.setOnClickListener(this);
        trip_mode_4.setOnClickListener(this);
        trip_mode_5.setOnClickListener(this);
        trip_mode_6.setOnClickListener(this);

        trip_consumption_1.setOnClickListener(this);
        trip_consumption_2.setOnClickListener(this);
        trip_consumption_3.setOnClickListener(this);
        trip_consumption_4.setOnClickListener(this);

        trip_hobby_1.setOnClickListener(this);
        trip_hobby_2.setOnClickListener(this);
        trip_hobby_3.setOnClickListener(this);
        trip_hobby_4.setOnClickListener(this);

        trip_accommodation_1.setOnClickListener(this);
        trip_accommodation_2.setOnClickListener(this);
        trip_accommodation_3.setOnClickListener(this);
        trip_accommodation_4.setOnClickListener(this);
    }


    private void initData() {
        // Takes each province's city list in order to build citys in parallel; with an empty
        // province list both pickers have nothing to show and no city can be chosen.
        provinceBeans = CityUtils.getProvinceBeans();
        for (int i = 0; i < provinceBeans.size(); i++) {
            citys.add(provinceBeans.get(i).getCitys());
        }
    }

    private void initView() {
        post = (Button) findViewById(R.id.post);
        province_tv = (TextView) findViewById(R.id.province_tv);
        province_layout = (LinearLayout) findViewById(R.id.province_layout);
        city_tv = (TextView) findViewById(R.id.city_tv);
        city_layout = (LinearLayout) findViewById(R.id.city_layout);
        trip_name = (EditText) findViewById(R.id.trip_name);

        trip_type_1 = (TextView) findViewById(R.id.trip_type_1);
        trip_type_2 = (TextView) findViewById(R.id.trip_type_2);

        trip_mode_1 = (TextView) findViewById(R.id.trip_mode_1);
        trip_mode_2 = (TextView) findViewById(R.id.trip_mode_2);
        trip_mode_3 = (TextView) findViewById(R.id.trip_mode_3);
        trip_mode_4 = (TextView) findViewById(R.id.trip_mode_4);
        trip_mode_5 = (TextView) findViewById(R.id.trip_mode_5);
        trip_mode_6 = (TextView) findViewById(R.id.trip_mode_6);

        trip_consumption_1 = (TextView) findViewById(R.id.trip_consumption_1);
        trip_consumption_2 = (TextView) findViewById(R.id.trip_consumption_2);
        trip_consumption_3 = (TextView) findViewById(R.id.trip_consumption_3);
        trip_consumption_4 = (TextView) findViewById(R.id.trip_consumption_4);

        trip_hobby_1 = (TextView) findViewById(R.id.trip_hobby_1);
        trip_hobby_2 = (TextView) findViewById(R.id.trip_hobby_2);
        trip_hobby_3 = (TextView) findViewById(R.id.trip_hobby_3);
        trip_hobby_4 = (TextView) findViewById(R.id.trip_hobby_4);

        trip_accommodation_1 = (TextView) findViewById(R.id.trip_accommodation_1);
        trip_accommodation_2 = (TextView) findViewById(R.id.trip_accommodation_2);
        trip_accommodation_3 = (TextView) findViewById(R.id.trip_accommodation_3);
        trip_accommodation_4 = (TextView) findViewById(R.id.trip_accommodation_4);

    }

    /**
     * Single-choice groups (type, consumption, accommodation) store the tapped value and repaint
     * every button in the group, with hotel_y_bg on the chosen one and hotel_g_bg on the rest.
     * Multi-choice groups (mode, hobby) flip only the tapped button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post:
                post();
                break;
            case R.id.province_layout:
                selectStartProvince();
                break;
            case R.id.city_layout:
                selectEndProvince();
                break;
            case R.id.trip_type_1:
                trip_type_1.setBackgroundResource(R.drawable.hotel_y_bg);
                trip_type_2.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_type = 1;
                break;
            case R.id.trip_type_2:
                trip_type_1.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_type_2.setBackgroundResource(R.drawable.hotel_y_bg);
                trip_type = 2;
                break;
            case R.id.trip_mode_1:
                // Toggle: a first tap on trip_mode_1 moves 0 to 4 with the y background, and a
                // second tap moves 4 back to 0 with the g background.
                if (trip_mode1 == 0) {
                    trip_mode1 = 4;
                    trip_mode_1.setBackgroundResource(R.drawable.hotel_y_bg);
                } else {
                    trip_mode1 = 0;
                    trip_mode_1.setBackgroundResource(R.drawable.hotel_g_bg);
                }
                break;
            case R.id.trip_mode_2:
                if (trip_mode2 == 0) {
                    trip_mode2 = 5;
                    trip_mode_2.setBackgroundResource(R.drawable.hotel_y_bg);
                } else {
                    trip_mode2 = 0;
                    trip_mode_2.setBackgroundResource(R.drawable.hotel_g_bg);
                }
                break;
            case R.id.trip_mode_3:
                if (trip_mode3 == 0) {
                    trip_mode3 = 1;
                    trip_mode_3.setBackgroundResource(R.drawable.hotel_y_bg);
                } else {
                    trip_mode3 = 0;
                    trip_mode_3.setBackgroundResource(R.drawable.hotel_g_bg);
                }
                break;
            case R.id.trip_mode_4:
                if (trip_mode4 == 0) {
                    trip_mode4 = 2;
                    trip_mode_4.setBackgroundResource(R.drawable.hotel_y_bg);
                } else {
                    trip_mode4 = 0;
                    trip_mode_4.setBackgroundResource(R.drawable.hotel_g_bg);
                }
                break;
            case R.id.trip_mode_5:
                if (trip_mode5 == 0) {
                    trip_mode5 = 3;
                    trip_mode_5.setBackgroundResource(R.drawable.hotel_y_bg);
                } else {
                    trip_mode5 = 0;
                    trip_mode_5.setBackgroundResource(R.drawable.hotel_g_bg);
                }
                break;
            case R.id.trip_mode_6:
                if (trip_mode6 == 0) {
                    trip_mode6 = 6;
                    trip_mode_6.setBackgroundResource(R.drawable.hotel_y_bg);
                } else {
                    trip_mode6 = 0;
                    trip_mode_6.setBackgroundResource(R.drawable.hotel_g_bg);
                }
                break;
            // Repainting all four buttons keeps exactly one highlighted, matching the single value
            // kept in trip_consumption.
            case R.id.trip_consumption_1:
                trip_consumption = 1;
                trip_consumption_1.setBackgroundResource(R.drawable.hotel_y_bg);
                trip_consumption_2.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_consumption_3.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_consumption_4.setBackgroundResource(R.drawable.hotel_g_bg);
                break;
            case R.id.trip_consumption_2:
                trip_consumption = 2;
                trip_consumption_1.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_consumption_2.setBackgroundResource(R.drawable.hotel_y_bg);
                trip_consumption_3.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_consumption_4.setBackgroundResource(R.drawable.hotel_g_bg);
                break;
            case R.id.trip_consumption_3:
                trip_consumption = 3;
                trip_consumption_1.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_consumption_2.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_consumption_3.setBackgroundResource(R.drawable.hotel_y_bg);
                trip_consumption_4.setBackgroundResource(R.drawable.hotel_g_bg);
                break;
            case R.id.trip_consumption_4:
                trip_consumption = 4;
                trip_consumption_1.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_consumption_2.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_consumption_3.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_consumption_4.setBackgroundResource(R.drawable.hotel_y_bg);
                break;
            // Hobby toggles work like the trip-mode ones, storing the button's own number while
            // selected.
            case R.id.trip_hobby_1:
                if (trip_hobby1 == 0) {
                    trip_hobby1 = 1;
                    trip_hobby_1.setBackgroundResource(R.drawable.hotel_y_bg);
                } else {
                    trip_hobby1 = 0;
                    trip_hobby_1.setBackgroundResource(R.drawable.hotel_g_bg);
                }
                break;
            case R.id.trip_hobby_2:
                if (trip_hobby2 == 0) {
                    trip_hobby2 = 2;
                    trip_hobby_2.setBackgroundResource(R.drawable.hotel_y_bg);
                } else {
                    trip_hobby2 = 0;
                    trip_hobby_2.setBackgroundResource(R.drawable.hotel_g_bg);
                }
                break;
            case R.id.trip_hobby_3:
                if (trip_hobby3 == 0) {
                    trip_hobby3 = 3;
                    trip_hobby_3.setBackgroundResource(R.drawable.hotel_y_bg);
                } else {
                    trip_hobby3 = 0;
                    trip_hobby_3.setBackgroundResource(R.drawable.hotel_g_bg);
                }
                break;
            case R.id.trip_hobby_4:
                if (trip_hobby4 == 0) {
                    trip_hobby4 = 4;
                    trip_hobby_4.setBackgroundResource(R.drawable.hotel_y_bg);
                } else {
                    trip_hobby4 = 0;
                    trip_hobby_4.setBackgroundResource(R.drawable.hotel_g_bg);
                }
                break;
            // Accommodation mirrors the consumption group: the last tap wins and the other three
            // buttons are reset.
            case R.id.trip_accommodation_1:
                trip_accommodation = 1;
                trip_accommodation_1.setBackgroundResource(R.drawable.hotel_y_bg);
                trip_accommodation_2.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_accommodation_3.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_accommodation_4.setBackgroundResource(R.drawable.hotel_g_bg);
                break;
            case R.id.trip_accommodation_2:
                trip_accommodation = 2;
                trip_accommodation_1.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_accommodation_2.setBackgroundResource(R.drawable.hotel_y_bg);
                trip_accommodation_3.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_accommodation_4.setBackgroundResource(R.drawable.hotel_g_bg);
                break;
            case R.id.trip_accommodation_3:
                trip_accommodation = 3;
                trip_accommodation_1.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_accommodation_2.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_accommodation_3.setBackgroundResource(R.drawable.hotel_y_bg);
                trip_accommodation_4.setBackgroundResource(R.drawable.hotel_g_bg);
                break;
            case R.id.trip_accommodation_4:
                trip_accommodation = 4;
                trip_accommodation_1.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_accommodation_2.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_accommodation_3.setBackgroundResource(R.drawable.hotel_g_bg);
                trip_accommodation_4.setBackgroundResource(R.drawable.hotel_y_bg);
                break;
        }
    }

    /**
     * Creates the end picker once with the shared provinceBeans and citys lists, then shows it.
     * options1 indexes the province and option2 the city within it, while options3 is unused
     * because only two levels are supplied.
     */
    private void selectEndProvince() {
        if (endOptions == null) {
            endOptions = OptionsPickerViewUtils.getView(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Stores the CityBean itself, so its province and city ids are available to
                    // post later; the label joins the province name and city name with no
                    // separator.
                    endBean = citys.get(options1).get(option2);
                    city_tv.setText(endBean.getProvince().getProvince()+endBean.getCity());
                }
            });
            endOptions.setPicker(provinceBeans, citys);
        }
        endOptions.show();
    }

    /**
     * Same construction as selectEndProvince, but it fills startBean and province_tv; the two
     * pickers are separate instances, so each keeps its own selection.
     */
    private void selectStartProvince() {
        if (startOptions == null) {
            startOptions = OptionsPickerViewUtils.getView(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // citys.get(options1).get(option2) depends on citys being index-aligned with
                    // provinceBeans, which initData guarantees.
                    startBean = citys.get(options1).get(option2);
                    province_tv.setText(startBean.getProvince().getProvince()+startBean.getCity());
                }
            });
            startOptions.setPicker(provinceBeans, citys);
        }
        startOptions.show();
    }

    /**
     * Checks name, start, end, modes, consumption, hobbies and accommodation in that order. The
     * first failure shows a short toast and returns, so nothing is sent and the form keeps its
     * state.
     */
    private void post() {
        String tripName = trip_name.getText().toString();
        // TextUtils.isEmpty rejects only an empty string, so a name made of spaces passes.
        if (TextUtils.isEmpty(tripName)) {
            Toast.makeText(mContext,"请输入行程名称",Toast.LENGTH_SHORT).show();
            return;
        }
        if (startBean == null) {
            Toast.makeText(mContext,"请选择出发地",Toast.LENGTH_SHORT).show();
            return;
        }
        if (endBean == null) {
            Toast.makeText(mContext,"请选择目的地",Toast.LENGTH_SHORT).show();
            return;
        }

        // List order follows button order rather than code order. With trip_mode_1 and trip_mode_3
        // selected, the list is [4, 1].
        List<Integer> tripMode = new ArrayList<>();
        if (trip_mode1 > 0) {
            tripMode.add(trip_mode1);
        }
        if (trip_mode2 > 0) {
            tripMode.add(trip_mode2);
        }
        if (trip_mode3 > 0) {
            tripMode.add(trip_mode3);
        }
        if (trip_mode4 > 0) {
            tripMode.add(trip_mode4);
        }
        if (trip_mode5 > 0) {
            tripMode.add(trip_mode5);
        }
        if (trip_mode6 > 0) {
            tripMode.add(trip_mode6);
        }
        // An empty list means every mode flag is 0, because only positive flags were added above.
        if (tripMode.size() <= 0) {
            Toast.makeText(mContext, "请选择出行方式",Toast.LENGTH_SHORT).show();
            return;
        }
        if (trip_consumption <= 0) {
            Toast.makeText(mContext, "请选择消费观念",Toast.LENGTH_SHORT).show();
            return;
        }

        // Built like tripMode. If hobbies 2 and 4 are on, toJson yields "[2,4]", and the substring
        // that drops the first and last characters sends "2,4".
        List<Integer> trip_hobby = new ArrayList<>();
        if (trip_hobby1 > 0) {
            trip_hobby.add(trip_hobby1);
        }
        if (trip_hobby2 > 0) {
            trip_hobby.add(trip_hobby2);
        }
        if (trip_hobby3 > 0) {
            trip_hobby.add(trip_hobby3);
        }
        if (trip_hobby4 > 0) {
            trip_hobby.add(trip_hobby4);
        }
        // Requires at least one hobby, just as at least one trip mode is required.
        if (trip_hobby.size() <= 0) {
            Toast.makeText(mContext, "请选择兴趣爱好",Toast.LENGTH_SHORT).show();
            return;
        }
        // The last check; once it passes, every value the next screen receives is set.
        if (trip_accommodation <= 0) {
            Toast.makeText(mContext, "请选择住宿爱好",Toast.LENGTH_SHORT).show();
            return;
        }
        // The JSON arrays are sent without their surrounding brackets.
        RouteDiyActivity20Two.start(
                mContext,
                startBean.getProvince().getProvince_id()+"",
                startBean.getProvince().getProvince(),
                startBean.getCity_id()+"",
                startBean.getCity(),
                endBean.getProvince().getProvince_id()+"",
                endBean.getProvince().getProvince(),
                endBean.getCity_id()+"",
                endBean.getCity(),
                tripName,
                trip_type+"",
                JsonManager.toJson(tripMode).substring(1,JsonManager.toJson(tripMode).length()-1),
                trip_consumption+"",
                JsonManager.toJson(trip_hobby).substring(1,JsonManager.toJson(trip_hobby).length()-1),
                trip_accommodation+"");
        // Closing this form after starting the next screen means going back from there does not
        // return here, and the selections on this screen are discarded.
        finish();
    }

}
