/*
 * Shows one group tour, picked by a travel id and a base adult price from the launching Intent. It
 * fetches the tour details from the server and fills the header, star label, price and an HTML
 * route description. onCreate binds the views, reads the extras, passes the WebView to setWebView
 * and wires the clicks, then sends the detail request. The parsed bean stays in a field and must
 * be loaded before the date picker or price dialog will open. A picked date and its prices come
 * back through onActivityResult, and Post turns them into a start and end date for the enrollment
 * screen.
 */
package com.evvatec.lrtravel.lmc.with;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.system.date.DateFormatUtil;
import com.melsavo.mylibrary.system.permission.Acp;
import com.melsavo.mylibrary.system.permission.AcpListener;
import com.melsavo.mylibrary.system.permission.AcpOptions;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.user.ChatServiceActivity;
import com.evvatec.lrtravel.bean.WithGroupInfo;
import com.evvatec.lrtravel.bean.WithGroupShare;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class WithGroupInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image;
    private TextView name;
    private Button post;
    private RelativeLayout bottom_layout;
    private ImageView kefu, dianhua;
    private TextView title;
    private TextView fraction;
    private TextView history_num;
    private WebView webView;
    private TextView adult_price_tv;
    private TextView time;
    /**
     * travel_id and adult_price come from the Intent extras and are sent with both the detail
     * request and the share request.
     */
    private String travel_id;
    private String adult_price;
    /**
     * The three select_ fields are set only in onActivityResult; while select_time is empty, Post
     * opens the date picker instead of enrolling.
     */
    private String select_time;
    private String select_adult_price;
    private String select_children_price;
    /**
     * Stays null until the detail response parses; the time_info dialog and selectTime check it
     * before using it.
     */
    private WithGroupInfo.DataBean bean;
    private TextView time_info;
    private ImageView share;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_with_group_info;
    }

    @Override
    protected boolean isOccupyStatusBar() {
        return true;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setWebView(webView);
        post.setOnClickListener(this);
        time.setOnClickListener(this);
        time_info.setOnClickListener(this);
        dianhua.setOnClickListener(this);
        kefu.setOnClickListener(this);
        share.setOnClickListener(this);

        // The request goes out after every listener is set, so a tap before the response arrives
        // finds bean null and the date and dialog handlers do nothing.
        Get();
    }

    /**
     * Posts the id and base price; on success it parses the JSON, stores the data bean and fills
     * the views in order. Any exception while parsing or filling is swallowed, so the page keeps
     * whatever was set before the failure, and a failed request is ignored too.
     */
    private void Get() {
        HttpManager.volleyPost(UrlEntity.TRAVE_INFO, HttpManager.getMap("travel_id", travel_id, "adult_price", adult_price), new HttpManager.Responses() {
            @Override
            public void onResponse(String json, String msg) {
                try {
                    WithGroupInfo withGroupInfo = JsonManager.parseJson(json, WithGroupInfo.class);
                    bean = withGroupInfo.getData();
                    GlideUtils.setImage(mContext, bean.getTravel_img(), image);
                    name.setText(bean.getAgent_name());
                    title.setText(bean.getTravel_name());
                    history_num.setText(bean.getHistory_num() + "人出游");
                    // The route HTML is prefixed with a style that caps every img at 100% width,
                    // so wide images shrink to the WebView width; there is no base URL.
                    webView.loadDataWithBaseURL(null, "<head><style>img{max-width:100% !important;}</style></head>" + bean.getRoute_content(), "text/html", "utf-8", null);
                    // This label is overwritten with the selected adult price once a date is
                    // picked in onActivityResult.
                    adult_price_tv.setText(bean.getAdult_price() + "起");
                    // star_num 1 to 6 maps to three, four or five stars, with odd values meaning
                    // shopping and even values no shopping; 4 gives four stars without shopping,
                    // and any other value leaves the label unchanged.
                    switch (bean.getStar_num()) {
                        case 1:
                            fraction.setText("三颗星(购物)");
                            break;
                        case 2:
                            fraction.setText("三颗星(无购物)");
                            break;
                        case 3:
                            fraction.setText("四颗星(购物)");
                            break;
                        case 4:
                            fraction.setText("四颗星(无购物)");
                            break;
                        case 5:
                            fraction.setText("五颗星(购物)");
                            break;
                        case 6:
                            fraction.setText("五颗星(无购物)");
                            break;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(ApiException ae, String msg) {

            }
        }, mContext);
    }

    private void initData() {
        travel_id = getIntent().getStringExtra("travel_id");
        adult_price = getIntent().getStringExtra("adult_price");
    }

    /**
     * Puts both values under the same keys that initData reads; a launch that skips these extras
     * leaves the fields null.
     */
    public static void start(Context context, String travel_id, String adult_price) {
        Intent intent = new Intent(context, WithGroupInfoActivity.class);
        intent.putExtra("travel_id", travel_id);
        intent.putExtra("adult_price", adult_price);
        context.startActivity(intent);
    }

    private void initView() {
        image = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        post = (Button) findViewById(R.id.post);

        kefu = (ImageView) findViewById(R.id.kefu);
        dianhua = (ImageView) findViewById(R.id.dianhua);

        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        title = (TextView) findViewById(R.id.title);
        fraction = (TextView) findViewById(R.id.fraction);
        history_num = (TextView) findViewById(R.id.history_num);
        webView = (WebView) findViewById(R.id.webView);
        adult_price_tv = (TextView) findViewById(R.id.adult_price_tv);
        time = (TextView) findViewById(R.id.time);
        time_info= (TextView) findViewById(R.id.time_info);
        share= (ImageView) findViewById(R.id.share);
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post:
                Post();
                break;
            case R.id.time:
                selectTime();
                break;
            case R.id.time_info:
                // The price explanation dialog opens only after the details have loaded.
                if (bean!=null){
                    new AlertDialog.Builder(mContext).setMessage(bean.getPrice_explain()).setPositiveButton("确定", null).show();
                }
                break;
            case R.id.dianhua:
                // Asks for CALL_PHONE through Acp, which shows a dialog with the message if the
                // user denies it and has no close button; only a grant leads to the call.
                Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CALL_PHONE)
                        .setDeniedDialogState(true)
                        .setCloseBtnState(false)
                        .setDeniedMessage("请允许通话权限")
                        .build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:4001234567"));
                        // The permission is checked again through ActivityCompat before placing
                        // the call, and if it is still missing the handler returns without
                        // dialing.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });

                break;
            case R.id.kefu:
                ChatServiceActivity.start(mContext);
                break;
            case R.id.share:
                share();
                break;
        }
    }

    /**
     * Requests share data for the same id and price, builds a web link with a title, description
     * and thumbnail image URL, then opens a share panel limited to five platforms. A toast reports
     * success, the error message or a cancel, while parse errors and failed requests are dropped
     * without notice.
     */
    private void share() {
        HttpManager.volleyPost(UrlEntity.WITH_GROUP_SHARE,HttpManager.getMap("travel_id",String.valueOf(travel_id),"adult_price",adult_price),new HttpManager.Responses() {
            @Override
            public void onResponse(String json, String msg) {
                try {
                    WithGroupShare share=JsonManager.parseJson(json,WithGroupShare.class);
                    UMWeb umWeb=new UMWeb(share.getData().getLink());
                    umWeb.setTitle(share.getData().getTravel_name());
                    umWeb.setDescription(share.getData().getDesc());
                    UMImage sharebmap = new UMImage(mContext, share.getData().getTravel_img());
                    umWeb.setThumb(sharebmap);
                    new ShareAction(mContext)
                            .withMedia(umWeb)
                            .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    Toast.makeText(mContext, "用户取消", Toast.LENGTH_LONG).show();
                                }
                            })
                            .open();
                }catch (Exception e){

                }
            }

            @Override
            public void onErrorResponse(ApiException ae, String msg) {

            }
        },mContext);
    }

    /**
     * Without a chosen date it opens the picker and stops; otherwise it computes the trip's end
     * date and starts enrollment with the selected prices.
     */
    private void Post() {
        if (TextUtils.isEmpty(select_time)){
            selectTime();
            return;
        }
        // The selected date is read with the yyyy-MM-dd pattern into milliseconds for the end-date
        // arithmetic below.
        long start_time= DateFormatUtil.parseServerTime(select_time,"yyyy-MM-dd");
        // The Long operand makes the whole product long, so large day counts do not overflow int.
        // For example, day_num 3 adds 3 × 86,400,000 = 259,200,000 ms. bean is non-null here
        // because a date can only be picked after the details load.
        long end_time = start_time + (new Long(bean.getDay_num()) * 24 * 60 * 60 * 1000);
        String end_time_s=DateFormatUtil.forString(end_time);
        SelfDriveEnrollActivity20.start(mContext,travel_id,select_adult_price,select_children_price,select_time,end_time_s);
    }

    /**
     * Opens the picker only once details have loaded, passing the id and base price; the chosen
     * values return through onActivityResult.
     */
    private void selectTime() {
        if (bean!=null){
            SelectTimeActivity2.startForResult(mContext, travel_id,adult_price);
        }
    }

    /**
     * Any result carrying data overwrites the three selections, whatever the requestCode or
     * resultCode, and refreshes the date and price labels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            select_time = data.getStringExtra("select_time");
            select_adult_price = data.getStringExtra("select_adult_price");
            select_children_price = data.getStringExtra("select_children_price");
            time.setText(select_time);
            adult_price_tv.setText(select_adult_price + "起");
        }
    }

}
