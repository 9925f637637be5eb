/*
 * Shows the detail page of one self-drive trip passed in through the intent. It reads the
 * SelfDriveBean extra, requests the trip detail by its travel id, fills the name, price, dates,
 * leader and route views from the response, and wires the "more" links to other screens.
 * Alongside, CommonObserver loads the system config, and its callback fills the customer hotline
 * and wires the call button to a runtime CALL_PHONE request. The register button hands the same
 * SelfDriveBean to SelfDriveEnrollActivity. The window is drawn edge to edge under a transparent
 * status bar, with viewStatus sized to the bar height as a spacer.
 */
package com.evvatec.lrtravel.activity.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.user.ChatServiceActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.SelfDriveBean;
import com.evvatec.lrtravel.bean.SelfDriveDetailBean;
import com.melmemex.all.baselib.customView.BackView;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.CommonDetailActivity;
import com.melmemex.all.baselib.mvp.PictureShowActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.StatusBarUtils;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

/**
 * Implements SystemConListener so that commonObserver can report the system config, or a failure,
 * back to this activity through onSuccess(Map) and onFailMsg.
 */
public class SelfDriveDetailActivity extends BaseActivity implements CommonObserver.SystemConListener {
    private RelativeLayout rlBottom;
    private TextView tvPrice;
    private TextView tvPriceDetail;
    private Button btCall;
    private Button btRegister;
    private NestedScrollView nsv;
    private ImageView imBg;
    private TextView tvTravelName;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private ImageView imLeader;
    private TextView tvLeaderText;
    private TextView tvLeaderIntroduce;
    private TextView tvLookLeader;
    private TextView tvLineText;
    private TextView tvLineIntroduce;
    private TextView tvLookLineMore;
    private TextView tvOnline;
    private TextView tvKfPhone;

    private RelativeLayout rlTitle;
    private BackView bv;
    private TextView tvTitle;
    private View viewStatus;
    /**
     * Trip handed in by startActivity. Its travel id keys the detail request, and the bean is
     * passed on unchanged to the enroll screen.
     */
    private SelfDriveBean selfDriveBean;
    private CommonObserver commonObserver;
    /**
     * Created on the first call-button tap and reused on later taps.
     */
    RxPermissions rxPermissions;

    /**
     * Stores the trip under the "selfDrive" key, which is the key getDataFromLocal reads back.
     */
    public static void startActivity(Context context, SelfDriveBean selfDriveBean) {
        Intent intent = new Intent(context, SelfDriveDetailActivity.class);
        intent.putExtra("selfDrive", selfDriveBean);
        context.startActivity(intent);
    }

    /**
     * Adds no "selfDrive" extra. CLEAR_TOP with SINGLE_TOP brings an instance already in the task
     * to the top and closes the activities above it. A fresh instance started this way has no
     * trip, so getDataFromLocal finishes it.
     */
    public static void startActivity2(Context context) {
        Intent intent = new Intent(context, SelfDriveDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void setContentView() {
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content draw under the status bar.
        // LIGHT_STATUS_BAR turns the status icons dark so they stay visible on a light header.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // setStatusBarColor exists only from API 21. Below that level the status bar keeps its
        // theme color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_self_drive_detail);
    }

    @Override
    protected void getDataFromLocal() {
        // The key must match the one used in startActivity.
        selfDriveBean = (SelfDriveBean) getIntent().getSerializableExtra("selfDrive");
        commonObserver = new CommonObserver();
        // Without a trip there is no travel id to request, so the screen is closed.
        if(selfDriveBean==null){
           finish();
        }
    }

    @Override
    protected void initView() {
        rlBottom = findViewById(R.id.rl_bottom);
        tvPrice = findViewById(R.id.tv_price);
        tvPriceDetail = findViewById(R.id.tv_price_detail);
        btCall = findViewById(R.id.bt_call);
        btRegister = findViewById(R.id.bt_register);
        nsv = findViewById(R.id.nsv);
        imBg = findViewById(R.id.im_bg);
        tvTravelName = findViewById(R.id.tv_travel_name);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        imLeader = findViewById(R.id.im_leader);
        tvLeaderText = findViewById(R.id.tv_leader_text);
        tvLeaderIntroduce = findViewById(R.id.tv_leader_introduce);
        tvLookLeader = findViewById(R.id.tv_look_leader);
        tvLineText = findViewById(R.id.tv_line_text);
        tvLineIntroduce = findViewById(R.id.tv_line_introduce);
        tvLookLineMore = findViewById(R.id.tv_look_line_more);
        tvOnline = findViewById(R.id.tv_online);
        tvKfPhone = findViewById(R.id.tv_kf_phone);
        viewStatus = findViewById(R.id.view_status);
        rlTitle = findViewById(R.id.rl_title);
        bv = findViewById(R.id.bv);
        tvTitle = findViewById(R.id.tv_title);
        // The layout draws under the status bar, so viewStatus acts as a spacer. Both its minimum
        // height and its layout height are set to the bar height, so it reserves exactly the strip
        // the bar covers and pushes the title below it.
        int barHeight = StatusBarUtils.getBarHeight(context);
        viewStatus.setMinimumHeight(barHeight);
        ViewGroup.LayoutParams para = viewStatus.getLayoutParams();
        para.height = barHeight;
        viewStatus.setLayoutParams(para);
        viewStatus.requestLayout();

        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enroll screen's own startActivity checks login and opens registration
                // instead when the user is not logged in.
                SelfDriveEnrollActivity.startActivity(context, selfDriveBean);
            }
        });

        tvOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatServiceActivity.start(context);
            }
        });
    }

    @Override
    protected void initData() {
        // The config request and the detail request run independently. Each callback fills only
        // its own views, so they may finish in either order.
        commonObserver.getSystemConfig(this,this);
        getData();
    }

    private void getData(){
        // The response is observed on the main thread because the callbacks write to views and
        // attach click listeners.
        ApiUtil.getApiconfig(HomeApi.class).getTraveDetail(selfDriveBean.getTravel_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<SelfDriveDetailBean>(this) {
                    @Override
                    public void onSuccess(SelfDriveDetailBean selfDriveDetailBean, String msg) {
                        // The leader avatar is set only when TextUtil.isValidate accepts the image
                        // list. The first image is drawn as a circle, and a tap opens the whole
                        // list in the picture viewer starting at index 0.
                        if(TextUtil.isValidate(selfDriveDetailBean.getLead_img())){
                            GlideUtils.setImageAsCircle(context,selfDriveDetailBean.getLead_img().get(0),imLeader);
                            imLeader.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PictureShowActivity.start(context,selfDriveDetailBean.getLead_img(),0);
                                }
                            });
                        }
                        tvTravelName.setText(selfDriveDetailBean.getTravel_name());
                        // The price shows "¥" plus the adult price at the TextView's own size,
                        // followed by " 起" shrunk to 14dp by convertDpString. For example, a price
                        // of 1999 is shown as "¥1999 起".
                        convertDpString("¥"+selfDriveDetailBean.getAdult_price()," 起",tvPrice);
                        tvLeaderIntroduce.setText(selfDriveDetailBean.getLead_content());
                        tvLineIntroduce.setText(selfDriveDetailBean.getRoute_content());
                        tvStartTime.setText("出发时间："+ DateUtils.secondTest2(selfDriveDetailBean.getStart_time()));
                        tvEndTime.setText("结束时间："+DateUtils.secondTest2(selfDriveDetailBean.getEnd_time()));
                        // This listener and the two below are attached only after a successful
                        // response, because each one captures the response bean. Before that, taps
                        // on these labels do nothing from this class.
                        tvPriceDetail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelfDrivePriceDetailActivity.start(context,selfDriveDetailBean.getPrice_explain());
                            }
                        });

                        tvLookLeader.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The leader and route pages share CommonDetailActivity and differ
                                // only in the image list, title and content they pass. Both pass
                                // the trip start time as the last argument.
                                CommonDetailActivity.startActivity(context, selfDriveDetailBean.getLead_img(),selfDriveDetailBean.getLead_title(),
                                        selfDriveDetailBean.getLead_content(), selfDriveDetailBean.getStart_time());
                            }
                        });

                        tvLookLineMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonDetailActivity.startActivity(context, selfDriveDetailBean.getRoute_img(),selfDriveDetailBean.getRoute_title(),
                                        selfDriveDetailBean.getRoute_content(), selfDriveDetailBean.getStart_time());
                            }
                        });
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        // On failure the message is only toasted. The views keep their layout
                        // defaults and the detail links get no listeners.
                        toast(msg);
                    }
                });
    }


    /**
     * The config callback reads "customer_hotline". The phone value is captured by the click
     * listener, so the call button gets its handler only once the config has arrived.
     */
    @Override
    public void onSuccess(Map<String, String> configMap) {
        String phone = configMap.get("customer_hotline");
        convertString("平台客服热线：",phone,tvKfPhone);
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(SelfDriveDetailActivity.this);
                }
                // If the permission is granted, ACTION_CALL dials directly, which is why
                // CALL_PHONE must be requested first. If it is denied, a toast explains the need
                // and the app's system settings page opens so the user can grant it.
                rxPermissions.request(Manifest.permission.CALL_PHONE).
                        subscribe(aBoolean -> {
                            if (aBoolean) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + phone);
                                intent.setData(data);
                                startActivity(intent);
                            } else {
                                toast(getString(R.string.allow_call_phone));
                                Uri uri = Uri.parse("package:" + context.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                startActivity(intent);
                            }
                        });
            }
        });
    }

    /**
     * On config failure the message is toasted. The hotline text and the call button stay unset.
     */
    @Override
    public void onFailMsg(String msg, int code) {
        toast(msg);
    }

    /**
     * 富文本
     * @param s1 普通颜色文字
     * @param s2 主题色文字
     */
    private void convertString(String s1,String s2, TextView textView) {

        // The color span covers all of s2 before it is appended, so only s2 is tinted theme blue
        // and s1 keeps the TextView's color.
        SpannableString spStrPhone = new SpannableString(s2);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.themeColor_blue_33cccc));
        spStrPhone.setSpan(colorSpan2,0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(s1);
        spannableStringBuilder.append(spStrPhone);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Only s2 is spanned, with AbsoluteSizeSpan(14, true), where true means the size is in dp. s1
     * keeps the TextView's own text size.
     */
    private void convertDpString(String s1,String s2, TextView tvDec){

        SpannableString spStrDec = new SpannableString(s2);
        spStrDec.setSpan(new AbsoluteSizeSpan(14,true),0,s2.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(s1);
        spannableStringBuilder.append(spStrDec);
        tvDec.setText(spannableStringBuilder);
    }
}
