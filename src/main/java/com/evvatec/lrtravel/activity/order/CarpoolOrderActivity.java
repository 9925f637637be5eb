/*
 * Hosts two CarpoolOrderFragment instances, one for launched orders (status 0) and one for joined
 * orders (status 1), swapped into the content container by the tvPublic and tvJoin title views.
 * The static start methods open it only for a logged-in user, sending others to RegisterActivity,
 * and pass an int type extra. initData, or onNewIntent when an existing instance is reused, maps
 * that type to an outer fragment and, 200 ms later, to one of its inner tabs. The selected state
 * of the two title views is kept in step with the fragment shown.
 */
package com.evvatec.lrtravel.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.util.FragmentUtil;
import com.melmemex.all.baselib.util.StatusBarUtils;

public class CarpoolOrderActivity extends BaseActivity {
    private View viewStatus;
    private RelativeLayout rlTitle;
    private TextView tvPublic;
    private TextView tvJoin;
    private FrameLayout content;


    /**
     * Launched-orders fragment (status 0) and joined-orders fragment (status 1), built once in
     * getDataFromLocal and reused by every switch, so each keeps its loaded lists.
     */
    private CarpoolOrderFragment carpoolOrderFragment;
    private CarpoolOrderFragment carpoolOrderFragment1;
    private FragmentUtil fragmentUtil;

    // 1、2 打开参与的订单，其余打开发布的订单
    int type = 0;
    /**
     * Puts no type extra, so the activity opens on launched orders, tab 0. FLAG_ACTIVITY_NEW_TASK
     * lets a non-activity context start it, and SINGLE_TOP hands an instance already on top to
     * onNewIntent.
     */
    public static void start(final Context context){
        if (UserApplication.isLogin()){
            Intent starter = new Intent(context, CarpoolOrderActivity.class);
            starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(starter);
        }else{
            RegisterActivity.startActivity(context);
        }
    }

    /**
     * Type 1: joined orders on their first tab. CLEAR_TOP with SINGLE_TOP brings an existing
     * instance forward and delivers this intent to onNewIntent instead of creating a new one.
     */
    public static void startToJoinApply(final Context context){
        if (UserApplication.isLogin()){
            Intent starter = new Intent(context, CarpoolOrderActivity.class);
            starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            starter.putExtra("type",1);
            context.startActivity(starter);
        }else{
            RegisterActivity.startActivity(context);
        }
    }

    /**
     * Type 2: joined orders, then their tab 2.
     */
    public static void startToJoinWait(final Context context){
        if (UserApplication.isLogin()){
            Intent starter = new Intent(context, CarpoolOrderActivity.class);
            starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            starter.putExtra("type",2);
            context.startActivity(starter);
        }else{
            RegisterActivity.startActivity(context);
        }
    }

    /**
     * Type 3: launched orders, then their tab 2.
     */
    public static void startToPublicWait(final Context context){
        if (UserApplication.isLogin()){
            Intent starter = new Intent(context, CarpoolOrderActivity.class);
            starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            starter.putExtra("type",3);
            context.startActivity(starter);
        }else{
            RegisterActivity.startActivity(context);
        }
    }

    /**
     * Type 4: launched orders with tab 0 selected explicitly.
     */
    public static void startToPublic(final Context context){
        if (UserApplication.isLogin()){
            Intent starter = new Intent(context, CarpoolOrderActivity.class);
            starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            starter.putExtra("type",4);
            context.startActivity(starter);
        }else{
            RegisterActivity.startActivity(context);
        }
    }

    @Override
    protected void setContentView() {
        // Lets the layout draw behind a transparent status bar, with dark status bar icons;
        // viewStatus in initView supplies the space the bar covers.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // 判断版本，如果是5.0以上则设置状态栏颜色（系统电量条颜色）
        if (Build.VERSION.SDK_INT >= 21) {
            // 状态栏颜色   默认设置为透明色
            getWindow().setStatusBarColor(0x00000000);
        }
        setContentView(R.layout.activity_carpool);
    }

