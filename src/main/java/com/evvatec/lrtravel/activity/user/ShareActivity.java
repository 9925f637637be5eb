/*
 * Shows the logged-in user's invite page: their invite code with a copy action, their QR code
 * image, the people they invited, and three reward coupons whose state comes from the server.
 * initData starts two independent requests. getData fills the friend list adapter. getShareLink
 * stores the share link, enables the share icon, and sets each coupon's amount, progress text,
 * background and claim button. A successful claim in receiveCoupon calls getShareLink again so the
 * cards redraw from fresh server data, and scrolling switches the title bar between a transparent
 * style and an opaque white one.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.melmemex.all.baselib.bean.InvitePersonBean;
import com.melmemex.all.baselib.customView.BackView;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DensityUtil;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.StatusBarUtils;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

/**
 * 分享好友
 */

public class ShareActivity extends BaseActivity {
    private View viewStatus;
    private RelativeLayout rlTitle;
    private BackView back;
    private TextView tvTitle;
    private ImageView imShare;
    private TextView tvInviteCode;
    private TextView tvCopy;
    private ImageView imQrcode;
    private NestedScrollView nsv;
    private RecyclerView rvFriend;
    private LinearLayout llContent;
    private TextView tvMoney;
    /**
     * Claim buttons for the one-invite, ten-invite and comment coupons, in that order; btGet,
     * btGet1 and btGet2 send claim types 1, 2 and 3 through receiveCoupon.
     */
    private Button btGet, btGet1, btGet2;
    private TextView tvCondition;
    private TextView tvCondition1;
    private TextView tvCondition2;
    private TextView tvType;
    private TextView tvType1;
    private TextView tvType2;
    private TextView tvMoney1;
    private TextView tvMoney2;
    private LinearLayout llCoupon;
    private LinearLayout llCoupon1;
    private LinearLayout llCoupon2;
    /**
     * Page sent to getUserInviteList; nothing here changes it from 1, so every getData call clears
     * the adapter before adding.
     */
    int page = 1;
    /**
     * Page size of Integer.MAX_VALUE so one request asks for the whole invite list at once.
     */
    int limit = Integer.MAX_VALUE;
    private BaseAdapter<InvitePersonBean> baseAdapter;
    /**
     * Share URL filled by getShareLink and read by share(); the share icon's click listener is
     * attached only after this is assigned.
     */
    String link;

    /**
     * Nothing is read locally; content comes from the cached login bean and the two requests
     * started in initData.
     */
    @Override
    protected void getDataFromLocal() {

    }

    @Override

