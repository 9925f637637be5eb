/*
 * Shows one driver's profile, vehicle and insurance photos, labels and first review, and lets the
 * user favourite the driver, open price and schedule pages, or book. The DriverBean passed in the
 * intent supplies the id. getData fetches the full DriverDetailBean, and its success fills the
 * views through initData and then loads reviews through getComment, because the review rows read
 * the driver's name from driverDetail. The rent button branches on orderId and type: it reassigns
 * a charter order, books against an existing order, or starts a fresh booking with the trip type
 * kept in UserApplication. The detail bean is handed on through the static
 * UserApplication.driverDetailBean, which onDestroy clears.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.order.CharterOrderActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.DriverBean;
import com.evvatec.lrtravel.bean.DriverDetailBean;
import com.evvatec.lrtravel.bean.EvaluateBean;
import com.evvatec.lrtravel.event.RefreshCharterEvent;
import com.evvatec.lrtravel.popupwindow.UseCarPop;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.PictureShowActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.DensityUtil;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.TextViewUtils;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.melmemex.all.baselib.util.rxjavaUtil.ToastObserver;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DriverDetailActivity extends BaseActivity {

    private TextView tvRent;
    private ImageView img;
    private TextView tvName;
    private RatingBar rbStar;
    private TextView tvCarType;
    private TextView tvLabel;
    private TextView tvPrice;
    private TextView tvPriceDes;
    private TagFlowLayout rvLabel;
    private RecyclerView rvCar;
    private RecyclerView rvInsurance;
    private RecyclerView rvComment;
    private LinearLayout llDriverDate;
    private ImageView imCollect;
    private TextView tvCommentCount;
    private TextView tvAll;
    /**
     * Holds the vehicle photo URLs; it is created once in initView and refilled from driverDetail
     * on each initData call.
     */
    private BaseAdapter<String> carAdapter;
    /**
     * Holds the insurance photo URLs, refilled together with carAdapter whenever initData runs
     * with data.
     */
    private BaseAdapter<String> insuranceAdapter;
    /**
     * Holds the review rows; it is filled only by getComment, which runs after driverDetail is
     * set.
     */
    private BaseAdapter<EvaluateBean> commentAdapter;

    //司机详情
    DriverDetailBean driverDetail;

    /**
     * Rebuilt on every initData call from the current label list, so a favourite toggle also
     * re-creates the tag views.
     */
    private TagAdapter<String> labelAdapter;

    //司机
    private DriverBean driver;

    /**
     * Set only by the four-argument start; when it is null or invalid, the rent button treats the
     * screen as a fresh booking and ignores type.
     */
    private String orderId;
    /**
     * Defaults to 0 when the extra is missing; with an order id, any value other than 1 or 2 makes
     * the rent button do nothing.
     */
    private int type;//1表示改派司机，2表示按订单用车


    /**
     * Launch for browsing or booking: no orderId is put, so the rent button starts a new booking,
     * and free is read back as the isFree extra and forwarded to UseCarActivity.
     */
    public static void start(Context context, DriverBean driver,boolean free) {
        Intent intent = new Intent(context, DriverDetailActivity.class);
        intent.putExtra("driver", driver);
        intent.putExtra("isFree",free);
        context.startActivity(intent);
    }

    /**
     * Launch in an order context: orderId is put, so the rent button acts on that order according
     * to type; isFree is not put, and the order branches never read it.
     */
    public static void start(Context context, DriverBean driver, String orderId,int type) {
        Intent intent = new Intent(context, DriverDetailActivity.class);
        intent.putExtra("driver", driver);
        intent.putExtra("orderId",orderId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_driver_detail);
    }

    /**
     * Review paging: page 1 with limit 1 fetches only the first review, while the header still
     * shows the total count and tvAll opens the full list.
     */
    int page = 1;
    int limit =1;

    @Override
    protected void getDataFromLocal() {
        // The driver extra must be present, because getData and several click handlers call
        // driver.getDriver_id() without a null check; it must be read before initView triggers
        // getData.
        driver=(DriverBean) getIntent().getSerializableExtra("driver");
        // Only the order-context start puts orderId, so type is read only then and otherwise stays
        // 0.
        if (getIntent().hasExtra("orderId")){
            orderId= getIntent().getStringExtra("orderId");
            type=getIntent().getIntExtra("type",0);
        }
    }

    @Override
    protected void initView() {
        tvRent = (TextView) findViewById(R.id.tv_rent);
        img = (ImageView) findViewById(R.id.img);
        tvName = (TextView) findViewById(R.id.tv_name);
        rbStar = (RatingBar) findViewById(R.id.rb_star);
        tvCarType = (TextView) findViewById(R.id.tv_car_type);
        tvLabel = (TextView) findViewById(R.id.tv_label);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPriceDes = (TextView) findViewById(R.id.tv_price_des);
        rvLabel = (TagFlowLayout) findViewById(R.id.tf_label);
        rvCar = (RecyclerView) findViewById(R.id.rv_car);
        rvInsurance = (RecyclerView) findViewById(R.id.rv_insurance);
        rvComment = (RecyclerView) findViewById(R.id.rv_comment);
        llDriverDate = (LinearLayout) findViewById(R.id.ll_driver_date);
        // Each review row shows the name, circular avatar, score, text, time, photo thumbnails and
        // an optional reply.
        rvComment.setLayoutManager(new LinearLayoutManager(context));
        commentAdapter = new BaseAdapter<EvaluateBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_driver_comment, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                holder.setText(R.id.tv_name, getData(position).getUsername());
                GlideUtils.setImageAsCircle(context, getData(position).getAvatar(), (ImageView) holder.getView(R.id.img));
                holder.setText(R.id.tv_content, getData(position).getEvaluate_content());
                // The local rvComment and rbStar shadow the activity fields and refer to the row's
                // own views.
                RecyclerView rvComment = (RecyclerView) holder.getView(R.id.rv);
                rvComment.setLayoutManager(new GridLayoutManager(context, 3));
                RatingBar rbStar = (RatingBar) holder.getView(R.id.ratingBar);
                rbStar.setRating(getData(position).getScore());
                // evaluate_img is a comma-separated URL list; for example "a.jpg,b.jpg" gives two
                // thumbnails in the 3-column grid, and an invalid value gives none.
                List<String> url = new ArrayList<>();
                if (TextUtil.isValidate(getData(position).getEvaluate_img())) {
                    url.addAll(Arrays.asList(getData(position).getEvaluate_img().split(",")));
                }
                rvComment.setAdapter(new BaseAdapter<String>(url, context) {
                    @Override
                    public View setCreateView(ViewGroup parent, int viewType) {
                        // Thumbnails are built in code as 83dp squares and given the id R.id.img,
                        // so holder.getView(R.id.img) in bindView finds them.
                        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 83), DensityUtil.dip2px(context, 83));
                        ImageView imageView = new ImageView(context);
                        imageView.setId(R.id.img);
                        imageView.setLayoutParams(mParams);
                        return imageView;
                    }

                    @Override
                    public void bindView(BaseHolder holder, final int childPosition) {
                        GlideUtils.setRoundImageView(context, getData(childPosition), (ImageView) holder.getView(R.id.img), 5f, 83, 83);
                        holder.getView(R.id.img).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a thumbnail opens the viewer over this review's photo
                                // list, starting at the tapped index.
                                PictureShowActivity.start(context, (ArrayList<String>) getDatas(), childPosition);
                            }
                        });
                    }
                });
                rvComment.addItemDecoration(new MyColorDecoration(context, 1, 0, 5f));
                TextView tvReply = (TextView) holder.getView(R.id.tv_reply);
                // The reply is prefixed with the driver's name from driverDetail, which is
                // non-null here because reviews are loaded only after getData succeeds.
                if (TextUtil.isValidate(getData(position).getReplay_content())) {
                    TextViewUtils.convertColor(context, driverDetail.getUsername() + "：", getData(position).getReplay_content(), R.color.font_999999, tvReply);
                    tvReply.setVisibility(View.VISIBLE);
                } else {
                    tvReply.setVisibility(View.GONE);
                }
                // evaluate_time is turned into a string before DateUtils.secondTest formats it.
                holder.setText(R.id.tv_time, DateUtils.secondTest(getData(position).getEvaluate_time() + ""));
            }
        };
        rvComment.setAdapter(commentAdapter);
        imCollect = (ImageView) findViewById(R.id.im_collect);


        // Vehicle and insurance photos share the same 3-column grid and single-image row layout; a
        // tap opens the viewer over the whole list at the tapped position.
        rvCar.setLayoutManager(new GridLayoutManager(context, 3));
        carAdapter = new BaseAdapter<String>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_signle_image, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                holder.getView(R.id.img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureShowActivity.start(context, (ArrayList<String>) getDatas(), position);
                    }
                });
                GlideUtils.setRoundImageView(context, getData(position), (ImageView) holder.getView(R.id.img), 5f, 96, 96);

            }
        };
        rvCar.setAdapter(carAdapter);
        rvCar.addItemDecoration(new MyColorDecoration(context, 1, 0, 10f));
        rvInsurance.setLayoutManager(new GridLayoutManager(context, 3));
        rvInsurance.addItemDecoration(new MyColorDecoration(context, 1, 0, 10f));
        insuranceAdapter = new BaseAdapter<String>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_signle_image, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                GlideUtils.setRoundImageView(context, getData(position), (ImageView) holder.getView(R.id.img), 5f, 96, 96);
                holder.getView(R.id.img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureShowActivity.start(context, (ArrayList<String>) getDatas(), position);
                    }
                });

            }
        };
        rvInsurance.setAdapter(insuranceAdapter);

        imCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Favouriting needs a logged-in user; otherwise the registration screen opens and
                // no request is sent.
                if (UserApplication.isLogin()) {
                    opDriver();
                } else {
                    RegisterActivity.startActivity(context);
                }
            }
        });

        tvPriceDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceDesActivity.start(context, driver.getDriver_id() + "");
            }
        });

        tvRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the detail request has succeeded, since every branch
                // needs driverDetail.
                if (driverDetail != null) {

                    // With an order id, type 1 reassigns the order to this driver and type 2 books
                    // against the order; other types do nothing.
                    if (TextUtil.isValidate(orderId)) {
                        if (type==1){
                            afreshCharterOrder();//改派司机
                        }else if (type==2){
                            // The detail bean is stored in the shared UserApplication field before
                            // the booking screen opens, and onDestroy clears it again.
                            UserApplication.driverDetailBean=driverDetail;
                            UseCarActivity.start(context,orderId);
                        }
                    } else {
                        UserApplication.driverDetailBean = driverDetail;
                        // Without an order, the trip type and start time kept in UserApplication
                        // are reused; when no valid trip type exists, the start time is passed as
                        // null.
                        if (TextUtil.isValidate(UserApplication.tripType)) {
                            UseCarActivity.start(context, UserApplication.startTime, UserApplication.tripType,getIntent().getBooleanExtra("isFree",false));
                        } else {
                            //未选择出行方式时使用默认出行方式 "1"
                            UseCarActivity.start(context, null, "1",getIntent().getBooleanExtra("isFree",false));
                        }
                    }
                }
            }
        });

        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        tvAll = (TextView) findViewById(R.id.tv_all);

        llDriverDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schedule page is opened for the intent's driver id, so it works before the
                // detail has loaded.
                DateSettingActivity.start(context, driver.getDriver_id() + "");
            }
        });
        // The request is started here rather than in initData, so it goes out once the views and
        // adapters it fills exist.
        getData();
    }


    @Override
    protected void initData() {
        // Does nothing while driverDetail is null; getData and opDriver call it again once there
        // is data, so it must stay safe to repeat.
        if (driverDetail != null) {
            tvName.setText("姓名：" + driverDetail.getUsername());
            GlideUtils.setRoundImageView(context, driverDetail.getAvatar(), img, 5f, 100, 100);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureShowActivity.start(context, driverDetail.getAvatar());

                }
            });
            rbStar.setRating(driverDetail.getScore());
            tvCarType.setText("车型：" + driverDetail.getCar_mode() + "（" + driverDetail.getCar_seat() + "座）");

            // The price is in_total per day; for example 300 gives "¥300/天".
            tvPrice.setText("¥" + driverDetail.getIn_total() + "/天");
            tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DriverCommentActivity.start(context,driverDetail.getDriver_id()+"",driverDetail.getUsername());
                }
            });
