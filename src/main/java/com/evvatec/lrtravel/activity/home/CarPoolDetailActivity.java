/*
 * Shows one carpool's details, loaded by the carpool id passed in the launch intent. initView
 * binds views and starts two independent requests: the system config, whose hotline fills the
 * phone row through onSuccess(Map), and the carpool detail, which is stored and then rendered by
 * initData. The phone row asks for the call permission on tap and either dials the hotline or
 * opens the app's settings page. Other rows open member lists, the trip detail, sharing, online
 * chat and the join screen using ids from the loaded detail.
 */
package com.evvatec.lrtravel.activity.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.order.MemberList2Activity;
import com.evvatec.lrtravel.activity.route.LineDetailActivity;
import com.evvatec.lrtravel.activity.user.ChatServiceActivity;
import com.evvatec.lrtravel.activity.user.ShareActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.CarPoolDetail;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.PictureShowActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

/**
 * Description 拼车详情
 */
public class CarPoolDetailActivity extends BaseActivity implements CommonObserver.SystemConListener{

    /**
     * 拼车id
     */
    private String carPoolId;

    /**
     * Null until the detail request succeeds; every listener that reads it is attached in initData
     * only after this is set.
     */
    private CarPoolDetail carPoolDetail;

    private ImageView img;
    private TextView tvUsername;
    private TextView tvName;
    private TextView tvSeat;
    private TextView tvStartTime;
    private TextView tvStartEndCity;
    private TextView tvMode;
    private TextView tvPrice;
    private TextView tvSexLimit;
    private TextView tvAgeLimit;
    private ImageView imShare;
    private Button btSure;
    private TextView tvOnline;
    private TextView tvPhone;
    private Button btMemberDetail;
    private TextView tvLineDetail;
    
