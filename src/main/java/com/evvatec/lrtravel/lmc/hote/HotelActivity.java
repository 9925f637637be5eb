/*
 * Shows a hotel search screen: hotel types and filters, the region and landmark pickers, check-in
 * and check-out date pickers, and a paged hotel list. afterCreate binds the views, fills the
 * province/city tables and default dates, builds three adapters, and then starts the type/filter
 * request and the first page of hotels. The type and filter lists share a Tag flag (0 or 1) on
 * each item; clicks set it, and Post reads it back. Post also reads the chosen city and the text
 * shown in the date and landmark views, and sends them as one search request. The landmark picker
 * depends on wlist, which is filled only after a city has been chosen.
 */
package com.evvatec.lrtravel.lmc.hote;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.melsavo.mylibrary.system.date.DateFormatUtil;
import com.melsavo.mylibrary.utils.JsonManager;
import com.melsavo.mylibrary.utils.LogUtil;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.HoteW;
import com.evvatec.lrtravel.bean.HotelList;
import com.evvatec.lrtravel.bean.HotelType;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.OptionsPickerViewUtils;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the region, landmark, date and search views, and as the
 * load-more listener of the refresh layout.
 */
public class HotelActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener {

    private ImageView shop_card;
    private EditText find_et;
    private TextView province_tv;
    private LinearLayout province_layout;
    private TextView city_tv;
    private LinearLayout city_layout;
    private TextView start_time_tv;
    private TextView end_time_tv;
    private TextView date_tv;
    private RecyclerView type_recycler;
    private Button post;
    private RecyclerView hotel_recycler;
    private SmartRefreshLayout smartRefresh;
    private RecyclerView filter_recycler;
    private BaseAdapter<HotelType.DataBean.TypeBean> type_adapter;
    private BaseAdapter<HotelType.DataBean.TypeBean> filter_adapter;
    private BaseAdapter<HotelList.DataBean> hotel_adapter;
    /**
     * Hotel types from the server; an item with Tag 1 is the selected one, and at most one is set
     * at a time.
     */
    private List<HotelType.DataBean.TypeBean> type_list = new ArrayList<>();
    /**
     * Hotel filters from the server; they use the same Tag rule as type_list.
     */
    private List<HotelType.DataBean.TypeBean> filter_list = new ArrayList<>();
    private List<HotelList.DataBean> hotel_list = new ArrayList<>();
    /**
     * Provinces from CityUtils; citys keeps their city lists in the same order, so index i in both
     * refers to one province.
     */
    private List<ProvinceBean> provinceBeans;
    private List<List<CityBean>> citys = new ArrayList<>();
    private TimePickerView startPickView;
    private TimePickerView endPickView;
    /**
     * Kept after a date is picked, but Post sends the text of the date views rather than these
     * fields.
     */
    private Date startDate, endDate;
    /**
     * City chosen in the region picker; Post refuses to search while this is null.
     */
    private CityBean cityBean;
    private OptionsPickerView pvOptions, w_pvOptions;
    /**
     * Landmarks of the chosen city, replaced after each city selection and used as the data of the
     * landmark picker.
     */
    private List<HoteW.DataBean> wlist = new ArrayList<>();
    /**
     * Last page number requested; load-more increments it and a failed request can step it back.
     */
    private int page;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // initView must run first, because initData writes into the date views and setAdapter
        // attaches to the recyclers.
        initView();
        initData();
        setAdapter();
        // Pull-to-refresh is off, so the only gesture is load-more; page 1 is fetched just once,
        // here.
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setOnLoadmoreListener(this);
        province_layout.setOnClickListener(this);
        city_layout.setOnClickListener(this);
        start_time_tv.setOnClickListener(this);
        end_time_tv.setOnClickListener(this);
        Get();
        // Set before the first request, so that a later error on page 1 compares against a valid
        // counter.
        page = 1;
        GetHoltelList(1);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_hotel;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    /**
     * Builds the two-level city table that the region picker needs, and sets the default stay to
     * today through tomorrow.
     */
    private void initData() {
        provinceBeans = CityUtils.getProvinceBeans();
        for (int i = 0; i < provinceBeans.size(); i++) {
            citys.add(provinceBeans.get(i).getCitys());
        }
        start_time_tv.setText(DateFormatUtil.forString(DateFormatUtil.getTime()));
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, exactly one day after the current time, which gives
        // a default of one night.
        end_time_tv.setText(DateFormatUtil.forString(DateFormatUtil.getTime() + 24 * 60 * 60 * 1000));
    }

