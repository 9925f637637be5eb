/*
 * Builds the "my" tab: a header with avatar, name and VIP badge, plus rows and order tabs that
 * each open another screen, most of them through the target's static start method.
 * getDataFromLocal creates the observers and registers a "refreshUser" receiver, and initView
 * depends on those objects, so it must run after it. User data reaches the header through
 * setUserLoginBean, which is fed from three places: the cached login bean,
 * userObserver.getUserInfo callbacks, and the receiver. Changing the avatar is a chain: the picker
 * result, then commonObserver.uploadImage, then uploadImgSuccess, then
 * userObserver.updateUserInfo.
 */
package com.evvatec.lrtravel.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.evvatec.lrtravel.activity.order.CharterOrderActivity;
import com.evvatec.lrtravel.activity.order.TravelOrderActivity;
import com.evvatec.lrtravel.activity.user.BankCardActivity;
import com.evvatec.lrtravel.activity.user.CarInfoActivity;
import com.evvatec.lrtravel.activity.user.ChargeActivity;
import com.evvatec.lrtravel.activity.user.CouponActivity;
import com.evvatec.lrtravel.activity.user.MyCollectActivity;
import com.evvatec.lrtravel.activity.user.PassengerActivity;
import com.evvatec.lrtravel.activity.user.ShareActivity;
import com.evvatec.lrtravel.activity.user.TripPlanActivity;
import com.evvatec.lrtravel.activity.user.UserInfoActivity;
import com.evvatec.lrtravel.activity.user.WalletActivity;
import com.evvatec.lrtravel.bean.UserLoginBean;
import com.evvatec.lrtravel.lmc.hote.HoteOrderListActivity;
import com.evvatec.lrtravel.observable.UserObserver;
import com.evvatec.lrtravel.view.IUserInfoView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.observer.IUploadImageView;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.util.List;

/**
 * @Description 我的页面
 */

public class MyFragment extends BaseFragment implements IUserInfoView,IUploadImageView {

    /**
     * 用户信息监听
     */
    private UserObserver userObserver;

    private RelativeLayout rlHead;
    private ImageView imUserHead;
    private ImageView imSetting;
    private TextView tvUserName;
    private TextView tvPc;
    private TextView tvBc;
    private TextView tvZj;
    private LinearLayout llInfo;
    private LinearLayout llCarInfo;
    private LinearLayout llPassenger;
    private LinearLayout llRouting;
    private LinearLayout llCharge;
    private LinearLayout llCard;
    private LinearLayout llWallet;
    private LinearLayout llCollect, llShare;
    private ImageView imVipLogo;
    /**
     * Created in getDataFromLocal, registered on the host activity, and unregistered in
     * onDestroyView, so the activity does not call back into this fragment after its views are
     * gone.
     */
    private BroadcastReceiver refreshBroad;
    /**
     * Uploads the picked avatar file; the upload answers through uploadImgSuccess or uploadFail on
     * this fragment.
     */
    private CommonObserver commonObserver;
    private LinearLayout llBankCard;
    private TextView tv_hote;

