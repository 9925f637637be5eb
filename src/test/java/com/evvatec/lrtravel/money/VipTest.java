/*
 * Tests buying VIP from the My tab. ChargeActivity loads three plans, the user picks a plan and a
 * payment channel, and the test then plays the payment side itself. For Alipay it sets PayTask's
 * next result and posts the server's notify/vip call; for WeChat it feeds answer codes through
 * weChatAnswers. Orders are checked directly in the server's vip_order records, and the popups are
 * checked through latestPopup.
 */
package com.evvatec.lrtravel.money;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.route.FastDiyActivity;
import com.evvatec.lrtravel.activity.route.RouteDiyActivity;
import com.evvatec.lrtravel.activity.user.ChargeActivity;
import com.evvatec.lrtravel.activity.user.ChargeRecordActivity;
import com.evvatec.lrtravel.popupwindow.ChareSuccessPop;
import com.evvatec.lrtravel.popupwindow.NotVipPop;
import com.google.gson.JsonObject;
import com.melmemex.all.baselib.pop.ChargeFailPop;
import com.melmemex.all.baselib.util.pay.WxPayUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buy VIP (ChargeActivity, Alipay stand-in, WeChat's answer through WXPayEntryActivity, ChareSuccessPop, ChargeFailPop), its records, NotVipPop. */
public class VipTest extends MoneyTestBase {

    /** The user's VIP orders on the stand-in, oldest first. */
    private static List<JsonObject> orders(String mobile) {
        // user_id is compared as a string on both sides, so a record that stores it as a number
        // still matches.
        String userId = user(mobile).get("user_id").getAsString();
        return server().store().where("vip_order", o -> userId.equals(o.get("user_id").getAsString()));
    }

    /** Waits, with the app standing still, until the stand-in holds n orders of the user. */
    private static JsonObject awaitOrder(String mobile, int n) throws InterruptedException {
        // Polls every 20 ms for up to 10 s using Thread.sleep rather than waitUntil. If fewer than
        // n orders arrive in that time, get(n - 1) throws instead of returning anything.
        long end = System.currentTimeMillis() + 10000;
        while (orders(mobile).size() < n && System.currentTimeMillis() < end) Thread.sleep(20);
        return orders(mobile).get(n - 1);
    }

    /**
     * Waits for all three plans because a pay tap made before they arrive charges nothing, as the
     * last test shows.
     */
    private static ChargeActivity chargeFromMyTab(MainActivity main) {
        main.findViewById(R.id.ll_charge).performClick();
        ChargeActivity charge = next(main, ChargeActivity.class);
        waitUntil(() -> count(charge.findViewById(R.id.rv)) == 3);
        return charge;
    }

    /**
     * The first Alipay try gets no success status and leaves an unpaid order. The second try
     * succeeds and is confirmed by the server notice, giving 180 VIP days, one record and access
     * to route DIY.
     */
    @Test
    public void buySixMonthsWithAlipayAfterAnUnpaidTryAndSeeTheRecord() throws Exception {
        String mobile = "13900009301";
        MainActivity main = myTab(mobile);
        ChargeActivity charge = chargeFromMyTab(main);
        RecyclerView plans = charge.findViewById(R.id.rv);
        assertEquals("已过期", text(charge, R.id.tv_vip_status));
        assertEquals(Arrays.asList("[3个月, 68.00元]", "[6个月, 128.00元]", "[12个月, 238.00元]"), rows(plans));
        // When the plans arrive, the first plan and WeChat are preselected.
        assertTrue(plans.getChildAt(0).isSelected());
        assertTrue(charge.findViewById(R.id.ll_wx).isSelected());
        plans.getChildAt(1).performClick();
        // The list is laid out again after the click so that the rebound rows show the new
        // selection.
        rows(plans);
        assertTrue(plans.getChildAt(1).isSelected() && !plans.getChildAt(0).isSelected());
        charge.findViewById(R.id.ll_ali).performClick();
        assertFalse(charge.findViewById(R.id.ll_wx).isSelected());
        // Both permissions are granted before paying so the app's permission check does not block
        // the Alipay path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With no success status set, this first order ends in ChargeFailPop and stays at status
        // 0.
        charge.findViewById(R.id.bt_pay).performClick(); // left unpaid in Alipay
        waitUntil(() -> latestPopup() instanceof ChargeFailPop && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.bt_sure).performClick();
        assertEquals("0", orders(mobile).get(0).get("status").getAsString());

        // 9000 makes the next PayTask call report a completed payment to the app.
        PayTask.setNextResultStatus("9000");
        charge.findViewById(R.id.bt_pay).performClick();
        // The second order is the paid try: month 6, money 128.00 and pay_type 1. The WeChat test
        // below gets pay_type 2.
        JsonObject order = awaitOrder(mobile, 2);
        assertEquals("6|128.00|1", order.get("month").getAsString() + "|" + order.get("money").getAsString()
                + "|" + order.get("pay_type").getAsString());
        // The notice carries only the order's out_trade_no and no token. It is what marks the
        // order paid on the server.
        post("notify/vip", null, "out_trade_no", order.get("out_trade_no").getAsString()); // Alipay tells the server
        waitUntil(() -> latestPopup() instanceof ChareSuccessPop);
        assertEquals("[支付成功, 恭喜您已成为VIP会员, 确定]", texts(latestPopup().getContentView()).toString());
        // Six months count as 180 days here, that is 6 × 30.
        waitUntil(() -> "剩余180天".equals(text(charge, R.id.tv_vip_status)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.im_vip_logo).getVisibility());
        latestPopup().getContentView().findViewById(R.id.bt_sure).performClick();

        charge.findViewById(R.id.tv_record).performClick();
        ChargeRecordActivity records = next(charge, ChargeRecordActivity.class);
        RecyclerView rv = records.findViewById(R.id.rv);
        waitUntil(() -> count(rv) == 1);
        assertEquals("[订单号：" + order.get("order_no").getAsString() + ", 开通时长, 6个月, 支付方式, 支付宝支付, 缴费时间, "
                + date(order.get("pay_time").getAsLong()) + "]", rows(rv).get(0));

        // Now that the user is a VIP, tv_diy_now starts RouteDiyActivity instead of showing
        // NotVipPop.
        FastDiyActivity diy = Robolectric.buildActivity(FastDiyActivity.class).setup().get();
        diy.findViewById(R.id.tv_diy_now).performClick();
        assertEquals(RouteDiyActivity.class.getName(), started(diy).get(0));
    }

    /**
     * A non-VIP is offered VIP by NotVipPop. The WeChat answers -1, -2 and 0 show the fail popup,
     * the cancel toast and the success popup. Because the server never gets a notice, the order,
     * the VIP status and the record list all stay unpaid.
     */
    @Test
    public void nonVipIsOfferedVipAndWeChatAnswersLeaveOrderUnpaid() throws Exception {
        String mobile = "13900009302";
        MainActivity main = myTab(mobile);
        FastDiyActivity diy = Robolectric.buildActivity(FastDiyActivity.class).setup().get();
        diy.findViewById(R.id.tv_diy_now).performClick();
        PopupWindow offer = latestPopup();
        assertTrue(offer instanceof NotVipPop && offer.isShowing());
        // bt_open closes the offer and starts ChargeActivity. The test then opens the charge
        // screen from the My tab instead of from that intent.
        offer.getContentView().findViewById(R.id.bt_open).performClick();
        assertFalse(offer.isShowing());
        Intent open = shadowOf(diy).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), open.getComponent().getClassName());

        ChargeActivity charge = chargeFromMyTab(main);
        charge.findViewById(R.id.bt_pay).performClick(); // WeChat, the default: no WeChat app answers here
        JsonObject order = awaitOrder(mobile, 1);
        // Month 3, pay_type 2 and status 0: the order exists before any payment answer comes back.
        assertEquals("3|2|0", order.get("month").getAsString() + "|" + order.get("pay_type").getAsString()
                + "|" + order.get("status").getAsString());
        waitUntil(() -> WxPayUtil.wxPayResult == charge); // the app handed the sign to WeChat's API
        // No popup has been shown since NotVipPop, so the wait above did not end in a failure
        // popup.
        assertTrue(latestPopup() == offer);
        // The codes follow WeChat's errCode values: -1 is an error, -2 a user cancel and 0
        // success.
        weChatAnswers(-1);
        assertTrue(latestPopup() instanceof ChargeFailPop && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.bt_sure).performClick();
        weChatAnswers(-2);
        assertEquals("用户取消", toast());
        weChatAnswers(0);
        assertTrue(latestPopup() instanceof ChareSuccessPop && latestPopup().isShowing());
        // A success reported only by the client leaves the order at status 0 and the status at
        // 已过期.
        assertEquals("0", awaitOrder(mobile, 1).get("status").getAsString()); // no notice from WeChat's platform
        assertEquals("已过期", text(charge, R.id.tv_vip_status));
        charge.findViewById(R.id.tv_record).performClick();
        ChargeRecordActivity records = next(charge, ChargeRecordActivity.class);
        // A fixed half-second wait is used because an empty list also looks like the state before
        // loading, so there is nothing to wait for.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0, count(records.findViewById(R.id.rv)));
    }

    @Test
    public void payTappedBeforeThePlansArriveChargesNothing() throws Exception {
        String mobile = "13900009303";
        MainActivity main = myTab(mobile);
        main.findViewById(R.id.ll_charge).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Only create() is run and the plans are requested asynchronously, so the tap below comes
        // before the plan list is shown.
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, open).create().get();
        charge.findViewById(R.id.bt_pay).performClick(); // the plan list is still on its way
        waitUntil(() -> count(charge.findViewById(R.id.rv)) == 3);
        // After the plans arrive, another 300 ms gives any late order request time to reach the
        // server before checking that none came.
        Thread.sleep(300);
        assertTrue(orders(mobile).isEmpty());
    }
}
