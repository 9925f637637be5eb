/*
 * Second step of a custom-trip form: it takes origin, destination and trip preferences from the
 * Intent extras written by start(), lets the user pick start and end dates, counts of men, women
 * and children, and a comma-joined list of province-plus-city waypoints, then posts it all to
 * UrlEntity.MADE_TRIP. The dates live in two shared second-based timestamp fields, which initData
 * seeds and the picker callbacks overwrite. The man, lady and child counters bound each other's
 * choice lists. The province and city lists built in initData feed the waypoint picker. On a
 * response status of 200 the screen closes and MyRouteActivity opens.
 */
package com.evvatec.lrtravel.lmc.route;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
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
import com.melsavo.mylibrary.system.date.DateFormatUtil;
import com.melsavo.mylibrary.utils.JsonManager;
import com.melsavo.mylibrary.utils.LogUtil;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.route.MyRouteActivity;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.OptionsPickerViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RouteDiyActivity20Two extends BaseActivity implements View.OnClickListener {

    private RelativeLayout title_layout;
    private Button post;
    private TextView trip_start_time;
    private TextView trip_end_time;
    private TextView re_tv;
    private EditText trip_person,message;
    private TextView trip_man;
    private TextView trip_lady;
    private TextView trip_child;
    private TextView trip_way;
    private TextView start_name,end_name;

    /**
     * Seconds, not milliseconds: initData divides by 1000L and so do both picker callbacks, so
     * post() can compare the two values and subtract them directly.
     */
    private long trip_start_time_long;//出发时间(时间戳)
    private long trip_end_time_long;//结束时间（时间戳）
    /**
     * Set only inside the picker callbacks, at 08:00:00.000 local time on the chosen day; before
     * any pick they are null and the timestamp fields hold the defaults instead.
     */
    private Date startDate,endDate;//时间控件选择的时间
    /**
     * Kept as fields because the custom layout's cancel and submit buttons, built inside the
     * builder chain, must reach the finished picker to call returnData() and dismiss().
     */
    private TimePickerView startPickView,endPickView;
    //前页传递过来的数据
    private String start_province_id;//出发省ID
    private String start_province_name;//出发省中文名
    private String start_city_id;//出发市ID
    private String start_city_name;//出发市中文名
    private String end_province_id;//目的地省ID
    private String end_province_name;//目的地省中文名
    private String end_city_id;//目的地市ID
    private String end_city_name;//目的地市中文名
    private String trip_name;//行程名称
    private String trip_type;//出游类型
    private String trip_mode;//旅行方式
    private String trip_consumption;//消耗
    private String trip_hobby;//偏好爱好
    private String trip_accommodation;//住宿标准

    /**
     * All start at 0 and are sent as they are if the user never opens their dialogs; each value is
     * a count from 1 upward once chosen.
     */
    private int man=0,lady=0,child=0;//本页需要时，男、女、儿童的数量

    /**
     * Paired index by index with citys, so picker indices (province, city) map to
     * citys.get(province).get(city).
     */
    private List<ProvinceBean> provinceBeans;//三级联动的省
    private List<List<CityBean>> citys = new ArrayList<>();//三级联动的市（三级联动的县区省了）


    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_route_diy_activity20_two;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // initView must run first because initData writes into start_name, end_name and the two
        // time labels; listeners are attached only after the views exist.
        initView();
        initData();
        post.setOnClickListener(this);
        trip_start_time.setOnClickListener(this);
        trip_end_time.setOnClickListener(this);
        trip_man.setOnClickListener(this);
        trip_lady.setOnClickListener(this);
        trip_child.setOnClickListener(this);
        trip_way.setOnClickListener(this);
    }

    private void initData() {
        // Builds citys in the same order as provinceBeans, one city list per province, so the two
        // lists stay aligned for the options picker.
        provinceBeans = CityUtils.getProvinceBeans();
        for (int i = 0;i<provinceBeans.size();i++){
            List<CityBean> citybeans = provinceBeans.get(i).getCitys();
            citys.add(citybeans);
        }
        Intent intent = getIntent();
        start_province_id = intent.getStringExtra("start_province_id");
        start_province_name = intent.getStringExtra("start_province_name");
        start_city_id = intent.getStringExtra("start_city_id");
        start_city_name = intent.getStringExtra("start_city_name");
        end_province_id = intent.getStringExtra("end_province_id");
        end_province_name = intent.getStringExtra("end_province_name");
        end_city_id = intent.getStringExtra("end_city_id");
        end_city_name = intent.getStringExtra("end_city_name");
        trip_name = intent.getStringExtra("trip_name");
        trip_type = intent.getStringExtra("trip_type");
        trip_mode = intent.getStringExtra("trip_mode");
        trip_consumption = intent.getStringExtra("trip_consumption");
        trip_hobby = intent.getStringExtra("trip_hobby");
        trip_accommodation = intent.getStringExtra("trip_accommodation");

        // String concatenation of nulls yields the text "null", so a missing extra shows up
        // literally in the label.
        start_name.setText(start_province_name + start_city_name);
        end_name.setText(end_province_name + end_city_name);
        //默认出发时间为明天，结束时间为后天
        trip_start_time.setText(DateFormatUtil.forString(DateFormatUtil.getTime()+1000 * 60 * 60 * 24));
        trip_start_time_long = (DateFormatUtil.getTime()+1000 * 60 * 60 * 24)/1000L;
        trip_end_time.setText(DateFormatUtil.forString(DateFormatUtil.getTime()+1000 * 60 * 60 * 48));
        trip_end_time_long = (DateFormatUtil.getTime()+1000 * 60 * 60 * 48)/1000L;
    }

    /**
     * 传递数据
     * @param context 上下文
     * @param start_province_id 出发省ID
     * @param start_province_name 出发省中文名
     * @param start_city_id 出发市ID
     * @param start_city_name 出发市中文名
     * @param end_province_id 目的地省ID
     * @param end_province_name 目的地省中文名
     * @param end_city_id 目的地市ID
     * @param end_city_name 目的地市中文名
     * @param trip_name 行程名称
     * @param trip_type 出游类型
     * @param trip_mode 旅行方式
     * @param trip_consumption 消耗
     * @param trip_hobby 偏好爱好
     * @param trip_accommodation 住宿标准
     */
    public static void start(Context context,String start_province_id,String start_province_name,String start_city_id,String start_city_name,String end_province_id,String end_province_name,String end_city_id,String end_city_name,String trip_name,String trip_type,String trip_mode,String trip_consumption,String trip_hobby,String trip_accommodation) {
        // Each key written here must match the key read in initData; the fourteen strings travel
        // only through this Intent.
        Intent intent = new Intent(context, RouteDiyActivity20Two.class);
        intent.putExtra("start_province_id",start_province_id);
        intent.putExtra("start_province_name",start_province_name);
        intent.putExtra("start_city_id",start_city_id);
        intent.putExtra("start_city_name",start_city_name);
        intent.putExtra("end_province_id",end_province_id);
        intent.putExtra("end_province_name",end_province_name);
        intent.putExtra("end_city_id",end_city_id);
        intent.putExtra("end_city_name",end_city_name);
        intent.putExtra("trip_name",trip_name);
        intent.putExtra("trip_type",trip_type);
        intent.putExtra("trip_mode",trip_mode);
        intent.putExtra("trip_consumption",trip_consumption);
        intent.putExtra("trip_hobby",trip_hobby);
        intent.putExtra("trip_accommodation",trip_accommodation);
        context.startActivity(intent);
    }

    private void initView() {
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        post = (Button) findViewById(R.id.post);
        trip_start_time = (TextView) findViewById(R.id.trip_start_time);
        trip_end_time = (TextView) findViewById(R.id.trip_end_time);
        re_tv = (TextView) findViewById(R.id.re_tv);
        trip_person = (EditText) findViewById(R.id.trip_person);
        trip_man = (TextView) findViewById(R.id.trip_man);
        trip_lady = (TextView) findViewById(R.id.trip_lady);
        trip_child = (TextView) findViewById(R.id.trip_child);
        trip_way = (TextView) findViewById(R.id.trip_way);
        start_name = (TextView) findViewById(R.id.start_name);
        end_name = (TextView) findViewById(R.id.end_name);
        message = (EditText) findViewById(R.id.message);
    }

    @Override
    public void onClick(View v) {
        // Routes each clickable view to its handler; ids not listed here are ignored.
        switch (v.getId()){
            case R.id.post://提交
                post();
                break;
            case R.id.trip_start_time://出发时间
                selectStime();
                break;
            case R.id.trip_end_time://结束时间
                selectEtime();
                break;
            case R.id.trip_man://男
                selectMan();
                break;
            case R.id.trip_lady://女
                selectLady();
                break;
            case R.id.trip_child://儿童
                selectChild();
                break;
            case R.id.trip_way://交通工具及行程
                selectWay();
                break;
        }
    }

    /**
     * 交通工具及行程（选择省市）
     */
    private void selectWay() {
        // Each confirmed selection appends one waypoint to trip_way rather than replacing it, so
        // repeated picks build a list.
        OptionsPickerView optionsPickerView = OptionsPickerViewUtils.getView(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the first two picker indices are used because only provinces and cities are
                // loaded; options3 is ignored.
                CityBean cityBean = citys.get(options1).get(option2);
                String way = trip_way.getText().toString().trim();
                String w = "";
                // The placeholder "请添加" counts as empty, so the first pick replaces it; later
                // picks are joined with a half-width comma, e.g. "A省B市" then becomes "A省B市,C省D市".
                if (TextUtils.isEmpty(way) || way.equals("请添加")){
                    w = cityBean.getProvince().getProvince() + cityBean.getCity();
                }else {
                    w = way + "," + cityBean.getProvince().getProvince() + cityBean.getCity();
                }
                trip_way.setText(w);

            }
        });
        optionsPickerView.setPicker(provinceBeans,citys);
        optionsPickerView.show();

    }

    /**
     * 选择儿童数量
     */
    private void selectChild() {
        // Children may fill only the seats left after men and women: with 5 travellers, 2 men and
        // 1 woman the dialog offers 1 and 2. If no seats remain, no dialog is shown and child
        // keeps its value.
        String str = trip_person.getText().toString().trim();
        if (!TextUtils.isEmpty(str)){
            Integer person = new Integer(str);//旅行人数
            if (person>0 && person-man-lady>0){
                String[] items = new String[person-man-lady];
                for (int i = 0; i < items.length; i++) {
                    items[i] = String.valueOf(i+1);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the zero-based list position, so +1 turns it into the count
                        // shown on that row.
                        child = which+1;
                        trip_child.setText(child+"人");
                    }
                });
                builder.show();
            }
        }

    }

    /**
     * 选择女数量
     */
    private void selectLady() {
        String str = trip_person.getText().toString().trim();
        if (!TextUtils.isEmpty(str)){
            Integer person = new Integer(str);//旅行人数
            // Caps the women's choices at the travellers not already counted as men; with 4
            // travellers and 1 man the dialog offers 1 to 3. The cap uses man as it is when the
            // dialog opens, and child is not rechecked afterwards.
            if (person>0 && person-man>0){
                String[] items = new String[person-man];
                for (int i = 0; i < items.length; i++) {
                    items[i] = String.valueOf(i+1);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lady = which+1;
                        trip_lady.setText("女："+lady+"人");
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * 选择男数量
     */
    private void selectMan() {
        String str = trip_person.getText().toString().trim();
        if (!TextUtils.isEmpty(str)){
            Integer person = new Integer(str);//旅行人数
            // Men may be anything from 1 to the full traveller count typed in trip_person;
            // changing it later does not reset lady or child.
            if (person>0){
                String[] items = new String[person];
                for (int i = 0; i < items.length; i++) {
                    items[i] = String.valueOf(i+1);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        man = which+1;
                        trip_man.setText("男："+man+"人");
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * 结束时间
     */
    private void selectEtime() {
        Calendar endMinDate = Calendar.getInstance();
        // The end date can be no earlier than two days from now, one day later than the start
        // picker's lower bound.
        endMinDate.add(Calendar.DAY_OF_YEAR,2);
        endPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                // Normalises the chosen day to 08:00:00.000 local time, so two picked dates differ
                // by whole days and post() divides cleanly into days.
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.SECOND, 00);
                calendar.set(Calendar.MILLISECOND, 00);
                endDate = calendar.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                trip_end_time_long = endDate.getTime()/1000L;
                trip_end_time.setText(simpleDateFormat.format(endDate));

                try {
                    // Re-parses both labels as yyyy-MM-dd so the check compares calendar days even
                    // when the start is still the default with its own time of day; a parse
                    // failure is swallowed and the new end date stays stored.
                    long start = DateFormatUtil.parseServerTime(trip_start_time.getText().toString(),"yyyy-MM-dd");
                    long end = DateFormatUtil.parseServerTime(trip_end_time.getText().toString(),"yyyy-MM-dd");
                    if (end<=start){
                        Toast.makeText(mContext, "结束时间必须大于出发时间", Toast.LENGTH_SHORT).show();
                    }else {
                        long between_days=(end-start)/1000L/60/60/24;
                    }
                }catch (Exception e){

                }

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
                        endPickView.dismiss();
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData() hands the current wheel selection to the
                        // OnTimeSelectListener above, so submit both records the date and closes
                        // the picker, while cancel only closes it.
                        endPickView.returnData();
                        endPickView.dismiss();
                    }
                });
            }
        }).setRangDate(endMinDate, null).build();
        endPickView.show();
    }

    /**
     * 出发时间
     */
    private void selectStime() {

        Calendar startdate = Calendar.getInstance();
        // Earliest selectable start is tomorrow, matching the default set in initData.
        startdate.add(Calendar.DAY_OF_YEAR,1);
        startPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                // Same 08:00 normalisation as the end picker, so a picked start and a picked end
                // are an exact multiple of 86,400 seconds apart.
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.SECOND, 00);
                calendar.set(Calendar.MILLISECOND, 00);
                startDate = calendar.getTime();
                trip_start_time_long = startDate.getTime()/1000L;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                trip_start_time.setText(simpleDateFormat.format(startDate));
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
        }).setRangDate(startdate,null).build();
        startPickView.show();

    }

    /**
     * 提交
     */
    private void post() {
        try {
            // Compares the second-based timestamps, so equal or reversed dates stop submission
            // before the request map is built.
            if (trip_end_time_long<=trip_start_time_long){
                Toast.makeText(mContext, "结束时间必须大于出发时间", Toast.LENGTH_SHORT).show();
                return;
            }
            // Integer division truncates partial days. For a start and end both picked at 08:00
            // two days apart, 172,800 / 86,400 = 2, and trip_day is sent as 3 because both end
            // days are counted.
            int day = (int) ((trip_end_time_long-trip_start_time_long)/60/60/24);//当前旅行天数

            String way = trip_way.getText().toString();
            // The placeholder text means no waypoints were added, so an empty string is sent.
            if (way.equals("请添加")){
                way = "";
            }

            String per = trip_person.getText().toString();
            // Only empty text and the literal "0" are rejected; the traveller count is otherwise
            // sent as typed.
            if (TextUtils.isEmpty(per) || per.equals("0")){
                Toast.makeText(mContext, "旅行人数不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
            String msg = message.getText().toString();
            // trip_mode[] and trip_hobby[] use array-style keys but each carries the single string
            // passed in from the previous screen.
            Map<String, String> map = HttpManager.getMap();
            map.put("trip_name",trip_name);//	行程名称
            map.put("trip_start_time",trip_start_time_long+"");//行程出发时间
            map.put("trip_end_time",trip_end_time_long+"");//行程结束时间
            map.put("trip_day",(day+1)+"");//	行程天数
            map.put("trip_type",trip_type);//	行程类型
            map.put("trip_mode[]",trip_mode);//行程方式
            map.put("trip_consumption",trip_consumption);//	行程消耗
            map.put("trip_hobby[]",trip_hobby);//	偏好爱好
            map.put("trip_accommodation",trip_accommodation);//	行程住宿
            map.put("trip_person",per);//	旅行人数
            map.put("trip_man",man+"");//男性人数
            map.put("trip_lady",lady+"");//女性人数
            map.put("trip_child",child+"");//儿童人数
            map.put("trip_way",way);//交通工具及出行(节点名字用“,”半角逗号隔开)
            map.put("start_province_id",start_province_id);//出发省ID
            map.put("start_province_name",start_province_name);//出发省名称
            map.put("end_province_id",end_province_id);//目的地省id
            map.put("end_province_name",end_province_name);//目的地省名称
            map.put("start_city_id",start_city_id);//出发市id
            map.put("start_city_name",start_city_name);//出发市名称
            map.put("end_city_id",end_city_id);//目的地市id
            map.put("end_city_name",end_city_name);//目的地市名称
            map.put("message",msg);
            HttpManager.volleyPost(UrlEntity.MADE_TRIP, map, new HttpManager.Responses() {
                @Override
                public void onResponse(String tag, String s) {
                    // The first callback argument is treated as the JSON response body; it is
                    // parsed and logged.
                    JSONObject jsonObject = JsonManager.parseJson(tag, JSONObject.class);
                    LogUtil.e("--------",tag);
                    // On status 200 this screen finishes before opening the route list, so back
                    // navigation does not return to the submitted form; the server's msg is shown
                    // as a toast whatever the status.
                    if (jsonObject.getInteger("status") == 200){
                        finish();
                        MyRouteActivity.startActivity(mContext);
                    }
                    Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onErrorResponse(ApiException e, String s) {

                }
            },mContext);
        }catch (Exception e){

        }

    }
}
