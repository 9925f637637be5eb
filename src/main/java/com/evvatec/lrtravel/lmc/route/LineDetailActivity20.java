/*
 * Shows one travel line's day-by-day itinerary and lets the user act on it. `Get` posts the trip
 * id and type to the line-info endpoint and fills a shared list. It also stores the recommended
 * driver's id and seat count, and those fields gate the driver link and the start-route flow. Each
 * day row holds a nested list of plan stops: tapping a stop's title geocodes it and opens in-app
 * driving navigation. The start-route flow picks a departure day, posts a start-trip request and
 * hands off to the car-use screen. A separate button locates the user and opens a guide page
 * chosen by the province and city names.
 */
package com.evvatec.lrtravel.lmc.route;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.okhttp.utils.L;
import com.melsavo.mylibrary.system.permission.Acp;
import com.melsavo.mylibrary.system.permission.AcpListener;
import com.melsavo.mylibrary.system.permission.AcpOptions;
import com.melsavo.mylibrary.utils.JsonManager;
import com.melsavo.mylibrary.utils.Loading;
import com.melsavo.mylibrary.utils.LogUtil;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.home.DriverDetailActivity;
import com.evvatec.lrtravel.activity.home.UseCarActivity;
import com.evvatec.lrtravel.bean.DriverBean;
import com.evvatec.lrtravel.bean.DriverDetailBean;
import com.evvatec.lrtravel.bean.LineDetail;
import com.evvatec.lrtravel.lmc.article.ArticleInfoActivity;
import com.evvatec.lrtravel.lmc.hote.HotelInfoActivity;
import com.evvatec.lrtravel.lmc.hote.LineHoteOrderInfoActivity;
import com.melmemex.all.baselib.mvp.CommonDetailActivity;
import com.melmemex.all.baselib.util.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The `type` extra drives the layout: "3" hides the per-day dates and the order-info link and
 * shows the start-route button, while "1" shows order info instead.
 */
