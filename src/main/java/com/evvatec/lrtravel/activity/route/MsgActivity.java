/*
 * Lets the user leave a message on a trip. The trip id comes from the launching intent, and the
 * trimmed text is checked with TextUtil.isValidate before it is sent through leaveMessage. On
 * success the server's message is shown and the screen closes; on failure only the message is
 * shown.
 */
package com.evvatec.lrtravel.activity.route;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MsgActivity extends BaseActivity {
    private EditText edContent;
    private Button btCommit;
    String tripId;

    /**
     * The tripId extra is read in getDataFromLocal and sent unchanged with the message.
     */
    public static void start(Context context, String tripId) {
        Intent intent = new Intent(context, MsgActivity.class);
        intent.putExtra("tripId", tripId);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_msg2);
    }

    @Override
    protected void getDataFromLocal() {
        tripId = getIntent().getStringExtra("tripId");
    }

    @Override
    protected void initView() {
        edContent = findViewById(R.id.ed_content);
        btCommit = findViewById(R.id.bt_commit);
    }

    @Override
    protected void initData() {
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so leading and trailing spaces are neither checked nor sent.
                String content = edContent.getText().toString().trim();

                if (!TextUtil.isValidate(content)) {
                    // Prompts the user to enter a message and stops without calling the API.
                    toast("请输入留言！");
                    return;
                }

                ApiUtil.<HomeApi>getApiconfig(HomeApi.class).leaveMessage(tripId, content)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadObserver<Object>(MsgActivity.this) {
                    @Override
                    public void onSuccess(Object result, String msg) {
                        toast(msg);
                        // Closes only on success, so after a failure the typed text stays for
                        // another try.
                        finish();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
            }
        });
    }
}
