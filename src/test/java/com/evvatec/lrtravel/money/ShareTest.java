/*
 * Drives the invite-friends screen against the server's store. Invitees and a driver review are
 * written straight into the store, and the test then checks ShareActivity's task rows, its claim
 * buttons, the clipboard, the share toast and the coupon list. Records are changed under the
 * store's lock while the app's requests may be reading them. The review added by the second test
 * is kept in a field so it can be removed after the test.
 */
package com.evvatec.lrtravel.money;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.user.CouponActivity;
import com.evvatec.lrtravel.activity.user.ShareActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Invite friends: invite code, copy, share (umeng stand-in), invitees, task coupons. */
public class ShareTest extends MoneyTestBase {

    /** A review a test gives, taken back after it: driver 1's reviews are the charter tests' too. */
    private JsonObject review;

    /**
     * Runs after every test. Only the driver-comment test sets review, so for the other test this
     * does nothing. Removal uses the evaluate_id of the record that store().add returned.
     */
    @After
    public void takeBackReview() {
        if (review != null) server().store().remove("evaluate", review.get("evaluate_id").getAsString());
    }

    /** Registers a friend invited by the user, named and registered seconds ago. */
    private static void invitee(String inviterMobile, String mobile, String name, long secondsAgo) {
        // The friend's record is changed only while holding the store's lock, as the base class
        // requires for store records.
        JsonObject friend = server().login(mobile);
        synchronized (server().store()) {
            // inviter_id is the inviter's user_id. It is what lets the friend count toward the
            // inviter's tasks and appear in the friend list.
            friend.addProperty("inviter_id", user(inviterMobile).get("user_id").getAsLong());
            friend.addProperty("username", name);
            // created_time is in seconds. A friend registered 50 seconds ago is newer than one
            // registered 100 seconds ago.
            friend.addProperty("created_time", System.currentTimeMillis() / 1000 - secondsAgo);
        }
    }

    /**
     * Waits until tv_money ends in 元, which means the task data has arrived and been shown; views
     * read earlier may not be filled yet.
     */
    private static ShareActivity share(MainActivity main) {
        main.findViewById(R.id.ll_share).performClick();
        ShareActivity share = next(main, ShareActivity.class);
        waitUntil(() -> text(share, R.id.tv_money).endsWith("元"));
        return share;
    }

    /**
     * Two invitees complete the first task and leave the second at 2/10, so only bt_get can be
     * tapped. Claiming it adds exactly one 10元 coupon.
     */
    @Test
    public void inviteTwoFriendsClaimTheFirstTaskCouponCopyAndShare() {
        String mobile = "13900009501";
        MainActivity main = myTab(mobile);
        invitee(mobile, "13900009502", "小林", 100);
        invitee(mobile, "13900009503", "阿青", 50);
        ShareActivity share = share(main);
        RecyclerView friends = share.findViewById(R.id.rv_friend);
        waitUntil(() -> count(friends) == 2);
        // Rows are newest first: 阿青, created 50 s ago, comes before 小林, created 100 s ago. Each
        // mobile is shown with its middle four digits masked.
        assertEquals(Arrays.asList("[阿青, 139****9503]", "[小林, 139****9502]"), rows(friends));
        String code = user(mobile).get("invite_code").getAsString();
        assertEquals(code, text(share, R.id.tv_invite_code));
        // The rewards of the three tasks, in order: first task 10元, second 100元, third 5元.
        assertEquals("10元|100元|5元", text(share, R.id.tv_money) + "|" + text(share, R.id.tv_money1) + "|" + text(share, R.id.tv_money2));
        assertEquals("已完成|已邀请2/10|参与司机评论", text(share, R.id.tv_condition) + "|"
                + text(share, R.id.tv_condition1) + "|" + text(share, R.id.tv_condition2));
        // Unfinished tasks get no click listener at all, rather than a button that refuses the
        // tap.
        assertFalse(share.findViewById(R.id.bt_get1).hasOnClickListeners());
        assertFalse(share.findViewById(R.id.bt_get2).hasOnClickListeners());

        share.findViewById(R.id.bt_get).performClick();
        waitToast("领取成功");
        waitUntil(() -> "已领取".equals(text(share, R.id.bt_get)));
        // Claiming the first reward leaves the second task's label unchanged.
        assertEquals("领取", text(share, R.id.bt_get1));

        share.findViewById(R.id.tv_copy).performClick();
        assertEquals("已经复制到粘贴板上", toast());
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // In this test setup the share call reports a user cancel, so the app toasts 用户取消.
        share.findViewById(R.id.im_share).performClick();
        assertEquals("用户取消", toast());

        // The My tab's ll_card opens the coupon list, which must hold only the coupon just
        // claimed.
        main.findViewById(R.id.ll_card).performClick();
        CouponActivity coupons = next(main, CouponActivity.class);
        RecyclerView rv = coupons.findViewById(R.id.rv);
        waitUntil(() -> count(rv) == 1);
        assertTrue(rows(rv).get(0).startsWith("[10元, 优惠券, "));
    }

    /**
     * A review by this user for driver 1 completes the third task, while having no invitee leaves
     * the first task at 0/1. The third reward is claimed once; a second tap is answered with a
     * refusal and stores nothing.
     */
    @Test
    public void driverCommentCouponIsTakenOnceAndNoInviteLeavesFirstTaskOpen() {
        String mobile = "13900009504";
        MainActivity main = myTab(mobile);
        JsonObject comment = new JsonObject();
        comment.addProperty("user_id", user(mobile).get("user_id").getAsLong());
        comment.addProperty("driver_id", 1);
        comment.addProperty("evaluate_content", "司机很准时");
        // Stored in the field so takeBackReview removes it even if an assertion below fails.
        review = server().store().add("evaluate", comment);
        ShareActivity share = share(main);
        assertEquals("已邀请0/1|已邀请0/10|已完成", text(share, R.id.tv_condition) + "|"
                + text(share, R.id.tv_condition1) + "|" + text(share, R.id.tv_condition2));
        assertFalse(share.findViewById(R.id.bt_get).hasOnClickListeners());

        share.findViewById(R.id.bt_get2).performClick();
        waitToast("领取成功");
        waitUntil(() -> "已领取".equals(text(share, R.id.bt_get2)));
        // The button is tapped again even though it shows 已领取, so its listener is still attached
        // and the refusal arrives as a toast.
        share.findViewById(R.id.bt_get2).performClick();
        waitToast("您已领取过该奖励");
        String userId = user(mobile).get("user_id").getAsString();
        // Exactly one user_coupon record for this user shows that the second claim added nothing.
        assertEquals(1, server().store().where("user_coupon", c -> userId.equals(c.get("user_id").getAsString())).size());
    }
}