public class LineDetailActivity20 extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable header views; the click handler tells them apart by view id.
     */
    private TextView driver, order_info, partner, tv_start_route;
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter, so `Get` clears and refills it in place and
     * then notifies the adapter rather than creating a new adapter.
     */
    private List<LineDetail.DataBean.ListBean> list = new ArrayList<>();
    private BaseAdapter<LineDetail.DataBean.ListBean> adapter;
    /**
     * Copied from intent extras in `initData`; `trip_name` and `trip_day` are only set when the
     * screen is opened through `myLineStart`.
     */
    private String trip_apply_id, type, trip_name, trip_day;
    /**
     * Kept as a field because the picker's own cancel and submit buttons must call `dismiss` and
     * `returnData` on the built picker.
     */
    private TimePickerView startPickView;
    /**
     * Driver id from the last line-info response; it stays 0 until a response with a driver
     * arrives, and both the driver link and start-route check for a value above 0.
     */
    private int siji_id;
    private int car_seat;
    /**
     * Progress indicator created when location is granted; dismissed in `toIntent` once a location
     * resolves, or in `onStop`.
     */
    Loading loading;
    /**
     * The live location client, held so a new request can release the previous client and
     * `onDestroy` can release the last one.
     */
    private AMapLocationClient locationClient;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_line_detail20;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    /**
     * The order matters. `initData` changes visibility on views that `initView` looks up, and
     * `bindView` reads `type`, which `initData` sets. `Get` runs last so the adapter exists before
     * its response calls `notifyDataSetChanged`.
     */
    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        initData();
        setAdaptet();
        driver.setOnClickListener(this);
        tv_start_route.setOnClickListener(this);
        order_info.setOnClickListener(this);
        partner.setOnClickListener(this);
        Get();
    }

    /**
     * Builds a two-level list. Each outer row is one itinerary day with food and hotel buttons.
     * Inside it sits a nested vertical list of that day's plan stops.
     */
    private void setAdaptet() {
        adapter = new BaseAdapter<LineDetail.DataBean.ListBean>(list, mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(mContext).inflate(R.layout.line_detali_list_item, parent, false);
            }

            @Override
            public void bindView(final BaseHolder holder, int position) {
                // Captured as final so the button listeners and the nested adapter below act on
                // this row's item.
                final LineDetail.DataBean.ListBean bean = list.get(position);
                TextView title = holder.getView(R.id.route_title);
                title.setText(bean.getRoute_title());
                View dateView = holder.getView(R.id.date_layout);
                // When type is "3" the whole date block is hidden, so start and end times are only
                // bound for other types.
                if (type.equals("3")) {
                    dateView.setVisibility(View.GONE);
                } else {
                    dateView.setVisibility(View.VISIBLE);
                    holder.setText(R.id.start_time_tv, bean.getStart_time());
                    holder.setText(R.id.end_time_tv, bean.getEnd_time());
                }

                Button ms_bt = holder.getView(R.id.ms_bt);
                ms_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An id of 0 or less means there is no linked article, so a short toast is
                        // shown instead of opening a page; the hotel button below follows the same
                        // rule.
                        if (bean.getArticle_id() > 0)
                            ArticleInfoActivity.start(mContext, bean.getArticle_id());
                        else
                            Toast.makeText(mContext, "暂无美食", Toast.LENGTH_SHORT).show();
                    }
                });


                holder.getView(R.id.jd_bt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bean.getWineshop_id() > 0)
                            HotelInfoActivity.star(mContext, bean.getWineshop_id());
                        else
                            Toast.makeText(mContext, "暂无酒店", Toast.LENGTH_SHORT).show();
                    }
                });

                // Each day row gets its own layout manager and a fresh adapter over that day's
                // plan list on every bind, so a recycled row never keeps another day's stops.
                RecyclerView recyclerView = holder.getView(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(new BaseAdapter<LineDetail.DataBean.ListBean.PlanBean>(bean.getPlan(), context) {
                    @Override
                    public View setCreateView(ViewGroup parent, int viewType) {
                        return LayoutInflater.from(context).inflate(R.layout.line_detali_plan_list_item, parent, false);
                    }

                    @Override
                    public void bindView(BaseHolder holder, int position) {
                        // The nested adapter reads from `bean.getPlan()` on each bind rather than
                        // caching it, so the connector checks below use the current list size.
                        final LineDetail.DataBean.ListBean.PlanBean planBean = bean.getPlan().get(position);
                        View line1 = holder.getView(R.id.line1);
                        // The two connector lines form a timeline. For a plan of 3 stops, position
                        // 0 hides the top line, position 2 hides the bottom line and position 1
                        // shows both; a single stop hides both.
                        if (position == 0)
                            line1.setVisibility(View.INVISIBLE);
                        else
                            line1.setVisibility(View.VISIBLE);

                        View line2 = holder.getView(R.id.line2);
                        if (position == bean.getPlan().size() - 1)
                            line2.setVisibility(View.INVISIBLE);
                        else
                            line2.setVisibility(View.VISIBLE);
                        TextView title = holder.getView(R.id.plan_title);
                        title.setText(planBean.getPlan_title());
                        TextView textView = holder.getView(R.id.line_info);
                        // Sets the underline flag on the detail link's paint so it reads as
                        // tappable.
                        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        // Distance and time are shown as built; for example, a mileage of 12 with
                        // a start of "09:00" and an end of "11:00" gives "12km" and "09:00-11:00".
                        holder.setText(R.id.tv_distance, planBean.getPlan_mileage() + "km");
                        holder.setText(R.id.tv_time, planBean.getPlan_start() + "-" + planBean.getPlan_end());
                        title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The stop title doubles as the address sent to geocoding, so
                                // navigation depends on the title being a resolvable place name.
                                srarNavigation(planBean.getPlan_title());
                            }
                        });

                        holder.getView(R.id.line_info).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the shared detail screen with the stop's image, title and
                                // content, passing an empty string as the last argument.
                                CommonDetailActivity.startActivity(context, planBean.getPlan_img(), planBean.getPlan_title(), planBean.getPlan_content(), "");
                            }
                        });
                    }
                });
            }
        };
        // The outer list uses the activity context and the shared `list` field.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Dismisses any pending location progress dialog when the screen is no longer visible, so it
     * does not outlive the activity's foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (loading != null)
            loading.dismiss();
    }

    /**
     * Turns a place name into coordinates and opens driving navigation to it, but only after fine
     * location permission is granted; on denial nothing happens.
     */
    private void srarNavigation(final String addr){
        L.e(addr);
        // The denied-dialog options show a settings prompt with a string resource message and no
        // close button.
        Acp.getInstance(mContext).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .setDeniedDialogState(true).setCloseBtnState(false)
                        .setDeniedMessage(mContext.getString(R.string.read_location_state))
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {

                        //根据地址转经纬度
                        GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
                        // Only forward geocoding (name to coordinates) is used, so the
                        // reverse-geocode callback is left empty.
                        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                                // A non-success code, a null result or a null address list ends
                                // the lookup silently, with no navigation and no message.
                                if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null
                                        || result.getGeocodeAddressList() == null) {
                                    return;
                                }
                                // One route page request is made for each returned address. The
                                // destination Poi uses the address text as both its name and its
                                // id, and no start point is given.
                                for (GeocodeAddress locat : result.getGeocodeAddressList()) {
                                    LatLonPoint point = locat.getLatLonPoint();

                                    double latitude = point.getLatitude();
                                    double longitude = point.getLongitude();

                                    LogUtil.e("************位置转纬度",""+latitude+"  --");
                                    LogUtil.e("************位置转经度",""+longitude+"  --");
                                    //初始化导航
                                    Poi poi = new Poi(addr, new LatLng(latitude, longitude), addr);
                                    // The shared `naviInfoCallback` receives the navigation page's
                                    // events.
                                    AmapNaviPage.getInstance().showRouteActivity(mContext,
                                            new AmapNaviParams(null, null, poi, AmapNaviType.DRIVER),
                                            naviInfoCallback);
                                }
                            }
                        });

                        // The same string is passed as both the address and the city argument of
                        // the query, and the result arrives asynchronously in `onGeocodeSearched`.
                        GeocodeQuery query = new GeocodeQuery(addr, addr);
                        geocodeSearch.getFromLocationNameAsyn(query);
                    }

                    // Denial is ignored here, so a tap on a stop title then does nothing visible.
                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
    }

    /**
     * Every event handler is empty and each custom-view getter returns null, so this activity
     * supplies no custom views and takes no action on navigation events.
     */
    private INaviInfoCallback naviInfoCallback = new INaviInfoCallback() {
        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

        }

        @Override
        public void onArriveDestination(boolean b) {
        }

        @Override
        public void onStartNavi(int i) {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        @Override
        public void onCalculateRouteFailure(int i) {

        }

        @Override
        public void onReCalculateRoute(int i) {

        }

        @Override
        public void onExitPage(int i) {

        }

        @Override
        public void onStrategyChanged(int i) {

        }

        @Override
        public View getCustomNaviView() {
            return null;
        }

        @Override
        public View getCustomNaviBottomView() {
            return null;
        }

        @Override
        public void onMapTypeChanged(int i) {

        }

        @Override
        public void onArrivedWayPoint(int i) {

        }

        @Override
        public void onStopSpeaking() {

        }

        @Override
        public View getCustomMiddleView() {
            return null;
        }
    };


    /**
     * Reads the launch extras. Type "3" shows start-route and hides order info, "1" does the
     * reverse, and any other value leaves both views as the layout defines them.
     */
    private void initData() {
        trip_apply_id = getIntent().getStringExtra("trip_apply_id");
        type = getIntent().getStringExtra("type");
        trip_name = getIntent().getStringExtra("trip_name");
        trip_day = getIntent().getStringExtra("trip_day");
        if (type.equals("3")) {
            order_info.setVisibility(View.GONE);
            tv_start_route.setVisibility(View.VISIBLE);
        } else if (type.equals("1")) {
            order_info.setVisibility(View.VISIBLE);
            tv_start_route.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tv_start_route = findViewById(R.id.tv_start_route);
        driver = findViewById(R.id.driver);
        order_info = findViewById(R.id.order_info);
        recyclerView = findViewById(R.id.recyclerView);
        partner = findViewById(R.id.partner);
    }

    /**
     * Launches with only the trip id and type, so `trip_name` and `trip_day` read as null in
     * `initData`.
     */
    public static void start(Context context, String trip_apply_id, String type) {
        Intent starter = new Intent(context, LineDetailActivity20.class);

        starter.putExtra("trip_apply_id", trip_apply_id);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    /**
     * Launch variant that also passes a trip name and day; the trip id and type keys match
     * `start`, so `Get` behaves the same either way.
     */
    public static void myLineStart(Context context, String trip_apply_id, String type, String trip_name, String trip_day) {
        Intent starter = new Intent(context, LineDetailActivity20.class);
        starter.putExtra("trip_apply_id", trip_apply_id);
        starter.putExtra("type", type);
        starter.putExtra("trip_name", trip_name);
        starter.putExtra("trip_day", trip_day);
        context.startActivity(starter);
    }

    private void Get() {
        // Posts the trip id and type as form fields; the response arrives through the `Responses`
        // callback passed in.
        HttpManager.volleyPost(UrlEntity.LINE_INFO, HttpManager.getMap("trip_apply_id", trip_apply_id, "type", type), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    LineDetail detail = JsonManager.parseJson(response, LineDetail.class);
                    // Driver details are optional in the response. When absent, the driver text
                    // keeps its layout value and `siji_id` stays at its previous value, which is 0
                    // before any driver was loaded.
                    if (detail.getData().getDriver() != null) {
                        driver.setText("推荐司机：" + detail.getData().getDriver().getUsername() + "-" + detail.getData().getDriver().getCar_type());
                        siji_id = detail.getData().getDriver().getSiji_id();
                        car_seat = detail.getData().getDriver().getCar_seat();

                    }
                    // Replaces rather than appends, so a repeated `Get` does not duplicate days.
                    // If parsing throws, the catch leaves both the list and the driver fields as
                    // they were.
                    list.clear();
                    list.addAll(detail.getData().getList());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(ApiException exception, String code) {

            }
        }, mContext);

    }


    /**
     * One handler serves all four header views, dispatching on view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.driver: {
                // Before a driver is loaded, `siji_id` is 0 and a tap on the driver text does
                // nothing.
                if (siji_id > 0) {
                    DriverBean driverBean = new DriverBean();
                    driverBean.setDriver_id(siji_id);
                    DriverDetailActivity.start(mContext, driverBean, false);
                }
                break;
            }
            case R.id.order_info: {
                // `new Integer` parses the string id, so this path expects `trip_apply_id` to be a
                // decimal integer string and throws `NumberFormatException` otherwise.
                LineHoteOrderInfoActivity.start(mContext, new Integer(trip_apply_id), 2);
                break;
            }
            case R.id.partner: {
                partner();
                break;
            }
            case R.id.tv_start_route:
                // Starting a route requires a loaded driver; otherwise a toast reports that the
                // driver is empty.
                if (siji_id > 0) {
                    startRoute();
                } else {
                    Toast.makeText(mContext, "司机不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for fine and coarse location. Once granted, it runs a location request and passes the
     * province and city text to `toIntent`; on denial nothing happens.
     */
    private void partner() {
        Acp.getInstance(LineDetailActivity20.this).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .setDeniedDialogState(true).setCloseBtnState(false)
                .setDeniedMessage("请打开定位")
                .build(), new AcpListener() {
            @Override
            public void onGranted() {
                // Shown here and dismissed in `toIntent` when a usable location arrives, or in
                // `onStop`; a failed fix leaves it showing.
                loading = Loading.newLoading(mContext);
                //声明AMapLocationClient类对象
                if (locationClient != null)
                    locationClient.onDestroy();
                // Any earlier client was destroyed just above, so only one client is alive at a
                // time. The application context keeps the client from holding this activity, and
                // the field lets `onDestroy` release it.
                final AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
                locationClient = mLocationClient;
                mLocationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Error code 0 means a fix; any other code is only logged and the client
                        // keeps running.
                        if (aMapLocation != null) {
                            if (aMapLocation.getErrorCode() == 0) {

                                // The variable named `cityCode` holds the province text, and it is
                                // the province that must be non-empty before the location is used.
                                String cityCode = aMapLocation.getProvince();
                                String cityName = aMapLocation.getCity();

                                // Stopping before `toIntent` ensures one fix opens one page; an
                                // empty province leaves the client running for the next update.
                                if (!TextUtils.isEmpty(cityCode)) {
                                    mLocationClient.stopLocation();
                                    toIntent(cityCode + cityName);
                                }
                            } else {
                                //定位失败
                                LogUtil.e("******定位失败", "location Error, ErrCode:"
                                        + aMapLocation.getErrorCode() + ", errInfo:"
                                        + aMapLocation.getErrorInfo());
                            }
                        }
                    }
                });
                // High-accuracy mode is set before `startLocation`, so the option applies to this
                // request.
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationClient.setLocationOption(mLocationOption);
                //启动定位
                mLocationClient.startLocation();
            }

            @Override
            public void onDenied(List<String> permissions) {

            }
        });
    }

    /**
     * Picks a guide page by substring match on province plus city, trying the names in order; the
     * first match wins. For example, province "江苏省" and city "苏州市" give "江苏省苏州市". That string
     * fails the earlier checks and matches "苏州".
     */
    private void toIntent(String city) {
        if (loading != null)
            loading.dismiss();
        L.e("------地址：" + city);
        Uri uri;
        if (city.contains("上海")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/8d408194-a1d3-11e6-9a1b-00163e0005c0");
        } else if (city.contains("北京")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/9028ee1e-a1d3-11e6-9a1b-00163e0005c0");
        } else if (city.contains("西安")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/9032391a-a1d3-11e6-9a1b-00163e0005c0");
        } else if (city.contains("南京")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/fa5a904e-b5e2-11e6-9a1b-00163e0005c0");
        } else if (city.contains("嘉兴")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/852faa72-d890-11e6-9a1b-00163e0005c0");
        } else if (city.contains("宜春")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/39dfbcc0-dd21-11e6-9a1b-00163e0005c0");
        } else if (city.contains("上饶")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/39e785ea-dd21-11e6-9a1b-00163e0005c0");
        } else if (city.contains("杭州")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/15c050a8-f364-11e6-9f7c-00163e0005c0");
        } else if (city.contains("苏州")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/15c6444a-f364-11e6-9f7c-00163e0005c0");
        } else if (city.contains("成都")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/77a40365-3aaf-11e7-8caa-7cd30abda71e");
        } else if (city.contains("重庆")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/faa7ff59-460d-11e7-8caa-7cd30abda71e");
        } else if (city.contains("三亚")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/18bb08ad-5d7b-11e7-8caa-7cd30abda71e");
        } else if (city.contains("广州")) {
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/ee64b1b1-99e6-11e7-8caa-7cd30abda71e");
        } else {
            // Any location matching none of the listed names falls back to this default page.
            uri = Uri.parse("http://h5.kddaoyou.com/Page/siteList/c6804a44-4389-11e8-a35e-7cd30abda71e");
        }
        // `ACTION_VIEW` with an http Uri hands the page to whatever app the system resolves,
        // usually a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Shows a day picker whose earliest selectable day is tomorrow, then starts the trip at 08:00
     * of the chosen day.
     */
    private void startRoute() {

        Calendar calendar = Calendar.getInstance();
        // Adding one `DAY_OF_YEAR` to now and passing it as the range start with a null end blocks
        // today and earlier days only.
        calendar.add(Calendar.DAY_OF_YEAR, 1);

        startPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the day is taken from the picker: hour, minute, second and millisecond are
                // forced to 08:00:00.000, so the value sent is the same whatever time of day the
                // user picks.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // The driver id and seat count are stored in a static bean on the application
                // class, which other screens can read after this activity hands off.
                UserApplication.driverDetailBean = new DriverDetailBean();
                UserApplication.driverDetailBean.setDriver_id(siji_id);
                UserApplication.driverDetailBean.setCar_seat(car_seat);
                DriverDetailBean bean = UserApplication.driverDetailBean;

                // Dividing milliseconds by 1000 gives Unix seconds; because milliseconds were
                // zeroed, the division is exact.
                startTrip(trip_apply_id, bean.getDriver_id() + "", calendar.getTimeInMillis() / 1000 + "");
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvTitle = v.findViewById(R.id.tvTitle);
                        tvTitle.setText("出发时间");
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startPickView.dismiss();
                            }
                        });
                        // Submit must call `returnData` before `dismiss`, because `returnData` is
                        // what delivers the picked date to `onTimeSelect`; cancel only dismisses.
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startPickView.returnData();
                                startPickView.dismiss();
                            }
                        });
                    }
                })
                .setRangDate(calendar, null)
                .build();
        // `startPickView` is assigned before `show`, so the button listeners above always see the
        // built picker.
        startPickView.show();
    }

    /**
     * Posts a start-trip request with trip type "3" and the epoch-second start time, then opens
     * the car-use screen on success.
     */
    private void startTrip(final String trip_id, String driver_id, final String time) {
        HttpManager.volleyPost(UrlEntity.START_TRIP, HttpManager.getMap("trip_type", "3", "trip_id", trip_id
                , "driver_id", driver_id, "start_time", time), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                // Parsed with fastjson into a `JSONObject`, so `status` and `msg` are read by key.
                JSONObject object = JsonManager.parseJson(response, JSONObject.class);
                Integer status = object.getInteger("status");
                LogUtil.e("-------","status:"+object.getInteger("status"));
                // Status 200 records the trip id and type in static application fields before
                // opening the car-use screen with the same start time; any other status shows the
                // server's message in a toast.
                if (object.getInteger("status") == 200) {
                    UserApplication.tripId=""+trip_id;
                    UserApplication.tripType="3";
                    UseCarActivity.start(mContext, time, "3",false);
                } else {
                    Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse(ApiException exception, String code) {

            }
        }, mContext);
    }
    /**
     * Clears the static trip id, type and start time on the application class when this screen is
     * destroyed, and releases the last location client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserApplication.tripId=null;
        UserApplication.tripType=null;
        UserApplication.startTime=null;
        // Setting the field to null after `onDestroy` prevents a second release of the same
        // client.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