    /**
     * Builds three adapters: type and filter grids of 4 columns that share the single-selection
     * click logic, and a vertical hotel list.
     */
    private void setAdapter() {
        type_adapter = new BaseAdapter<HotelType.DataBean.TypeBean>(type_list, mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.hotel_type_item, parent, false);
                return view;
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                HotelType.DataBean.TypeBean typeBean = type_list.get(position);
                TextView tv = (TextView) holder.getView(R.id.tv);
                tv.setText(typeBean.getName());
                // Tag 0 draws the unselected background and any other value draws the selected
                // one.
                if (typeBean.getTag() == 0) {
                    tv.setBackgroundResource(R.drawable.hotel_g_bg);
                } else {
                    tv.setBackgroundResource(R.drawable.hotel_y_bg);
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (HotelType.DataBean.TypeBean bean : type_list) {
                            bean.setTag(0);
                        }
                        if (type_list.get(position).getTag() == 0) {
                            type_list.get(position).setTag(1);
                        }
                        // A full refresh is needed because clearing the tags can change any
                        // visible cell, not only the clicked one.
                        type_adapter.notifyDataSetChanged();
                    }
                });


            }
        };
        type_recycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        type_recycler.setAdapter(type_adapter);

        filter_adapter = new BaseAdapter<HotelType.DataBean.TypeBean>(filter_list, mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.hotel_type_item, parent, false);
                return view;
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                HotelType.DataBean.TypeBean typeBean = filter_list.get(position);
                TextView tv = (TextView) holder.getView(R.id.tv);
                tv.setText(typeBean.getName());
                if (typeBean.getTag() == 0) {
                    tv.setBackgroundResource(R.drawable.hotel_g_bg);
                } else {
                    tv.setBackgroundResource(R.drawable.hotel_y_bg);
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (HotelType.DataBean.TypeBean bean : filter_list) {
                            bean.setTag(0);
                        }
                        if (filter_list.get(position).getTag() == 0) {
                            filter_list.get(position).setTag(1);
                        }
                        filter_adapter.notifyDataSetChanged();
                    }
                });


            }
        };
        filter_recycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        filter_recycler.setAdapter(filter_adapter);

        hotel_adapter = new BaseAdapter<HotelList.DataBean>(hotel_list, mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.hotel_list_item, parent, false);
                return view;
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                final HotelList.DataBean dataBean = hotel_list.get(position);
                TextView price = (TextView) holder.getView(R.id.price);
                // Adds a per-day price suffix to the price value as received.
                price.setText(dataBean.getPrice() + "元/天");
                TextView name = (TextView) holder.getView(R.id.wineshop_name);
                name.setText(dataBean.getWineshop_name());
                ImageView image = (ImageView) holder.getView(R.id.image);
                GlideUtils.setImage(mContext, dataBean.getImage(), image);
                TextView goodnum = (TextView) holder.getView(R.id.goodnum);
                goodnum.setText(dataBean.getGoodnum() + "");
                TextView addr = (TextView) holder.getView(R.id.addr);
                addr.setText("地址：" + dataBean.getAddr());
                ImageView xing_1 = (ImageView) holder.getView(R.id.xing_1);
                ImageView xing_2 = (ImageView) holder.getView(R.id.xing_2);
                ImageView xing_3 = (ImageView) holder.getView(R.id.xing_3);
                ImageView xing_4 = (ImageView) holder.getView(R.id.xing_4);
                ImageView xing_5 = (ImageView) holder.getView(R.id.xing_5);
                TextView pingfen = (TextView) holder.getView(R.id.pingfen);
                // The score text is also the key for the number of visible stars below.
                pingfen.setText(dataBean.getPingfen() + "分");
                // Hides all five stars first, so a recycled row does not keep stars from an
                // earlier hotel.
                xing_1.setVisibility(View.GONE);
                xing_2.setVisibility(View.GONE);
                xing_3.setVisibility(View.GONE);
                xing_4.setVisibility(View.GONE);
                xing_5.setVisibility(View.GONE);
                // Scores "1" to "4" show that many stars; any other string, such as "5" or "4.5",
                // shows all five.
                switch (dataBean.getPingfen()){
                    case "1":
                        xing_1.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        xing_1.setVisibility(View.VISIBLE);
                        xing_2.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        xing_1.setVisibility(View.VISIBLE);
                        xing_2.setVisibility(View.VISIBLE);
                        xing_3.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        xing_1.setVisibility(View.VISIBLE);
                        xing_2.setVisibility(View.VISIBLE);
                        xing_3.setVisibility(View.VISIBLE);
                        xing_4.setVisibility(View.VISIBLE);
                        break;
                    default://5星
                        xing_1.setVisibility(View.VISIBLE);
                        xing_2.setVisibility(View.VISIBLE);
                        xing_3.setVisibility(View.VISIBLE);
                        xing_4.setVisibility(View.VISIBLE);
                        xing_5.setVisibility(View.VISIBLE);

                }


                TextView cart_1=(TextView) holder.getView(R.id.cart_1);
                TextView cart_2=(TextView) holder.getView(R.id.cart_2);
                // With two or more tags, only the first two are shown. With no tags both tag views
                // are hidden, so a recycled row shows none.
                if(dataBean.getCart()!=null && dataBean.getCart().size()>0){
                    if(dataBean.getCart().size()>1){
                        cart_1.setVisibility(View.VISIBLE);
                        cart_2.setVisibility(View.VISIBLE);
                        cart_1.setText(dataBean.getCart().get(0).getName());
                        cart_2.setText(dataBean.getCart().get(1).getName());
                    }else{
                        cart_1.setText(dataBean.getCart().get(0).getName());
                        cart_1.setVisibility(View.VISIBLE);
                        cart_2.setVisibility(View.GONE);
                    }

                } else {
                    cart_1.setVisibility(View.GONE);
                    cart_2.setVisibility(View.GONE);
                }

                // Opens the hotel details screen, passing the wineshop id of the row.
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HotelInfoActivity.star(mContext, dataBean.getWineshop_id());
                    }
                });
            }

        };
        hotel_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        hotel_recycler.setAdapter(hotel_adapter);
    }

    /**
     * Loads the hotel type and filter lists once when the screen starts, and appends them to the
     * lists that back the two grids.
     */
    private void Get() {
        Map<String, String> map = HttpManager.getMap();
        HttpManager.volleyPost(UrlEntity.HOTEL_GET_TYPE, map, new HttpManager.Responses() {
            @Override
            public void onResponse(String t, String url) {
                // Any exception while parsing or adding is caught and dropped, so a partial result
                // can leave types loaded and filters empty.
                try {
                    HotelType hotelType = JsonManager.parseJson(t, HotelType.class);
                    type_list.addAll(hotelType.getData().getWineshopType());
                    type_adapter.notifyDataSetChanged();
                    filter_list.addAll(hotelType.getData().getWineshopFilter());
                    filter_adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }

            }

            @Override
            public void onErrorResponse(ApiException e, String url) {

            }
        }, mContext);
    }

    /**
     * Requests one page of hotels; page 1 replaces the list and later pages append to it.
     */
    private void GetHoltelList(final int page) {
        // The page parameter is final so that the callbacks can compare it with the field of the
        // same name.
        Map<String, String> map = HttpManager.getMap("page", String.valueOf(page));
        HttpManager.volleyPost(UrlEntity.HOTEL_LIST, map, new HttpManager.Responses() {
            @Override
            public void onResponse(String t, String url) {
                try {
                    HotelList hotelList = JsonManager.parseJson(t, HotelList.class);
                    // Clearing happens only after a successful response, so the old rows stay
                    // visible while page 1 loads.
                    if (page == 1) {
                        hotel_list.clear();
                    }
                    hotel_list.addAll(hotelList.getData());
                    hotel_adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(ApiException e, String url) {
                // Steps back only if no later load has moved the counter: if page 3 fails while
                // page is still 3, page becomes 2 and the next load retries page 3; if page is
                // already 4, nothing changes.
                if (page > 1 && HotelActivity.this.page == page) {
                    HotelActivity.this.page = page - 1;
                }
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        shop_card = (ImageView) findViewById(R.id.shop_card);
        find_et = (EditText) findViewById(R.id.find_et);
        province_tv = (TextView) findViewById(R.id.province_tv);
        province_layout = (LinearLayout) findViewById(R.id.province_layout);
        city_tv = (TextView) findViewById(R.id.city_tv);
        city_layout = (LinearLayout) findViewById(R.id.city_layout);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);
        type_recycler = (RecyclerView) findViewById(R.id.type_recycler);
        post = (Button) findViewById(R.id.post);
        hotel_recycler = (RecyclerView) findViewById(R.id.hotel_recycler);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
        filter_recycler = (RecyclerView) findViewById(R.id.filter_recycler);
        // The search button gets its listener here, and the other clickable views get theirs in
        // afterCreate.
        post.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.province_layout:
                selectCity();
                break;
            case R.id.city_layout:
                selectW();
                break;
            case R.id.start_time_tv:
                selectStime();
                break;
            case R.id.end_time_tv:
                selectEtime();
                break;
            case R.id.post:
                Post();
                break;
        }
    }

    /**
     * Shows a check-out picker whose earliest date is tomorrow, then recomputes the number of
     * nights against the check-in text.
     */
    private void selectEtime() {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.add(Calendar.DAY_OF_YEAR, 1);
        endPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date selectedDate, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);
                // Normalises the time to 08:00:00.000, so two picked days differ by whole days.
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                endDate = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                end_time_tv.setText(sdf.format(endDate));
                try {
                    // Both values are read back from the displayed yyyy-MM-dd text, so the default
                    // dates from initData and the picked dates are compared the same way.
                    long s_time = DateFormatUtil.parseServerTime(start_time_tv.getText().toString(), "yyyy-MM-dd");
                    long e_time = DateFormatUtil.parseServerTime(end_time_tv.getText().toString(), "yyyy-MM-dd");
                    // An end that is not later than the start only shows a toast; end_time_tv
                    // keeps the new date and date_tv keeps its old count.
                    if (e_time <= s_time) {
                        Toast.makeText(mContext, "结束时间必须大于入住时间", Toast.LENGTH_SHORT).show();
                    } else {
                        // Integer division of the millisecond gap: 259,200,000 / 1000 / 60 / 60 /
                        // 24 = 3 nights, and any partial day is dropped.
                        int day = (int) ((e_time - s_time) / 1000 / 60 / 60 / 24);
                        date_tv.setText("共 " + day + " 晚");
                    }
                } catch (Exception e) {

                }


            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView title_tv = (TextView) v.findViewById(R.id.tvTitle);
                title_tv.setText("结束时间");
                Button cancel_btn = (Button) v.findViewById(R.id.btnCancel);
                Button submit_btn = (Button) v.findViewById(R.id.btnSubmit);
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        endPickView.dismiss();
                    }
                });
                submit_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // returnData passes the current selection to onTimeSelect before the
                        // dialog closes; cancel only closes it.
                        endPickView.returnData();
                        endPickView.dismiss();
                    }
                });

            }
        }).setRangDate(selectedDate, null).build();
        endPickView.show();
    }

    /**
     * Same as the check-out picker, but the earliest date is today, and picking a date does not
     * update the night count.
     */
    private void selectStime() {
        Calendar selectedDate = Calendar.getInstance();
        // Adding zero days keeps the lower bound at the current moment.
        selectedDate.add(Calendar.DAY_OF_YEAR, 0);
        startPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date selectedDate, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                startDate = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                start_time_tv.setText(sdf.format(startDate));


            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView title_tv = (TextView) v.findViewById(R.id.tvTitle);
                title_tv.setText("入住时间");
                Button cancel_btn = (Button) v.findViewById(R.id.btnCancel);
                Button submit_btn = (Button) v.findViewById(R.id.btnSubmit);
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startPickView.dismiss();
                    }
                });
                submit_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startPickView.returnData();
                        startPickView.dismiss();
                    }
                });

            }
        }).setRangDate(selectedDate, null).build();
        startPickView.show();
    }

    /**
     * Builds the province/city picker on first use and reuses it afterwards.
     */
    private void selectCity() {
        if (pvOptions == null) {
            pvOptions = OptionsPickerViewUtils.getView(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 indexes the province and options2 its city, through the citys table
                    // built in initData.
                    cityBean = citys.get(options1).get(options2);
                    province_tv.setText(cityBean.getProvince().getProvince() + cityBean.getCity());
                    // Each city selection fetches that city's landmarks; wlist is replaced, and
                    // the landmark text shows the first entry or is cleared.
                    Map<String, String> map = HttpManager.getMap("city_id", String.valueOf(cityBean.getCity_id()));
                    HttpManager.volleyPost(UrlEntity.GET_W_L, map, new HttpManager.Responses() {
                        @Override
                        public void onResponse(String t, String url) {
                            try {
                                HoteW result = JsonManager.parseJson(t, HoteW.class);
                                wlist.clear();
                                wlist.addAll(result.getData());
                                if (result != null && result.getData() != null && result.getData().size() > 0) {
                                    city_tv.setText(result.getData().get(0).getLandmark());
                                } else {
                                    city_tv.setText("");
                                }

                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onErrorResponse(ApiException e, String url) {

                        }
                    }, mContext);
                }
            });
            // Set only when the picker is created, because provinceBeans and citys do not change
            // after initData.
            pvOptions.setPicker(provinceBeans, citys);
        }
        pvOptions.show();
    }

    /**
     * Opens the landmark picker for the current city; while wlist is empty it shows a toast
     * instead.
     */
    private void selectW() {
        if (wlist.size() == 0) {
            Toast.makeText(mContext, "该城市没有酒店地标", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (w_pvOptions == null) {
                // Created once, with wlist as its data; later city selections refill the same list
                // object.
                w_pvOptions = OptionsPickerViewUtils.getView(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        city_tv.setText(wlist.get(options1).getLandmark());
                    }
                });
                w_pvOptions.setPicker(wlist);
            }
            w_pvOptions.show();
        }
    }

    /**
     * Collects the search form into one request and opens the results screen with the raw response
     * text.
     */
    private void Post() {
        final String name = find_et.getText().toString().trim();
        if (cityBean == null) {
            Toast.makeText(mContext, "请选择地区", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = HttpManager.getMap();
        // The typed name is sent only when TextUtil.isDouble returns false for it; an empty string
        // still follows that rule.
        if (!TextUtil.isDouble(name)) {
            map.put("name", name);
        }
        map.put("province_id", String.valueOf(cityBean.getProvince_id()));
        map.put("city_id", String.valueOf(cityBean.getCity_id()));
        map.put("start_time", start_time_tv.getText().toString().trim());
        map.put("end_time", end_time_tv.getText().toString().trim());
        // Sends whatever landmark text is shown, which may be the first landmark filled in
        // automatically or an empty string.
        map.put("landmark", city_tv.getText().toString().trim());
        // Sends the type of the first item with Tag 1; when nothing is selected the key is left
        // out.
        for (HotelType.DataBean.TypeBean bean : type_list) {
            if (bean.getTag() == 1) {
                map.put("type", bean.getType());
                break;
            }
        }
        for (HotelType.DataBean.TypeBean bean : filter_list) {
            if (bean.getTag() == 1) {
                map.put("filter", bean.getType());
                break;
            }
        }
        HttpManager.volleyPost(UrlEntity.HOTEL_FIND, map, new HttpManager.Responses() {
            @Override
            public void onResponse(String t, String url) {
                LogUtil.e("------", t);
                // The response body goes unparsed to the results screen, together with the typed
                // name.
                HotelFindActivity.star(mContext, name, t);

            }

            @Override
            public void onErrorResponse(ApiException e, String url) {

            }
        }, mContext);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadmore();
        // The page counter is advanced before the request goes out and steps back if that request
        // fails.
        GetHoltelList(++page);

    }
}