    /**
     * The extra key "carpoolId" must match the one read in getDataFromLocal.
     */
    public static void start(Context context,String carPoolId){
        Intent intent = new Intent(context, CarPoolDetailActivity.class);
        intent.putExtra("carpoolId",carPoolId);
        context.startActivity(intent);
        
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_car_pool_detail);
    }

    @Override
    protected void getDataFromLocal() {
        carPoolId=getIntent().getStringExtra("carpoolId");
        // Created here because initView calls it to load the system config.
        commonObserver=new CommonObserver();
    }

    @Override
    protected void initView() {
        img = (ImageView) findViewById(R.id.img);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSeat = (TextView) findViewById(R.id.tv_seat);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvStartEndCity = (TextView) findViewById(R.id.tv_start_end_city);
        tvMode = (TextView) findViewById(R.id.tv_mode);
        tvPrice = (TextView) findViewById(R.id.tv_date);
        tvSexLimit = (TextView) findViewById(R.id.tv_sex_limit);
        tvAgeLimit = (TextView) findViewById(R.id.tv_age_limit);
        imShare = (ImageView) findViewById(R.id.im_share);
        btSure = (Button) findViewById(R.id.bt_sure);
        tvOnline = (TextView) findViewById(R.id.tv_online);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btMemberDetail = (Button) findViewById(R.id.bt_member_detail);
        tvLineDetail = (TextView) findViewById(R.id.tv_line_detail);
        imShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.startActivity(context);
            }
        });
        tvOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatServiceActivity.start(context);
            }
        });
        // Both requests run concurrently, so either the hotline or the detail may appear first.
        commonObserver.getSystemConfig(this,this);
        getDetail();
    }

    @Override
    protected void initData() {
        // Without loaded data this does nothing; getDetail calls it again once the detail arrives.
        if (carPoolDetail!=null){
            tvUsername.setText(carPoolDetail.getUsername());
            GlideUtils.setImageAsCircle(context,carPoolDetail.getAvatar(),img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureShowActivity.start(context,carPoolDetail.getAvatar());
                }
            });
            btMemberDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MemberList2Activity.startIsHome(context,carPoolDetail.getOrder_id()+"");
                }
            });
            tvName.setText(carPoolDetail.getTrip_name());
            // start_time is turned into a string before formatting.
            tvStartTime.setText(DateUtils.secondTest3(carPoolDetail.getStart_time()+"")+"出发");
            tvMode.setText(carPoolDetail.getCar_mode()+"/"+carPoolDetail.getCar_seat()+"座");
            tvPrice.setText("¥"+carPoolDetail.getSeat_price()+"/人/座");
            convertString(carPoolDetail.getJoin_person()+"","/"+carPoolDetail.getMax_person(),tvSeat);
            // A missing or invalid value and "0" both mean no age limit; otherwise the stored
            // "min,max" is shown as a range, e.g. "18,30" becomes "18-30岁".
            if (TextUtil.isValidate(carPoolDetail.getLimit_age())){
                if ("0".equals(carPoolDetail.getLimit_age())){
                    tvAgeLimit.setText("年龄限制：不限制");
                }else{
                    tvAgeLimit.setText("年龄限制："+carPoolDetail.getLimit_age().replace(",","-")+"岁");
                }
            }else{
                tvAgeLimit.setText("年龄限制：不限制");
            }
            tvLineDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LineDetailActivity.startNologin(context,carPoolDetail.getTrip_id()+"",carPoolDetail.getTrip_type()+"");
                }
            });
            // 0 means no limit, 1 men, 2 women; any other value leaves the label unchanged.
            if (carPoolDetail.getLimit_sex()==0){
                tvSexLimit.setText("性别限制：不限制");
            }else if (carPoolDetail.getLimit_sex()==1){
                tvSexLimit.setText("性别限制：男士");
            }else if (carPoolDetail.getLimit_sex()==2){
                tvSexLimit.setText("性别限制：女士");
            }
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the whole loaded detail to the join screen.
                    CarpoolingActivity.start(context,carPoolDetail);
                }
            });
        }
    }
    /**
     * Loads the carpool by carPoolId and delivers it on the main thread; on failure the server
     * message is shown and the screen keeps its layout defaults.
     */
    private void getDetail() {
        
        ApiUtil.getApiconfig(HomeApi.class)
                .getCarpoolDetail(carPoolId)
                //线程调度
                .observeOn(AndroidSchedulers.mainThread())
                //数据请求
                .subscribe(new LoadObserver<CarPoolDetail>(this) {

                    @Override
                    public void onSuccess(CarPoolDetail data, String msg) {
                        carPoolDetail=data;
                        initData();
                    }

                    @Override
                    public void onFailMsg(String obj, int code) {
                        toast(obj);
                    }
                });
    }
    
    /**
     * Highlights the joined count in the theme blue before the plain "/max" part, e.g. "2" and
     * "/4" show "2/4".
     */
    private void convertString(String str1,String str2,TextView textView){
        SpannableString spannableString=new SpannableString(str1);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.themeColor_blue_33cccc)), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
        spannableStringBuilder.append(spannableString);
        spannableStringBuilder.append(str2);
        textView.setText(spannableStringBuilder);
    }


    private CommonObserver commonObserver;
    /**
     * Created on the first tap of the phone row and reused for later taps.
     */
    private RxPermissions rxPermissions;

    @Override
    public void onSuccess(Map<String, String> config) {
        // Hotline number from the system config under "customer_hotline"; the same value is
        // dialled on tap.
        String phone = config.get("customer_hotline");
        tvPhone.setText("平台客服热线："+phone);
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rxPermissions==null){
                    rxPermissions=new RxPermissions(CarPoolDetailActivity.this);
                }
                // The permission result arrives asynchronously; a grant places the call straight
                // away with ACTION_CALL.
                rxPermissions.request(Manifest.permission.CALL_PHONE)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {//有权限
                                Intent intent1 = new Intent(Intent.ACTION_CALL);
                                intent1.setData(Uri.parse("tel:" + phone));
                                startActivity(intent1);
                            } else {
                                // When refused, the user is told why and sent to this app's
                                // details page in system settings to grant it by hand.
                                toast(getString(R.string.allow_call_phone));
                                Uri packageUri = Uri.parse("package:" + context.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                startActivity(intent);
                            }
                        });
            }
        });
    }

    /**
     * Called when the system config request fails; only a toast is shown and the phone row keeps
     * its layout text.
     */
    @Override
    public void onFailMsg(String obj, int code) {
        toast(obj);
    }
}
