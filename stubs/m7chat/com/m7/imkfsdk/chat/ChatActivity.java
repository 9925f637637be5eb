/*
 * Stand-in for the 7moor customer-service chat screen (com.m7.imkfsdk.chat.ChatActivity, a support
 * Fragment): the chat service can't be reached here, so it shows a title and the user it was
 * started for (KfStartHelper.initSdkChat).
 */
package com.m7.imkfsdk.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChatActivity extends Fragment {

    public static final String ARG_USER_NAME = "userName";
    public static final String ARG_USER_ID = "userId";

    /** Avatar URL of the user, set by the app before the chat starts. */
    public static String userHead;

    private TextView userView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getContext());
        title.setText("在线客服");
        title.setTextSize(18);
        userView = new TextView(getContext());
        userView.setPadding(0, padding, 0, 0);
        root.addView(title);
        root.addView(userView);
        showUser();
        return root;
    }

    /** KfStartHelper shows this fragment again (FragmentUtil show) after it updated the user. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    private void showUser() {
        Bundle args = getArguments();
        if (userView != null && args != null) {
            userView.setText("用户：" + args.getString(ARG_USER_NAME) + "（" + args.getString(ARG_USER_ID) + "）");
        }
    }
}
