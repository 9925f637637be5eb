/*
 * Confirms a withdrawal to a bank card with an SMS code. The card and amount come in as intent
 * extras, and a code is sent to the logged-in user's mobile as soon as the screen loads, with a
 * masked copy of that number shown in the prompt. Confirming posts the card id, amount and typed
 * code to the withdraw endpoint and opens the wallet on success. Each successful send starts a
 * background countdown that feeds a main-thread handler, which locks and relabels the resend link
 * until it reaches zero.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.melmemex.all.baselib.bean.BankBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class BankVerificationActivity extends BaseActivity {

    private TextView tvPhone,tvResend;
    private EditText edCode;
    private Button btSure;


    /**
     * Overwritten in setContentView by the masked mobile before initData reads it.
     */
    private String phone ="+86135****5555";
    private String mobile;
    private BankBean bankBean;
    private String money;

    private CommonObserver commonObserver;

    /**
     * The extras are read back under the same keys in getDataFromLocal, and bankBean travels as a
     * Serializable.
     */
    public static void start(Context context,BankBean bankBean,String money) {
        Intent intent = new Intent(context, BankVerificationActivity.class);
        intent.putExtra("bankBean",bankBean);
        intent.putExtra("money",money);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bank_verification);
        mobile= UserApplication.application.userLoginBean.getMobile();
        // Keeps the first three characters and everything from index 7 on, masking indexes 3 to 6;
        // for 13812345678 that gives 138****5678. A mobile shorter than 7 characters makes
        // substring throw.
        phone=mobile.substring(0,3)+"****"+mobile.substring(7,mobile.length());
    }

    @Override
    protected void getDataFromLocal() {
        commonObserver=new CommonObserver();
        bankBean= (BankBean) getIntent().getSerializableExtra("bankBean");
        money=getIntent().getStringExtra("money");
    }

    @Override
    protected void initView() {
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        edCode = (EditText) findViewById(R.id.ed_code);
        tvResend = (TextView) findViewById(R.id.tv_resend);
        btSure = (Button) findViewById(R.id.bt_sure);

        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects a code that fails TextUtil.isValidate or is shorter than 6 characters
                // after trimming; longer codes pass.
                if (!TextUtil.isValidate(edCode.getText().toString().trim()) || edCode.getText().toString().trim().length()<6){
                    toast("请输入有效的验证码");
                    return;
                }
                // Results are observed on the main thread so the toasts and the wallet navigation
                // run there.
                ApiUtil.getApiconfig(UserCenterApi.class).withdraw(bankBean.getBank_id(),money,edCode.getText().toString().trim())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoadObserver<Object>(BankVerificationActivity.this){
                            @Override
                            public void onSuccess(Object object, String msg) {
                                toast(msg);
                                WalletActivity.startActivity(context);
                            }

                            @Override
                            public void onFailMsg(String msg, int code) {
                                toast(msg);
                            }
                        });

            }
        });
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends to the unmasked mobile; only a successful send restarts the countdown,
                // while a failure only shows the message.
                commonObserver.SendSMS2(mobile, BankVerificationActivity.this, new CommonObserver.SendSMSListener() {
                    @Override
                    public void onSuccess() {
                        countTime();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {

        // Sends the first code on entry; this relies on commonObserver from getDataFromLocal and
        // tvPhone from initView already being set.
        commonObserver.SendSMS2(mobile, this, new CommonObserver.SendSMSListener() {
            @Override
            public void onSuccess() {
                countTime();
            }

            @Override
            public void onFailMsg(String msg, int code) {
                toast(msg);
            }
        });
        SpannableString text = new SpannableString(phone);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#287CCA")), 0, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("短信已发送到");
        spannableStringBuilder.append(text);
        spannableStringBuilder.append("，请注意查收");

        tvPhone.setText(spannableStringBuilder);

    }

    /**
     * Posts the remaining seconds once a second from a new thread: starting at 60 it sends 59, 58
     * … 0, then sends one more 0 after the loop. Each call starts its own thread.
     */
    private void countTime() {
        new Thread() {
            int i = 60;

            @Override
            public void run() {
                while (i >= 1) {
                    try {
                        Thread.sleep(1000);
                        i--;
                        Message message = handler.obtainMessage();
                        message.arg1 = i;
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Message message = handler.obtainMessage();
                message.arg1 = 0;
                handler.sendMessage(message);
            }
        }.start();
    }


    /**
     * Built with the no-argument constructor while the activity is constructed, so messages run on
     * that thread's looper, where touching tvResend is allowed. arg1 carries the seconds left, and
     * 0 re-enables the link.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.arg1;
            if (i == 0) {
                tvResend.setEnabled(true);
                tvResend.setText("重新发送");
            } else {
                tvResend.setText("重新发送(" + i + ")");
                tvResend.setEnabled(false);
            }
        }
    };
}
