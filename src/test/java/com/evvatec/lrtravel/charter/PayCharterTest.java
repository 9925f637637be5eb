/*
 * Pays a charter order through the pay choices on its detail screen. Paying without insurance is
 * refused first. Then both insurance rows are picked and a coupon is taken from a screen opened
 * for result. The first pay goes to WeChat, which never answers. The second goes to Alipay, which
 * answers unpaid. The third goes to Alipay set to answer paid, and the test then calls the
 * server's notify itself. Payment records are counted before each press, so the new request is
 * found by index.
 */
package com.evvatec.lrtravel.charter;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.alipay.sdk.app.PayTask;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.PaySuccessActivity;
import com.evvatec.lrtravel.activity.order.*;
import com.evvatec.lrtravel.activity.user.CouponActivity;
import com.google.gson.*;
import com.melmemex.all.baselib.pop.ChargeFailPop;
import com.melmemex.all.baselib.util.pay.WxPayUtil;
import java.io.*;
import java.net.*;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubserver.Store;

import static com.evvatec.lrtravel.charter.CharterOrderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** Pay a charter order with insurance and a coupon through Alipay. */
public class PayCharterTest extends CharterTestBase {

    @Test
    public void payWithInsuranceAndCoupon() throws Exception {
        login("13900006004");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Status 1 opens the order screen on the tab holding this one order.
        CharterOrderActivity orders = open(new Intent(RuntimeEnvironment.getApplication(), CharterOrderActivity.class)
                .putExtra("status", 1));
        waitUntil(() -> shown(orders) != null && data(shown(orders)).size() == 1);
        row(shown(orders), 0).performClick();
        CharterOrderDetailActivity detail = open(next(orders));
        RecyclerView insurance = detail.findViewById(R.id.rv_insurance);
        waitUntil(() -> insurance.getAdapter() != null && insurance.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_payway).getVisibility());
        // The insurance is priced per person for the order's three riders.
        assertEquals("¥10.00/人×3", text(row(insurance, 0), R.id.tv_price));
        assertTrue(detail.findViewById(R.id.ll_wx).isSelected());

        detail.findViewById(R.id.bt_pay).performClick();
        assertEquals("请选择保险", toast());
        row(insurance, 0).performClick();
        row(insurance, 1).performClick();
        assertTrue(row(insurance, 1).findViewById(R.id.checkBox).isSelected());

        detail.findViewById(R.id.tv_coupon).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CouponActivity.class.getName(), pick.getComponent().getClassName());
        // The coupon screen is told the trip amount before insurance, 2500.00, so it can offer
        // coupons that fit.
        assertEquals("2500.00", pick.getStringExtra("orderMoney"));
        CouponActivity coupons = open(pick);
        RecyclerView offered = coupons.findViewById(R.id.rv);
        waitUntil(() -> offered.getAdapter() != null && offered.getAdapter().getItemCount() == 1);
        row(offered, 0).performClick();
        assertTrue(coupons.isFinishing());
        // The coupon screen and the detail screen were built separately, so its result is handed
        // back by hand.
        shadowOf(detail).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("-¥20.0", text(detail, R.id.tv_coupon));
        next(detail); // the coupon screen has answered

        // WeChat (the default) is handed the signed request; there is no WeChat app to answer.
        int asked = payments().size();
        detail.findViewById(R.id.bt_pay).performClick();
        // Handing off to WeChat sets WxPayUtil.wxPayResult to the detail screen.
        waitUntil(() -> WxPayUtil.wxPayResult == detail);
        assertEquals("2", Store.s(payments().get(asked), "pay_type"));
        // Asking to pay does not change the order; it stays at status 1.
        assertEquals(1, Store.l(record("charter_order", 6006), "status"));

        // Alipay answers unpaid: the order stays to pay.
        detail.findViewById(R.id.ll_ali).performClick();
        detail.findViewById(R.id.bt_pay).performClick();
        // Without a preset result Alipay answers unpaid, and the app shows its failure popup.
        waitUntil(() -> latestPopup() instanceof ChargeFailPop && latestPopup().isShowing());
        assertEquals(1, Store.l(record("charter_order", 6006), "status"));

        // Paid: Alipay tells the server (its notify), then the app shows the success screen.
        PayTask.setNextResultStatus("9000");
        int before = payments().size();
        detail.findViewById(R.id.bt_pay).performClick();
        // The pay call blocks off the main thread, so the record is polled instead of idling the
        // looper.
        JsonObject payment = awaitPayment(before);
        assertEquals("2525.00", Store.s(payment, "amount")); // 2500 − 20 + (10 + 5) × 3
        // Only the notify call changes the order on the server; the app's own result just opens
        // the success screen.
        notifyPaid(Store.s(payment, "out_trade_no"));
        Intent[] success = new Intent[1];
        // The lambda cannot assign a local, so the intent is kept in a one-slot array.
        waitUntil(() -> (success[0] = next(detail)) != null);
        PaySuccessActivity done = open(success[0]);
        assertTrue(text(done, R.id.tv_money).startsWith("成功支付¥2525.00"));
        waitUntil(() -> detail.findViewById(R.id.ll_real_pay).getVisibility() == View.VISIBLE);
        assertEquals("¥2525.00", text(detail, R.id.tv_real_pay));
        assertFalse(detail.findViewById(R.id.ll_payway).isShown());
        JsonObject order = record("charter_order", 6006);
        assertEquals(2, Store.l(order, "status"));
        // Insurance amount is (10 + 5) × 3 = 45.
        assertEquals("45.00", Store.s(order, "insurance_amount"));
        // The coupon used is marked status 1.
        assertEquals(1, Store.l(record("user_coupon", 6001), "status"));
    }

    /**
     * Copies the payment records under the store lock while the server thread may be writing.
     */
    private static List<JsonObject> payments() {
        synchronized (server().store()) {
            return server().store().all("payment");
        }
    }

    /** Waits, without running the app's main thread, for the payment the app just asked for. */
    private static JsonObject awaitPayment(int before) throws InterruptedException {
        // Polls at most 500 × 20 ms, about 10 seconds. If nothing arrives, get(before) throws.
        for (int i = 0; i < 500 && payments().size() == before; i++) Thread.sleep(20);
        return payments().get(before);
    }

    /** What Alipay does when a payment goes through: calls the server's notify_url. */
    private static void notifyPaid(String outTradeNo) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "api/v1/pay/notify?out_trade_no="
                + outTradeNo + "&trade_status=TRADE_SUCCESS").openConnection();
        // Asserting the response code also makes the request run.
        assertEquals(200, c.getResponseCode());
    }
}
