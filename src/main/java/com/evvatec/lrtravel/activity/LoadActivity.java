/*
 * Shows a swipeable guide of remote images taken from the system configuration, then leads to the
 * main screen. getDataFromLocal creates the CommonObserver that initData uses, so it must run
 * first. initData requests the configuration with this activity as listener, and onSuccess turns
 * the comma-separated "guide" value into one page per image. The go button appears on the last
 * page. Tapping it stores the current version code, opens MainActivity in a fresh task and
 * finishes this screen.
 */
package com.evvatec.lrtravel.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.util.ApkUtil;
import com.melmemex.all.baselib.util.SharePreHelper;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LoadActivity extends BaseActivity implements CommonObserver.SystemConListener {


    /**
     * Image addresses and their inflated page views; both are cleared and refilled together in
     * onSuccess, so index i in one matches index i in the other.
     */
    private List<String> pics = new ArrayList<>();
    private List<View> views = new ArrayList<>();
    private ViewPager vp;
    private TextView tvGo;
    private PagerAdapter pagerAdapter;
    private boolean is_to = false;

    private CommonObserver commonObserver;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_load);
        SharePreHelper  shar = SharePreHelper.getIns();
        shar.initialize(context,"isFirstUser");
        // Reads the version code saved by the go button, defaulting to "0"; a stored value that
        // isn't an integer makes parseInt throw.
        Integer versionCode=Integer.parseInt(shar.getShrepreValue("VersionCode","0"));
        // Hides the navigation bar and lays content under it; with immersive sticky, a swipe shows
        // the bars only briefly.
        int option = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(option);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }

    }

    @Override
    protected void getDataFromLocal() {
        commonObserver = new CommonObserver();
    }

    @Override
    protected void initView() {
        vp=(ViewPager)findViewById(R.id.vp);
        tvGo=(TextView)findViewById(R.id.tv_go);
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_to=true;
                SharePreHelper  shar = SharePreHelper.getIns();
                shar.initialize(context,"isFirstUser");
                // Saves the running version code under the same file and key read in
                // setContentView.
                shar.saveShrepreValue("VersionCode",ApkUtil.getVersionCode(context)+"");
                // MainActivity.startActivity clears the task, and finish removes this screen as
                // well.
                MainActivity.startActivity(LoadActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The activity is passed both as the context and as the listener that receives onSuccess
        // or onFailMsg.
        commonObserver.getSystemConfig(this,this);
    }


    @Override
    public void onSuccess(Map<String, String> conMap) {
        // A missing guide key gives null and split then throws; a value such as "a,b,c" yields
        // three pages.
        String guide = conMap.get("guide");
        pics.clear();
        pics.addAll(Arrays.asList(guide.split(",")));
        views.clear();
        for (int i = 0;i<pics.size();i++){
            View inflate = getLayoutInflater().inflate(R.layout.item_vp_image, null);
            ImageView img = inflate.findViewById(R.id.img);
            // FIT_XY stretches each image to the page bounds whatever its aspect ratio.
            img.setScaleType(ImageView.ScaleType.FIT_XY);
           GlideUtils.setImage(context,pics.get(i),img);
            views.add(inflate);
        }
        // Each page's key object is its View itself, so isViewFromObject matches by identity and
        // destroyItem removes that same view.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (position < views.size()) {
                    container.addView(views.get(position));
                    return views.get(position);
                }
                return null;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position < views.size()) {
                    container.removeView(views.get(position));
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        vp.setAdapter(pagerAdapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the last page shows the button: with 3 pages, position 2 >= 2 makes it
                // visible, and swiping back to 1 hides it.
                if (position >= views.size() - 1) {
                    tvGo.setVisibility(View.VISIBLE);
                } else {
                    tvGo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // onPageSelected does not fire for the initial page, so with one page or none the button
        // is shown here directly.
        if (views.size()<=1) tvGo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailMsg(String msg, int flag) {
        toast(msg);
    }
}
