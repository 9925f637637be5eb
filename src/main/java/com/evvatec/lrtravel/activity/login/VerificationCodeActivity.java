/*
 * Takes a six-character SMS code typed into a row of single-character boxes and submits it through
 * RegisterObserver.loginOrRegister, together with the phone, the invite code and the optional
 * third-party type and uid. The boxes are the EditText children of llCode. Their listeners keep
 * focus moving left to right, step back on delete and trim each box to one character. Submission
 * fires when the last box receives a character or the keyboard's Done action is pressed, and in
 * both cases only once the combined code has six characters. A background thread counts down 60
 * seconds through the handler to control the resend button, which calls CommonObserver.SendSMS2
 * and restarts the countdown.
 */
package com.evvatec.lrtravel.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.observable.RegisterObserver;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class VerificationCodeActivity extends BaseActivity {

    private LinearLayout llCode;
    private List<EditText> codeEdittexts = new ArrayList<>();
    private EditText lastCode;
    private TextView btResend;
    private String phone;
    private String inviteCode;
    private CommonObserver commonObserver;
    private TextView tvPhone;
    private RegisterObserver registerObserver;
    String type;
    String uid;

    /**
     * Used after plain phone sign-up; it sets no type or uid extras, so those fields stay null.
     */
    public static void startActivity(Context context, String phone, String inviteCode){
        Intent intent = new Intent(context,VerificationCodeActivity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("inviteCode",inviteCode);
        context.startActivity(intent);
    }

    /**
     * Used by BindPhoneActivity to carry the third-party type and uid through to submission.
     */
    public static void startActivity(Context context, String phone, String inviteCode,String type,String uid){
        Intent intent = new Intent(context,VerificationCodeActivity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("inviteCode",inviteCode);
        intent.putExtra("type",type);
        intent.putExtra("uid",uid);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_verification_code);
    }

    @Override
    protected void initData() {
        // Relies on initView and getDataFromLocal having already set btResend, tvPhone and phone.
        // The button stays disabled until the countdown reaches zero.
        btResend.setEnabled(false);
        // Masks characters 4 to 7, e.g. 12345678901 becomes 123****8901. The phone needs at least
        // 7 characters or substring throws.
        String phoneNew = phone.substring(0,3)+"****"+phone.substring(7,phone.length());
        tvPhone.setText("短信已发送到"+phoneNew+",请注意查收");
        countTime();
        btResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonObserver.SendSMS2(phone, VerificationCodeActivity.this, new CommonObserver.SendSMSListener() {
                    @Override
                    public void onSuccess() {
                        countTime();
                    }

                    @Override
                    public void onFailMsg(String message, int code) {
                        // A failure with code 205 still restarts the countdown, and the message is
                        // shown for every failure.
                        if(code == 205){
                            countTime();
                        }
                        toast(message);
                    }
                });
            }
        });
    }

    @Override
    protected void getDataFromLocal() {
        commonObserver = new CommonObserver();
        registerObserver = new RegisterObserver();
        phone = getIntent().getStringExtra("phone");
        inviteCode = getIntent().getStringExtra("inviteCode");
        // The two-argument launcher omits these extras, so type and uid remain null and
        // loginOrRegister receives null for both.
        if(getIntent().hasExtra("type")){
            type = getIntent().getStringExtra("type");
            uid = getIntent().getStringExtra("uid");
        }
    }

    @Override
    protected void initView() {
        llCode = findViewById(R.id.ll_code);
        btResend = findViewById(R.id.bt_resend);
        tvPhone = findViewById(R.id.tv_phone);
        // Expects the last child of llCode to be an EditText; the cast throws otherwise.
        lastCode = (EditText) llCode.getChildAt(llCode.getChildCount() - 1);
        for (int i = 0; i < llCode.getChildCount(); i++) {
            View childAt = llCode.getChildAt(i);
            // Only EditText children are collected, so list indices can differ from child indices
            // if other views sit in the row.
            if (childAt instanceof EditText) {
                EditText editText = (EditText) childAt;
                codeEdittexts.add(editText);
            }
        }
        for (int i = 0; i < codeEdittexts.size(); i++) {
            // The index is captured for each box, so each listener refers to its own slot and its
            // neighbours.
            final int position = i;
            codeEdittexts.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // If a box gains focus while the one before it is empty, focus is handed back.
                    // That box's own listener then repeats the check, so focus settles on the
                    // first empty box. For example, tapping box 4 with only box 1 filled ends on
                    // box 2.
                    if (position > 0) {
                        if (hasFocus) {
                            if(codeEdittexts.get(position - 1).getText().toString().length() <= 0){
                                codeEdittexts.get(position - 1).setCursorVisible(true);
                                codeEdittexts.get(position - 1).requestFocus();
                            }
                        }
                    }
                }
            });

            codeEdittexts.get(i).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Delete in an empty box moves to the previous box, puts the cursor at the end
                    // of its text and consumes the event. In every other case the key is left to
                    // delete normally.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (!TextUtil.isValidate(codeEdittexts.get(position).getText().toString())) {
                            if (position > 0) {
                                codeEdittexts.get(position - 1).setCursorVisible(true);
                                codeEdittexts.get(position - 1).requestFocus();
                                codeEdittexts.get(position - 1).setSelection(codeEdittexts.get(position - 1).getText().toString().length());
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            codeEdittexts.get(i).addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                    s.toString();

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A box that becomes non-empty passes focus to the next box, except for the
                    // last box.
                    if (position < codeEdittexts.size() - 1 && TextUtil.isValidate(s.toString())) {
                        codeEdittexts.get(position + 1).setCursorVisible(true);
                        codeEdittexts.get(position + 1).requestFocus();
                    }
                    // Keeps one character per box: entering "12" into a box leaves "1". The
                    // setText call runs this watcher again with the shortened text.
                    if (codeEdittexts.get(position).getText().toString().length() > 1) {
                        codeEdittexts.get(position).setText(codeEdittexts.get(position).getText().toString().substring(0, 1));
                    }
                }
            });
            codeEdittexts.get(i).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Done submits only when all boxes together hold six characters; with five
                        // filled boxes the length is 5 and nothing happens. Returning false lets
                        // the keyboard handle the action as well.
                        if (getCode().length() == 6) {
                            registerObserver.loginOrRegister(VerificationCodeActivity.this,uid,type,phone,inviteCode,getCode());
                        }
                    }
                    return false;
                }
            });
        }

        lastCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A pass whose text is longer than 1 is being truncated; the nested pass submits.
                if (s.length() == 1 && getCode().length() == 6) {
                    registerObserver.loginOrRegister(VerificationCodeActivity.this,uid,type,phone,inviteCode,getCode());
                }
            }
        });

    }

    //倒计时
    private void countTime() {
        new Thread() {
            int i = 60;

            @Override
            public void run() {
                // Sleeps one second per step and posts the new count, so a start of 60 posts 59
                // down to 0; the message after the loop posts 0 once more.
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
     * Created on the main thread during field initialisation, so its messages run on that thread
     * and can update btResend.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.arg1;
            // A count of 0 enables the button with the plain label. Any other count disables it
            // and shows the seconds left, e.g. "重新发送(42)".
            if (i == 0) {
                btResend.setEnabled(true);
                btResend.setText("重新发送");
            } else {
                btResend.setText("重新发送(" + i + ")");
                btResend.setEnabled(false);
            }

        }
    };

    private String getCode() {
        // Joins the boxes in list order. An empty box adds nothing, so the length counts filled
        // characters rather than positions.
        String al = "";
        for (int i = 0; i < codeEdittexts.size(); i++) {
            al += codeEdittexts.get(i).getText().toString();
        }
        return al;
    }

}
