/*
 * Drives the message centre from the main screen for a freshly logged-in user. Three messages for
 * that user are put into the server's store, one already read. The test follows them through the
 * unread list and reads one, which opens the order its extra JSON names and moves the message to
 * the read list. It then switches to the read list and deletes both entries there through the
 * confirm dialog. A second test shows that the message button sends a logged-out user to login.
 */
package com.evvatec.lrtravel.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.msg.MsgActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderDetailActivity;
import com.evvatec.lrtravel.activity.order.CharterOrderDetailActivity;
import com.evvatec.lrtravel.bean.UserLoginBean;
import com.evvatec.lrtravel.bean.order.CarpoolOrderBean;
import com.evvatec.lrtravel.bean.order.CharterOrderBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre: unread and read lists, read (opens the message's page), delete. */
public class MsgTest extends HomeTestBase {

    @Test
    public void readOpensTargetAndDeleteEmptiesTheList() {
        // a new user: the welcome message (opens nothing) plus three of their own
        UserLoginBean user = login("13900000014");
        // The records give user_id to record as an int, so it stays a JSON number in the store.
        int id = Integer.parseInt(user.getUser_id());
        // unread 1 puts a message in the unread list and 0 in the read list. Extra type 2 with id
        // 5 is the carpool order opened later; type 10 with id 7 is the charter order.
        add("message", record("user_id", id, "message_type", 2, "message_title", "您的拼车订单已成团",
                "extra", "{\"type\":2,\"id\":5}", "message_time", 1717100000, "unread", 1));
        add("message", record("user_id", id, "message_type", 3, "message_title", "司机已接单",
                "extra", "{\"type\":10,\"id\":7}", "message_time", 1717200000, "unread", 0));
        add("message", record("user_id", id, "message_type", 1, "message_title", "余额有变动",
                "extra", "{\"type\":14,\"id\":0}", "message_time", 1717000000, "unread", 1));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.msg).performClick();
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView unread = msg.findViewById(R.id.tv_unread);
        RecyclerView rv = msg.findViewById(R.id.rv);
        // The label counts 3: the welcome message plus the two added with unread 1. The wait also
        // needs the list loaded, not only the label.
        waitUntil(() -> "未读(3)".equals(unread.getText().toString()) && rv.getAdapter().getItemCount() == 3);
        assertTrue(text(row(rv, 0), R.id.tv_msg_title).startsWith("欢迎加入"));
        // Of the two added unread messages, the one with the larger message_time comes first.
        assertEquals("您的拼车订单已成团", text(row(rv, 1), R.id.tv_msg_title));
        assertEquals("余额有变动", text(row(rv, 2), R.id.tv_msg_title));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.view_unread).getVisibility());

        // reading the carpool message opens its order and moves it to the read list
        row(rv, 1).performClick();
        waitUntil(() -> "未读(2)".equals(unread.getText().toString()));
        assertEquals(2, rv.getAdapter().getItemCount());
        // The carpool order screen is opened from the message's extra, with order id "5" and
        // status 0.
        Intent order = shadowOf(msg).getNextStartedActivity();
        assertEquals(CarpoolOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("5", ((CarpoolOrderBean) order.getSerializableExtra("carpoolOrder")).getOrder_id());
        assertEquals(0, order.getIntExtra("status", -1));

        msg.findViewById(R.id.tv_read).performClick();
        // The read list holds the message added as read, first, and the one just read.
        waitUntil(() -> "司机已接单".equals(text(row(rv, 0), R.id.tv_msg_title)));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("您的拼车订单已成团", text(row(rv, 1), R.id.tv_msg_title));
        // Read rows hide the unread dot.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.view_unread).getVisibility());
        row(rv, 0).performClick();
        Intent charter = shadowOf(msg).getNextStartedActivity();
        assertEquals(CharterOrderDetailActivity.class.getName(), charter.getComponent().getClassName());
        assertEquals("7", ((CharterOrderBean) charter.getSerializableExtra("charterOrder")).getOrder_id());

        // delete both read messages, confirming in the dialog: the list shows it is empty
        for (int i = 0; i < 2; i++) {
            // before is taken fresh on each pass because the waitUntil lambda needs an effectively
            // final value. Each delete must shrink the list by exactly one.
            int before = rv.getAdapter().getItemCount();
            // Always the top row: after each delete the next message moves up to position 0.
            row(rv, 0).findViewById(R.id.tv_del).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.bt_sure).performClick();
            waitUntil(() -> rv.getAdapter().getItemCount() == before - 1);
        }
        assertEquals(View.VISIBLE, msg.findViewById(R.id.tv_empty).getVisibility());
        String userId = user.getUser_id();
        // Deleting also removes messages from the store. Of the welcome message and the three
        // added, two remain. The unread label stays at 2, since only read messages were deleted.
        assertEquals(2, where("message", m -> userId.equals(Store.s(m, "user_id"))).size());
        assertEquals("未读(2)", unread.getText().toString());
    }

    @Test
    public void loggedOutGoesToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(main);
        main.findViewById(R.id.msg).performClick();
        assertEquals(RegisterActivity.class.getName(), started(main).get(0));
    }
}
