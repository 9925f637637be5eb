/*
 * Collects a phone number for an account that signed in through a third-party provider and still
 * needs one bound. The caller's type and uid are read from the intent extras. The send-code button
 * checks the number and asks CommonObserver to send an SMS. A successful send forwards the number,
 * invite code, type and uid to VerificationCodeActivity. A receiver for the "LoginSuccess" action
 * closes this screen once a login completes; it is registered in getDataFromLocal and released in
 * onDestroy.
 */
package com.evvatec.lrtravel.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.observer.DataFinish;
import com.melmemex.all.baselib.util.TextUtil;

public class BindPhoneActivity extends BaseActivity  implements DataFinish<Object>{

    private Button btCode;
    private EditText edNumber;
    private BroadcastReceiver loginSuccessBro;
    private CommonObserver commonObserver;
    String type;
    String uid;
    private EditText edInviteCode;

    /**
     * The extra keys "type" and "uid" must match the ones read back in getDataFromLocal.
     */
    public static void start(Context context,String type,String uid){
        Intent intent = new Intent(context,BindPhoneActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("uid",uid);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        // Draws the layout under the status bar with dark status-bar icons; the transparent colour
        // call needs API 21, hence the version check.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getDataFromLocal() {
        type = getIntent().getStringExtra("type");
        uid = getIntent().getStringExtra("uid");
        loginSuccessBro = new LoginSuccessBro();
        // Must stay paired with the unregisterReceiver call in onDestroy, which expects this
        // receiver to be registered.
        registerReceiver(loginSuccessBro, new IntentFilter("LoginSuccess"));
        commonObserver = new CommonObserver();
    }

    @Override
    protected void initView() {
        edNumber = findViewById(R.id.ed_number);
        btCode = findViewById(R.id.bt_code);
        edInviteCode = findViewById(R.id.ed_invite_code);
        btCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edNumber.getText().toString().trim();
                // Rejects input that fails TextUtil.isValidate or has fewer than 11 characters,
                // e.g. a 7-digit entry; longer entries pass.
                if(!TextUtil.isValidate(number) || number.length() < 11){
                    toast("请输入有效的手机号");
                    return;
                }
                // This activity is passed as the DataFinish callback, so a successful send arrives
                // in onDataSuccess below.
                commonObserver.SendSMS(number, BindPhoneActivity.this,BindPhoneActivity.this);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginSuccessBro);
    }

    public class LoginSuccessBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }


    @Override
    public void onDataSuccess(Object data) {
        // The number is read from the field again at callback time, so it is the field's current
        // text that gets forwarded, not the text that was sent.
        String number = edNumber.getText().toString().trim();
        VerificationCodeActivity.startActivity(context,number,edInviteCode.getText().toString(),type,uid);
    }
}
