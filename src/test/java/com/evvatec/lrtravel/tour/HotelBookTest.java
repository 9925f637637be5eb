/*
 * Takes hotel 1 from its detail screen to a paid order. It checks the detail, review and photo
 * lists and sets a two-night stay. It then books two room types into one order, raises one room's
 * count and removes the other, and passes the agreement and guest checks before paying by Alipay.
 * Each later screen comes from the intent the screen before it started, so the steps must run in
 * this order.
 */
package com.evvatec.lrtravel.tour;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.lmc.hote.HoteInfoImgLookActivity;
import com.evvatec.lrtravel.lmc.hote.HotelInfoActivity;
import com.evvatec.lrtravel.lmc.hote.OrderActivity;
import com.evvatec.lrtravel.lmc.hote.UpdateUserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hotel detail, photos and reviews; book two rooms, change and remove one, set the guest, pay. */
public class HotelBookTest extends TourTestBase {

    @Test
    public void bookEditGuestAndPay() {
        login("13900000044");
        grantPayPermissions();
        HotelInfoActivity info = Robolectric.buildActivity(HotelInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotelInfoActivity.class).putExtra("id", 1)).setup().get();
        RecyclerView rooms = list(info, R.id.hotel_list_recycler), reviews = list(info, R.id.evaluate_list_recycler);
        // The lists fill asynchronously, so nothing is read until 2 room types and 3 reviews are
        // in, the same 3 the review header shows.
        waitUntil(() -> count(rooms) == 2 && count(reviews) == 3);
        assertEquals("西湖畔酒店", text(info, R.id.wineshop_name));
        assertEquals("评论（3）", text(info, R.id.evaluate_num));
        assertEquals("含早  35㎡ 大床1.8米", text(row(rooms, 0), R.id.description));
        assertEquals("背包客小周：", text(row(reviews, 0), R.id.username));

        info.findViewById(R.id.image).performClick();
        HoteInfoImgLookActivity photos = waitNext(info, HoteInfoImgLookActivity.class);
        assertEquals(3, count(list(photos, R.id.recyclerView)));

        Calendar out = Calendar.getInstance();
        out.add(Calendar.DAY_OF_YEAR, 2);
        // Only check-out moves, to two days from today; the untouched check-in gives the "共 2 晚"
        // checked below, and that night count multiplies every price in the order.
        info.findViewById(R.id.end_time_tv).performClick();
        HotelSearchTest.pickDate(latestDialog(), out);
        assertEquals("共 2 晚", text(info, R.id.date_tv));

        // Two rooms of the hotel go into one order: 688 × 2 nights, then 528 × 2 nights.
        row(rooms, 0).findViewById(R.id.pay_bt).performClick();
        assertEquals("1376.00元", text(waitNext(info, OrderActivity.class), R.id.amount));
        // The second room goes through card_bt, and the new order screen lists both rooms: 1376 +
        // 528 × 2 = 2432.
        row(rooms, 1).findViewById(R.id.card_bt).performClick();
        OrderActivity order = waitNext(info, OrderActivity.class);
        RecyclerView lines = list(order, R.id.recyclerView);
        assertEquals(2, count(lines));
        assertEquals("2432.00元", text(order, R.id.amount));
        assertEquals("共 2 晚", text(row(lines, 1), R.id.wineshop_day));

        // One more lake-view room, then the garden room goes.
        row(lines, 0).findViewById(R.id.add).performClick();
        // The extra lake-view room adds 688 × 2 = 1376, so 2432 becomes 3808; removing the garden
        // room then takes off 1056, leaving 2752.
        waitUntil(() -> "3808.00元".equals(text(order, R.id.amount)));
        assertEquals("2 间", text(row(lines, 0), R.id.num_tv));
        row(lines, 1).findViewById(R.id.delete).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> count(lines) == 1);
        assertEquals("2752.00元", text(order, R.id.amount));

        // Agreement first, then a guest: this account has no name yet.
        order.findViewById(R.id.pay_bt).performClick();
        assertEquals("请先同意服务条款", toast());
        // Once cbk is ticked, the next pay gets past the terms check to the guest check, which
        // shows its toast and opens the guest form.
        order.findViewById(R.id.cbk).performClick();
        order.findViewById(R.id.pay_bt).performClick();
        assertEquals("请填写入住人信息", toast());
        UpdateUserInfoActivity guest = next(order, UpdateUserInfoActivity.class);
        guest.findViewById(R.id.post).performClick();
        assertEquals("请输入姓名", toast());
        type(guest, R.id.username, "王五");
        type(guest, R.id.mobile, "13912345678");
        guest.findViewById(R.id.post).performClick();
        assertTrue(guest.isFinishing());
        // Robolectric does not pass the finished guest screen's result back by itself, so it is
        // handed to the order here before the name can show.
        shadowOf(order).receiveResult(guest.getIntent(), shadowOf(guest).getResultCode(), shadowOf(guest).getResultIntent());
        assertEquals("王五", text(order, R.id.username));

        // With the next Alipay status set to "9000", the test expects the success toast and a
        // finished order.
        PayTask.setNextResultStatus("9000");
        order.findViewById(R.id.pay_bt).performClick();
        waitToast("支付成功");
        assertTrue(order.isFinishing());
    }
}
