/*
 * Shows one sub-order member's details and, when allowed, lets the user accept or reject that
 * member. The three factories store the sub-order id and the isHandle and isHome flags. initView
 * binds the views, shows the accept/reject bar only when isHandle is true, sets up a three-column
 * photo grid and calls getDate. getDate fetches the detail with the home or normal request, keeps
 * it in memberMainBean and calls bindView to fill the screen. opMember sends the decision and, on
 * success, shows a custom toast and posts RefreshCarpoolEvent so that MemberFragment reloads its
 * list.
 */
package com.evvatec.lrtravel.activity.order;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.order.MemberMainBean;
import com.evvatec.lrtravel.event.RefreshCarpoolEvent;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DensityUtil;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberMainFragment extends BaseFragment {
    private ImageView img;
    private TextView tvName;
    private LinearLayout llSex;
    private TextView tvSex;
    private TextView tvHeight;
    private TextView tvHobby;
    private RecyclerView rv;
    private TextView tvPhone;
    private LinearLayout llHandle;
    private TextView tvReject;
    private TextView tvAgree;
    private BaseAdapter<String> photoAdapter;
    private String subOrderId;
    private boolean isHandle;//是否可以操作
    private LinearLayout llPhone;

    /**
     * Leaves both isHandle and isHome false, so the handle bar stays hidden.
     */
    public static MemberMainFragment newInstance(String subOrderId) {
        MemberMainFragment fragment = new MemberMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subOrderId", subOrderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set only by newInstanceIsHome. It selects getMainMemberInfoIsHome and hides the phone row.
     */
    private boolean isHome;

    public static MemberMainFragment newInstance(String subOrderId, boolean isHandle) {
        MemberMainFragment fragment = new MemberMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subOrderId", subOrderId);
        bundle.putBoolean("isHandle", isHandle);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MemberMainFragment newInstanceIsHome(String subOrderId) {
        MemberMainFragment fragment = new MemberMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subOrderId", subOrderId);
        bundle.putBoolean("isHome", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_main, container, false);
    }

    @Override
    protected void getDataFromLocal() {
        // getArguments is read without a null check, so the fragment must be created through one
        // of the factories.
        subOrderId = getArguments().getString("subOrderId");
        isHandle = getArguments().getBoolean("isHandle", false);//是否可以操作
        isHome = getArguments().getBoolean("isHome", false);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView() {
        img = (ImageView) rootView.findViewById(R.id.img);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        llSex = (LinearLayout) rootView.findViewById(R.id.ll_sex);
        tvSex = (TextView) rootView.findViewById(R.id.tv_sex);
        tvHeight = (TextView) rootView.findViewById(R.id.tv_height);
        tvHobby = (TextView) rootView.findViewById(R.id.tv_hobby);
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        llHandle = (LinearLayout) rootView.findViewById(R.id.ll_handle);
        // The bar is GONE unless isHandle is true, which only the two-argument factory sets.
        if(isHandle){
            llHandle.setVisibility(View.VISIBLE);
        }else {
            llHandle.setVisibility(View.GONE);
        }
        tvReject = (TextView) rootView.findViewById(R.id.tv_reject);
        tvAgree = (TextView) rootView.findViewById(R.id.tv_agree);
        llPhone = (LinearLayout) rootView.findViewById(R.id.ll_phone);
        rv.setLayoutManager(new GridLayoutManager(context, 3));
        photoAdapter = new BaseAdapter<String>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_signle_image, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                String s = getData(position);
                // Entries that begin with "http" load as remote images; anything else goes through
                // the local loader. Both are drawn 96 by 96 with the same rounding argument of 5.
                if (s.startsWith("http")) {
                    GlideUtils.setRoundImageView(context, s, ((ImageView) holder.getView(R.id.img)), 5, 96, 96);
                } else {
                    GlideUtils.setRoundLocalImageView(context, s, ((ImageView) holder.getView(R.id.img)), 5, 96, 96);
                }
            }
        };
        rv.setAdapter(photoAdapter);
        rv.addItemDecoration(new MyColorDecoration(context, 1, 0, 10F));
        // Called before the click listeners are set. The response arrives later on the main
        // thread, after initView has returned.
        getDate();
        tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type codes sent to opCarpoolApply: "2" rejects and "1" agrees, matching the
                // success messages in opMember.
                opMember("2");
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opMember("1");
            }
        });
    }
    /**
     * The last detail loaded by getDate. It is null until the first success, and while it is null
     * bindView does nothing.
     */
    MemberMainBean memberMainBean;

    private void bindView() {
        if (memberMainBean != null) {
            tvName.setText(memberMainBean.getUsername());
            GlideUtils.setImageAsCircle(context, memberMainBean.getAvatar(), img);
            tvSex.setText(memberMainBean.getSexStr());
            tvHobby.setText(memberMainBean.getHobby());
            tvHeight.setText(memberMainBean.getHeight());
            tvPhone.setText(memberMainBean.getOrder_mobile() + "");
            // The phone row appears only when the mobile number is valid and the screen is not in
            // home mode. isHome hides it even when a number exists.
            if (TextUtil.isValidate(memberMainBean.getOrder_mobile())) {
                llPhone.setVisibility(View.VISIBLE);
                if(isHome){
                    llPhone.setVisibility(View.GONE);
                }
            } else {
                llPhone.setVisibility(View.GONE);
            }

            // The album is one comma-separated string, so "a.jpg,b.jpg" gives two grid cells. An
            // album that fails TextUtil.isValidate gives an empty grid.
            List<String> s = new ArrayList<>();
            if (TextUtil.isValidate(memberMainBean.getAlbum())) {
                s.addAll(Arrays.asList(memberMainBean.getAlbum().split(",")));
            }
            // Clearing before adding keeps a reload from duplicating photos.
            photoAdapter.clear();
            photoAdapter.adddatas(s);
        }
    }

    /**
     * Both branches handle the result the same way; only the request differs by isHome. A failure
     * just shows a toast and leaves the screen as it was.
     */
    private void getDate() {

        if(isHome){
            ApiUtil.getApiconfig(UserCenterApi.class)
                    .getMainMemberInfoIsHome(subOrderId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<MemberMainBean>(this) {
                        @Override
                        public void onSuccess(MemberMainBean data, String message) {
                            memberMainBean = data;
                            bindView();
                        }

                        @Override
                        public void onFailMsg(String message, int code) {
                            toast(message);
                        }
                    });
        }else {
            ApiUtil.getApiconfig(UserCenterApi.class)
                    .getMainMemberInfo(subOrderId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<MemberMainBean>(this) {
                        @Override
                        public void onSuccess(MemberMainBean data, String message) {
                            memberMainBean = data;
                            bindView();
                        }

                        @Override
                        public void onFailMsg(String message, int code) {
                            toast(message);
                        }
                    });
        }

    }

    /**
     * type is final so that the anonymous observer can compare it in onSuccess. Any type other
     * than "1" gets the reject message.
     */
    private void opMember(final String type) {
        ApiUtil.getApiconfig(UserCenterApi.class)
                .opCarpoolApply(subOrderId,type).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object data, String message) {
                        if(type.equals( "1")){
                            dateToast( "伙伴加入成功，等待旅程出发吧！");
                        }else {
                            dateToast("您已拒绝该拼车申请，等待旅程出发吧！");
                        }

                        // Posted only after success. MemberFragment's subscriber resets to page 1
                        // and reloads its list.
                        EventBus.getDefault().post(new RefreshCarpoolEvent());

                    }

                    @Override
                    public void onFailMsg(String message, int code) {
                        // Failures show the server message through the same custom toast.
                        dateToast(message);
                    }
                });
    }
    /**
     * One Toast is kept per fragment and reused, so each call replaces its view instead of
     * creating a new Toast.
     */
    Toast dateToast;
    public void dateToast(String msg) {
        // A new view is inflated on each call and set on the reused Toast. It shows at the bottom,
        // raised by 44dp converted to pixels.
        View style1View = getLayoutInflater().inflate(R.layout.data_toast, null);
        TextView tv_msg = (TextView) style1View.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        if (dateToast == null) {
            dateToast = new Toast(getActivity());
        }
        dateToast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dip2px(context, 44));
        dateToast.setDuration(Toast.LENGTH_SHORT);
        dateToast.setView(style1View);
        dateToast.show();
    }
}