    @Override
    protected void getDataFromLocal() {
        // Both outer fragments exist before type is read, since initData and onNewIntent may show
        // either one.
        carpoolOrderFragment = CarpoolOrderFragment.instance(0);
        carpoolOrderFragment1 = CarpoolOrderFragment.instance(1);
        // A missing extra gives 0, which falls to the launched-orders branch.
        type = getIntent().getIntExtra("type",0);
        fragmentUtil = new FragmentUtil();
    }

    @Override
    protected void initView() {
        viewStatus = (View)findViewById( R.id.view_status );
        rlTitle = (RelativeLayout)findViewById( R.id.rl_title );
        tvPublic = (TextView)findViewById( R.id.tv_public );
        tvJoin = (TextView)findViewById( R.id.tv_join );
        content = (FrameLayout)findViewById( R.id.content );

        // The spacer view gets the status bar's height, both as minimum height and as layout
        // height, so the title sits below the bar.
        int statusHeght = StatusBarUtils.getBarHeight(context);

        viewStatus.setMinimumHeight(statusHeght);


        ViewGroup.LayoutParams lp = viewStatus.getLayoutParams();
        lp.height = statusHeght;//动态设置高度
        viewStatus.setLayoutParams(lp);
        viewStatus.requestLayout();

        // Title clicks swap the outer fragment only; the inner tab each fragment had stays as it
        // was.
        tvPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPublic.setSelected(true);
                tvJoin.setSelected(false);
                fragmentUtil.switchcont(CarpoolOrderActivity.this,carpoolOrderFragment,R.id.content);
            }
        });

        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPublic.setSelected(false);
                tvJoin.setSelected(true);
                fragmentUtil.switchcont(CarpoolOrderActivity.this,carpoolOrderFragment1,R.id.content);
            }
        });
    }

    @Override
    protected void initData() {
        // Example: type 2 shows the joined fragment at once and selects its tab 2 after the delay;
        // type 1 stops at the joined fragment.
        if(type == 1 || type == 2){
            tvPublic.setSelected(false);
            tvJoin.setSelected(true);
            fragmentUtil.switchcont(this,carpoolOrderFragment1,R.id.content);
            // Deferred by 200 ms on the main thread because swithchFragmentToWait reads the
            // fragment's tab field, which is null until that fragment's initView has run.
            tvPublic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(type == 2){
                        carpoolOrderFragment1.swithchFragmentToWait();
                    }
                }
            },200);
        }else{
            // Covers type 0, 3, 4 and any other value; only 3 and 4 move the inner tab.
            fragmentUtil.switchcont(this,carpoolOrderFragment,R.id.content);
            tvPublic.setSelected(true);
            tvJoin.setSelected(false);
            tvPublic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(type == 3){
                        carpoolOrderFragment.swithchFragmentToWait();
                    }
                    if(type == 4){
                        carpoolOrderFragment.swithchFragmentToStart();
                    }
                }
            },200);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The type comes from the new intent's extras; getIntent() keeps returning the intent that
        // created the activity.
        type = intent.getIntExtra("type",0);
        super.onNewIntent(intent);
        // Same mapping as initData, so a reused instance lands on the fragment and tab a new one
        // would; keep the two in step.
        if(type == 1 || type == 2){
            fragmentUtil.switchcont(this,carpoolOrderFragment1,R.id.content);
            tvPublic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(type == 2){
                        carpoolOrderFragment1.swithchFragmentToWait();
                    }
                }
            },200);
            tvPublic.setSelected(false);
            tvJoin.setSelected(true);
        }else{
            fragmentUtil.switchcont(this,carpoolOrderFragment,R.id.content);
            tvPublic.setSelected(true);
            tvJoin.setSelected(false);
            tvPublic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(type == 3){
                        carpoolOrderFragment.swithchFragmentToWait();
                    }else if(type == 4){
                        carpoolOrderFragment.swithchFragmentToStart();
                    }
                }
            },200);
        }
    }
}
