/*
 * Pays for order 2014 from its order detail: insurance must be chosen, a coupon comes back from
 * CouponActivity as an activity result, and Alipay is tried twice. The first try ends in the
 * failure popup and leaves the order at status 1; after PayTask is told the next status, the
 * second try reaches the success screen. The server order is checked for status 2 only after
 * platformNotifiesPaid posts the trade notification. order reads a record under the store's lock
 * and returns a deep copy, so later server writes don't change it.
 */
package com.evvatec.lrtravel.carpool;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.PaySuccessActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderDetailActivity;
import com.evvatec.lrtravel.activity.user.CouponActivity;
import com.evvatec.lrtravel.event.RefreshCarpoolEvent;
import com.google.gson.JsonObject;
import com.melmemex.all.baselib.util.BaseAdapter;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay a published carpool with insurance and a coupon through Alipay. */
public class PayCarpoolTest extends CarpoolTestBase {

    @Test
    public void insuranceCouponAlipayUnpaidThenPaid() {
        login("13900000504");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CarpoolOrderActivity orders = Robolectric.buildActivity(CarpoolOrderActivity.class).setup().get();
        CarpoolOrdersTest.tab(orders, 1);
        // Tabs share list ids, so shownRows waits on the list of the visible tab; it holds one row
        // here.
        RecyclerView list = shownRows(orders, R.id.rv, 1);
        assertEquals("海螺沟2日游", text(row(list, 0), R.id.tv_travel_name));
        row(list, 0).performClick();
        CarpoolOrderDetailActivity detail = next(orders, CarpoolOrderDetailActivity.class);
        RecyclerView insurances = rows(detail.findViewById(R.id.rv_insurance), 2);
        System.out.println("CarpoolOrderDetailActivity, 待支付: " + texts(detail));
        assertEquals("¥30.00/人×2", text(row(insurances, 0), R.id.tv_price));

        detail.findViewById(R.id.bt_pay).performClick();
        assertEquals("请选择保险", toast());
        row(insurances, 0).performClick();
        // another screen changes an order: the reloaded list starts with nothing chosen
        Object chosen = ((BaseAdapter<?>) insurances.getAdapter()).getData(0);
        EventBus.getDefault().post(new RefreshCarpoolEvent());
        waitUntil(() -> insurances.getAdapter().getItemCount() == 2 && ((BaseAdapter<?>) insurances.getAdapter()).getData(0) != chosen);
        // Clearing toasts means the next check sees only a toast raised by this second pay tap.
        ShadowToast.reset();
        detail.findViewById(R.id.bt_pay).performClick();
        assertEquals("请选择保险", toast());
        // The list is laid out again, since the reload rebinds its rows.
        row(rows(detail.findViewById(R.id.rv_insurance), 2), 0).performClick();

        detail.findViewById(R.id.tv_coupon).performClick();
        Intent forCoupon = shadowOf(detail).getNextStartedActivityForResult().intent;
        started(detail);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, forCoupon).setup().get();
        RecyclerView usable = rows(coupons.findViewById(R.id.rv), 1);
        assertEquals("满200减50", text(row(usable, 0), R.id.tv_type));
        row(usable, 0).performClick();
        assertTrue(coupons.isFinishing());
        // The coupon screen's result intent is fed back to the detail by hand, which then shows
        // the 50 off.
        shadowOf(detail).receiveResult(forCoupon, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("-¥50.0", text(detail, R.id.tv_coupon));

        detail.findViewById(R.id.ll_ali).performClick();
        detail.findViewById(R.id.bt_pay).performClick();
        waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
        assertEquals("[支付失败，请重新支付, 确定]", popup(true));
        assertEquals(1, Store.l(order("2014"), "status"));

        // This status is what the next PayTask call returns, so the following tap succeeds.
        PayTask.setNextResultStatus("9000");
        detail.findViewById(R.id.bt_pay).performClick();
        PaySuccessActivity paid = next(detail, PaySuccessActivity.class);
        System.out.println("PaySuccessActivity: " + texts(paid));
        assertTrue(text(paid, R.id.tv_money).startsWith("成功支付¥1210.00"));

        platformNotifiesPaid("carpool", "2014");
        JsonObject order = order("2014");
        assertEquals(2, Store.l(order, "status"));
        assertEquals("1210.00", Store.s(order, "amount"));
        assertEquals(1, Store.l(server().store().get("user_coupon", "501"), "status"));

        paid.findViewById(R.id.bt_order).performClick();
        CarpoolOrderActivity waiting = next(paid, CarpoolOrderActivity.class);
        waitUntil(() -> tabList(waiting, R.id.rv) != null && texts(tabList(waiting, R.id.rv)).contains("海螺沟2日游"));
        System.out.println("CarpoolOrderActivity, 待出行: " + texts(tabList(waiting, R.id.rv)));
        // 60.00 is the insurance at 30.00 per person for 2 people, as shown on the first insurance
        // row.
        assertTrue(texts(tabList(waiting, R.id.rv)).contains("保险费：¥60.00"));
    }

    static JsonObject order(String id) {
        // Locking the store keeps the copy from racing server writes.
        synchronized (server().store()) {
            return server().store().first("carpool_order", "order_id", id).deepCopy();
        }
    }
}
