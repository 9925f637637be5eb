/*
 * Hosts the customer-service chat: it creates the SDK's ChatActivity object and, for a logged-in
 * user, hands it to KfStartHelper with this activity's content container and the user's identity.
 * A logged-out user is sent to the register screen instead.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.Context;
import android.content.Intent;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.m7.imkfsdk.KfStartHelper;
import com.m7.imkfsdk.chat.ChatActivity;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.util.FragmentUtil;

public class ChatServiceActivity extends BaseActivity {
    KfStartHelper kfStartHelper;
    FragmentUtil fragmentUtil = new FragmentUtil();
    ChatActivity chatActivity;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_chat_service);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ChatServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getDataFromLocal() {
        // The chat object is created before the login check, so it exists even when setKf is
        // skipped.
        chatActivity = new ChatActivity();
        if (UserApplication.isLogin()) {
            setKf();
        } else {
            RegisterActivity.startActivity(context);
        }

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    public void setKf() {
        kfStartHelper = new KfStartHelper(this, chatActivity);
        // The login check is repeated here because setKf is public and can be called outside
        // getDataFromLocal.
        if (UserApplication.isLogin()) {
            // The avatar is set on a static field before the chat starts, so it applies to every
            // ChatActivity instance.
            ChatActivity.userHead = UserApplication.application.userLoginBean.getAvatar();
            kfStartHelper.setSwitchFragment(fragmentUtil,
                    R.id.content, "chat");

            // The second and third arguments identify the user by username and by user_id
            // converted to a string.
            kfStartHelper.initSdkChat(
                    "YOUR_KF_ACCESS_ID",//商家id
                    UserApplication.application.userLoginBean.getUsername(),
                    UserApplication.application.userLoginBean.getUser_id() + "");
        }

    }


}
