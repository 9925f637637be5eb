/*
 * Opens the logged-in user's self-drive order list from the main screen and walks its state tabs,
 * then cancels a paid order and deletes it from the cancelled tab. The tabs are fragments that
 * stay added while hidden, so visibleList is called after every tab click to get the shown list.
 * Each list loads asynchronously, so counts are awaited before rows are read. The names, counts
 * and sums expected depend on the orders held for this phone number.
 */
package com.evvatec.lrtravel.tour;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.order.TravelOrderActivity;
import com.evvatec.lrtravel.activity.order.TravelOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My self-drive orders by state; detail, cancel, complete, delete. */
public class TravelOrderTest extends TourTestBase {

    @Test
    public void listDetailCancelDelete() {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my).performClick();
        // Idling lets the "my" page finish showing before tv_zj is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_zj).performClick();
        TravelOrderActivity orders = next(main, TravelOrderActivity.class);

        // The first tab (unpaid) opens by itself.
        waitUntil(() -> !orders.getSupportFragmentManager().getFragments().isEmpty());
        RecyclerView unpaid = visibleList(orders, R.id.rv);
        waitUntil(() -> count(unpaid) == 1);
        assertEquals("环海南岛自驾7日游", text(row(unpaid, 0), R.id.tv_travel_name));
        // tv_type2 is the tab where the paid but not yet started order appears.
        orders.findViewById(R.id.tv_type2).performClick();
        RecyclerView waiting = visibleList(orders, R.id.rv);
        waitUntil(() -> count(waiting) == 1);
        View first = row(waiting, 0);
        assertEquals("草原天路自驾5日游", text(first, R.id.tv_travel_name));
        assertEquals("行程费用：¥4997.00", text(first, R.id.tv_travel_money));
        assertEquals("保险费：¥240.00", text(first, R.id.tv_insurance_money));
        // The expected text is built from fixed epoch millis in the JVM's default time zone, so it
        // matches only while the screen formats the same instant the same way.
        assertEquals("出发时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1903824000000L)), text(first, R.id.tv_date));

        // Paid and not yet started: cancel keeps 10% of the 4997 + 240 paid.
        first.performClick();
        TravelOrderDetailActivity detail = next(orders, TravelOrderDetailActivity.class);
        // bt_cancel becomes visible only once the order detail has loaded.
        waitUntil(() -> detail.findViewById(R.id.bt_cancel).getVisibility() == View.VISIBLE);
        assertEquals("成人：2人", text(detail, R.id.tv_adult_num));
        assertEquals("¥1999.00×2人\n¥999.00×1人", text(detail, R.id.tv_fee));
        assertEquals(2, count(list(detail, R.id.rv_insurance)));
        // Delete is hidden while the order is still active.
        assertEquals(View.GONE, detail.findViewById(R.id.bt_del).getVisibility());
        detail.findViewById(R.id.bt_cancel).performClick();
        // The cancel confirmation is a PopupWindow, so it is taken from the shadow application
        // rather than from the dialogs.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.bt_sure).performClick();
        // (4997 + 240) × 0.9 = 5237 × 0.9 = 4713.30 refunded.
        waitToast("取消成功，退还¥4713.30");
        assertTrue(detail.isFinishing());
        // The detail's broadcast reloads the lists: the order moved to the cancelled tab.
        waitUntil(() -> count(waiting) == 0);
        orders.findViewById(R.id.tv_type4).performClick();
        RecyclerView cancelled = visibleList(orders, R.id.rv);
        // The cancelled tab holds the order just cancelled plus one more, with the new one in row
        // 0.
        waitUntil(() -> count(cancelled) == 2);
        assertEquals("草原天路自驾5日游", text(row(cancelled, 0), R.id.tv_travel_name));

        row(cancelled, 0).performClick();
        TravelOrderDetailActivity gone = next(orders, TravelOrderDetailActivity.class);
        waitUntil(() -> gone.findViewById(R.id.bt_del).getVisibility() == View.VISIBLE);
        // The penalty is the 10% kept: 5237 − 4713.30 = 523.70.
        assertEquals("违约金：-¥523.70", text(gone, R.id.tv_penalty));
        assertEquals("退还金额：¥4713.30", text(gone, R.id.tv_refund));
        // The insurance block is hidden for a cancelled order.
        assertEquals(View.GONE, gone.findViewById(R.id.ll_insurance).getVisibility());
        gone.findViewById(R.id.bt_del).performClick();
        // DelDialog is looked up by type, because a loading dialog may have been shown after it.
        dialog(com.melmemex.all.baselib.pop.DelDialog.class).findViewById(R.id.bt_sure).performClick();
        waitToast("删除成功");
        // After the delete, only the other cancelled order remains.
        waitUntil(() -> count(cancelled) == 1);
        System.out.println("TravelOrderActivity cancelled: " + texts(orders));
    }
}
