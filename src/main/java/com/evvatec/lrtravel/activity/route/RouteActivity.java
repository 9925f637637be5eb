/*
 * Lets the user pick a start and end city from province-to-city pickers, swap them, and enter a
 * keyword and a day count, then opens one of several route screens. The province list and the
 * parallel citys list are loaded once and shared by both pickers; each picker callback writes
 * startCity or endCity and then calls refreshCity to redraw the labels. The one-key button checks
 * every input through toFastDiy before opening FastDiyActivity. The VIP button checks login and
 * VIP status and passes the current cities on without checking them.
 */
package com.evvatec.lrtravel.activity.route;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.popupwindow.NotVipPop;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.OptionsPickerViewUtils;
import com.melmemex.all.baselib.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteActivity extends BaseActivity {
    private ImageView imChange;
    private TextView tvHasRoute;
    private TextView tvStartCity;
    private TextView tvEndCity;
    private EditText edDay;
    private EditText edKeyword;
    private Button btOneKey;
    private Button btVip;
    /**
     * The selected cities; each stays null until chosen in a picker, and imChange swaps the two.
     */
    CityBean startCity;
    CityBean endCity;
    /**
     * Each picker is created on its first tap and reused afterwards, so each one keeps its own
     * last selection.
     */
    OptionsPickerView pvOptions;
    OptionsPickerView pvOptions1;
    private List<ProvinceBean> provinceBeans;
    /**
     * Index i holds the city list of provinceBeans.get(i), so a picker's (options1, options2) pair
     * maps straight to citys.get(options1).get(options2).
     */
    private List<List<CityBean>> citys = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, RouteActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance forward and finishes
        // anything above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_route);
    }

    @Override
    protected void getDataFromLocal() {
        provinceBeans = CityUtils.getProvinceBeans();
        for (int i = 0; i < provinceBeans.size(); i++) {
            citys.add(provinceBeans.get(i).getCitys());
        }
    }

    @Override
    protected void initView() {
        tvHasRoute = findViewById(R.id.tv_has_route);
        tvStartCity = findViewById(R.id.tv_start_city);
        tvEndCity = findViewById(R.id.tv_end_city);
        edDay = findViewById(R.id.ed_day);
        edKeyword = findViewById(R.id.ed_keyword);
        btOneKey = findViewById(R.id.bt_one_key);
        btVip = findViewById(R.id.bt_vip);
        imChange = findViewById(R.id.im_change);

        btVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in goes to registration, and a logged-in user without
                // VIP gets NotVipPop anchored to the button. Only VIP users reach
                // RouteDiyActivity, and startCity and endCity may still be null there.
                if (UserApplication.isLogin()) {
                    if (UserApplication.application.userLoginBean.isVip()) {
                        RouteDiyActivity.start(context, startCity, endCity);
                    } else {
                        new NotVipPop(context).show(btVip);
                    }
                } else {
                    RegisterActivity.startActivity(context);
                }
            }
        });

        //一键diy
        btOneKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFastDiy();
            }
        });

        //选择开始城市
        tvStartCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pvOptions == null) {
                    pvOptions = OptionsPickerViewUtils.getView(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // options2 indexes the city inside the province chosen by options1;
                            // options3 is not read because the picker is given only two levels.
                            startCity = citys.get(options1).get(options2);
                            refreshCity();
                        }
                    });
                    pvOptions.setPicker(provinceBeans, citys);
                }
                pvOptions.show();
            }
        });
        //选择结束城市
        tvEndCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pvOptions1 == null) {
                    pvOptions1 = OptionsPickerViewUtils.getView(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            endCity = citys.get(options1).get(options2);
                            refreshCity();
                        }
                    });
                    pvOptions1.setPicker(provinceBeans, citys);
                }
                pvOptions1.show();
            }
        });

        imChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps through a temporary variable. If one side is still null, refreshCity skips
                // it, so that label keeps showing its earlier text.
                CityBean bean = startCity;
                startCity = endCity;
                endCity = bean;

                refreshCity();
            }
        });

        tvHasRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRouteActivity.startActivity(context);
            }
        });
    }

    private void refreshCity() {
        if (startCity != null) {
            // The label is the province name followed directly by the city name, with no
            // separator.
            tvStartCity.setText(startCity.getProvince().getProvince() + startCity.getCity());
        }
        if (endCity != null) {
            tvEndCity.setText(endCity.getProvince().getProvince() + endCity.getCity());
        }
    }

    private void toFastDiy() {
        // The checks run in a fixed order and stop at the first failure, each with its own toast:
        // start city, end city, keyword, day text, then numeric day.
        if (startCity == null) {
            toast("请选择起点城市");
            return;
        }
        if (endCity == null) {
            toast("请选择终点城市");
            return;
        }
        String keyword = edKeyword.getText().toString();
        if (!TextUtil.isValidate(keyword)) {
            toast("请输入关键字");
            return;
        }
        String day = edDay.getText().toString();
        if (!TextUtil.isValidate(day)) {
            toast("请选择出行天数");
            return;
        }
        int day_num;
        // "3" parses to 3. Non-numeric text such as "3d", or a value beyond int range such as
        // "9999999999", throws NumberFormatException, which is caught here.
        try {
            day_num = Integer.parseInt(day);
        } catch (Exception e) {
            toast("请输入有效的天数");
            return;
        }
        // The int city ids are turned into strings by string concatenation before being passed on.
        FastDiyActivity.start(context, startCity.getCity_id() + "", endCity.getCity_id() + "", keyword, day_num);
    }


    @Override
    protected void initData() {

    }

}
