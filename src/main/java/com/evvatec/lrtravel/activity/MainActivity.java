/*
 * Hosts the app's main tabbed screen. Four tab labels route through setSelected, which clears
 * every selection, marks the chosen tab and swaps the matching fragment into the R.id.tv_content
 * container through one FragmentUtil. getDataFromLocal builds the fragments and the FragmentUtil
 * that the click listeners and initData rely on, so it must run before them. On creation the
 * screen sets up the update check, opens registration for a logged-out user and asks for the
 * CONTACTS permissions. initData then shows the home tab and, for a logged-in user, asks the
 * server whether to show a coupon dialog.
 */
package com.evvatec.lrtravel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melsavo.mylibrary.system.permission.Acp;
import com.melsavo.mylibrary.system.permission.AcpListener;
import com.melsavo.mylibrary.system.permission.AcpOptions;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.main.MyFragment;
import com.evvatec.lrtravel.activity.main.TravelFragment;
import com.evvatec.lrtravel.activity.user.CouponActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.CouponBean;
import com.evvatec.lrtravel.lmc.HomeFragment20;
import com.evvatec.lrtravel.lmc.article.AddArticleActivity;
import com.evvatec.lrtravel.popupwindow.HomeCouponDialog;
import com.m7.imkfsdk.KfStartHelper;
import com.m7.imkfsdk.chat.ChatActivity;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.FragmentUtil;
import com.melmemex.all.baselib.util.JSONUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
     /**
      * Shared statically; getDataFromLocal replaces it with a new instance on every run, and setKf
      * hands the current one to KfStartHelper.
      */
     public static ChatActivity chatActivity;                       //聊天Fragment
     /**
      * Permissions requested together by requestAllPermissions at creation.
      */
     public static String[] CONTACTS = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };


    /**
     * NEW_TASK lets this be started from any Context, and CLEAR_TASK removes every activity
     * already in the task, so the main screen becomes its root; LoadActivity relies on this before
     * finishing.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
    private TextView tvHome;
    private TextView tvService;
    private TextView tvTravel;
    private TextView tvMy;
    private FrameLayout content;
    private View add;
    FragmentUtil fragmentUtil;
    HomeFragment20 homeFragment20;
    TravelFragment travelFragment;
    MyFragment myFragment;
    KfStartHelper kfStartHelper;
    HomeCouponDialog homeCouponDialog;

    @Override
    protected void setContentView() {
        // The theme is set before the layout is inflated so the inflated views pick it up.
        setTheme(R.style.MainTheme);
        // Lets content draw behind the status bar while keeping a stable layout, and asks for dark
        // status bar icons over the transparent bar.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(option);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // 软键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main);
        UpdateHelper.getInstance().init(getApplicationContext(), Color.parseColor("#0A93DB"));
        UpdateHelper.getInstance().autoUpdate(getPackageName(), false, 10 * 1000L);
        // A logged-out user gets the registration screen on top; this activity is not finished, so
        // it stays underneath.
        if (!UserApplication.isLogin()) {
            RegisterActivity.startActivity(context);
        }
        requestAllPermissions();
    }

    @Override
    protected void getDataFromLocal() {
        // Each fragment is created once here and reused by every later switch; setSelected and
        // setKf assume these are non-null.
        fragmentUtil=new FragmentUtil();
        homeFragment20=new HomeFragment20();
        chatActivity=new ChatActivity();
        travelFragment=new TravelFragment();
        myFragment=new MyFragment();
    }

    //请求所有的权限
    private void requestAllPermissions(){
        // A denial shows an explanatory dialog with no close button; both callbacks are empty, so
        // the outcome never changes what this screen does.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(CONTACTS)
                        // 设置被拒绝后是否弹出一个提示dialog
                        .setDeniedDialogState(true)
                        .setCloseBtnState(false)
                        //设置弹出的dialog的文字说明
                        .setDeniedMessage(getString(R.string.read_location_state))
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                    }
                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });

    }

    @Override
    protected void initView() {
        tvHome=(TextView)findViewById(R.id.tv_home);
        tvService=(TextView)findViewById(R.id.tv_service);
        tvTravel=(TextView)findViewById(R.id.tv_travel);
        tvMy=(TextView)findViewById(R.id.tv_my);
        content=(FrameLayout)findViewById(R.id.tv_content);
        add=findViewById(R.id.add);

        // All four tabs pass their own view id to setSelected, which picks the action.
        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(v.getId());
            }
        });
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(v.getId());
            }
        });
        tvTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(v.getId());
            }
        });
        tvMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(v.getId());
            }
        });
        // Composing an article requires login; otherwise registration opens instead.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserApplication.isLogin()){
                    startActivity(new Intent(context, AddArticleActivity.class));
                }else {
                    RegisterActivity.startActivity(context);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Starts on the home tab with the home label selected.
        setSelected(R.id.tv_home);
        fragmentUtil.switchcont(this,homeFragment20,R.id.tv_content,"home");

        // The coupon check runs only for a logged-in user.
        if (UserApplication.isLogin()) {
            ApiUtil.getApiconfig(HomeApi.class)
                    .hasCoupon()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<Map<String, Object>>(this, false) {
                        @Override
                        public void onSuccess(Map<String, Object> data, String msg) {
                            // has_coupon is unboxed for the comparison, so a missing value would
                            // throw; only the value 1 opens the dialog.
                            Integer has_coupon = JSONUtils.getOBject(data, "has_coupon", Integer.class);
                            if (has_coupon == 1) {
                                List<CouponBean> couponBeanList = JSONUtils.getList(data, "coupon_list", CouponBean.class);
                                // Confirming the dialog claims the coupons, then opens the coupon
                                // list and closes the dialog; a failed claim only shows a toast
                                // and leaves the dialog open.
                                homeCouponDialog = new HomeCouponDialog(context, couponBeanList, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ApiUtil.getApiconfig(HomeApi.class)
                                                .receiveCoupoon()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new LoadObserver<Object>(MainActivity.this, false) {
                                                    @Override
                                                    public void onSuccess(Object data, String msg) {
                                                        CouponActivity.startActivity(context);
                                                        homeCouponDialog.cancel();
                                                    }

                                                    @Override
                                                    public void onFailMsg(String msg, int flag) {
                                                        toast(msg);

                                                    }
                                                });
                                    }
                                });
                                homeCouponDialog.show();

                            }
                        }

                        // A failed coupon check is ignored, so the home screen appears with no
                        // dialog.
                        @Override
                        public void onFailMsg(String msg, int flag) {

                        }
                    });
        }
    }

    /**
     * Clears all four labels first so that at most one stays selected. The service case selects
     * its label only inside setKf, so a logged-out tap leaves no tab selected while registration
     * opens. The my tab has no login check here.
     */
    private void setSelected(int id){
        tvMy.setSelected(false);
        tvTravel.setSelected(false);
        tvService.setSelected(false);
        tvHome.setSelected(false);
        switch (id){
            case R.id.tv_home:
                tvHome.setSelected(true);
                fragmentUtil.switchcont(this,homeFragment20,R.id.tv_content,"home");
                break;
            case R.id.tv_my:
                fragmentUtil.switchcont(this,myFragment,R.id.tv_content,"my");
                tvMy.setSelected(true);

                break;
            case R.id.tv_service:
                if (UserApplication.isLogin()){
                    setKf();
                }else {
                    RegisterActivity.startActivity(context);
                }
                break;
            case R.id.tv_travel:
                tvTravel.setSelected(true);
                fragmentUtil.switchcont(this,travelFragment,R.id.tv_content,"travel");
                break;
        }
    }
    /**
     * Builds a new KfStartHelper on every call around the shared chatActivity. It hands the helper
     * fragmentUtil, the content container and the "chat" tag, then starts the chat SDK with the
     * user's mobile number and user id as a string. The login check repeats the one in setSelected
     * because this method is public.
     */
    public void setKf() {                 // 联系客服
        kfStartHelper         = new KfStartHelper(this, chatActivity);
        if (UserApplication.isLogin()){
            // The user's avatar goes into ChatActivity's static userHead before chat starts.
            ChatActivity.userHead = UserApplication.application.userLoginBean.getAvatar();
            kfStartHelper.setSwitchFragment(fragmentUtil,R.id.tv_content,"chat");
            kfStartHelper.initSdkChat("YOUR_KF_ACCESS_ID", UserApplication.application.userLoginBean.getMobile(), UserApplication.application.userLoginBean.getUser_id() + "");
            tvService.setSelected(true);
        }
    }

}
