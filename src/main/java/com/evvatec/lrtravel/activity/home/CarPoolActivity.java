/*
 * Lets the user pick a departure city, destination city and departure day for a carpool search,
 * and lists hot carpools below the form. City choices come from a two-level province/city picker
 * backed by the province list and a parallel list of city lists loaded in getDataFromLocal. The
 * chosen cities and date are held in fields; the confirm button checks them and passes them on to
 * the city-selection screen, with the time in seconds. getHot fetches one page of hot carpools
 * into a RecyclerView adapter whose rows open the detail screen by order id.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.CarPoolBean;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.OptionsPickerViewUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarPoolActivity extends BaseActivity {

    private TextView tvStartCity;
    private ImageView imChange;
    private TextView tvEndCity;
    private TextView tvStartTime;
    private Button btSure;
    private TextView textView7;
    private TextView tvMoreHot;
    private RecyclerView rv;

    /**
     * Null until picked in a city picker or swapped; the confirm button refuses to continue while
     * either is null.
     */
    CityBean startCity;
    CityBean endCity;

    /**
     * 城市的选择器
     */
    OptionsPickerView pvOptions;
    /**
     * Each picker is built on first tap and kept, so its province and city data are loaded once
     * and reused for later opens.
     */
    OptionsPickerView pvOptions1;

    private BaseAdapter<CarPoolBean> adapter;

    private List<ProvinceBean> provinceBeans;

    /**
     * Parallel to provinceBeans: index i holds the cities of province i, so the picker's two
     * selected indices address a city directly.
     */
    private List<List<CityBean>> citys=new ArrayList<>();

    private TimePickerView startPickView;
    /**
     * Departure time chosen in the time picker, always set to 08:00:00.000 of the chosen day; null
     * until a day is picked.
     */
    private Date startDate;
    /**
     * Opens this screen; it needs no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CarPoolActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_car_pool);
    }

    @Override
    protected void getDataFromLocal() {
        // Builds citys in the same order as provinceBeans, which the pickers and their select
        // callbacks rely on.
        provinceBeans = CityUtils.getProvinceBeans();
        for (int i=0;i<provinceBeans.size();i++){
            citys.add(provinceBeans.get(i).getCitys());
        }

    }

    @Override
    protected void initView() {
        tvStartCity = (TextView) findViewById(R.id.tv_start_city);
        imChange = (ImageView) findViewById(R.id.im_change);
        tvEndCity = (TextView) findViewById(R.id.tv_end_city);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        btSure = (Button) findViewById(R.id.bt_sure);
        textView7 = (TextView) findViewById(R.id.textView7);
        tvMoreHot = (TextView) findViewById(R.id.tv_more_hot);
        tvMoreHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context,HotCarpoolActivity.class));
            }
        });
        rv = (RecyclerView) findViewById(R.id.rv);
        tvStartCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pvOptions==null){
                    pvOptions = OptionsPickerViewUtils.getView(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // options1 picks the province and option2 the city within it, e.g. (2,
                            // 5) selects the sixth city of the third province.
                            startCity=citys.get(options1).get(option2);
                            refreshCity();
                        }
                    });
                    pvOptions.setPicker(provinceBeans,citys);
                }
                pvOptions.show();
            }
        });
        tvEndCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pvOptions1==null){
                    pvOptions1 = OptionsPickerViewUtils.getView(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            endCity=citys.get(options1).get(option2);
                            refreshCity();
                        }
                    });
                    pvOptions1.setPicker(provinceBeans,citys);
                }
                pvOptions1.show();
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the calendar one day ahead makes tomorrow the earliest selectable date;
                // the null end bound in setRangDate leaves later dates open.
                Calendar instance = Calendar.getInstance();
                instance.add(Calendar.DAY_OF_YEAR,1);
                // A new picker is built on every tap, so the lower bound is recomputed from the
                // current day each time.
                startPickView = new TimePickerBuilder(CarPoolActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        Calendar instance = Calendar.getInstance();
                        instance.setTime(date);
                        // Only the day is taken from the picker; the time is fixed to 08:00 before
                        // it is stored and shown as "yyyy-MM-dd HH:mm".
                        instance.set(Calendar.HOUR_OF_DAY,8);
                        instance.set(Calendar.MINUTE,0);
                        instance.set(Calendar.SECOND,0);
                        instance.set(Calendar.MILLISECOND,0);
                        startDate=instance.getTime();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        tvStartTime.setText(format.format(startDate));
                    }
                }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        tvTitle.setText("出发时间");
                        final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        final Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);

                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startPickView.dismiss();
                            }
                        });
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheels' current value to onTimeSelect;
                                // dismissing first would close without storing a date, which is
                                // what the cancel button does.
                                startPickView.returnData();
                                startPickView.dismiss();
                            }
                        });
                    }
                }).setRangDate(instance,null).build();
                startPickView.show();
            }
        });

        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order start city, end city, time, so only the first missing choice is
                // reported.
                if (startCity==null){
                    toast("请选择起点城市");
                    return;
                }
                if (endCity==null){
                    toast("请选择终点城市");
                    return;
                }
                if (startDate==null){
                    toast("请选择出发时间");
                    return;
                }
                // The departure time is sent as whole seconds in a string, e.g. 90,000 ms becomes
                // "90".
                CarpoolSelectCityActivity.start(context,startCity,endCity,startDate.getTime()/1000+"");

            }
        });

        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context,R.color.theme_bg_f8f8f8,10f));
        adapter=new BaseAdapter<CarPoolBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_carpool, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_name,getData(position).getTrip_name());
                holder.setText(R.id.tv_start_time,DateUtils.secondTest3(getData(position).getStart_time())+"出发");
                holder.setText(R.id.tv_start_end_city,getData(position).getStart_city_name()+"-"+getData(position).getEnd_city_name());
                holder.setText(R.id.tv_mode,getData(position).getCar_mode()+"/"+getData(position).getCar_seat()+"座");
                holder.setText(R.id.tv_price,"¥"+getData(position).getSeat_price()+"/人/座");
                TextView tv_seat = (TextView) holder.getView(R.id.tv_seat);
                // Shows joined over maximum passengers, with the joined count in the theme colour.
                convertString(getData(position).getJoin_person(),"/"+getData(position).getMax_person(),tv_seat);
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen with this row's order id, which that screen uses
                        // as the carpool id.
                        CarPoolDetailActivity.start(context,getData(position).getOrder_id());
                    }
                });
            }
        };
        rv.setAdapter(adapter);
        imChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps via a temporary; refreshCity only rewrites labels for cities that are
                // non-null.
                CityBean tempCity=startCity;
                startCity=endCity;
                endCity=tempCity;
                refreshCity();
            }
        });

        // Fetched once here while the view is set up; initData does nothing.
        getHot();
    }

    /**
     * Label text is the province name followed directly by the city name, with no separator.
     */
    private void refreshCity() {
        if (startCity!=null){
            tvStartCity.setText(startCity.getProvince().getProvince() +startCity.getCity());
        }
        if (endCity!=null){
            tvEndCity.setText(endCity.getProvince().getProvince()+endCity.getCity());
        }
    }

    @Override
    protected void initData() {

    }

    int page=1;
    int limit=10;
    /**
     * Requests the first page of ten hot carpools; results are observed on the main thread so the
     * adapter can be changed directly. When page is 1 the list is cleared before adding, so a
     * repeated call replaces rather than appends. Failures show the server message as a toast.
     */
    private void getHot() {

        Map<String, Object> params = new HashMap<>();
        params.put("page",page);
        params.put("limit",limit);
        params.put("is_hot","1");
        ApiUtil.getApiconfig(HomeApi.class)
                .getCarpoolList(params)
                //线程调度
                .observeOn(AndroidSchedulers.mainThread())
                //数据请求
                .subscribe(new LoadObserver<List<CarPoolBean>>(this) {

                    @Override
                    public void onSuccess(List<CarPoolBean> data, String msg) {
                        if (page==1){
                            adapter.clear();
                        }
                        adapter.adddatas(data);
                    }

                    @Override
                    public void onFailMsg(String obj, int code) {
                        toast(obj);
                    }
                });
    }


    /**
     * Colours all of str1 in the theme blue and appends str2 uncoloured, e.g. "3" and "/5" display
     * "3/5" with only "3" highlighted.
     */
    private void convertString(String str1,String str2,TextView textView){
        SpannableString spannableString=new SpannableString(str1);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.themeColor_blue_33cccc)), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
        spannableStringBuilder.append(spannableString);
        spannableStringBuilder.append(str2);
        textView.setText(spannableStringBuilder);
    }

}