    //圆角参数
    public static RequestOptions circleOptions = new RequestOptions()
            .placeholder(R.mipmap.my_ic_unlogin_head)//图片加载出来前，显示的图片
            .error(R.mipmap.my_ic_unlogin_head) //图片加载失败后，显示的图片
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH);

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    protected void getDataFromLocal() {
        userObserver = new UserObserver();
        commonObserver = new CommonObserver();
        refreshBroad = new RefreshBroad();
        getActivity().registerReceiver(refreshBroad, new IntentFilter("refreshUser"));
    }

    @Override
    protected void initView() {
        rlHead = rootView.findViewById(R.id.rl_head);
        imUserHead = rootView.findViewById(R.id.im_user_head);
        imVipLogo = rootView.findViewById(R.id.im_vip_logo);
        imSetting = rootView.findViewById(R.id.im_setting);
        tvUserName = rootView.findViewById(R.id.tv_user_name);
        tvPc = rootView.findViewById(R.id.tv_pc);
        tvBc = rootView.findViewById(R.id.tv_bc);
        tvZj = rootView.findViewById(R.id.tv_zj);
        llInfo = rootView.findViewById(R.id.ll_info);
        llCarInfo = rootView.findViewById(R.id.ll_car_info);
        llPassenger = rootView.findViewById(R.id.ll_passenger);
        llRouting = rootView.findViewById(R.id.ll_routing);
        llCharge = rootView.findViewById(R.id.ll_charge);
        llCard = rootView.findViewById(R.id.ll_card);
        llWallet = rootView.findViewById(R.id.ll_wallet);
        llCollect = rootView.findViewById(R.id.ll_collect);
        llShare = rootView.findViewById(R.id.ll_share);
        llBankCard = rootView.findViewById(R.id.ll_bank_card);
        tv_hote = rootView.findViewById(R.id.tv_hote);

        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.startActivity(context);
            }
        });

        // Tapping the avatar changes the picture only when logged in; otherwise it opens
        // registration.
        imUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserApplication.isLogin()) {
                    // Picks one image from the gallery or camera and crops it to a 1:1 square;
                    // compression skips files under 100 KB. The request code 101 must match the
                    // check in onActivityResult.
                    PictureSelector.create(MyFragment.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)// 最大图片选择数量 int
                            .previewImage(true)// 是否可预览图片 true or false
                            .withAspectRatio(1, 1)//裁剪比例
                            .enableCrop(true)// 是否裁剪 true or false
                            .compress(true)// 是否压缩 true or false
                            .showCropFrame(true)
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .isCamera(true)// 是否显示拍照按钮 true or false
                            .forResult(101);
                } else {
                    RegisterActivity.startActivity(context);
                }
            }
        });

        llCarInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarInfoActivity.startActivity(context);
            }
        });

        llPassenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassengerActivity.startActivity(context);
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.startActivity(context);
            }
        });

        llCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponActivity.startActivity(context);
            }
        });

        llCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeActivity.startActivity(context);
            }
        });

        llWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.startActivity(context);
            }
        });
        llBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this one passes getActivity() rather than context as the
                // start argument.
                BankCardActivity.startActivity(getActivity());
            }
        });

        llRouting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TripPlanActivity.startActivity(context);
            }
        });

        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name acts as a login link only when logged out; when logged in, a tap does
                // nothing.
                if (!UserApplication.isLogin())
                    RegisterActivity.startActivity(context);
            }
        });

        // Shows the cached login bean at once so the header is not blank while getUserInfo fetches
        // fresh data from the server.
        if (UserApplication.isLogin()) {
            userObserver.getUserInfo(this);
            setUserLoginBean(UserApplication.application.userLoginBean);
        }

        imSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.startActivity(context);
            }
        });
        tvZj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelOrderActivity.start(context);
            }
        });

        tvBc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharterOrderActivity.start(context);
            }
        });
        tvPc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarpoolOrderActivity.start(context);
            }
        });
        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectActivity.start(context);
            }
        });
        tv_hote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),HoteOrderListActivity.class));
            }
        });
    }

    /**
     * @Description 每次从别的activity返回会重新加载
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this tab, so logging out elsewhere is reflected here without a
        // broadcast.
        if (UserApplication.isLogin()) {
            userObserver.getUserInfo(this);
        } else {
            // Logged out: hides the VIP badge, shows "未登录" and restores the default avatar,
            // undoing anything setUserLoginBean drew earlier.
            imVipLogo.setVisibility(View.GONE);
            tvUserName.setText("未登录");
            imUserHead.setImageResource(R.mipmap.my_ic_unlogin_head);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Receives the "refreshUser" action registered in getDataFromLocal.
     */
    public class RefreshBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the cached bean first, then asks the server for fresh data, which comes back
            // through setUserLoginBean. Nothing happens when logged out.
            if (UserApplication.isLogin()) {
                setUserLoginBean(UserApplication.application.userLoginBean);
                userObserver.getUserInfo(MyFragment.this);
            }
        }
    }

    @Override
    public void setUserLoginBean(UserLoginBean userLoginBean) {

        // An invalid username falls back to the "未设置" label instead of an empty text.
        if (TextUtil.isValidate(userLoginBean.getUsername())) {
            tvUserName.setText(userLoginBean.getUsername());
        } else {
            tvUserName.setText("未设置");
        }
        setImageAsCircle(context, userLoginBean.getAvatar(), imUserHead);
        // Writes the bean back into the application, so the server copy received here becomes the
        // cached bean used by later initView and broadcast calls.
        UserApplication.application.updateUserLoginBean(userLoginBean);

        // Only the exact string "1" shows the VIP badge; any other value, null included, hides it,
        // because the constant is compared first.
        if ("1".equals(userLoginBean.getIs_vip())) {
            imVipLogo.setVisibility(View.VISIBLE);
        } else {
            imVipLogo.setVisibility(View.GONE);
        }

    }

    @Override
    public void onInfofail(String msg, int status) {


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the picker started from the avatar click; a cancelled pick or missing
        // data leaves the avatar as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && data != null) {
            List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
            // Only the first item is read, which matches maxSelectNum(1). The cropped file is
            // shown at once, rounded with radius 36 at 72x72, while the compressed file is
            // uploaded.
            GlideUtils.setRoundLocalImageView(context, localMediaList.get(0).getCutPath(), imUserHead, 36, 72, 72);
            commonObserver.uploadImage(localMediaList.get(0).getCompressPath(), this);
        }
    }

    @Override
    public void uploadFail(String msg, int status) {

    }

    @Override
    public void uploadImgSuccess(List<String> urlList) {
        // The first returned URL becomes the new avatar in the user's profile on the server.
        userObserver.updateUserInfo(this, urlList.get(0));
    }

    /**
     * @Description 圆角图
     */
    public static void setImageAsCircle(Context context, String url, ImageView imageView) {
        // Any value without "http", null included, gets the fixed file-host prefix; for example
        // "a/b.png" becomes that host plus "a/b.png". The image then loads with circleOptions:
        // circle-cropped, cached on disk, high priority, and showing the logged-out head while
        // loading or on error.
        if (url == null || !url.contains("http")) {
            url = "http://files.example/" + url;
        }
        Glide.with(context).load(url).apply(circleOptions).into(imageView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in getDataFromLocal.
        getActivity().unregisterReceiver(refreshBroad);

    }
}
