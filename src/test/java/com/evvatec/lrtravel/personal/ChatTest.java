package com.evvatec.lrtravel.personal;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.home.CarPoolDetailActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.user.ChatServiceActivity;
import com.evvatec.lrtravel.activity.user.MyCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Online chat: the service tab and the chat screen, through the 7moor stand-in; logged out, My's rows ask to log in. */
public class ChatTest extends PersonalTestBase {

    @Test
    public void serviceTabAndChatScreen() {
        login("13900007001");
        // The main screen is built directly, with the user already logged in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(main);
        main.findViewById(R.id.tv_service).performClick();
        idle();
        // The chat tab is found by its fragment tag "chat"; the same tag is looked up on the chat
        // screen.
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

        // the chat screen, from a carpool's detail, names the customer by user name
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CarPoolDetailActivity.start(home, "2001");
        CarPoolDetailActivity carpool = open(home, CarPoolDetailActivity.class);
        ChatServiceActivity screen = open(carpool, R.id.tv_online, ChatServiceActivity.class);
        Fragment chat2 = screen.getSupportFragmentManager().findFragmentByTag("chat");
        assertEquals(Arrays.asList("在线客服", "用户：陈路远（7001）"), texts(chat2.getView()));
        // The chat screen starts nothing else once logged in.
        assertEquals(Collections.emptyList(), started(screen));
    }

    @Test
    public void loggedOutMyRowsAskToLogIn() {
        MainActivity main = myTab();
        // Logged out, each of these rows opens the register screen instead of its own.
        for (int row : new int[] {R.id.ll_car_info, R.id.ll_passenger}) {
            main.findViewById(row).performClick();
            assertEquals(RegisterActivity.class.getName(), started(main).get(0));
        }
        // the collections open, and the stand-in asks for a login
        MyCollectActivity collect = open(main, R.id.ll_collect, MyCollectActivity.class);
        waitToast("请先登录");
        assertEquals(0, ((RecyclerView) collect.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void loggedOutChatAsksToLogIn() {
        // Logged out, the chat screen sends the user to register and never adds the chat fragment.
        ChatServiceActivity screen = Robolectric.buildActivity(ChatServiceActivity.class).setup().get();
        assertEquals(RegisterActivity.class.getName(), started(screen).get(0));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("chat"));
    }
}
