/*
 * Shows a list of hot car pools plus a search form with a start city, an end city and a date, and
 * buttons to post a trip or see more. onCreate looks up the views, builds the province and city
 * data and the adapter, wires all click and refresh listeners, then loads page 1 with is_hot set.
 * Get is the fetch path shared by startup, refresh and load-more: page 1 replaces the list, later
 * pages append, and a failed load-more rolls the page counter back. The city pickers and the date
 * picker fill s_cityBean, e_cityBean and the s_time text, which toFind passes on to
 * CarPoolFindActivity.
 */
package com.evvatec.lrtravel.lmc.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.melsavo.mylibrary.system.date.DateFormatUtil;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.CarPoolDetailActivity;
import com.evvatec.lrtravel.bean.CarPool;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.OptionsPickerViewUtils;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarPoolActivity20 extends BaseActivity implements View.OnClickListener ,OnRefreshListener, OnLoadMoreListener {
    private Button post;
    private TextView s_location;
    private TextView e_location;
    private TextView s_time;
    private Button bt;
    private TextView more;
    private RecyclerView recycler;
    private SmartRefreshLayout smartRefresh;
    private List<CarPool.DataBean> list=new ArrayList<>();
    private BaseAdapter<CarPool.DataBean> adapter;
    /**
     * Last page requested. Load-more advances it, and a failed request for that same page steps it
     * back.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initData needs s_time from initView, and it must run before any picker opens, because
        // the pickers read provinceBeans and citys.
        initData();
        setAdapter();

        smartRefresh.setOnRefreshListener(this);
        smartRefresh.setOnLoadMoreListener(this);

        post.setOnClickListener(this);
        bt.setOnClickListener(this);
        s_location.setOnClickListener(this);
        e_location.setOnClickListener(this);
        s_time.setOnClickListener(this);
        more.setOnClickListener(this);

        page=1;
        Get(1);
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {

    }

    private List<ProvinceBean> provinceBeans;
    /**
     * Parallel to provinceBeans: index i holds the city list of province i, which is how a picker
     * position maps back to a CityBean.
     */
    private List<List<CityBean>> citys = new ArrayList<>();
    private void initData() {
        provinceBeans = CityUtils.getProvinceBeans();
        for (int i = 0; i < provinceBeans.size(); i++) {
            citys.add(provinceBeans.get(i).getCitys());
        }

        // Seeds the date field with the current time, so toFind has a value even if the date
        // picker is never opened.
        s_time.setText(DateFormatUtil.forString(DateFormatUtil.getTime()));

    }

    private void setAdapter() {
        adapter = new BaseAdapter<CarPool.DataBean>(list,mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.car_pool_list_item,parent,false);
            }

            @Override
            public void bindView(BaseAdapter<CarPool.DataBean>.BaseHolder holder, int position) {
                // The click listener captures this bean as final, so a tap opens the order id of
                // this row.
                final CarPool.DataBean data = getData(position);

                ImageView img = (ImageView) holder.getView(R.id.trip_img);
                GlideUtils.setImage(context,data.getTrip_img(),img);

                holder.setText(R.id.trip_name,data.getTrip_name());
                // start_time is formatted with the pattern given here and a fixed suffix is added.
                // The route, the car model with its seat count, and the price fill the other
                // views.
                holder.setText(R.id.start_time,DateFormatUtil.forString(data.getStart_time(),"yyyy-MM-dd HH:mm:ss")+" 出发");
                holder.setText(R.id.start_city_name,data.getStart_city_name() + "-" + data.getEnd_city_name());
                holder.setText(R.id.car_mode,data.getCar_mode() + "/" + data.getCar_seat() + "座");
                holder.setText(R.id.seat_price,data.getSeat_price());

                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CarPoolDetailActivity.start(context,String.valueOf(data.getOrder_id()));
                    }
                });
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(adapter);


    }

    /**
     * Each call builds a fresh map, so the hot flag goes with every page. The page parameter
     * shadows the field, and the error callback compares the two.
     */
    private void Get(final int page){
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));// 页码
        map.put("is_hot", "1");// 热门
        HttpManager.volleyPost(UrlEntity.GET_CARPOOL_LIST, map , new HttpManager.Responses() {
            @Override
            public void onResponse(String result, String msg) {
                try {
                    CarPool carPool = JsonManager.parseJson(result, CarPool.class);
                    // Page 1 clears first, so a refresh replaces the rows; later pages append. A
                    // parse failure is caught and leaves the list as it was.
                    if (page==1)list.clear();
                    list.addAll(carPool.getData());
                    adapter.notifyDataSetChanged();
                }catch (Exception e){

                }
            }

            @Override
            public void onErrorResponse(ApiException errorMsg, String errMsg) {
                // If page is 3 and a request for page 3 fails, page drops to 2 so the next
                // load-more retries 3. If a refresh reset page to 1 meanwhile, nothing changes.
                if (page > 1 && CarPoolActivity20.this.page == page) {
                    CarPoolActivity20.this.page = page - 1;
                }
            }
        } ,mContext);
    }

    private void initView() {
        post = (Button) findViewById(R.id.post);
        s_location = (TextView) findViewById(R.id.s_location);
        e_location = (TextView) findViewById(R.id.e_location);
        s_time = (TextView) findViewById(R.id.s_time);
        bt = (Button) findViewById(R.id.bt);
        more = (TextView) findViewById(R.id.more);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_car_pool20;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each of the six views registered in onCreate has a case here.
        switch (v.getId()){
            case R.id.post:
                startActivity(new Intent(mContext,StartCarPoolActivity.class));
                break;
            case R.id.bt:
                toFind();
                break;
            case R.id.more:
                startActivity(new Intent(mContext,CarPoolMoreActivity.class));
                break;
            case R.id.s_location:
                selectSCity();
                break;
            case R.id.e_location:
                selectECity();
                break;
            case R.id.s_time:
                selectTime();
                break;
        }
    }

    private CityBean s_cityBean;
    private void toFind() {
        // Both cities are required. The date is not checked, because initData has already filled
        // s_time.
        if (s_cityBean == null || e_cityBean == null){
            Toast.makeText(mContext,"请选择起点/终点",Toast.LENGTH_LONG).show();
            return;
        }
        // The date goes on as the trimmed field text. The picker writes yyyy-MM-dd, while the
        // starting value comes from DateFormatUtil.forString, so the receiving screen must parse
        // whichever of these it gets.
        CarPoolFindActivity.start(mContext,s_cityBean,e_cityBean,s_time.getText().toString().trim());
    }

    private Date startDate;
    private TimePickerView startPickView;
    /**
     * A new picker is built on every tap, unlike the city pickers, which are built once.
     */
    private void selectTime() {
        // 时间选择器
        Calendar selectedDate = Calendar.getInstance();
        // Adding zero days keeps the current moment, which is then passed to setRangDate as the
        // range start.
        selectedDate.add(Calendar.DAY_OF_YEAR,0);

        startPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Whatever time is picked, startDate is set to 08:00:00.000 of that day. Only the
                // yyyy-MM-dd part reaches s_time, so the time of day is not passed on.
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                startDate = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                s_time.setText(sdf.format(startDate));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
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
                                // The custom layout brings its own buttons, so submit calls
                                // returnData to deliver the selection to onTimeSelect before
                                // dismissing.
                                startPickView.returnData();
                                startPickView.dismiss();
                            }
                        });

                    }
                })
                .setRangDate(selectedDate,null)
                .build();
        startPickView.show();

    }
    private OptionsPickerView e_pvOptions;
    private CityBean e_cityBean;
    private void selectECity() {
        // The picker is built once and reused, so it keeps its last position between openings.
        if(e_pvOptions == null){
            e_pvOptions = OptionsPickerViewUtils.getView(mContext,new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    e_cityBean = citys.get(options1).get(option2);
                    // options1 indexes the province and option2 a city within citys; for example,
                    // 2 and 0 pick the first city of the third province. The label joins the
                    // province and city names with no separator.
                    e_location.setText(e_cityBean.getProvince().getProvince() + e_cityBean.getCity());
                }
            });
            e_pvOptions.setPicker(provinceBeans,citys);

        }
        e_pvOptions.show();
    }

    private OptionsPickerView s_pvOptions;
    private void selectSCity() {
        if(s_pvOptions == null){
            s_pvOptions = OptionsPickerViewUtils.getView(mContext,new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    s_cityBean = citys.get(options1).get(option2);
                    // Same mapping as the end-city picker. This result is the start city that
                    // toFind requires.
                    s_location.setText(s_cityBean.getProvince().getProvince() + s_cityBean.getCity());
                }
            });
            s_pvOptions.setPicker(provinceBeans,citys);

        }
        s_pvOptions.show();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The indicator closes at once, and page goes back to 1 so the next load-more asks for
        // page 2.
        refreshLayout.finishRefresh();
        page=1;
        Get(1);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
        // The page is advanced before the request and steps back if that request fails.
        Get(++page);
    }
}
