/*
 * Goes through the user's carpool orders tab by tab and acts on each state. It cancels one still
 * being assigned, finishes one under way, deletes a finished one and checks the badges of those no
 * longer valid, then reads the server's store. The second test opens an expired order and checks
 * the drivers offered by choosing a driver. Both tests select tabs through tab.
 */
package com.evvatec.lrtravel.carpool;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.home.DriverActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My carpool orders by state; detail; cancel, finish, delete. */
public class CarpoolOrdersTest extends CarpoolTestBase {

    @Test
    public void listByStateCancelFinishDelete() {
        login("13900000504");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        started(main);
        main.findViewById(R.id.tv_pc).performClick();
        CarpoolOrderActivity orders = next(main, CarpoolOrderActivity.class);
        // The orders page opens on the public-carpool side.
        assertTrue(orders.findViewById(R.id.tv_public).isSelected());

        // 指派中: cancel before paying; the list reloads without it
        RecyclerView list = shownRows(orders, R.id.rv, 1);
        System.out.println("CarpoolOrderActivity, 指派中: " + texts(list));
        assertEquals("稻城亚丁6日游", text(row(list, 0), R.id.tv_travel_name));
        row(list, 0).performClick();
        CarpoolOrderDetailActivity detail = next(orders, CarpoolOrderDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_name).length() > 0);
        System.out.println("CarpoolOrderDetailActivity, 指派中: " + texts(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_cancel).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_total_money).getVisibility());
        detail.findViewById(R.id.bt_cancel).performClick();
        // popup(true) confirms the dialog and returns its message.
        assertEquals("确定要取消该订单吗？", popup(true));
        waitUntil(detail::isFinishing);
        assertEquals("订单已取消", toast());
        // The list reloads after the cancel, and the cancelled order is gone from this tab.
        shownRows(orders, R.id.rv, 0);

        // 进行中: finish the trip
        tab(orders, 3);
        list = shownRows(orders, R.id.rv, 1);
        row(list, 0).performClick();
        CarpoolOrderDetailActivity underWay = next(orders, CarpoolOrderDetailActivity.class);
        waitUntil(() -> text(underWay, R.id.tv_name).equals("峨眉山2日游"));
        System.out.println("CarpoolOrderDetailActivity, 进行中: " + texts(underWay));
        // The under-way order shows a day rate times the number of days.
        assertEquals("行程费用：¥500.00/天×2", text(underWay, R.id.tv_amount));
        underWay.findViewById(R.id.bt_finish).performClick();
        assertEquals("确认行程已经完成吗？", popup(true));
        waitUntil(underWay::isFinishing);
        assertEquals("行程已完成", toast());
        shownRows(orders, R.id.rv, 0);

        // 已完成: the finished one is there to be rated; delete an older one
        tab(orders, 4);
        // Three orders are now finished, and the one just finished is last, at row 2.
        list = shownRows(orders, R.id.rv, 3);
        System.out.println("CarpoolOrderActivity, 已完成: " + texts(list));
        assertEquals("峨眉山2日游", text(row(list, 2), R.id.tv_travel_name));
        assertEquals("都江堰1日游", text(row(list, 1), R.id.tv_travel_name));
        assertTrue(text(row(list, 1), R.id.tv_date).startsWith("完成时间："));
        row(list, 1).performClick();
        CarpoolOrderDetailActivity done = next(orders, CarpoolOrderDetailActivity.class);
        waitUntil(() -> text(done, R.id.tv_name).equals("都江堰1日游"));
        // The order at row 1 shows no comment button, so deleting is the only action tested on it.
        assertEquals(View.GONE, done.findViewById(R.id.bt_commit).getVisibility());
        done.findViewById(R.id.bt_del).performClick();
        waitUntil(done::isFinishing);
        assertEquals("删除成功", toast());
        // After the delete two rows remain, and the just-finished trip moves up to row 1.
        list = shownRows(orders, R.id.rv, 2);
        assertEquals("峨眉山2日游", text(row(list, 1), R.id.tv_travel_name));

        // 已失效: the cancelled and the expired one, each with its badge
        tab(orders, 5);
        list = shownRows(orders, R.id.rv, 2);
        System.out.println("CarpoolOrderActivity, 已失效: " + texts(list));
        assertEquals("已失效", text(row(list, 0), R.id.tv_status_str));
        assertEquals("已取消", text(row(list, 1), R.id.tv_status_str));
        // Reads the store while holding its monitor, so the two reads do not interleave with other
        // code that locks the same store.
        synchronized (server().store()) {
            assertEquals(5, Store.l(server().store().first("carpool_order", "order_id", "2011"), "status"));
            assertEquals(8, Store.l(server().store().first("carpool_order", "order_id", "2012"), "status"));
        }
    }

    /** Carpool path: 选择司机 on an expired carpool order offers the drivers, not the order's own. */
    @Test
    public void expiredOrderOffersOtherDrivers() {
        login("13900000504");
        CarpoolOrderActivity orders = Robolectric.buildActivity(CarpoolOrderActivity.class).setup().get();
        tab(orders, 5);
        // The list may be null, without an adapter, or empty while the tab loads, so each
        // condition is checked before the next.
        waitUntil(() -> tabList(orders, R.id.rv) != null && tabList(orders, R.id.rv).getAdapter() != null
                && tabList(orders, R.id.rv).getAdapter().getItemCount() > 0);
        RecyclerView list = rows(tabList(orders, R.id.rv), tabList(orders, R.id.rv).getAdapter().getItemCount());
        // Scans for the trip by name rather than relying on a fixed row position.
        int i = 0;
        while (!"青城山1日游".equals(text(row(list, i), R.id.tv_travel_name))) i++; // order 2016, driver 张师傅
        row(list, i).performClick();
        CarpoolOrderDetailActivity expired = next(orders, CarpoolOrderDetailActivity.class);
        waitUntil(() -> expired.findViewById(R.id.bt_commit).getVisibility() == View.VISIBLE);
        assertEquals("选择司机", text(expired, R.id.bt_commit));
        expired.findViewById(R.id.bt_commit).performClick();
        DriverActivity drivers = next(expired, DriverActivity.class);
        RecyclerView offered = drivers.findViewById(R.id.rv_driver_list);
        waitUntil(() -> offered.getAdapter() != null && offered.getAdapter().getItemCount() > 0);
        rows(offered, offered.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        // Collects each shown driver's name label in row order.
        for (int k = 0; k < offered.getAdapter().getItemCount(); k++) names.add(text(row(offered, k), R.id.tv_name));
        System.out.println("DriverActivity for carpool order 2016: " + names);
        assertEquals(Arrays.asList("姓名：张建国", "姓名：李明", "姓名：王海", "姓名：赵云峰", "姓名：陈立"), names);
    }

    /**
     * Index i follows the tab order in the layout; the first test uses 3 for under way, 4 for
     * finished and 5 for no longer valid.
     */
    static void tab(CarpoolOrderActivity orders, int i) {
        ((TabLayout) shown(orders, R.id.tab)).getTabAt(i).select();
    }
}