    protected void setContentView() {
        // Lets the layout draw under the status bar with dark status icons; the view_status spacer
        // sized in initView keeps the title row below the bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The status bar colour setter exists only from API 21; older devices keep their default
        // bar colour.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void initView() {
        viewStatus = (View) findViewById(R.id.view_status);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        back = (BackView) findViewById(R.id.backView);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imShare = (ImageView) findViewById(R.id.im_share);
        tvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        imQrcode = (ImageView) findViewById(R.id.im_qrcode);
        rvFriend = (RecyclerView) findViewById(R.id.rv_friend);
        nsv = (NestedScrollView) findViewById(R.id.nsv);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        // The spacer gets the status bar height as both minimum and layout height, because its
        // layout params alone decide its size once the content draws under the bar.
        int barHeight = StatusBarUtils.getBarHeight(context);
        viewStatus.setMinimumHeight(barHeight);
        ViewGroup.LayoutParams layoutParams = viewStatus.getLayoutParams();
        layoutParams.height = barHeight;
        viewStatus.setLayoutParams(layoutParams);
        viewStatus.requestLayout();
        // llContent must sit in a RelativeLayout for this cast to work. Its top margin is the bar
        // height plus 46dp, e.g. a 72 px bar at density 3 gives 72 + 138 = 210 px.
        RelativeLayout.LayoutParams llLayoutParams = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
        llLayoutParams.setMargins(0, barHeight + DensityUtil.dip2px(context, 46),
                0, 0);
        llContent.setLayoutParams(llLayoutParams);
        // Each row shows one invited person's mobile number and username, read from the adapter's
        // data at that position.
        baseAdapter = new BaseAdapter<InvitePersonBean>(context) {

            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_share_friend, parent, false);
            }

            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_phone, getData(position).getMobile());
                holder.setText(R.id.tv_name, getData(position).getUsername());
            }
        };
        rvFriend.setLayoutManager(new LinearLayoutManager(context));
        // Draws a 1-unit line in line_ededed between friend rows.
        rvFriend.addItemDecoration(new MyColorDecoration(context, R.color.line_ededed, 1));
        rvFriend.setAdapter(baseAdapter);
        llCoupon = (LinearLayout) findViewById(R.id.ll_coupon);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvCondition = (TextView) findViewById(R.id.tv_condition);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        btGet = (Button) findViewById(R.id.bt_get);
        llCoupon1 = (LinearLayout) findViewById(R.id.ll_coupon1);
        tvType1 = (TextView) findViewById(R.id.tv_type1);
        tvCondition1 = (TextView) findViewById(R.id.tv_condition1);
        tvMoney1 = (TextView) findViewById(R.id.tv_money1);
        btGet1 = (Button) findViewById(R.id.bt_get1);
        llCoupon2 = (LinearLayout) findViewById(R.id.ll_coupon2);
        tvType2 = (TextView) findViewById(R.id.tv_type2);
        tvCondition2 = (TextView) findViewById(R.id.tv_condition2);
        tvMoney2 = (TextView) findViewById(R.id.tv_money2);
        btGet2 = (Button) findViewById(R.id.bt_get2);
        // The invite code comes from the cached login bean; startActivity only opens this screen
        // for logged-in users, and onClickCopy copies whatever this view shows.
        tvInviteCode.setText(UserApplication.application.userLoginBean.getInvite_code());
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Reads the view's current scroll offset rather than the callback arguments. At 10
                // px or more the bar turns white with dark icons, text and a white status bar;
                // below that it returns to transparent with white icons.
                if (nsv.getScrollY() >= 10) {
                    imShare.setImageResource(R.drawable.icon_fx);
                    rlTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    back.setImageResource(R.mipmap.activity_ic_back);
                    tvTitle.setTextColor(0xff000000);
                    StatusBarUtils.setWindowStatusBarColor(ShareActivity.this, 0xFFFFFFFF);
                } else {
                    imShare.setImageResource(R.mipmap.my_ic_share_white);
                    rlTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    back.setImageResource(R.mipmap.activity_ic_back_white);
                    tvTitle.setTextColor(0xffffffff);
                    StatusBarUtils.setWindowStatusBarColor(ShareActivity.this, 0x00000000);
                }
            }
        });
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCopy();
            }
        });
    }

    /**
     * Copies the displayed invite code as plain text with a null label, then confirms with a long
     * toast.
     */
    public void onClickCopy() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, tvInviteCode.getText().toString()));
        Toast.makeText(this, "已经复制到粘贴板上", Toast.LENGTH_LONG).show();
    }

    @Override

    protected void initData() {
        // Loads the QR code from the login bean's value. The two requests then run independently,
        // so the friend list and the coupon cards may fill in either order.
        GlideUtils.setImageRes(context, UserApplication.application.userLoginBean.getQr_code(), imQrcode);
        getData();
        getShareLink();
    }

    /**
     * Fetches invited people and delivers them on the main thread. With page fixed at 1 each
     * response replaces the list. When TextUtil.isValidate rejects the list, nothing is added
     * after the clear, so the list shows empty.
     */
    public void getData() {
        ApiUtil.getApiconfig(UserCenterApi.class)
                .getUserInviteList(page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<InvitePersonBean>>(this, false) {
                    @Override
                    public void onSuccess(List<InvitePersonBean> list, String s) {
                        if (page == 1) baseAdapter.clear();
                        if (TextUtil.isValidate(list)) baseAdapter.adddatas(list);
                    }

                    @Override
                    public void onFailMsg(String s, int code) {
                        // On failure the server message is toasted and the list keeps whatever it
                        // showed before.
                        toast(s);
                    }


                });
    }

    /**
     * Entry point for other screens. Logged-in users open this page; anyone else goes to
     * RegisterActivity. This keeps the login bean read in initView and initData present.
     */
    public static void startActivity(Context context) {
        if (UserApplication.isLogin()) {
            context.startActivity(new Intent(context, ShareActivity.class));
        } else {
            RegisterActivity.startActivity(context);
        }
    }

    /**
     * Wraps link in a web share card with a fixed title and description. It then opens the share
     * panel limited to four targets, and its callbacks only show toasts.
     */
    private void share() {
        UMWeb web = new UMWeb(link);
        web.setTitle("专属定制旅游行程，包车游，拼车游的旅游平台。");//标题
        web.setDescription("用户可以通过平台定制专属的旅游行程，可以在平台选择包车有的车辆与司机，可以在平台发布与参与拼车游行程，可以获得各类型的旅游资讯与咨询。");//描述
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_FAVORITE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        toast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // Shows the failure's message text as the toast.
                        toast(throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        toast("用户取消");
                    }
                })
                .open();
    }

    /**
     * One response map drives the share link and all three coupon cards, and every value is read
     * as a string. Flag checks call equals on the literal, e.g. "1".equals(null) is false, so a
     * missing key takes the non-matching branch.
     */
    public void getShareLink() {
        ApiUtil.getApiconfig(UserCenterApi.class)
                .getShareLink()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Map<String, String>>(this, false) {
                    @Override
                    public void onSuccess(Map<String, String> map, String s) {
                        link = map.get("link");
                        // The share icon has no click handler until this response arrives, so
                        // tapping it earlier does nothing.
                        imShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                share();
                            }
                        });
                        // user_* values are the coupon amounts shown with a currency suffix.
                        // invite_one, invite_ten and comment equal to "1" put a card in its
                        // claimed state. invite_count and is_comment decide whether a card's
                        // condition is met.
                        String user_invite_one = map.get("user_invite_one");
                        String user_invite_ten = map.get("user_invite_ten");
                        String user_comment = map.get("user_comment");

                        String comment = map.get("comment");
                        String invite_ten = map.get("invite_ten");
                        String invite_one = map.get("invite_one");
                        String is_comment = map.get("is_comment");
                        String invite_count = map.get("invite_count");//已邀请人数
                        tvMoney.setText(user_invite_one + "元");
                        tvMoney1.setText(user_invite_ten + "元");
                        tvMoney2.setText(user_comment + "元");

                        // Progress lines for the two invite cards. For example, invite_count "3"
                        // shows the prefix, a coloured 3, then "/1" or "/10"; the count is not
                        // capped at the target.
                        convertString(invite_count + "", "已邀请", "/1", tvCondition);
                        convertString(invite_count + "", "已邀请", "/10", tvCondition1);
                        tvCondition2.setText("参与司机评论");
                        // Claimed state: grey text, white shape background, check icon and
                        // completed text. Unclaimed cards keep the default look here and are
                        // upgraded below if their condition is met.
                        if ("1".equals(invite_one)) {
                            btGet.setText("已领取");
                            btGet.setTextColor(Color.parseColor("#999999"));
                            btGet.setBackgroundResource(R.drawable.my_share_white_shape);
                            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.my_task_finished);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tvCondition.setText("已完成");
                            tvCondition.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            btGet.setText("领取");
                        }
                        if ("1".equals(invite_ten)) {
                            btGet1.setText("已领取");
                            btGet1.setTextColor(Color.parseColor("#999999"));
                            btGet1.setBackgroundResource(R.drawable.my_share_white_shape);
                            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.my_task_finished);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tvCondition1.setText("已完成");
                            tvCondition1.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            btGet1.setText("领取");
                        }
                        if ("1".equals(comment)) {
                            btGet2.setText("已领取");
                            btGet2.setTextColor(Color.parseColor("#999999"));
                            btGet2.setBackgroundResource(R.drawable.my_share_white_shape);
                            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.my_task_finished);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tvCondition2.setText("已完成");
                            tvCondition2.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            btGet2.setText("领取");
                        }
                        // invite_count must be a decimal integer string. A missing or non-numeric
                        // value throws NumberFormatException here, after the texts above have
                        // already been set.
                        int intCount = Integer.valueOf(invite_count);
                        // Card 1 becomes active only with at least one invite and no claim yet.
                        // The button then turns black with white text and claims type 1 when
                        // tapped. E.g. count 0 gives the unfinished background; count 3 with
                        // invite_one "0" gives the finished background and an active button.
                        if (intCount < 1) {
                            llCoupon.setBackgroundResource(R.mipmap.my_share_item_bg_unfinish);
                        } else {//已完成任务显示
                            // Already claimed: the card keeps the unfinished background, while the
                            // button keeps the claimed look set above and gets no listener.
                            if ("1".equals(invite_one)) {
                                llCoupon.setBackgroundResource(R.mipmap.my_share_item_bg_unfinish);
                            } else {
                                llCoupon.setBackgroundResource(R.mipmap.my_share_item_bg_finished);
                                btGet.setBackgroundResource(R.drawable.my_share_black_shape);
                                btGet.setTextColor(0xffffffff);
                                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.my_task_finished);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tvCondition.setText("已完成");
                                tvCondition.setCompoundDrawables(drawable, null, null, null);
                                btGet.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        receiveCoupon(1);
                                    }
                                });
                            }
                        }

                        // Same rule with a threshold of 10 and claim type 2. Count 9 stays
                        // unfinished; count 10 with invite_ten other than "1" enables the button.
                        if (intCount < 10) {
                            llCoupon1.setBackgroundResource(R.mipmap.my_share_item_bg_unfinish);
                        } else {
                            if ("1".equals(invite_ten)) {
                                llCoupon1.setBackgroundResource(R.mipmap.my_share_item_bg_unfinish);
                            } else {
                                llCoupon1.setBackgroundResource(R.mipmap.my_share_item_bg_finished);
                                tvCondition1.setText("已完成");
                                btGet1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        receiveCoupon(2);
                                    }
                                });
                                btGet1.setTextColor(0xffffffff);
                                btGet1.setBackgroundResource(R.drawable.my_share_black_shape);
                                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.my_task_finished);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tvCondition1.setCompoundDrawables(drawable, null, null, null);
                            }
                        }

                        // The comment card uses is_comment instead of a count. Only "0" keeps it
                        // unfinished, so any other value, a missing key included, counts as met
                        // unless comment is "1".
                        if ("0".equals(is_comment)) {
                            llCoupon2.setBackgroundResource(R.mipmap.my_share_item_bg_unfinish);
                        } else {
                            if ("1".equals(comment)) {
                                llCoupon2.setBackgroundResource(R.mipmap.my_share_item_bg_unfinish);
                            } else {
                                llCoupon2.setBackgroundResource(R.mipmap.my_share_item_bg_finished);
                                tvCondition2.setText("已完成");
                                btGet2.setBackgroundResource(R.drawable.my_share_black_shape);
                                btGet2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        receiveCoupon(3);
                                    }
                                });
                                btGet2.setTextColor(0xffffffff);
                                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.my_task_finished);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tvCondition2.setCompoundDrawables(drawable, null, null, null);
                            }
                        }
                    }

                    @Override
                    public void onFailMsg(String s, int code) {
                        // On failure only the server message is shown; the link, cards and buttons
                        // keep their previous state.
                        toast(s);
                    }


                });
    }

    /**
     * Sends the coupon type as a string ("1", "2" or "3" from the three buttons). On success it
     * toasts the server message and reloads getShareLink so the claimed card redraws.
     */
    public void receiveCoupon(final int type) {
        ApiUtil.getApiconfig(UserCenterApi.class)
                .receiveCoupon(type + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object object, String s) {
                        toast(s);
                        getShareLink();
                    }

                    @Override
                    public void onFailMsg(String s, int code) {
                        toast(s);
                    }


                });
    }

    /**
     * Builds prefix + coloured count + suffix in one styled text. The colour span covers exactly
     * the count's characters, e.g. count "12" with prefix length 3 colours characters 3 to 4 of
     * the result.
     */
    private void convertString(String count, String string_bitmap, String string_tx, TextView textView) {
        SpannableString spannableString = new SpannableString(count);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.themeColor_blue_33cccc));
        spannableString.setSpan(foregroundColorSpan, 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(string_bitmap);
        spannableStringBuilder.append(spannableString);
        spannableStringBuilder.append(string_tx);
        textView.setText(spannableStringBuilder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share library so that results from apps opened by share()
        // can reach the UMShareListener callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
