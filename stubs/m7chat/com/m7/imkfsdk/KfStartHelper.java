/*
 * Stand-in for the 7moor customer-service SDK start helper (com.m7.imkfsdk): the chat service
 * can't be reached here, so initSdkChat only hands the user name and id to the ChatActivity
 * fragment (the access id has no use here) and switches it into the container given to
 * setSwitchFragment.
 */
package com.m7.imkfsdk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.m7.imkfsdk.chat.ChatActivity;
import com.melmemex.all.baselib.util.FragmentUtil;

public class KfStartHelper {

    private final FragmentActivity activity;
    private final ChatActivity chatActivity;
    private FragmentUtil fragmentUtil;
    private int containerId;
    private String tag;

    public KfStartHelper(FragmentActivity activity, ChatActivity chatActivity) {
        this.activity = activity;
        this.chatActivity = chatActivity;
    }

    public void setSwitchFragment(FragmentUtil fragmentUtil, int containerId, String tag) {
        this.fragmentUtil = fragmentUtil;
        this.containerId = containerId;
        this.tag = tag;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        Bundle args = chatActivity.getArguments();
        if (args == null) {
            args = new Bundle();
            chatActivity.setArguments(args);
        }
        args.putString(ChatActivity.ARG_USER_NAME, userName);
        args.putString(ChatActivity.ARG_USER_ID, userId);
        fragmentUtil.switchcont(activity, chatActivity, containerId, tag);
    }
}
