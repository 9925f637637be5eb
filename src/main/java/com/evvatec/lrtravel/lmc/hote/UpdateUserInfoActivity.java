/*
 * Lets the user edit the guest name and mobile of an OrderUserInfo passed in the Intent and
 * returns the edited object to the calling activity. It has to be opened through start(), because
 * afterCreate reads the "userInfo" extra and its data without null checks. post() requires both
 * fields to be non-empty after trimming, then sends the object back with result code 2 and closes.
 */
package com.evvatec.lrtravel.lmc.hote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melsavo.mylibrary.module.base.BaseActivity;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.OrderUserInfo;

public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText username;
    private EditText mobile;
    private Button post;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_update_user_info;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }


    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        // Expects a non-null extra with non-null data; OrderActivity supplies an empty placeholder
        // when it has none.
        userInfo = (OrderUserInfo) getIntent().getSerializableExtra("userInfo");
        username.setText(userInfo.getData().getUsername());
        mobile.setText(userInfo.getData().getMobile());
        post.setOnClickListener(this);
    }


    private void initView() {
        username = (EditText) findViewById(R.id.username);
        mobile = (EditText) findViewById(R.id.mobile);
        post = (Button) findViewById(R.id.post);
    }

    /**
     * Needs an Activity because the result comes back through startActivityForResult, with request
     * code 1.
     */
    public static void start(Activity mContext, OrderUserInfo userInfo) {
        Intent intent = new Intent(mContext, UpdateUserInfoActivity.class);
        intent.putExtra("userInfo", userInfo);
        mContext.startActivityForResult(intent, 1);
    }

    private OrderUserInfo userInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.post:
                post();
                break;
        }
    }

    /**
     * Both inputs are trimmed, so input made only of spaces counts as empty. The values are
     * written into the object from the Intent, which is then returned as the "userInfo" extra that
     * OrderActivity.onActivityResult reads.
     */
    private void post() {
        String s_username = username.getText().toString().trim();
        if (TextUtils.isEmpty(s_username)){
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        String s_mobile = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(s_mobile)){
            Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        userInfo.getData().setUsername(s_username);
        userInfo.getData().setMobile(s_mobile);
        Intent intent = new Intent();
        intent.putExtra("userInfo", userInfo);
        setResult(2, intent);
        finish();
    }
}
