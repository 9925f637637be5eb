/*
 * Pays the planning fee of a planned custom itinerary from its detail screen. The first attempt is
 * refused for the unchecked terms, the second fails, and the third succeeds. Then a form post to
 * the stub server's notify endpoint marks the itinerary paid. A fresh detail screen then opens the
 * day plan directly instead of the order screen.
 */
package com.evvatec.lrtravel.route;

import android.Manifest;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.route.RouteDetailActivity;
import com.evvatec.lrtravel.lmc.route.LineDetailActivity20;
import com.evvatec.lrtravel.lmc.route.RouteOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Pay the planning fee of a planned custom route, unpaid first, then paid. */
public class RouteOrderTest extends RouteTestBase {

    @Test
    public void payPlannedRoute() throws Exception {
        String userId = login("13900000708").getUser_id();
        // Its third flag is 0, unlike the 1 on RouteDetailTest's paid record. For this record the
        // plan link opens the order screen.
        JsonObject trip = itinerary(userId, "海岛游", 1, 1, 0, 1000);
        RouteDetailActivity detail = detail(trip);
        detail.findViewById(R.id.tv_line_detail).performClick();
        RouteOrderActivity order = next(detail, RouteOrderActivity.class);
        TextView orderNo = order.findViewById(R.id.order_no_tv);
        // The order number arrives asynchronously, and notifyPaid needs it later.
        waitUntil(() -> orderNo.length() > 0);
        System.out.println("RouteOrderActivity: " + texts(order));
        assertEquals("90.00元", ((TextView) order.findViewById(R.id.amount_tv2)).getText().toString());
        assertEquals("海岛游", ((TextView) order.findViewById(R.id.trip_name_tv)).getText().toString());

        order.findViewById(R.id.pay_bt).performClick();
        assertEquals("请先同意服务条款", toast());
        ((CheckBox) order.findViewById(R.id.cbk)).setChecked(true);
        shadowOf(UserApplication.application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This attempt only shows the failure toast, and the order screen stays open.
        order.findViewById(R.id.pay_bt).performClick();
        waitUntil(() -> "支付失败".equals(toast()));
        assertFalse(order.isFinishing());

        PayTask.setNextResultStatus("9000");
        // With the next result status set to "9000", the same click ends with the success toast
        // and closes the order screen.
        order.findViewById(R.id.pay_bt).performClick();
        waitUntil(() -> "支付成功".equals(toast()) && order.isFinishing());

        // Alipay's notice to the backend marks the itinerary paid; its plan then opens directly.
        notifyPaid(orderNo.getText().toString());
        // The server marks the stored record paid, and the record object reflects it.
        assertEquals("1", Store.s(trip, "pay_status"));
        RouteDetailActivity again = detail(trip);
        again.findViewById(R.id.tv_line_detail).performClick();
        assertEquals(LineDetailActivity20.class.getName(), started(again).get(0));
    }

    private static RouteDetailActivity detail(JsonObject trip) {
        android.content.Intent intent = new android.content.Intent(UserApplication.application, RouteDetailActivity.class)
                .putExtra("tripBean", RouteDetailTest.tripBean(trip));
        RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class, intent).setup().get();
        waitUntil(() -> "行程已规划".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString())
                && ((String) ReflectionHelpers.getField(detail, "pay_status")).length() > 0);
        return detail;
    }

    private static void notifyPaid(String orderNo) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST. The body is form-encoded, with the
        // order number URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "api/notify/tripOrder").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("out_trade_no=" + URLEncoder.encode(orderNo, "UTF-8") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
        }
        // The response code must be 200. Closing the input stream releases the connection.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
