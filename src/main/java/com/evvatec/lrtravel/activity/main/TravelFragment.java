/*
 * Travel tab with a status-bar spacer, a banner pager filled from HomeObserver (banner type "2"),
 * and three category tabs. Each tab swaps its own TravelChildFragment (out types "1", "2", "3")
 * into the content container and moves a triangle indicator under itself. All three children are
 * built once in getDataFromLocal and reused on every switch, so that method must run before
 * initView.
 */
package com.evvatec.lrtravel.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.travel.NewsSearchActivity;
import com.evvatec.lrtravel.activity.travel.TravelChildFragment;
import com.evvatec.lrtravel.bean.BannerBean;
import com.evvatec.lrtravel.observable.HomeObserver;
import com.melmemex.all.baselib.adapter.HomeVPAdapter;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.util.FragmentUtil;
import com.melmemex.all.baselib.util.StatusBarUtils;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.util.List;

/**
 * @Description 旅游界面
 */

public class TravelFragment extends BaseFragment implements HomeObserver.BannerListener {

    private ViewPager vpBanner;
    private LinearLayout llDot;
    private RelativeLayout relativeLayout;
    private View viewIndex;
    private TextView tvType1;
    private TextView tvType2;
    private TextView tvType3;
    private FrameLayout content;
    private View viewStatus;
    private TextView tvSearch;
    /**
     * Does the fragment swaps into R.id.content for setSelect.
     */
    private FragmentUtil fragmentUtil;
    private HomeVPAdapter<BannerBean> homeVPAdapter;
    private HomeObserver homeObserver;
    private TravelChildFragment travelChildFragment1;
    private TravelChildFragment travelChildFragment2;
    private TravelChildFragment travelChildFragment3;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_travel, container, false);
    }

    @Override
    protected void getDataFromLocal() {
        homeObserver = new HomeObserver();
        // Each child differs only in the out type set just below; tab 1 pairs with "1", and so on.
        travelChildFragment1 = new TravelChildFragment();
        travelChildFragment2 = new TravelChildFragment();
        travelChildFragment3 = new TravelChildFragment();
        travelChildFragment1.setOutType("1");
        travelChildFragment2.setOutType("2");
        travelChildFragment3.setOutType("3");
        fragmentUtil = new FragmentUtil();
    }

    @Override
    protected void initView() {

        viewStatus = rootView.findViewById(R.id.view_status);
        relativeLayout = rootView.findViewById(R.id.relativeLayout);
        vpBanner = rootView.findViewById(R.id.vp_banner);
        llDot = rootView.findViewById(R.id.ll_dot);
        viewIndex = rootView.findViewById(R.id.view_index);
        tvType1 = rootView.findViewById(R.id.tv_type1);
        tvType2 = rootView.findViewById(R.id.tv_type2);
        tvType3 = rootView.findViewById(R.id.tv_type3);
        content = rootView.findViewById(R.id.content);

        //设置状态栏高度
        int statusBarHeight = StatusBarUtils.getBarHeight(context);
        // Sets both the minimum height and the layout height to the status-bar height, so the
        // spacer pushes the content below the bar.
        viewStatus.setMinimumHeight(statusBarHeight);
        ViewGroup.LayoutParams rl = viewStatus.getLayoutParams();
        rl.height = statusBarHeight;
        viewStatus.setLayoutParams(rl);
        viewStatus.requestLayout();

        tvSearch = rootView.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, NewsSearchActivity.class));
            }
        });
        tvType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(v);
            }
        });
        tvType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(v);
            }
        });

        tvType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(v);
            }
        });

        // Views report getLeft and getWidth as 0 until they are laid out. The direct setSelect
        // call below switches the content at once, and this delayed call repeats it 50 ms later so
        // the indicator is placed from measured sizes.
        tvType1.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelect(tvType1);
            }
        }, 50);

        // Results arrive in onBannerSuccess.
        homeObserver.getHomeBanner(this, "2", this);

        setSelect(tvType1);
    }

    private void setSelect(View view) {
        // All three tabs are reset to the unselected style first, so only the tapped one ends up
        // styled as selected; a view with any other id changes only the styles.
        tvType1.setTextAppearance(getActivity(), R.style.travelUnselect);
        tvType2.setTextAppearance(getActivity(), R.style.travelUnselect);
        tvType3.setTextAppearance(getActivity(), R.style.travelUnselect);
        switch (view.getId()) {
            case R.id.tv_type1:
                setIndexPosition(tvType1);
                tvType1.setTextAppearance(getActivity(), R.style.travelSelected);
                // The last argument is the tag the fragment is switched under; each tab uses its
                // own tag, matching its out type.
                fragmentUtil.switchcontInFragment(this, travelChildFragment1, R.id.content, "1");
                break;
            case R.id.tv_type2:
                setIndexPosition(tvType2);
                tvType2.setTextAppearance(getActivity(), R.style.travelSelected);
                fragmentUtil.switchcontInFragment(this, travelChildFragment2, R.id.content, "2");

                break;
            case R.id.tv_type3:
                setIndexPosition(tvType3);
                tvType3.setTextAppearance(getActivity(), R.style.travelSelected);
                fragmentUtil.switchcontInFragment(this, travelChildFragment3, R.id.content, "3");
                break;
        }
    }

    /**
     * 设置三角形View的位置
     *
     * @param view 选中的标签
     */
    private void setIndexPosition(View view) {
        // Centres the indicator under the tab. For example, a tab at left 200 with width 100 has
        // its centre at 250; with an indicator 20 wide, the translation is 250 - 10 = 240.
        int widthCenter = view.getLeft() + view.getWidth() / 2;
        int x = widthCenter - viewIndex.getWidth() / 2;
        viewIndex.setTranslationX(x);
    }

    @Override
    public void onBannerSuccess(List<BannerBean> banner) {
        // A new adapter is built from each banner response and given the pager and the dot row;
        // the previous one in homeVPAdapter is replaced.
        homeVPAdapter = new HomeVPAdapter<BannerBean>(context, banner, vpBanner, llDot) {
            @Override
            public View getItemView(BannerBean data, int position) {
                //实例化View
                ImageView view = new ImageView(TravelFragment.this.context);
                // Each page is a new ImageView with the banner image rounded at radius 10 and
                // sized 322x178, stretched to fill the page.
                GlideUtils.setRoundImageView(TravelFragment.this.context, data.getBanner_img(), view, 10, 322, 178);
                //设置布局
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a banner hands navigation to the banner bean itself, so the
                        // target screen depends on that bean's data.
                        data.toActivity(TravelFragment.this.context);
                    }
                });
                return view;
            }
        };
    }

    @Override
    protected void lazyLoad() {

    }
}
