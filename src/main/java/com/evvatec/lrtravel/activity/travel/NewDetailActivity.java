/*
 * Shows one news item with its title, text, publish date, an image pager and a collect toggle. The
 * bean passed through startActivity supplies the id. getDetail fetches the full item, replaces
 * newBean, re-renders through initData and builds the pager from the comma-separated image list.
 * The collect button sends a collect or uncollect request for logged-in users and opens
 * registration otherwise. loginStatus remembers the login state seen at the last render or resume,
 * so onResume can refetch when it changes, for example after the user returns from registration
 * logged in.
 */
package com.evvatec.lrtravel.activity.travel;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.NewBean;
import com.melmemex.all.baselib.adapter.HomeVPAdapter;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.PictureShowActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.melmemex.all.baselib.util.rxjavaUtil.ToastObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class NewDetailActivity extends BaseActivity {

    private ImageButton ibCollect;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    private LinearLayout llDot;
    private ViewPager vp;
    private HomeVPAdapter<String> homeVPAdapter;
    private NewBean newBean;

    public static void startActivity(Context context, NewBean newBean) {
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("newBean", newBean);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_detail);
    }

    @Override
    protected void getDataFromLocal() {
        // newBean has to be present, because getDetail reads its id as soon as the views are set
        // up.
        newBean = (NewBean) getIntent().getSerializableExtra("newBean");
    }

    @Override
    protected void initView() {
        ibCollect = (ImageButton) findViewById(R.id.ib_collect);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        vp = (ViewPager) findViewById(R.id.vp);
        llDot = (LinearLayout) findViewById(R.id.ll_dot);
        tvContent = (TextView) findViewById(R.id.tv_content);
        // Needs newBean already read from the intent, since the request is keyed by its news id.
        getDetail();
        ibCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting requires a session. Without one the user is sent to registration
                // instead, and onResume refetches if they come back logged in.
                if (UserApplication.isLogin()) {
                    opNewsBean();
                } else {
                    RegisterActivity.startActivity(context);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Renders from whichever newBean is current, so this runs again after the detail fetch and
        // after each collect toggle. The icon follows getIsCollect.
        tvTitle.setText(newBean.getNews_title());
        tvContent.setText(newBean.getNews_content());
        tvTime.setText(secondTest(newBean.getCreated_time()));
        if (newBean.getIsCollect()) {
            ibCollect.setImageResource(R.mipmap.icon_sc_check);
        } else {
            ibCollect.setImageResource(R.mipmap.activity_ic_collect);
        }
        // Recorded at each render, so onResume compares against the state the screen was last
        // drawn for.
        loginStatus = UserApplication.isLogin();
    }
    boolean loginStatus;

    @Override
    protected void onResume() {
        // Refetches only when the login state differs from the last one seen, for example false at
        // render and true now. The state is then stored again, so repeated resumes do not refetch.
        if (UserApplication.isLogin() != loginStatus) {
            getDetail();
        }
        loginStatus = UserApplication.isLogin();
        super.onResume();
    }


    /**
     * 秒转时间
     */
    public String secondTest(String Second) {
        // Parses a string of seconds since the epoch. Anything unparseable, including null, gives
        // an empty string instead of a date.
        long second = 0;
        try {
            second = Long.valueOf(Second);
        } catch (Exception e) {
            return "";
        }
        return secondToDate(second, "yyyy-MM-dd");
    }

    private String secondToDate(long second, String format) {
        Calendar calendar = Calendar.getInstance();
        // Seconds are scaled to milliseconds. For example, "86400" becomes 86400000 ms and is
        // shown as 1970-01-02 when the default time zone is UTC.
        calendar.setTimeInMillis(second * 1000L);
        Date date = calendar.getTime();
        // The formatter uses the device's default time zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }


    private void getDetail() {
        ApiUtil.getApiconfig(HomeApi.class).getNewsDetail(newBean.getNews_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<NewBean>(this, true) {
                    @Override
                    public void onSuccess(NewBean newBean, String message) {
                        // The callback parameter shadows the field, so the qualified name is
                        // needed to store the fetched item.
                        NewDetailActivity.this.newBean = newBean;
                        initData();
                        final ArrayList<String> imgs = new ArrayList<>();
                        // Image URLs arrive as one comma-separated string, and each piece becomes
                        // a pager page. A single URL with no comma gives one page.
                        imgs.addAll(Arrays.asList(newBean.getNews_img().split(",")));
                        homeVPAdapter = new HomeVPAdapter<String>(context, imgs, vp, llDot) {
                            @Override
                            public View getItemView(String s, int position) {
                                ImageView im = new ImageView(context);
                                GlideUtils.setRoundImageView(context, s, im, 10, 331, 135);
                                // -1 is MATCH_PARENT for both sides, so the image fills its page.
                                im.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                                im.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Splits the fetched bean's URL string again on each tap,
                                        // giving the viewer a fresh list.
                                        ArrayList<String> imgsP = new ArrayList<>();
                                        imgsP.addAll(Arrays.asList(newBean.getNews_img().split(",")));
                                        PictureShowActivity.start(context, imgsP, position - 1);
                                    }
                                });
                                return im;
                            }
                        };
                    }

                    @Override
                    public void onFailMsg(String errorMsg, int code) {
                        toast(errorMsg);
                    }
                });
    }


    private void opNewsBean() {
        // "2" is sent when the item is already collected and "1" when it is not, so each tap
        // requests the opposite of the current state.
        String finalType;
        if (newBean.getIsCollect()) {
            finalType = "2";
        } else {
            finalType = "1";
        }

        ApiUtil.getApiconfig(HomeApi.class).opCollectNews(newBean.getNews_id(), finalType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToastObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        // Local state changes only after the request succeeds. The flag is then
                        // set to match, a "refreshCollect" broadcast goes out, and initData
                        // redraws the icon.
                        if ("1".equals(finalType)) {
                            newBean.setIs_collect("1");
                            toast("收藏成功");
                        } else {
                            newBean.setIs_collect("0");
                            toast("已取消收藏");
                        }
                        sendBroadcast(new Intent("refreshCollect"));
                        initData();
                    }

                    @Override
                    public void onFailMsg(String errorMsg, int code) {
                        toast(errorMsg);
                    }
                });
    }
}
