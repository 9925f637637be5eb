/*
 * Holds six CarpoolChildFragment lists (tabs 0 to 5) for one role and swaps the visible one into
 * its content container as the user picks a TabLayout tab. The role arrives as a status argument
 * set by instance, is read in getDataFromLocal and is handed unchanged to every child; it also
 * picks the first tab's label. The activity drives it from outside through swithchFragmentToWait
 * and swithchFragmentToStart, which select a tab and show its child.
 */
package com.evvatec.lrtravel.activity.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.util.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

public class CarpoolOrderFragment extends BaseFragment {
    private FrameLayout content;
    private TabLayout tab;
    private CarpoolChildFragment carpoolChildFragment;
    private CarpoolChildFragment carpoolChildFragment1;
    private CarpoolChildFragment carpoolChildFragment2;
    private CarpoolChildFragment carpoolChildFragment3;
    private CarpoolChildFragment carpoolChildFragment4;
    private CarpoolChildFragment carpoolChildFragment5;
    private FragmentUtil fragmentUtil;
    int status = 0;
    /**
     * Index equals both the tab position and the tab argument of each child, which onTabSelected
     * relies on to look children up.
     */
    private List<CarpoolChildFragment> carpoolChildFragments = new ArrayList<>();

    public CarpoolOrderFragment() {
    }

    public static CarpoolOrderFragment instance(int status){
        CarpoolOrderFragment goodsOrderFragment = new CarpoolOrderFragment();
        goodsOrderFragment.setOutStatus(status);
        return goodsOrderFragment;
    }

    /**
     * Replaces the arguments bundle; the value is read only in getDataFromLocal, so it must be set
     * before that runs.
     */
    public void setOutStatus(int status){
        Bundle arguments = new Bundle();
        arguments.putInt("status",status);
        setArguments(arguments);
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_carpool, container, false);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void getDataFromLocal() {
        // getArguments() is null unless the fragment was made by instance or setOutStatus was
        // called.
        status = getArguments().getInt("status");
        fragmentUtil = new FragmentUtil();
        carpoolChildFragment = CarpoolChildFragment.newInstance(status,0);
        carpoolChildFragment1 = CarpoolChildFragment.newInstance(status,1);
        carpoolChildFragment2 = CarpoolChildFragment.newInstance(status,2);
        carpoolChildFragment3 = CarpoolChildFragment.newInstance(status,3);
        carpoolChildFragment4 = CarpoolChildFragment.newInstance(status,4);
        carpoolChildFragment5 = CarpoolChildFragment.newInstance(status,5);
        carpoolChildFragments.add(carpoolChildFragment);
        carpoolChildFragments.add(carpoolChildFragment1);
        carpoolChildFragments.add(carpoolChildFragment2);
        carpoolChildFragments.add(carpoolChildFragment3);
        carpoolChildFragments.add(carpoolChildFragment4);
        carpoolChildFragments.add(carpoolChildFragment5);
    }

    @Override
    protected void initView() {
        tab = (TabLayout)rootView.findViewById( R.id.tab );
        content = (FrameLayout)rootView.findViewById( R.id.content );

        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position serves as list index and as tag, e.g. tab 3 shows
                // carpoolChildFragments.get(3) under tag "3", so the layout's tabs must not go
                // past position 5.
                fragmentUtil.switchcontInFragment(CarpoolOrderFragment.this,(Fragment) carpoolChildFragments.get(tab.getPosition()),R.id.content,tab.getPosition()+"");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Only tab 0 is relabelled: 指派中 for launched orders, 申请中 for joined ones; other labels
        // come from the layout.
        if(status == 0){
            tab.getTabAt(0).setText("指派中");
        }else{
            tab.getTabAt(0).setText("申请中");
        }
        // Shows child 0 directly, without going through the tab listener.
        fragmentUtil.switchcontInFragment(this,carpoolChildFragments.get(0),R.id.content,"0");
    }


    /**
     * select() fires onTabSelected only when the tab changes, so the explicit switch also covers
     * tab 2 being selected already; tab must be set, i.e. initView must have run.
     */
    public void swithchFragmentToWait(){
        tab.getTabAt(2).select();
        fragmentUtil.switchcontInFragment(this,carpoolChildFragments.get(2),R.id.content,"2");
    }

    /**
     * Same as swithchFragmentToWait for tab 0.
     */
    public void swithchFragmentToStart(){
        tab.getTabAt(0).select();
        fragmentUtil.switchcontInFragment(this,carpoolChildFragments.get(0),R.id.content,"0");
    }
}
