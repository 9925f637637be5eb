/*
 * Walks one account's hotel orders from the main screen through the order list's tabs. It pays a
 * route bundle of two unpaid orders at once, cancels the first paid order and deletes a cancelled
 * one. The list's controller is kept so that pause() and resume() can reload the list after each
 * change, and each detail screen is built from the intent the list started.
 */
package com.evvatec.lrtravel.tour;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.lmc.hote.HoteOrderListActivity;
import com.evvatec.lrtravel.lmc.hote.LineHoteOrderInfoActivity;

import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hotel orders by state, a route-bundled order paid together, cancel and delete. */
public class HotelOrderTest extends TourTestBase {

    @Test
    public void payBundleCancelDelete() {
        login("13800000001");
        grantPayPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my).performClick();
        // The main looper is run after switching pages so that the switch's pending work is done
        // before tv_hote is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_hote).performClick();
        ActivityController<HoteOrderListActivity> controller = Robolectric.buildActivity(HoteOrderListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        HoteOrderListActivity orders = controller.get();

        RecyclerView unpaid = visibleList(orders, R.id.rv);
        waitUntil(() -> count(unpaid) == 2);
        assertEquals("西湖畔酒店", text(row(unpaid, 0), R.id.wineshop_name));
        assertEquals("未支付", text(row(unpaid, 0), R.id.status_tv));
        assertEquals("1976.00", text(row(unpaid, 1), R.id.amount));

        // Both hotels of the route are paid together: 688 + 988 × 2 nights.
        row(unpaid, 0).performClick();
        LineHoteOrderInfoActivity bundle = next(orders, LineHoteOrderInfoActivity.class);
        // The bundle's two lines and its guest name load asynchronously, so the wait covers both
        // before any is read.
        waitUntil(() -> count(list(bundle, R.id.recyclerView)) == 2 && text(bundle, R.id.username).length() > 0);
        // Row 1 alone shows 988 × 2 = 1976; with the other hotel's 688 the bundle comes to 688 +
        // 1976 = 2664.
        assertEquals("2664.00元", text(bundle, R.id.amount));
        assertEquals("LX202612010001", text(bundle, R.id.order_no));
        assertEquals("山野旅人", text(bundle, R.id.username));
        assertEquals(View.VISIBLE, bundle.findViewById(R.id.pay_layout).getVisibility());
        bundle.findViewById(R.id.pay_bt).performClick();
        assertEquals("请先同意服务条款", toast());
        bundle.findViewById(R.id.cbk).performClick();
        PayTask.setNextResultStatus("9000");
        bundle.findViewById(R.id.pay_bt).performClick();
        waitToast("支付成功");
        assertTrue(bundle.isFinishing());
        // notifyPaid gets the out_trade_no stored on wineshop_order 5 before the list is reloaded.
        notifyPaid(Store.s(server().store().get("wineshop_order", 5), "out_trade_no"));

        // Back on the list, the paid tab holds them; the first paid order is cancelled.
        controller.pause().resume();
        // Both unpaid rows go after one payment, which shows the bundle covered both; the paid
        // tab, index 1, then holds 4.
        waitUntil(() -> count(unpaid) == 0);
        ((TabLayout) orders.findViewById(R.id.tab)).getTabAt(1).select();
        RecyclerView paid = visibleList(orders, R.id.rv);
        waitUntil(() -> count(paid) == 4);
        assertEquals("平台确认中", text(row(paid, 1), R.id.status_tv));
        assertEquals("已支付", text(row(paid, 3), R.id.status_tv));
        row(paid, 0).performClick();
        LineHoteOrderInfoActivity one = next(orders, LineHoteOrderInfoActivity.class);
        // On a paid order, pay_bt offers cancelling and pay_layout is hidden; after the cancel the
        // screen stays open.
        waitUntil(() -> "取消订单".equals(text(one, R.id.pay_bt)));
        assertEquals(View.GONE, one.findViewById(R.id.pay_layout).getVisibility());
        one.findViewById(R.id.pay_bt).performClick();
        waitToast("取消成功");
        assertFalse(one.isFinishing());

        controller.pause().resume();
        ((TabLayout) orders.findViewById(R.id.tab)).getTabAt(3).select();
        RecyclerView cancelled = visibleList(orders, R.id.rv);
        // Tab 3 lists cancelled orders: 2 before the delete, 1 after the next reload.
        waitUntil(() -> count(cancelled) == 2);
        row(cancelled, 1).performClick();
        LineHoteOrderInfoActivity old = next(orders, LineHoteOrderInfoActivity.class);
        waitUntil(() -> "删除订单".equals(text(old, R.id.pay_bt)));
        old.findViewById(R.id.pay_bt).performClick();
        waitToast("删除成功");
        assertTrue(old.isFinishing());
        controller.pause().resume();
        waitUntil(() -> count(cancelled) == 1);
        // Prints the list screen's texts at the end so they can be read in the test output.
        System.out.println("HoteOrderListActivity cancelled: " + texts(orders));
    }
}
