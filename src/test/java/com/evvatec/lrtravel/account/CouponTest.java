/*
 * Checks the new-user coupon dialog that MainActivity shows for a logged-in user. Its texts are
 * checked, and claiming closes it and opens CouponActivity, which lists both coupons dated today.
 * A second claim for the same user is refused with a toast while its dialog stays open. A user who
 * has already claimed gets no dialog at a later start. Each test logs in with its own mobile
 * number.
 */
package com.evvatec.lrtravel.account;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evvatec.lrtravel.AppTestBase;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.user.CouponActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome coupon dialog of MainActivity, the claim, and My coupons. */
public class CouponTest extends AppTestBase {

    /** Starts MainActivity and waits for the coupon dialog it shows. */
    private static Dialog mainWithCouponDialog(MainActivity[] main) {
        Dialog before = ShadowDialog.getLatestDialog();
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Comparing with the dialog seen before separates a new dialog from one left by an earlier
        // start; the two children are the two coupons in rv_coupon.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_coupon)).getChildCount() == 2);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newUserClaimsWelcomePackAndSeesItInMyCoupons() {
        login("13900000301");
        MainActivity[] main = new MainActivity[1];
        Dialog dialog = mainWithCouponDialog(main);
        assertEquals("[新人专享优惠券, 20元  优惠券, 50元  满200减50, 立即领取, 暂不领取]",
                texts(dialog.getWindow().getDecorView()).toString());
        // Empties the started-activity queue, so the next intent read is the one the claim starts.
        started(main[0]);

        dialog.findViewById(R.id.bt_receive).performClick();
        waitUntil(() -> !dialog.isShowing());
        Intent next = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());

        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, next).setup().get();
        RecyclerView rv = coupons.findViewById(R.id.rv);
        waitUntil(() -> rv.getChildCount() == 2);
        // Claim time is shown as today's yyyy.MM.dd, so the expected text is built from the
        // current date.
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        assertEquals("[20元, 优惠券, 领取时间：" + today + "]", texts(rv.getChildAt(0)).toString());
        assertEquals("[50元, 满200减50, 领取时间：" + today + "]", texts(rv.getChildAt(1)).toString());
    }

    @Test
    public void claimingTwiceKeepsDialogOpenAndClaimedUserGetsNoDialog() {
        login("13900000302");
        MainActivity[] first = new MainActivity[1], second = new MainActivity[1];
        Dialog one = mainWithCouponDialog(first);
        Dialog two = mainWithCouponDialog(second);
        one.findViewById(R.id.bt_receive).performClick();
        waitUntil(() -> !one.isShowing());

        two.findViewById(R.id.bt_receive).performClick();
        waitUntil(() -> "您已领取过新人优惠券".equals(Toasts.latest()));
        assertTrue(two.isShowing());
        // The first call drains what the start queued; the second proves the refused claim started
        // nothing.
        started(second[0]);
        assertTrue(started(second[0]).isEmpty());
        two.findViewById(R.id.tv_close).performClick();
        assertFalse(two.isShowing());

        Dialog last = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        // There is no dialog to wait for, so the looper runs for a fixed second and the latest
        // dialog must still be the old one.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(last, ShadowDialog.getLatestDialog());
    }
}
