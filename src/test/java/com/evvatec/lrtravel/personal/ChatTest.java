package com.evvatec.lrtravel.personal;

import android.support.v4.app.Fragment;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.user.ChatServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J55 online chat: the service tab of the main screen and the chat screen, through the 7moor stand-in. */
public class ChatTest extends PersonalTestBase {

    @Test
    public void serviceTabAndChatScreen() {
        login("13900007001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(main);
        main.findViewById(R.id.tv_service).performClick();
        idle();
        Fragment chat = main.getSupportFragmentManager().findFragmentByTag("chat");
        assertTrue(chat.isVisible());
        assertTrue(main.findViewById(R.id.tv_service).isSelected());
        // the main screen names the customer by mobile, with the user id
        assertEquals(Arrays.asList("在线客服", "用户：13900007001（7001）"), texts(chat.getView()));

        // away to the home tab and back: the same chat again
        main.findViewById(R.id.tv_home).performClick();
        idle();
        assertTrue(chat.isHidden());
        main.findViewById(R.id.tv_service).performClick();
        idle();
        assertTrue(chat.isVisible());
        assertEquals(chat, main.getSupportFragmentManager().findFragmentByTag("chat"));

        // the chat screen (from a carpool or self-drive detail) names the customer by user name
        ChatServiceActivity screen = Robolectric.buildActivity(ChatServiceActivity.class).setup().get();
        Fragment chat2 = screen.getSupportFragmentManager().findFragmentByTag("chat");
        assertEquals(Arrays.asList("在线客服", "用户：陈路远（7001）"), texts(chat2.getView()));
        assertEquals(Collections.emptyList(), started(screen));
    }

    @Test
    public void loggedOutChatAsksToLogIn() {
        ChatServiceActivity screen = Robolectric.buildActivity(ChatServiceActivity.class).setup().get();
        assertEquals(RegisterActivity.class.getName(), started(screen).get(0));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("chat"));
    }
}
