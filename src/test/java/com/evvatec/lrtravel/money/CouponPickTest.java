/*
 * Tests the coupon screen in both roles. One is the plain list from the My tab, where a long press
 * deletes a coupon. The other is the chooser an order screen opens for a result with an order
 * amount. Each user first gets two coupons through the receiveCoupon call, one with no threshold
 * and one needing 200. coupons counts that user's user_coupon rows in the store, so deletions and
 * picks are checked against it.
 */
package com.evvatec.lrtravel.money;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.user.CouponActivity;
import com.evvatec.lrtravel.bean.CouponBean;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons: list, delete (long press), pick one at checkout (the order screens' chooser). */
public class CouponPickTest extends MoneyTestBase {

    /** The My tab of a user who has taken the welcome pack (20元 with no threshold, 满200减50). */
    private static MainActivity userWithPack(String mobile) throws Exception {
        MainActivity main = myTab(mobile);
        // Sends the token of the user kept in UserApplication, so myTab has to have logged in
        // first.
        post("v1/index/receiveCoupon", UserApplication.application.userLoginBean.getToken());
        return main;
    }

    private static int coupons(String mobile) {
        String userId = user(mobile).get("user_id").getAsString();
        return server().store().where("user_coupon", c -> userId.equals(c.get("user_id").getAsString())).size();
    }

    @Test
    public void listAndDeleteCouponsUntilNoneLeft() throws Exception {
        String mobile = "13900009401";
        MainActivity main = userWithPack(mobile);
        main.findViewById(R.id.ll_card).performClick();
        CouponActivity list = next(main, CouponActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        waitUntil(() -> count(rv) == 2);
        // Each row shows the day its coupon was taken, in yyyy.M.d form. Both coupons were taken
        // during this test, so today's date is expected.
        String today = new SimpleDateFormat("yyyy.M.d").format(new Date());
        assertEquals(Arrays.asList("[20元, 优惠券, 领取时间：" + today + "]", "[50元, 满200减50, 领取时间：" + today + "]"), rows(rv));
        // In the plain list a click picks nothing, and the screen stays open.
        rv.getChildAt(1).performClick();
        assertFalse(list.isFinishing());

        // A long press deletes the coupon with no confirm step, and the remaining coupon moves up
        // to row 0.
        rv.getChildAt(0).performLongClick();
        waitUntil(() -> count(rv) == 1);
        assertEquals("[50元, 满200减50, 领取时间：" + today + "]", rows(rv).get(0));
        assertEquals(1, coupons(mobile));
        rv.getChildAt(0).performLongClick();
        // With none left, the empty text shows and the store has no coupon row for the user.
        waitUntil(() -> texts(list).contains("暂无数据"));
        assertEquals(0, coupons(mobile));
    }

    /** Opens the chooser as an order screen does for an order of this amount; the coupons it offers. */
    private static CouponActivity chooser(Activity order, String amount) {
        // Request code 100; the amount decides which coupons are offered. The wait ends on either
        // rows or the empty text, so it also ends for an order that no coupon fits.
        CouponActivity.startActivityForResult(order, 100, amount);
        CouponActivity pick = next(order, CouponActivity.class);
        waitUntil(() -> count(pick.findViewById(R.id.rv)) > 0 || texts(pick).contains("暂无数据"));
        return pick;
    }

    @Test
    public void chooserOffersCouponsTheOrderReachesAndReturnsThePick() throws Exception {
        String mobile = "13900009402";
        MainActivity order = userWithPack(mobile);
        // 150.00 is below the 200 threshold, so only the coupon with no threshold is offered.
        CouponActivity pick = chooser(order, "150.00");
        RecyclerView rv = pick.findViewById(R.id.rv);
        assertEquals(1, count(rv));
        assertTrue(rows(rv).get(0).startsWith("[20元, 优惠券, "));

        // 250.00 reaches 200, so both coupons are offered.
        pick = chooser(order, "250.00");
        RecyclerView all = pick.findViewById(R.id.rv);
        assertEquals(2, count(all));
        rows(all);
        // Picking row 1 closes the chooser with RESULT_OK and puts the chosen CouponBean under
        // "coupon", with money 50.0 and condition 200.0.
        all.getChildAt(1).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        CouponBean chosen = (CouponBean) shadowOf(pick).getResultIntent().getSerializableExtra("coupon");
        assertEquals("50.0|200.0|满200减50", chosen.getMoney() + "|" + chosen.getCondition() + "|" + chosen.getType2());
        String userId = user(mobile).get("user_id").getAsString();
        // The chosen user_coupon_id names this user's row in the store.
        assertEquals(userId, server().store().get("user_coupon", chosen.getUser_coupon_id()).get("user_id").getAsString());
    }
}
