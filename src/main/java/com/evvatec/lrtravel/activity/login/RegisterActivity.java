/*
 * Serves as the phone-number sign-up screen and the entry point for QQ and WeChat sign-in. On
 * start it loads the "user_reg" agreement title into the consent line. The send-code button checks
 * the number and requests an SMS through CommonObserver; on success, onDataSuccess opens
 * VerificationCodeActivity. The QQ and WeChat buttons run UMeng OAuth and send the returned id to
 * RegisterApi.thirdLogin. Depending on the reply, the app either stores the user and broadcasts
 * "LoginSuccess", or opens BindPhoneActivity. A "LoginSuccess" receiver finishes this screen
 * whenever such a broadcast arrives.
 */
package com.evvatec.lrtravel.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.api.RegisterApi;
import com.evvatec.lrtravel.bean.UserLoginBean;
import com.melmemex.all.baselib.api.CommonApi;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.CommonArticleActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.observer.DataFinish;
import com.melmemex.all.baselib.util.JSONUtils;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class RegisterActivity extends BaseActivity implements DataFinish<Object> {

    private EditText edNumber;
    private ImageButton ibQq;
    private ImageButton ibWechat;
    private TextView tvAgreement;

    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Static, so onClickWeChatLogin creates it once and later instances of this activity reuse it.
     */
    public static IWXAPI api;
    private BroadcastReceiver loginSuccessBro;
    private Button btCode;
    private CommonObserver commonObserver;
    private EditText edInviteCode;


    public static void startActivity(Context activity){
        activity.startActivity(new Intent(activity,RegisterActivity.class));
    }

    @Override
    protected void setContentView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initData() {
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because onSuccess writes to tvAgreement.
        ApiUtil.getApiconfig(CommonApi.class).getAgreement("user_reg")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Map<String, Object>>(this,false) {
                    @Override
                    public void onSuccess(Map<String, Object> data, String message) {
                        String article_name = (String) data.get("article_name");
                        String article_content = (String) data.get("article_content");
                        // When the title is missing or fails validation, tvAgreement keeps the
                        // text from the layout.
                        if(TextUtil.isValidate(article_name)){
                            SpannableString spannableString = new SpannableString(article_name);
                            // The span covers the whole title, from index 0 to its length, so
                            // after the fixed prefix is appended only the title shows in the theme
                            // colour.
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.themeColor_blue_33cccc)), 0, article_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append("登录即代表您已经同意");
                            builder.append(spannableString);
                            tvAgreement.setText(builder);
                        }


                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    @Override
    protected void getDataFromLocal() {
        commonObserver = new CommonObserver();
        loginSuccessBro = new LoginSuccessBro();
        // Any "LoginSuccess" broadcast finishes this screen, including the one this activity sends
        // from its own third-party success path; the receiver is unregistered in onDestroy.
        registerReceiver(loginSuccessBro, new IntentFilter("LoginSuccess"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginSuccessBro);
    }

    @Override
    protected void initView() {
        edNumber = findViewById(R.id.ed_number);
        edInviteCode = findViewById(R.id.ed_invite_code);
        btCode = findViewById(R.id.bt_code);
        ibQq = findViewById(R.id.ib_qq);
        ibWechat = findViewById(R.id.ib_wechat);
        tvAgreement = findViewById(R.id.tv_agreement);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same "user_reg" article whose title initData loaded, passing an empty
                // string as the first argument.
                CommonArticleActivity.startActivity(context,"","user_reg");
            }
        });
        btCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edNumber.getText().toString().trim();
                // Same rule as the bind screen: the number must pass TextUtil.isValidate and have
                // at least 11 characters.
                if(!TextUtil.isValidate(number) || number.length() < 11){
                    toast("请输入有效的手机号");
                    return;
                }
                // This activity is the DataFinish callback, so a successful send continues in
                // onDataSuccess.
                commonObserver.SendSMS(number, RegisterActivity.this,RegisterActivity.this);
            }
        });
        ibQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umShareLogin(1);

            }
        });
        ibWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umShareLogin(2);

            }
        });
    }

    /**
     * The int also travels onward: it becomes the string "1" or "2" for thirdLogin and for
     * BindPhoneActivity, so both steps receive the same provider code.
     */
    private void umShareLogin(int type) {
        //type 1.qq  2.微信
        SHARE_MEDIA platform = null;
        if(type == 1) {
            platform = SHARE_MEDIA.QQ;
        }
        if(type == 2) {
            platform = SHARE_MEDIA.WEIXIN;
        }
        UMShareAPI.get(context);
        // The OAuth result reaches this listener only because onActivityResult at the end of this
        // class forwards results to UMShareAPI.
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                String uid;
                // A QQ answer is keyed by unionid and a WeChat answer by openid; finalUid keeps
                // the value for the need_bind branch inside the observer.
                if(type == 1) {
                    uid = data.get("unionid");
                } else {
                    uid = data.get("openid");
                }
                final String finalUid = uid;
                ApiUtil.getApiconfig(RegisterApi.class).thirdLogin(uid,type+"")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoadObserver<Map<String, Object>>(RegisterActivity.this,true) {
                            /**
                             * 请求成功后进行的操作
                             */
                            @Override
                            public void onSuccess(Map<String, Object> data, String message) {
                                // With need_bind 0, the user bean is stored on the application,
                                // "LoginSuccess" is broadcast so other login screens close, and
                                // this screen finishes. With 1, the user is sent to bind a phone.
                                // Any other value does nothing.
                                int need_bind = JSONUtils.getOBject(data,"need_bind",Integer.class);
                                if(need_bind == 0){
                                    UserLoginBean userLoginBean = JSONUtils.getOBject(data,"user",UserLoginBean.class);
                                    UserApplication.application.setUserLoginBean(userLoginBean);
                                    sendBroadcast(new Intent("LoginSuccess"));
                                    finish();
                                }else if(need_bind == 1){
                                    toast("请先绑定手机号");
                                    BindPhoneActivity.start(context,type+"", finalUid);
                                }
                            }
                            /**
                             * 请求失败后进行的操作
                             */
                            @Override
                            public void onFailMsg(String message, int code) {
                                toast(message);
                            }
                        });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Shows the SDK's error message; a cancelled authorization is ignored without
                // feedback.
                toast(t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    /**
     * Lazily creates the shared IWXAPI and stops with a toast if WeChat is not installed.
     * Otherwise it registers the app id and sends an authorization request with the
     * snsapi_userinfo scope.
     */
    private void onClickWeChatLogin() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        }
        if (!api.isWXAppInstalled()) {
            toast("您手机尚未安装微信，请安装后再登录");
            return;
        }
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_xb_live_state";
        api.sendReq(req);
    }


    public class LoginSuccessBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    public void onDataSuccess(Object data) {
        // Starts verification without type or uid, so that screen passes null for both to
        // loginOrRegister.
        VerificationCodeActivity.startActivity(this, edNumber.getText().toString().trim(), edInviteCode.getText().toString().trim());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so UMShareAPI can finish the OAuth flow and call the UMAuthListener
        // set up in umShareLogin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
