/*
 * Runs one renter through the whole car-rental path, then checks another user's order list. The
 * first test filters the list, sets the times, count and places on a car, and lets the order
 * screen reprice as options change. It then gets past the terms and renter checks, fails one
 * payment and passes the next, and posts the payment notice. Finally it finds the order under the
 * paid tab and, once cancelled, under the cancelled tab. The second test deletes a completed order
 * and reads what remains under the all tab.
 */
package com.evvatec.lrtravel.other;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.lmc.hote.UpdateUserInfoActivity;
import com.evvatec.lrtravel.lmc.rent.RentCarActivity;
import com.evvatec.lrtravel.lmc.rent.RentCarInfoActivity;
import com.evvatec.lrtravel.lmc.rent.RentCarOrderActivity;
import com.evvatec.lrtravel.lmc.rent.RentCarOrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car rental — the list and its filters, a car's prices for the chosen days, the order, paying. */
public class RentCarTest extends OtherTestBase {

    @Test
    public void filterChooseOrderAndPay() {
        login("13900001159");
        // Both permissions are granted before any screen opens, so the app finds them already held
        // when it checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RentCarActivity list = open(RentCarActivity.class);
        // Both type lists and the full four-car list are awaited first, so the two rows read after
        // the filter click are the filtered answer and not the first load.
        RecyclerView types = rows(list.findViewById(R.id.car_type_recycler), 4);
        rows(list.findViewById(R.id.car_type_bz_recycler), 2);
        rows(list.findViewById(R.id.car_list_recycler), 4);
        row(types, 0).findViewById(R.id.tv).performClick();
        RecyclerView cars = rows(list.findViewById(R.id.car_list_recycler), 2);
        assertEquals(Arrays.asList("车型：大众朗逸", "车型：捷达"), column(cars, R.id.rent_car_name));
        list.findViewById(R.id.s_province).performClick();
        pickCity("四川省", "成都市");
        // The city, on top of the type filter, narrows the two cars to one.
        cars = rows(list.findViewById(R.id.car_list_recycler), 1);
        assertEquals("价格：150.00元/天起", text(row(cars, 0), R.id.rent_price));
        row(cars, 0).performClick();

        RentCarInfoActivity info = next(list, RentCarInfoActivity.class);
        waitUntil(() -> text(info, R.id.date_tv).length() > 0);
        assertEquals("成都畅行租车", text(info, R.id.agent_name));
        assertEquals("共1.0天", text(info, R.id.date_tv));
        // A pick-up after the return time the screen shows is refused before prices are asked for.
        info.findViewById(R.id.start_time_tv).performClick();
        pickTime(2030, 5, 1, 9, 0);
        assertEquals("还车时间必须大于租车时间", toast());
        info.findViewById(R.id.end_time_tv).performClick();
        // From 2030-05-01 09:00 to 2030-05-03 10:00 is two days and one hour, and the screen shows
        // it as 3.0 days, so a part day counts as a whole one.
        pickTime(2030, 5, 3, 10, 0);
        waitUntil(() -> text(info, R.id.date_tv).equals("共3.0天"));
        info.findViewById(R.id.drive_no).performClick();
        info.findViewById(R.id.rent_car_num).performClick();
        // Item 1 of the count dialog gives two cars, as the order later shows 2 台.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        info.findViewById(R.id.post).performClick();
        assertEquals("请选择还车地点", toast());
        info.findViewById(R.id.e_province_layout).performClick();
        pickCity("云南省", "昆明市");
        info.findViewById(R.id.post).performClick();

        // 3 days x 2 cars of rent 150, insurance 30, service 20, deductible 25; delivery 50 once.
        RentCarOrderActivity order = next(info, RentCarOrderActivity.class);
        // Per car and day, 150 + 30 + 20 + 25 = 225; 225 × 3 days × 2 cars = 1350, plus 50
        // delivery, gives 1400. The rent line alone is 3 × 150 × 2 = 900.
        assertEquals("1400.00元", text(order, R.id.amount));
        assertEquals("3.0天 X 150.00/900.0元", text(order, R.id.rent_price));
        assertEquals("2 台", text(order, R.id.rent_car_num));
        assertEquals("云南省昆明市", text(order, R.id.e_province));
        assertEquals("2030-05-01 09:00", text(order, R.id.start_time_tv).substring(0, 16));
        // The server prices every change: one car fewer, then delivery left out.
        order.findViewById(R.id.less).performClick();
        // With one car, 225 × 3 = 675, plus 50 delivery, gives 725; dropping delivery then leaves
        // 675.
        waitUntil(() -> text(order, R.id.amount).equals("725.00元"));
        order.findViewById(R.id.less).performClick();
        // The count is already 1, so the second press is refused.
        assertEquals("数量最少为1", toast());
        order.findViewById(R.id.pick_car_no).performClick();
        waitUntil(() -> text(order, R.id.amount).equals("675.00元"));

        order.findViewById(R.id.pay_bt).performClick();
        assertEquals("请先同意服务条款", toast());
        order.findViewById(R.id.cbk).performClick();
        order.findViewById(R.id.pay_bt).performClick();
        assertEquals("请填写租车人信息", toast());
        // After the renter toast, the order screen starts the renter form; its result is handed
        // back by hand because Robolectric does not pass it between separately built activities.
        UpdateUserInfoActivity renter = next(order, UpdateUserInfoActivity.class);
        type(renter, R.id.username, "王租车");
        type(renter, R.id.mobile, "13900001159");
        renter.findViewById(R.id.post).performClick();
        shadowOf(order).receiveResult(new Intent(order, UpdateUserInfoActivity.class), shadowOf(renter).getResultCode(),
                shadowOf(renter).getResultIntent());
        assertEquals("王租车", text(order, R.id.username));

        order.findViewById(R.id.pay_bt).performClick();
        // The first payment ends in failure, and the order screen stays open.
        waitUntil(() -> "支付失败".equals(toast()));
        assertTrue(!order.isFinishing());
        // The next payment call is set to return 9000, after which the success toast shows and the
        // screen finishes.
        PayTask.setNextResultStatus("9000");
        order.findViewById(R.id.pay_bt).performClick();
        waitUntil(() -> "支付成功".equals(toast()));
        assertTrue(order.isFinishing());

        // Alipay tells the server; the order is then under 已支付 and, cancelled, under 已取消.
        notifyPaid(text(order, R.id.order_no));
        // The controller is kept so the list can be paused and resumed after the cancel, which has
        // it load its tabs again.
        ActivityController<RentCarOrderListActivity> screen = Robolectric.buildActivity(RentCarOrderListActivity.class,
                intent(RentCarOrderListActivity.class)).setup();
        RentCarOrderListActivity orders = screen.get();
        ((TabLayout) orders.findViewById(R.id.tab)).getTabAt(1).select();
        RecyclerView paid = rows(tabView(orders, R.id.rv), 1);
        assertEquals(Arrays.asList("已支付", "675.00"), Arrays.asList(text(row(paid, 0), R.id.status_tv), text(row(paid, 0), R.id.amount)));
        row(paid, 0).performClick();
        RentCarOrderActivity detail = next(orders, RentCarOrderActivity.class);
        assertEquals("已支付", text(detail, R.id.pay_bt));
        detail.findViewById(R.id.delete_bt).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "订单已取消".equals(toast()));
        assertTrue(detail.isFinishing());
        screen.pause().resume();
        ((TabLayout) orders.findViewById(R.id.tab)).getTabAt(3).select();
        assertEquals("已取消", text(row(rows(tabView(orders, R.id.rv), 1), 0), R.id.status_tv));
    }

    /** My rental orders by tab; a completed one is deleted from its detail. */
    @Test
    public void myOrdersByStatus() {
        login("13800001101");
        ActivityController<RentCarOrderListActivity> screen = Robolectric.buildActivity(RentCarOrderListActivity.class,
                intent(RentCarOrderListActivity.class)).setup();
        RentCarOrderListActivity orders = screen.get();
        // The first tab is awaited empty before switching, so its late answer cannot fill the list
        // read next.
        waitUntil(() -> ((RecyclerView) tabView(orders, R.id.rv)).getAdapter().getItemCount() == 0);
        ((TabLayout) orders.findViewById(R.id.tab)).getTabAt(2).select();
        // Tab 2 holds completed orders; this one is 2 days × (150 + 30 + 20 + 25) = 450.
        RecyclerView done = rows(tabView(orders, R.id.rv), 1);
        // 2 days of rent 150, insurance 30, service 20 and deductible 25, no driver nor delivery.
        assertEquals(Arrays.asList("大众朗逸", "已完成", "450.00"), Arrays.asList(text(row(done, 0), R.id.wineshop_name),
                text(row(done, 0), R.id.status_tv), text(row(done, 0), R.id.amount)));
        row(done, 0).performClick();
        RentCarOrderActivity detail = next(orders, RentCarOrderActivity.class);
        assertEquals(Arrays.asList("已完成", "删除订单", "2.0 天"), Arrays.asList(text(detail, R.id.pay_bt),
                text(detail, R.id.delete_bt), text(detail, R.id.rent_car_day)));
        detail.findViewById(R.id.delete_bt).performClick();
        waitUntil(() -> "删除成功".equals(toast()));
        screen.pause().resume();
        ((TabLayout) orders.findViewById(R.id.tab)).getTabAt(4).select();
        // Tab 4 lists every order, and after the delete only 别克GL8 remains.
        RecyclerView all = rows(tabView(orders, R.id.rv), 1);
        assertEquals("别克GL8", text(row(all, 0), R.id.wineshop_name));
    }

    /** Acts as Alipay once the user has paid: posts the notice for the trade to the stand-in. */
    static void notifyPaid(String outTradeNo) {
        try {
            // The notice goes as a form body to the rentCarOrder notify path, and any answer other
            // than 200 fails the test.
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "api/notify/rentCarOrder").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("out_trade_no=" + outTradeNo + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            assertEquals(200, c.getResponseCode());
            c.getInputStream().close();
        } catch (java.io.IOException e) {
            // The IOException is wrapped so callers need no throws clause, and it still fails the
            // test.
            throw new RuntimeException(e);
        }
    }
}
