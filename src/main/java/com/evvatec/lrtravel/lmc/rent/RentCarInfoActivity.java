/*
 * Shows one rental car's details and lets the user choose pickup and return times, a return city,
 * a car count and optional extras, then places an order. onCreate finds the views, reads rent_id
 * from the intent and sets default times, then Get posts rent_id and both times to fetch prices,
 * which are kept in data and shown. Changing either time calls Get again through setDate, but only
 * when the return time is after the start time. Taps on the extras set the deductible_type,
 * drive_type and pick_car_type flags (1 buy, 2 not) and swap check icons. Post builds the order
 * from data, those flags, the times and the chosen city, and opens the order screen on status 200.
 */
package com.evvatec.lrtravel.lmc.rent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.okhttp.utils.L;
import com.melsavo.mylibrary.system.date.DateFormatUtil;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.RenCarOrder;
import com.evvatec.lrtravel.bean.RentCarInfo;
import com.evvatec.lrtravel.lmc.hote.HoteInfoImgLookActivity;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.OptionsPickerViewUtils;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 租车详情
 */
public class RentCarInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView rent_img;
    private TextView agent_name;
    private TextView start_time_tv, end_time_tv, date_tv;
    /**
     * The *_content views show server-supplied explanatory text in a dialog when tapped, while
     * rent_car_num holds the chosen number of cars as its text.
     */
    private TextView rent_content, insurance_content, service_content, deductible_content, drive_content, pick_car_content
            , also_car_content, deposit_content, rent_car_num;
    /**
     * The deductible, drive and pick_car price labels also act as the "buy" option, each paired
     * with its *_no view declared below.
     */
    private TextView rent_price, pick_car_price, insurance_price, service_price, deductible_price, drive_price;
    private Button post;
    private TextView deductible_no, drive_no, pick_car_no;
    private TextView e_province, s_province;

    private TimePickerView endPickView, startPickView;
    /**
     * The picker callbacks store the chosen dates here, but Get, Post and timesInOrder read the
     * times back from the text views instead.
     */
    private Date endDate, startDate;
    private LinearLayout e_province_layout, s_province_layout;

    private List<ProvinceBean> provinceBeans;
    /**
     * Index i holds the cities of provinceBeans index i, so the picker's options1/options2 indexes
     * map directly to citys.get(options1).get(options2).
     */
    private List<List<CityBean>> citys = new ArrayList<>();

    private OptionsPickerView e_pvOptions;
    /**
     * The chosen return city stays null until the picker reports a selection, and Post will not
     * send an order while it is null.
     */
    private CityBean e_cityBean;

    /**
     * Taken from the "rent_id" intent extra, with 0 when the extra is absent.
     */
    private int rent_id;
    /**
     * Null until the first successful Get response, so the content dialogs, the image viewer and
     * Post all check it first.
     */
    private RentCarInfo.DataBean data;

    /**
     * The default 1 means each extra is included in the order unless its "no" option is tapped.
     */
    private int deductible_type = 1;//是否购买免赔额1、购买，2不购买
    private int drive_type = 1;//是否购买司机1、购买，2不购买
    private int pick_car_type = 1;//是否购买送车上门1、购买，2不购买

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes the default times into views
        // that initView finds.
        initView();
        initData();

        start_time_tv.setOnClickListener(this);
        end_time_tv.setOnClickListener(this);
        rent_content.setOnClickListener(this);
        insurance_content.setOnClickListener(this);
        service_content.setOnClickListener(this);
        deductible_content.setOnClickListener(this);
        drive_content.setOnClickListener(this);
        pick_car_content.setOnClickListener(this);
        deductible_price.setOnClickListener(this);
        deductible_no.setOnClickListener(this);
        drive_price.setOnClickListener(this);
        drive_no.setOnClickListener(this);
        pick_car_price.setOnClickListener(this);
        pick_car_no.setOnClickListener(this);
        e_province_layout.setOnClickListener(this);
        also_car_content.setOnClickListener(this);
        deposit_content.setOnClickListener(this);
        post.setOnClickListener(this);
        rent_car_num.setOnClickListener(this);
        rent_img.setOnClickListener(this);

        // Get runs last because it sends rent_id and the default times that initData has just set.
        Get();
    }

    /**
     * Posts rent_id and the current start and end text, then parses the response and fills the
     * price labels, image, agent name, pickup location and day count. If parsing or any setter
     * throws, the exception is swallowed, so data and the views keep their earlier values.
     */
    private void Get() {
        HttpManager.volleyPost(UrlEntity.GET_RENT_CAR,
                HttpManager.getMap("rent_id", String.valueOf(rent_id),
                        "start_time", start_time_tv.getText().toString().trim(),
                        "end_time", end_time_tv.getText().toString().trim()),
                new HttpManager.Responses() {
                    @Override
                    public void onResponse(String response, String message) {
                        try {
                            RentCarInfo rentCarInfo = JsonManager.parseJson(response, RentCarInfo.class);
                            data = rentCarInfo.getData();
                            // Daily prices are shown with a per-day suffix, so a rent price of 200
                            // is displayed as "200元/天".
                            rent_price.setText(data.getRent_price() + "元/天");
                            insurance_price.setText(data.getInsurance_price() + "元/天");
                            service_price.setText(data.getService_price() + "元/天");
                            deductible_price.setText(data.getDeductible_price() + "元/天");
                            drive_price.setText(data.getDrive_price() + "元/天");
                            pick_car_price.setText("送车" + data.getPick_car_price() + "元");
                            GlideUtils.setImage(mContext,data.getRent_img(),rent_img);
                            agent_name.setText(data.getAgent_name());
                            // The pickup location comes from the server as province plus city, and
                            // only the return city can be chosen by the user.
                            s_province.setText(data.getProvince() + data.getCity());
                            // The day count comes from the server and is based on the start and
                            // end times sent with the request.
                            date_tv.setText("共" + data.getRent_car_day() + "天");
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onErrorResponse(ApiException error, String message) {

                    }
                }, mContext);
    }


    private void initData() {
        rent_id = getIntent().getIntExtra("rent_id", 0);

        // The default start time is now, and the default end time is 24 * 3600 * 1000 = 86,400,000
        // ms later, which is one day.
        start_time_tv.setText(DateFormatUtil.forString(DateFormatUtil.getTime(), "yyyy-MM-dd HH:mm:ss"));
        end_time_tv.setText(DateFormatUtil.forString(DateFormatUtil.getTime() + 24 * 3600 * 1000, "yyyy-MM-dd HH:mm:ss"));


        // Builds the city list in the same order as provinceBeans, so the two stay index-aligned
        // for the options picker.
        provinceBeans = CityUtils.getProvinceBeans();
        for (int i = 0; i < provinceBeans.size(); i++) {
            citys.add(provinceBeans.get(i).getCitys());
        }
    }

    /**
     * Opens this screen for the given car, passing its id as the "rent_id" extra that initData
     * reads.
     */
    public static void start(Activity activity, int rent_id) {
        Intent intent = new Intent(activity, RentCarInfoActivity.class);
        intent.putExtra("rent_id", rent_id);
        activity.startActivity(intent);
    }

    private void initView() {
        rent_img = (ImageView) findViewById(R.id.rent_img);
        agent_name = (TextView) findViewById(R.id.agent_name);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);

        rent_content = (TextView) findViewById(R.id.rent_content);
        rent_price = (TextView) findViewById(R.id.rent_price);
        insurance_content = (TextView) findViewById(R.id.insurance_content);
        insurance_price = (TextView) findViewById(R.id.insurance_price);
        service_content = (TextView) findViewById(R.id.service_content);
        service_price = (TextView) findViewById(R.id.service_price);
        deductible_content = (TextView) findViewById(R.id.deductible_content);
        deductible_no = (TextView) findViewById(R.id.deductible_no);
        deductible_price = (TextView) findViewById(R.id.deductible_price);
        drive_content = (TextView) findViewById(R.id.drive_content);
        drive_no = (TextView) findViewById(R.id.drive_no);
        drive_price = (TextView) findViewById(R.id.drive_price);
        pick_car_content = (TextView) findViewById(R.id.pick_car_content);
        pick_car_no = (TextView) findViewById(R.id.pick_car_no);
        pick_car_price = (TextView) findViewById(R.id.pick_car_price);

        e_province = (TextView) findViewById(R.id.e_province);
        e_province_layout = (LinearLayout) findViewById(R.id.e_province_layout);
        s_province = (TextView) findViewById(R.id.s_province);
        s_province_layout = (LinearLayout) findViewById(R.id.s_province_layout);
        also_car_content = (TextView) findViewById(R.id.also_car_content);
        deposit_content = (TextView) findViewById(R.id.deposit_content);
        post = (Button) findViewById(R.id.post);
        rent_car_num = (TextView) findViewById(R.id.rent_car_num);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rent_car_info;
    }

    @Override
    protected boolean isOccupyStatusBar() {
        return true;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // cb_t marks the chosen option and cb_f the other one. setCompoundDrawables draws using
        // each drawable's bounds, so bounds are set before use.
        Drawable drawable_left = ContextCompat.getDrawable(mContext, R.drawable.cb_t);
        drawable_left.setBounds(0, 0, drawable_left.getMinimumWidth(), drawable_left.getMinimumHeight());
        Drawable drawable_right = ContextCompat.getDrawable(mContext, R.drawable.cb_f);
        drawable_right.setBounds(0, 0, drawable_left.getMinimumWidth(), drawable_left.getMinimumHeight());
        switch (v.getId()) {
            case R.id.start_time_tv:
                selectStime();
                break;
            case R.id.end_time_tv:
                selectEtime();
                break;
            // Each content dialog opens only after data has loaded, and taps before then do
            // nothing.
            case R.id.also_car_content:
                if(data!=null){
                    showDialog(data.getAlso_car_content());
                }
                break;
            // For example, tapping "no" sets the flag to 2, moves the checked icon onto the no
            // view and clears it from the price. Post then leaves out deductible_price.
            case R.id.deductible_no:
                //不购买
                deductible_type = 2;
                deductible_price.setCompoundDrawables(drawable_right, null, null, null);
                deductible_no.setCompoundDrawables(drawable_left, null, null, null);
                break;
            // Tapping the price label itself selects buying and restores the checked icon on it.
            case R.id.deductible_price:

                deductible_type = 1;
                deductible_price.setCompoundDrawables(drawable_left, null, null, null);
                deductible_no.setCompoundDrawables(drawable_right, null, null, null);
                break;
            case R.id.deposit_content:
                if(data!=null){
                    showDialog(data.getDeposit_content());
                }
                break;
            case R.id.drive_no:
                //不购买
                drive_type = 2;
                drive_price.setCompoundDrawables(drawable_right, null, null, null);
                drive_no.setCompoundDrawables(drawable_left, null, null, null);
                break;
            case R.id.drive_price:

                drive_type = 1;
                drive_price.setCompoundDrawables(drawable_left, null, null, null);
                drive_no.setCompoundDrawables(drawable_right, null, null, null);
                break;
            case R.id.pick_car_no:

                //不购买
                pick_car_type = 2;
                pick_car_price.setCompoundDrawables(drawable_right, null, null, null);
                pick_car_no.setCompoundDrawables(drawable_left, null, null, null);
                break;
            case R.id.pick_car_price:

                pick_car_type = 1;
                pick_car_price.setCompoundDrawables(drawable_left, null, null, null);
                pick_car_no.setCompoundDrawables(drawable_right, null, null, null);
                break;
            case R.id.e_province_layout:
                selectECity();
                break;
            case R.id.rent_car_num:
                selectCarNum();
                break;
            case R.id.deductible_content:
                if(data!=null){
                    showDialog(data.getDeductible_content());
                }
                break;
            case R.id.drive_content:
                if(data!=null){
                    showDialog(data.getDrive_content());
                }
                break;
            case R.id.insurance_content:
                if(data!=null){
                    showDialog(data.getInsurance_content());
                }
                break;
            case R.id.pick_car_content:
                if(data!=null){
                    showDialog(data.getPick_car_content());
                }
                break;
            case R.id.rent_content:
                if(data!=null){
                    showDialog(data.getRent_content());
                }
                break;
            case R.id.service_content:
                if(data!=null){
                    showDialog(data.getService_content());
                }
                break;
            case R.id.post:
                Post();
                break;
            // The gallery opens only after data has loaded, because look reads its image string.
            case R.id.rent_img:
                if (data != null) {
                    look();
                }
                break;
        }
    }

    /**
     * 查看图片
     */
    private void look() {
        // Opens the image viewer only when the server returned a non-empty image string.
        if (!TextUtils.isEmpty(data.getRent_all_img())) {
            HoteInfoImgLookActivity.start(mContext, data.getRent_all_img());
        }
    }

    /**
     * 选择租车数量
     */
    private void selectCarNum() {
        // The fixed choices are 1 to 10, and which is the tapped index, so tapping the third entry
        // (which = 2) sets "3".
        final String[] ss = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setItems(ss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rent_car_num.setText(ss[which]);
            }
        });
        alertDialog.show();
    }

    /**
     * 确定按钮
     */
    private void Post() {
        // The checks run in this order: car details loaded, then times in order, then a return
        // city chosen. Any failure shows a toast and returns without sending.
        if (data == null) {
            Toast.makeText(mContext, "未获取到车辆信息", Toast.LENGTH_LONG).show();
            return;
        }
        // The order is sent only while the return time is strictly after the start time.
        if (!timesInOrder()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("rent_id", String.valueOf(rent_id));
        map.put("rent_car_name", data.getRent_car_name());//租车名称
        map.put("start_time", start_time_tv.getText().toString().trim());//租用日期
        map.put("end_time", end_time_tv.getText().toString().trim());//结束租用日期
        map.put("insurance_price", data.getInsurance_price());//必须购买保险价格元/天
        map.put("service_price", data.getService_price());//配备租车服务费/天
        map.put("drive_type", String.valueOf(drive_type));//是否购买司机1、购买，2不购买
        // The drive price is sent only when the driver is being bought, while drive_type is always
        // sent.
        if (drive_type == 1) {
            map.put("drive_price", data.getDrive_price());//司机费用
        }
        map.put("deductible_type", String.valueOf(deductible_type));//是否购买免赔额1、购买，2不购买
        if (deductible_type == 1) {
            map.put("deductible_price", data.getDeductible_price());//免赔额费用
        }
        map.put("rent_car_num", rent_car_num.getText().toString().trim());//租车数量
        // This check comes after part of the map is built but before the request, so no order is
        // posted without a return city.
        if (e_cityBean == null) {
            Toast.makeText(mContext, "请选择还车地点", Toast.LENGTH_LONG).show();
            return;
        }
        map.put("pick_province_id", String.valueOf(e_cityBean.getProvince_id()));//还车地点省id
        map.put("pick_city_id", String.valueOf(e_cityBean.getCity_id()));//还车地点市id
        map.put("pick_car_type", String.valueOf(pick_car_type));//是否购买送车上门1、购买，2不购买
        if (pick_car_type == 1) {
            map.put("pick_car_price", data.getPick_car_price());//送车上门费用
        }
        // A parsed response with status 200 opens the order screen with the returned data. Any
        // other status shows the server's message, and parse failures are swallowed.
        HttpManager.volleyPost(UrlEntity.GET_RENT_CAR_ORDER, map, new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String message) {
                L.e(response);
                RenCarOrder order = null;
                try {
                    order = JsonManager.parseJson(response, RenCarOrder.class);
                    if (order != null && order.getStatus() == 200) {
                        RentCarOrderActivity.start(mContext, order.getData(), 0);
                    } else {
                        if (order != null) {
                            Toast.makeText(mContext, order.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception e) {

                }

            }

            @Override
            public void onErrorResponse(ApiException error, String message) {

            }
        }, mContext);
    }

    /**
     * 选择还车地点城市
     */
    private void selectECity() {
        // The picker is built once on first use and then reused, with the province and city lists
        // attached only at creation.
        if (e_pvOptions == null) {
            e_pvOptions = OptionsPickerViewUtils.getView(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    e_cityBean = citys.get(options1).get(options2);
                    // Shows the province name and city name joined with no separator.
                    e_province.setText(e_cityBean.getProvince().getProvince() + e_cityBean.getCity());
                }
            });
            e_pvOptions.setPicker(provinceBeans, citys);
        }
        e_pvOptions.show();
    }

    /**
     * Shows a message-only dialog with no buttons.
     */
    private void showDialog(String content){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage(content);
        alertDialog.show();
    }

    /**
     * 选择还车日期
     */
    private void selectEtime() {
        // The earliest return time allowed is one day after now, and passing null as the end of
        // the range leaves no upper limit.
        Calendar selectedDat = Calendar.getInstance();//系统当前时间
        selectedDat.add(Calendar.DAY_OF_YEAR, 1);
        // A new picker is built on every tap and stored in endPickView so the custom cancel and
        // submit buttons act on this instance.
        endPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                endDate = date;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                end_time_tv.setText(sdf.format(endDate));
                setDate();
            }

        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                tvTitle.setText("还车时间");
                Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endPickView.dismiss();
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the wheel's current value to onTimeSelect, which
                        // updates the text and calls setDate before the picker closes.
                        endPickView.returnData();
                        endPickView.dismiss();
                    }
                });
            }
        }).setRangDate(selectedDat, null)
                .setType(new boolean[]{true, true, true, true, true, false})
                .build();
        endPickView.show();
    }

    /**
     * Refreshes prices after a time change only when the times are in order. Otherwise
     * timesInOrder has already shown a toast, and the old prices stay on screen.
     */
    private void setDate() {
        try {
            if (timesInOrder()) {
                Get();
            }
        } catch (Exception e) {

        }

    }

    /** Whether the return time is strictly after the start time; if not, the user is told. */
    private boolean timesInOrder() {
        // Both times are parsed with the same pattern that initData and the pickers use to write
        // them. Equal times give end <= start and are rejected.
        long start = DateFormatUtil.parseServerTime(start_time_tv.getText().toString(), "yyyy-MM-dd HH:mm:ss");
        long end = DateFormatUtil.parseServerTime(end_time_tv.getText().toString(), "yyyy-MM-dd HH:mm:ss");
        if (end <= start) {
            Toast.makeText(mContext, "还车时间必须大于租车时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 选择取车日期
     */
    private void selectStime() {
        Calendar selectedDat = Calendar.getInstance();//系统当前时间
        // Adding zero days makes the earliest selectable start time the current moment.
        selectedDat.add(Calendar.DAY_OF_YEAR, 0);
        startPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                startDate = date;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                start_time_tv.setText(sdf.format(startDate));
                setDate();
            }

        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                tvTitle.setText("租车时间");
                Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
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
                        startPickView.returnData();
                        startPickView.dismiss();
                    }
                });
            }
        }).setRangDate(selectedDat, null)
                .setType(new boolean[]{true, true, true, true, true, false})
                .build();
        startPickView.show();
    }

    /**
     * All setup for this screen happens in onCreate, so this hook has nothing to do.
     */
    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {

    }
}
