/*
 * Shows the members carried on a sub-order as a numbered list. The factory methods store the
 * sub-order id, plus an isHome flag in the second one, in the arguments. getDataFromLocal reads
 * these back, and initView builds the list and immediately requests it. The isHome flag selects
 * which of two UserCenterApi endpoints supplies the members.
 */
package com.evvatec.lrtravel.activity.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.order.MemberCarryBean;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.Num2CN;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 携带成员的fragment
 */

public class MemberCarryFragment extends BaseFragment {
    private RecyclerView rv;
    private String subOrderId;
    private boolean isHome;

    /**
     * Creates the fragment for the regular endpoint; isHome is absent and later read as false.
     */
    public static MemberCarryFragment newInstance(String subOrderId) {
        MemberCarryFragment memberCarryFragment = new MemberCarryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subOrderId", subOrderId);
        memberCarryFragment.setArguments(bundle);
        return memberCarryFragment;
    }

    /**
     * Creates the fragment with isHome set, so getDate uses getCarryMemberListIsHome.
     */
    public static MemberCarryFragment newInstanceIsHome(String subOrderId) {
        MemberCarryFragment memberCarryFragment = new MemberCarryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subOrderId", subOrderId);
        bundle.putBoolean("isHome", true);
        memberCarryFragment.setArguments(bundle);
        return memberCarryFragment;
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_carry_menber, container, false);
    }

    @Override
    protected void getDataFromLocal() {
        // Needs the arguments set by one of the factory methods.
        subOrderId = getArguments().getString("subOrderId");
        isHome = getArguments().getBoolean("isHome", false);
    }

    @Override
    protected void initView() {
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // Separates rows with a 10-unit band in the theme background color.
        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8, 10));
        final Num2CN num2CN = new Num2CN();
        adapter = new BaseAdapter<MemberCarryBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_member_carry, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_name, getData(position).getUsername());
                holder.setText(R.id.tv_age, getData(position).getAge() + "");
                holder.setText(R.id.tv_sex, getData(position).getSexStr());
                // Members are labelled from 1, not 0, with the number produced by num2CN.cvt; the
                // first row gets cvt(1).
                holder.setText(R.id.tv_number, "成员" + num2CN.cvt(position + 1));
            }
        };
        rv.setAdapter(adapter);

        // The list is requested as soon as the views exist, which is why lazyLoad does nothing.
        getDate();
    }

    private BaseAdapter<MemberCarryBean> adapter;

    private void getDate() {
        // Both branches handle results identically; only the request method differs.
        if (isHome) {
            ApiUtil.getApiconfig(UserCenterApi.class)
                    .getCarryMemberListIsHome(subOrderId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<List<MemberCarryBean>>(this) {
                        @Override
                        public void onSuccess(List<MemberCarryBean> list, String msg) {
                            // The list is cleared before adding, so repeated loads replace rows
                            // rather than duplicating them.
                            adapter.clear();
                            adapter.adddatas(list);
                        }

                        @Override
                        public void onFailMsg(String msg, int code) {
                            toast(msg);
                        }
                    });
        } else {
            ApiUtil.getApiconfig(UserCenterApi.class)
                    .getCarryMemberList(subOrderId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<List<MemberCarryBean>>(this) {
                        @Override
                        public void onSuccess(List<MemberCarryBean> list, String msg) {
                            adapter.clear();
                            adapter.adddatas(list);
                        }

                        @Override
                        public void onFailMsg(String msg, int code) {
                            toast(msg);
                        }
                    });
        }

    }

    @Override
    protected void lazyLoad() {

    }
}