//标签
            labelAdapter = new TagAdapter<String>(driverDetail.getLabel_name()) {
                @Override
                public View getView(FlowLayout parent, int position, String name) {
                    View view= LayoutInflater.from(context).inflate(R.layout.item_driver_label,parent,false);
                    TextView tvName=(TextView) view.findViewById(R.id.tv_label);
                    tvName.setText(name);
                    return view;
                }
            };
            rvLabel.setAdapter(labelAdapter);
            // The flow layout is only ever made visible here, never hidden, so with no labels it
            // keeps the visibility it already had.
            if (TextUtil.isValidate(driverDetail.getLabel_name())) {
                rvLabel.setVisibility(View.VISIBLE);
            }
            // Clearing first keeps repeat calls, such as after a favourite toggle, from appending
            // the same photos twice.
            carAdapter.clear();
            insuranceAdapter.clear();
            insuranceAdapter.adddatas(driverDetail.getInsurance());
            carAdapter.adddatas(driverDetail.getVehicle_photos());
            // The icon mirrors is_collect, which opDriver flips locally after a successful
            // request.
            if (driverDetail.getIsCollect()) {
                imCollect.setImageResource(R.mipmap.icon_sc_check);
            } else {
                imCollect.setImageResource(R.mipmap.activity_ic_collect);
            }
        }
    }

    private void getData() {
        // The request uses the driver id from the intent, not one from a response.
        ApiUtil.getApiconfig(HomeApi.class).getDriverDetail(driver.getDriver_id() + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<DriverDetailBean>(this) {
                    @Override
                    public void onSuccess(DriverDetailBean driverDetailBean, String msg) {
                        driverDetail = driverDetailBean;
                        initData();
                        // Reviews are fetched only after the detail is stored, because the review
                        // rows read driverDetail's name.
                        getComment();
                    }

                    @Override
                    public void onFailMsg(String msg,int code) {
                        toast(msg);
                    }
                });
    }

      private void  getComment(){
        ApiUtil.getApiconfig(HomeApi.class).getEvaluteList(page,limit,driver.getDriver_id()+"")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<EvaluateBean>>(this) {
                    @Override
                    public void onSuccess(List<EvaluateBean> evaluateBeans, String msg) {
                        // The list is replaced rather than appended, since only page 1 is ever
                        // requested.
                        commentAdapter.clear();
                        commentAdapter.adddatas(evaluateBeans);
                        // The heading uses the total count from the raw response, not the size of
                        // the returned list, which is at most limit.
                        tvCommentCount.setText("司机评价 （"+getbResponse().count+"）");
                    }

                    @Override
                    public void onFailMsg(String msg,int code) {
                        toast(msg);
                    }
                });
      }

    private void opDriver(){
        // Toggling needs the current is_collect state, so taps before the detail loads are
        // ignored.
        if (driverDetail==null){
            return;
        }
        final String finalType;
        // Operation code "2" removes a favourite and "1" adds one, chosen from the current state;
        // finalType is final so the callback knows which one was sent.
        if (driverDetail.getIsCollect()){//已收藏，取消收藏
            finalType="2";
        }else{
            finalType="1";
        }
        ApiUtil.getApiconfig(HomeApi.class).opCollectDriver(driverDetail.getDriver_id()+"",finalType
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToastObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o, String msg) {
                      if ("1".equals(finalType)){
                          // The local state changes only after the server accepts; the
                          // "refreshCollect" broadcast then notifies other receivers, and initData
                          // redraws the icon.
                          driverDetail.setIs_collect(1);
                          toast("收藏成功");
                      }else{
                          driverDetail.setIs_collect(0);
                          toast("已取消收藏");
                      }
                      sendBroadcast(new Intent("refreshCollect"));
                      initData();
                    }

                    @Override
                    public void onFailMsg(String msg,int code) {
                        toast(msg);
                    }
                });
    }

    //改派
    private void afreshCharterOrder(){
        // Reassigns orderId to this screen's driver; on success a popup anchored to the rent
        // button lets the user continue.
        ApiUtil.getApiconfig(UserCenterApi.class).afreshCharterOrder(orderId,driver.getDriver_id()+"")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        new UseCarPop(context,new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // The popup's click opens the charter order list, posts
                                // RefreshCharterEvent so subscribers reload, and closes this
                                // screen.
                                CharterOrderActivity.start(context,0);
                                //刷新包车订单
                                EventBus.getDefault().post(new RefreshCharterEvent());
                                finish();
                            }
                        },0).show(tvRent);
                    }

                    @Override
                    public void onFailMsg(String msg,int code) {
                        toast(msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared detail bean that the rent button set, so it does not outlive this
        // screen.
        UserApplication.driverDetailBean=null;
    }
}
