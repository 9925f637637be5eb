/*
 * Shows a filterable, paged list of drivers and opens a driver's detail screen when a row is
 * tapped. The filters are a province/city picker, a single car type chip, any number of label
 * chips and a name search box. Each filter change resets `page` to 0 and calls `getDriver`, which
 * builds the query from every current selection and fills `driverAdapter`. The screen is launched
 * in one of two modes, with an order id and type or with an `isFree` flag, and the mode decides
 * which `DriverDetailActivity.start` overload a row tap uses.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.DriverBean;
import com.melmemex.all.baselib.api.CommonApi;
import com.melmemex.all.baselib.bean.CarTypeBean;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.LabelBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.KeyUtils;
import com.melmemex.all.baselib.util.OptionsPickerViewUtils;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DriverActivity extends BaseActivity {

    private TextView tvCity;
    private RecyclerView rvCar, rvDriver, rvDriverList;
    private BaseAdapter<CarTypeBean> carAdapter;
    private BaseAdapter<LabelBean> labelAdapter;
    private BaseAdapter<DriverBean> driverAdapter;

    /**
     * Index 0 is a synthetic "全部" province added in `getDataFromLocal`, and the provinces from
     * `CityUtils` follow it.
     */
    private List<ProvinceBean> provinceBeans = new ArrayList<>();
    /**
     * `citys.get(i)` is the city list of `provinceBeans.get(i)`, so the picker can use the same
     * first-column index into both lists.
     */
    private List<List<CityBean>> citys = new ArrayList<>();
    OptionsPickerView pvOptions;
    private EditText edSearch;
    private SmartRefreshLayout smartRefresh;

    /**
     * A null `selectCity` or `selectCarType`, or an empty `selectLabel`, means that filter is left
     * out of the driver query.
     */
    private CityBean selectCity;
    private CarTypeBean selectCarType;
    private List<LabelBean> selectLabel = new ArrayList<>();

    /**
     * Holds the last page requested. Because `getDriver` pre-increments it, setting it to 0 makes
     * the next call fetch page 1.
     */
    public Integer page = 0;
    int limit = 20;
    /**
     * `orderId` and `type` are filled only when the activity is started through the order overload
     * of `start`. A valid `orderId` also adds `order_id` to the query.
     */
    String orderId;
    int type;

    @Override
    protected void setContentView() {
        // Keeps the keyboard hidden on entry even though the layout has a search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_driver);

    }

    /**
     * Starts the screen without an order. `isFree` is read back only when a driver row is tapped.
     */
    public static void start(Context context, boolean isFree) {
        Intent intent = new Intent(context, DriverActivity.class);
        intent.putExtra("isFree", isFree);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for an order. `getDataFromLocal` detects this mode by checking for the
     * `orderId` extra.
     */
    public static void start(Context context, String orderId, int type) {
        Intent intent = new Intent(context, DriverActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    protected void getDataFromLocal() {
        // Builds the "全部" entry with a single city whose id is 0 and whose name is empty.
        // `onOptionsSelect` treats id 0 as "no city filter".
        ProvinceBean provinceBean = new ProvinceBean();
        List<CityBean> citylist = new ArrayList<>();
        CityBean cityBean = new CityBean();
        cityBean.setCity("");
        cityBean.setCity_id(0);
        citylist.add(cityBean);
        provinceBean.setCitys(citylist);
        provinceBean.setProvince("全部");
        provinceBeans.add(provinceBean);
        List<ProvinceBean> provinceBeans2 = CityUtils.getProvinceBeans();
        provinceBeans.addAll(provinceBeans2);
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
            type = getIntent().getIntExtra("type", 0);
        }

        // Copies each province's city list in the same order, so `citys` stays index-aligned with
        // `provinceBeans`.
        for (int j = 0; j < provinceBeans.size(); j++) {
            citys.add(provinceBeans.get(j).getCitys());
        }
    }

    @Override
    protected void initView() {
        edSearch = findViewById(R.id.ed_search);
        smartRefresh = findViewById(R.id.smartRefresh);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a new search from page 1. Other actions
                // return false so the default handling still happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 0;
                    getDriver();
                    KeyUtils.closeKeybord(edSearch, context);
                    return true;
                }
                return false;
            }
        });


        rvCar = findViewById(R.id.rv_car);
        rvDriver = findViewById(R.id.rv_driver);
        rvDriverList = findViewById(R.id.rv_driver_list);
        rvCar.setLayoutManager(new GridLayoutManager(context, 4));
        tvCity = findViewById(R.id.tv_city);
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is built once and then reused, so `setPicker` runs only on the first
                // tap.
                if (pvOptions == null) {
                    pvOptions = OptionsPickerViewUtils.getView(context, new OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            if (citys.get(options1).get(options2).getCity_id() != 0) {
                                selectCity = citys.get(options1).get(options2);
                                tvCity.setText(selectCity.getCity());

                            } else {
                                selectCity = null;
                                tvCity.setText("全部");
                            }
                            // Every filter change follows the same pattern: reset to page 1,
                            // refetch, and re-enable load-more, which
                            // `finishLoadMoreWithNoMoreData` may have turned off.
                            page = 0;
                            getDriver();
                            smartRefresh.setNoMoreData(false);
                        }
                    });
                    pvOptions.setPicker(provinceBeans, citys);
                }
                pvOptions.show();

            }
        });
        carAdapter = new BaseAdapter<CarTypeBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_driver_condition, parent, false);
                return inflate;
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                holder.setText(R.id.tv_name, getData(position).getType_name());
                TextView tvName = holder.getView(R.id.tv_name);
                // Selection is checked by object identity against `selectCarType`. The selected
                // chip gets the teal background and white text.
                if (getData(position) == selectCarType) {
                    tvName.setBackgroundResource(R.drawable.rect_5dp_33cccc_shape);
                    tvName.setTextColor(Color.WHITE);
                } else {
                    tvName.setBackgroundResource(R.drawable.rect_5dp_d9d9d9_shape);
                    tvName.setTextColor(Color.parseColor("#222222"));
                }
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected chip clears the car type filter, and tapping
                        // another chip replaces it. `notifyDataSetChanged` redraws all chips so
                        // the old highlight disappears.
                        if (getData(position) == selectCarType) {
                            selectCarType = null;
                        } else {
                            selectCarType = getData(position);
                        }
                        notifyDataSetChanged();
                        page = 0;
                        getDriver();
                        smartRefresh.setNoMoreData(false);
                    }
                });
            }
        };
        rvCar.setAdapter(carAdapter);

        rvDriver.setLayoutManager(new GridLayoutManager(context, 4));
        labelAdapter = new BaseAdapter<LabelBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_driver_condition, parent, false);
                return inflate;
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                holder.setText(R.id.tv_name, getData(position).getLabel_name());
                TextView tvName = holder.getView(R.id.tv_name);
                if (hasLabel(position)) {
                    tvName.setBackgroundResource(R.drawable.rect_5dp_33cccc_shape);
                    tvName.setTextColor(Color.WHITE);
                } else {
                    tvName.setBackgroundResource(R.drawable.rect_5dp_d9d9d9_shape);
                    tvName.setTextColor(Color.parseColor("#222222"));
                }
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Labels toggle independently, so several can be selected at once. Each
                        // one is sent in `label_ids`.
                        if (hasLabel(position)) {
                            selectLabel.remove(getData(position));
                        } else {
                            selectLabel.add(getData(position));
                        }
                        notifyDataSetChanged();
                        page = 0;
                        getDriver();
                        smartRefresh.setNoMoreData(false);
                    }
                });
            }

            // Highlighting and toggling both depend on whether `selectLabel.contains` finds this
            // row's bean.
            private boolean hasLabel(int postion) {
                boolean findLabel = false;
                if (selectLabel.contains(getData(postion))) {
                    findLabel = true;
                }
                return findLabel;
            }
        };
        rvDriver.setAdapter(labelAdapter);
        rvDriverList.setLayoutManager(new LinearLayoutManager(context));
        driverAdapter = new BaseAdapter<DriverBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_driver_list, parent, false);
                return inflate;
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                // Loads the avatar as a 96×96 image with a corner radius of 5.
                GlideUtils.setRoundImageView(context, getData(position).getAvatar(), (ImageView) holder.getView(R.id.img),
                        5, 96, 96);
                holder.setText(R.id.tv_name, "姓名：" + getData(position).getUsername());
                holder.setText(R.id.tv_price, "¥" + getData(position).getIn_total() + "/天");
                holder.setText(R.id.tv_car_type, "车型：" + getData(position).getCar_mode() + "（" + getData(position).getCar_seat() + "座）");
                // The region is shown only when a province name is present; otherwise the row
                // shows just the "所在区域：" prefix.
                if (!TextUtils.isEmpty(getData(position).getProvince_name()))
                    holder.setText(R.id.tv_address, "所在区域："+getData(position).getProvince_name() + getData(position).getCity_name());
                 else
                    holder.setText(R.id.tv_address, "所在区域：");


                RatingBar star = (RatingBar) holder.getView(R.id.rb_star);
                star.setIsIndicator(true);
                star.setRating(getData(position).getScore());
                // Appends each label followed by two spaces. For example, labels ["A","B"] give
                // "司机标签：A  B  ".
                String starr="司机标签：";
                if (TextUtil.isValidate(getData(position).getLabel_name())) {


                    for (int i = 0; i < getData(position).getLabel_name().size(); i++) {
                        starr += getData(position).getLabel_name().get(i) + "  ";

                    }
                }
                holder.setText(R.id.tv_label,starr);
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows in order mode pass the order id and type to the detail screen;
                        // otherwise they pass the `isFree` extra, defaulting to false.
                        if (TextUtil.isValidate(orderId)) {
                            DriverDetailActivity.start(context, getData(position), orderId, type);
                        } else {
                            DriverDetailActivity.start(context, getData(position), getIntent().getBooleanExtra("isFree", false));
                        }

                    }
                });

            }
        };
        rvDriverList.setAdapter(driverAdapter);

        // Load-more calls `getDriver` without a reset, so it requests the next page after `page`.
        // Refresh starts again from page 1.
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getDriver();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                getDriver();
                smartRefresh.setNoMoreData(false);
            }
        });


    }

    @Override
    protected void initData() {
        // Requests the car types, the labels and the first page of drivers together at startup.
        getData();
        getDriver();

    }

    private void getData() {
        // On success the car type chips are replaced with the returned list, and a failure shows
        // the error as a toast.
        ApiUtil.getApiconfig(CommonApi.class).getCarTypeList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<CarTypeBean>>(this, false) {

                    @Override
                    public void onSuccess(List<CarTypeBean> carTypeBeans, String successMsg) {
                        carAdapter.clear();
                        carAdapter.adddatas(carTypeBeans);
                    }

                    @Override
                    public void onFailMsg(String failMsg, int errnum) {
                        toast(failMsg);
                    }
                });
        // The label chips are replaced the same way as the car type chips.
        ApiUtil.getApiconfig(CommonApi.class).getLabelList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<LabelBean>>(this, false) {

                    @Override
                    public void onSuccess(List<LabelBean> labelBeans, String successMsg) {
                        labelAdapter.clear();
                        labelAdapter.adddatas(labelBeans);
                    }

                    @Override
                    public void onFailMsg(String failMsg, int errnum) {
                        toast(failMsg);
                    }
                });
    }

    /**
     * Builds the query from every active filter, requests one page of `limit` drivers, and on the
     * first page replaces the list instead of appending to it.
     */
    private void getDriver() {
        Map<String, Object> params = new HashMap<>();
        // `page` is advanced before the request is sent. For example, 0 becomes 1 for a new
        // search, and 1 becomes 2 on load-more.
        params.put("page", ++page);
        params.put("limit", limit);
        if (selectCity != null) {
            params.put("city_id", selectCity.getCity_id() + "");
        }
        if (selectCarType != null) {
            params.put("car_type", selectCarType.getCar_type_id() + "");
        }
        if (TextUtil.isValidate(edSearch.getText().toString().trim())) {
            params.put("username", edSearch.getText().toString().trim());
        }
        if (TextUtil.isValidate(orderId)) {
            params.put("order_id", orderId);
        }
        // Trip start time, id and type come from static fields on `UserApplication` and are sent
        // only when `TextUtil.isValidate` accepts them.
        if (TextUtil.isValidate(UserApplication.startTime))
            params.put("start_time", UserApplication.startTime);
        if (TextUtil.isValidate(UserApplication.tripId))
            params.put("trip_id", UserApplication.tripId);

        if (TextUtil.isValidate(UserApplication.tripType))
            params.put("trip_type", UserApplication.tripType);
        // Joins the selected label ids with commas, with no trailing comma. For example, ids 3 and
        // 7 become "3,7".
        if (TextUtil.isValidate(selectLabel)) {
            String selectLabels = "";
            Iterator<LabelBean> iterator = selectLabel.iterator();
            while (iterator.hasNext()) {
                selectLabels += iterator.next().getLabel_id();
                if (iterator.hasNext()) {
                    selectLabels += ",";
                }
            }
            params.put("label_ids", selectLabels);
        }


        // The old results are cleared as soon as page 1 is requested, and the success callback
        // clears them again before adding the new rows.
        if (page == 1) {
            driverAdapter.clear();
        }
        ApiUtil.getApiconfig(HomeApi.class).getDriverList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<DriverBean>>(this, false) {

                    @Override
                    public void onSuccess(List<DriverBean> lists, String successMsg) {
                        // Closes whichever indicator this request belongs to: the refresh header
                        // for page 1, the load-more footer otherwise.
                        if (page == 1) {
                            driverAdapter.clear();
                            smartRefresh.finishRefresh();
                        } else {
                            smartRefresh.finishLoadMore();
                        }
                        // When the returned list fails `TextUtil.isValidate`, load-more is marked
                        // as finished so the footer stops requesting pages.
                        if (!TextUtil.isValidate(lists)) {
                            smartRefresh.finishLoadMoreWithNoMoreData();
                        }
                        driverAdapter.adddatas(lists);

                    }

                    @Override
                    public void onFailMsg(String failMsg, int errnum) {
                        // Both indicators are closed because the failed call may have come from
                        // either a refresh or a load-more. `page` has already been advanced at
                        // this point.
                        smartRefresh.finishRefresh();
                        smartRefresh.finishLoadMore();
                        toast(failMsg);
                    }
                });
    }

}
