/*
 * Collects a new card's number, holder name and address, looks up the bank name from the number
 * once it is long enough, and submits the card. On success it broadcasts refreshBank so the card
 * list screen reloads, then closes. The confirm button gets two click listeners, one in initView
 * that closes the screen and one in initData that submits. A View keeps only the last listener
 * set, so the call that runs later decides what the button does.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

public class BankCardAddActivity extends BaseActivity {
    private EditText edName;
    private EditText edBankNumber;
    private EditText edBankName;
    private EditText edBankAddr;
    private Button btSure;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bank_card_add);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        edName = findViewById(R.id.ed_name);
        edBankNumber = findViewById(R.id.ed_bank_number);
        edBankName = findViewById(R.id.ed_bank_name);
        edBankAddr = findViewById(R.id.ed_bank_addr);
        btSure = findViewById(R.id.bt_sure);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        edBankNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit that leaves 19 or more characters sends a new lookup, so typing a
                // twentieth digit asks again, and shorter text clears the bank name. The length
                // check counts untrimmed text, while the request sends trimmed text.
                if(edBankNumber.getText().toString().length()>=19){
                    ApiUtil.getApiconfig(UserCenterApi.class)
                            .getBankNameByCard(edBankNumber.getText().toString().trim())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoadObserver<Map<String,String>>(BankCardAddActivity.this) {
                                @Override
                                public void onSuccess(Map<String, String> data, String msg) {
                                    // Fills the name from the bank_name key of the response map.
                                    edBankName.setText(data.get("bank_name"));
                                }

                                @Override
                                public void onFailMsg(String msg, int code) {
                                    toast(msg);
                                    // After a failed lookup the bank name field is enabled so it
                                    // can be typed by hand.
                                    edBankName.setEnabled(true);
                                }
                            });
                }else {
                    edBankName.setText("");
                }
            }
        });
    }

    @Override
    protected void initData() {
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBank();
            }
        });
    }

    private void addBank(){
        String bankNumber = edBankNumber.getText().toString().trim();
        String bankAddr = edBankAddr.getText().toString().trim();
        String name = edName.getText().toString().trim();

        // Only the number, address and holder name are sent; the bank name field is not part of
        // the request.
        ApiUtil.getApiconfig(UserCenterApi.class)
                .addUserBank(bankNumber,bankAddr,name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        toast(msg);
                        // BankCardActivity's RefreshBroad listens for this action and reloads its
                        // list from page 1.
                        sendBroadcast(new Intent("refreshBank"));
                        finish();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });

    }
}
