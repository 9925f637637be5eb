/*
 * Checks that an expired order can be handed to a different driver. The order screen is opened on
 * tab 5 and the expired order's detail is opened. Its choose-driver button stores the order's trip
 * id in UserApplication, which filters the driver list. A free driver is chosen and the
 * reassignment is confirmed. Afterwards the stored order and the reloaded list are checked.
 */
package com.evvatec.lrtravel.charter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.evvatec.lrtravel.*;
import com.evvatec.lrtravel.activity.home.*;
import com.evvatec.lrtravel.activity.order.*;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubserver.Store;

import static com.evvatec.lrtravel.charter.CharterOrderTest.*;
import static com.evvatec.lrtravel.charter.FindDriverTest.*;
import static org.junit.Assert.*;

/** An expired order goes to a newly chosen driver, free on its days. */
public class ChooseDriverTest extends CharterTestBase {

    @Test
    public void expiredOrderGoesToANewDriver() throws Exception {
        login("13900006005");
        // The status extra opens the order screen on the tab holding both the expired and the
        // rejected order.
        CharterOrderActivity orders = open(new Intent(RuntimeEnvironment.getApplication(), CharterOrderActivity.class)
                .putExtra("status", 5));
        waitUntil(() -> shown(orders) != null && numbers(shown(orders)).size() == 2);
        assertEquals("已失效", text(row(shown(orders), 0), R.id.tv_status_str));
        assertEquals("未通过", text(row(shown(orders), 1), R.id.tv_status_str));
        row(shown(orders), 0).performClick();
        CharterOrderDetailActivity detail = open(next(orders));
        waitUntil(() -> detail.findViewById(R.id.bt_commit).getVisibility() == View.VISIBLE);
        assertEquals("选择司机", text(detail, R.id.bt_commit));
        detail.findViewById(R.id.bt_commit).performClick();
        // The trip id is left in the shared UserApplication state, which CharterTestBase clears
        // before each test.
        assertEquals("101", UserApplication.tripId);

        DriverActivity drivers = open(next(detail));
        RecyclerView list = drivers.findViewById(R.id.rv_driver_list);
        // not 李明 (the order's driver), not 陈立 (booked on day 8)
        waitUntil(() -> names(list).equals(list("张建国", "王海", "赵云峰", "张师傅")));
        row(list, 1).performClick();
        DriverDetailActivity driver = open(next(drivers));
        driver.findViewById(R.id.tv_rent).performClick(); // before the profile has loaded: nothing yet
        assertNull(latestPopup());
        waitUntil(() -> text(driver, R.id.tv_name).equals("姓名：王海"));
        driver.findViewById(R.id.tv_rent).performClick();
        // The reassignment answers asynchronously, so the test waits for the result popup to be
        // showing.
        waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
        assertEquals("改派成功", text(popup(), R.id.tv_title));
        // The popup's order button finishes the driver screen and reopens the order list on status
        // 0.
        popup().findViewById(R.id.bt_order).performClick();
        assertTrue(driver.isFinishing());
        Intent charter = next(driver);
        assertEquals(CharterOrderActivity.class.getName(), charter.getComponent().getClassName());
        assertEquals(0, charter.getIntExtra("status", -1));

        JsonObject order = record("charter_order", 6008);
        // Reassignment puts the order back to status 0 under driver 3 and reprices it.
        assertEquals(0, Store.l(order, "status"));
        assertEquals("3", Store.s(order, "driver_id"));
        assertEquals("2280.00", Store.s(order, "order_amount")); // 3 days × 王海's 760 out of 云南
        waitUntil(() -> numbers(shown(orders)).size() == 1); // the list reloads without it
    }
}
