/*
 * Checks limits of the hotel screens in two tests. In the first, loading more recommended hotels
 * must add no row already shown. In the second, booking hotel 4 must keep to the stay dates, at
 * least one room, a kept last room and a full guest mobile before Alipay is reached. That test
 * runs through the dates, order and guest screens in sequence, handing each guest result back to
 * the order by hand.
 */
package com.evvatec.lrtravel.tour;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.lmc.hote.HotelActivity;
import com.evvatec.lrtravel.lmc.hote.HotelInfoActivity;
import com.evvatec.lrtravel.lmc.hote.OrderActivity;
import com.evvatec.lrtravel.lmc.hote.UpdateUserInfoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Rules: paging the recommended hotels, stay dates, room counts, the guest's mobile, unpaid. */
public class HotelRulesTest extends TourTestBase {

    @Test
    public void moreRecommendedHotelsAddNoRepeats() {
        login("13900000143");
        HotelActivity hotel = Robolectric.buildActivity(HotelActivity.class).setup().get();
        RecyclerView recommended = list(hotel, R.id.hotel_recycler);
        waitUntil(() -> count(recommended) == 4);
        ((SmartRefreshLayout) hotel.findViewById(R.id.smartRefresh)).autoLoadMore();
        // autoLoadMore plus 500 ms of main-looper time lets the load finish; waiting for at least
        // 4 and then asserting exactly 4 shows the extra page added nothing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        waitUntil(() -> count(recommended) >= 4);
        assertEquals(4, count(recommended));
    }

    @Test
    public void stayRoomsGuestAndUnpaid() {
        login("13900000144");
        grantPayPermissions();
        HotelInfoActivity info = Robolectric.buildActivity(HotelInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotelInfoActivity.class).putExtra("id", 4)).setup().get();
        RecyclerView rooms = list(info, R.id.hotel_list_recycler);
        waitUntil(() -> count(rooms) == 1);
        // Checking in after the default check-out (tomorrow) is refused before anything is booked.
        Calendar in = Calendar.getInstance();
        in.add(Calendar.DAY_OF_YEAR, 2);
        info.findViewById(R.id.start_time_tv).performClick();
        HotelSearchTest.pickDate(latestDialog(), in);
        // The bad dates are refused only when a room is booked, not when the date is picked, so
        // the toast is read after pay_bt.
        row(rooms, 0).findViewById(R.id.pay_bt).performClick();
        assertEquals("结束时间必须大于入住时间", toast());
        Calendar out = (Calendar) in.clone();
        // Check-out one day after check-in is one night, so the order holds one room's price,
        // 328.00.
        out.add(Calendar.DAY_OF_YEAR, 1);
        info.findViewById(R.id.end_time_tv).performClick();
        HotelSearchTest.pickDate(latestDialog(), out);
        row(rooms, 0).findViewById(R.id.pay_bt).performClick();
        OrderActivity order = waitNext(info, OrderActivity.class);
        RecyclerView lines = list(order, R.id.recyclerView);
        assertEquals("328.00元", text(order, R.id.amount));

        // One room is the least, and an order keeps its last room.
        row(lines, 0).findViewById(R.id.less).performClick();
        assertEquals("房间数量最少为1", toast());
        row(lines, 0).findViewById(R.id.delete).performClick();
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete of the only line is refused asynchronously, and the count stays 1.
        waitToast("订单至少保留一间房");
        assertEquals(1, count(lines));

        // A mobile too short is not kept, so the order cannot be paid.
        order.findViewById(R.id.user_info_layout).performClick();
        UpdateUserInfoActivity guest = next(order, UpdateUserInfoActivity.class);
        type(guest, R.id.username, "赵六");
        // A seven-digit mobile, 1391234, is posted and its result handed back; the test expects
        // the order still to lack a guest, so paying is refused even with cbk ticked.
        type(guest, R.id.mobile, "1391234");
        guest.findViewById(R.id.post).performClick();
        shadowOf(order).receiveResult(guest.getIntent(), shadowOf(guest).getResultCode(), shadowOf(guest).getResultIntent());
        order.findViewById(R.id.cbk).performClick();
        order.findViewById(R.id.pay_bt).performClick();
        waitToast("请先填写入住人信息");

        // With a full mobile it goes to Alipay, which here answers unpaid.
        order.findViewById(R.id.user_info_layout).performClick();
        UpdateUserInfoActivity again = next(order, UpdateUserInfoActivity.class);
        // Only the mobile is typed again, now with 11 digits.
        type(again, R.id.mobile, "13912345678");
        again.findViewById(R.id.post).performClick();
        shadowOf(order).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // No Alipay status is set before this payment, unlike the tests that set "9000"; the
        // expected result is the failure toast with the order left open.
        order.findViewById(R.id.pay_bt).performClick();
        waitToast("支付失败");
        assertFalse(order.isFinishing());
    }
}
