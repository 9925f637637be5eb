/*
 * Covers orders made by joining someone else's carpool: paying seats and insurance per person,
 * cancelling a paid order, withdrawing an application and rating a finished one. It also covers
 * two applications the server turns down. joinedDetail opens a joined order by tab and trip name,
 * and applyForOne fills in and sends the application form for one passenger. Both build their own
 * activities, so tests can call them right after a login.
 */
package com.evvatec.lrtravel.carpool;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.CarPoolDetailActivity;
import com.evvatec.lrtravel.activity.home.CarpoolingActivity;
import com.evvatec.lrtravel.activity.home.PaySuccessActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderDetailActivity;
import com.evvatec.lrtravel.activity.order.CommentActivity;
import com.melmemex.all.baselib.util.pay.WxPayUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The joined-order branches of paying, cancelling and rating, and the server's refusals of applications. */
public class CarpoolRulesTest extends CarpoolTestBase {

    /** A joined order pays seats and insurance per person (WeChat), then cancelled keeps a penalty. */
    @Test
    public void joinedOrderPaysPerPersonThenCancelRefundsLessPenalty() {
        login("13900000505");
        CarpoolOrderDetailActivity detail = joinedDetail(1, "滇西北环线4日游");
        // The seat price is multiplied by the party size, here two.
        assertEquals("行程费用：¥260.00x2", text(detail, R.id.tv_amount));
        RecyclerView insurances = rows(detail.findViewById(R.id.rv_insurance), 2);
        assertEquals("¥12.50/人×2", text(row(insurances, 1), R.id.tv_price));
        // Choosing the second insurance adds 12.50 for each of the two people.
        row(insurances, 1).performClick();
        assertTrue(detail.findViewById(R.id.ll_wx).isSelected());
        detail.findViewById(R.id.bt_pay).performClick();
        // Paying registers the detail activity as the receiver of the payment result; once it is
        // set, weChatAnswers(0) replies with code 0.
        waitUntil(() -> WxPayUtil.wxPayResult == detail);
        weChatAnswers(0);
        PaySuccessActivity paid = next(detail, PaySuccessActivity.class);
        // 545.00 is 2 × 260.00 for seats plus 2 × 12.50 for insurance, that is 520 + 25.
        assertTrue(text(paid, R.id.tv_money).startsWith("成功支付¥545.00"));
        // The success page does not mark the order paid; the sub-order changes only after the paid
        // notice that the next line sends.
        assertEquals(1, Store.l(server().store().get("sub_order", 3021), "status")); // unpaid until the notice
        platformNotifiesPaid("join", "3021");

        paid.findViewById(R.id.bt_order).performClick();
        CarpoolOrderActivity orders = next(paid, CarpoolOrderActivity.class);
        RecyclerView waiting = shownRows(orders, R.id.rv, 1);
        assertTrue(orders.findViewById(R.id.tv_join).isSelected());
        // The order row shows the insurance total, 2 × 12.50.
        assertEquals("保险费：¥25.00", text(row(waiting, 0), R.id.tv_insurance_money));
        row(waiting, 0).performClick();
        CarpoolOrderDetailActivity paidDetail = next(orders, CarpoolOrderDetailActivity.class);
        waitUntil(() -> text(paidDetail, R.id.tv_real_pay).length() > 0);
        paidDetail.findViewById(R.id.bt_cancel).performClick();
        popup(true);
        waitUntil(paidDetail::isFinishing);
        // Cancelling a paid order gives a message that mentions the refund.
        assertEquals("订单已取消，退款将原路返回", toast());
        shownRows(orders, R.id.rv, 0);

        CarpoolOrdersTest.tab(orders, 5);
        RecyclerView over = shownRows(orders, R.id.rv, 1);
        assertEquals("已取消", text(row(over, 0), R.id.tv_status_str));
        row(over, 0).performClick();
        CarpoolOrderDetailActivity cancelled = next(orders, CarpoolOrderDetailActivity.class);
        waitUntil(() -> text(cancelled, R.id.tv_refund).contains("¥"));
        System.out.println("CarpoolOrderDetailActivity, joined and cancelled: " + texts(cancelled));
        // The penalty of 109.0 is one fifth of the 545.00 paid, and the refund is the rest: 545 −
        // 109 = 436.
        assertEquals("违约金：-¥109.0", text(cancelled, R.id.tv_penalty));
        assertEquals("退还金额：¥436.00", text(cancelled, R.id.tv_refund));
        // A cancelled joined order can still be deleted.
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.bt_del).getVisibility());
    }

    /** A joined order is withdrawn while applying; a finished one is rated by its sub-order, stars required. */
    @Test
    public void joinedOrderWithdrawnAndRated() {
        login("13900000504");
        CarpoolOrderDetailActivity applying = joinedDetail(0, "毕棚沟1日游");
        // An order that is still applying shows the party size instead of an amount, and the price
        // label has nothing after it.
        assertEquals("我的队伍：1人", text(applying, R.id.tv_pay_amount));
        assertEquals("价格：", text(applying, R.id.tv_total_des));
        applying.findViewById(R.id.bt_cancel).performClick();
        popup(true);
        waitUntil(applying::isFinishing);
        // The withdrawal is recorded on the sub-order as status 5.
        assertEquals(5, Store.l(server().store().get("sub_order", "3012"), "status"));

        CarpoolOrderDetailActivity done = joinedDetail(4, "四姑娘山2日游");
        done.findViewById(R.id.bt_commit).performClick();
        CommentActivity comment = next(done, CommentActivity.class);
        waitUntil(() -> text(comment, R.id.tv_name).length() > 0);
        JoinCarpoolTest.type(comment, R.id.ed_comment, "司机很耐心");
        comment.findViewById(R.id.tv_rent).performClick();
        // Sending without stars produces a toast and keeps the form open.
        waitUntil(() -> "请为司机评分".equals(toast()));
        assertFalse(comment.isFinishing());
        ((RatingBar) comment.findViewById(R.id.rb_star)).setRating(5);
        comment.findViewById(R.id.tv_rent).performClick();
        waitUntil(comment::isFinishing);
        // The rating is stored against the sub-order with the joined-order type, and that
        // sub-order's status becomes 4.
        assertEquals("joinOrder", Store.s(server().store().first("evaluate", "order_id", "3013"), "order_type"));
        assertEquals(4, Store.l(server().store().get("sub_order", "3013"), "status"));
    }

    /** The server turns down a second application to the same carpool and one to the user's own. */
    @Test
    public void applicationsTheServerRefuses() {
        login("13900000503");
        CarpoolingActivity again = applyForOne("2001");
        waitUntil(() -> "您已申请过该拼车".equals(toast()));
        // A refused application leaves the form open.
        assertFalse(again.isFinishing());

        // Logging in again switches the user, here to the one the test treats as the owner of
        // carpool 2004.
        login("13900000501");
        CarpoolingActivity own = applyForOne("2004");
        waitUntil(() -> "不能加入自己发起的拼车".equals(toast()));
        assertFalse(own.isFinishing());
    }

    /** Opens the joined order with this trip name on the tab of the joined orders. */
    static CarpoolOrderDetailActivity joinedDetail(int tab, String trip) {
        CarpoolOrderActivity orders = Robolectric.buildActivity(CarpoolOrderActivity.class).setup().get();
        // Switches to the joined orders and lets the main looper run, so the switch takes effect
        // before a tab is chosen.
        orders.findViewById(R.id.tv_join).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CarpoolOrdersTest.tab(orders, tab);
        // Waits for the trip name to appear in the tab's texts, since the list loads after the tab
        // change.
        waitUntil(() -> tabList(orders, R.id.rv) != null && texts(tabList(orders, R.id.rv)).contains(trip));
        RecyclerView list = rows(tabList(orders, R.id.rv), tabList(orders, R.id.rv).getAdapter().getItemCount());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every row with a matching name is tapped, and next then takes the first intent those
            // taps started.
            if (text(row(list, i), R.id.tv_travel_name).equals(trip)) row(list, i).performClick();
        }
        CarpoolOrderDetailActivity detail = next(orders, CarpoolOrderDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_name).equals(trip));
        return detail;
    }

    /** Fills the application form of this carpool for one passenger and sends it. */
    static CarpoolingActivity applyForOne(String carpoolId) {
        Intent intent = new Intent().setClassName("com.evvatec.lrtravel", CarPoolDetailActivity.class.getName())
                .putExtra("carpoolId", carpoolId);
        CarPoolDetailActivity detail = Robolectric.buildActivity(CarPoolDetailActivity.class, intent).setup().get();
        waitUntil(() -> text(detail, R.id.tv_name).length() > 0);
        detail.findViewById(R.id.bt_sure).performClick();
        CarpoolingActivity form = next(detail, CarpoolingActivity.class);
        JoinCarpoolTest.type(form, R.id.ed_name, "张女士");
        JoinCarpoolTest.type(form, R.id.ed_phone, "13900000599");
        form.findViewById(R.id.tv_person_limit).performClick();
        // Confirming the passenger-count dialog as offered gives one passenger row.
        dialogText("确认").performClick();
        RecyclerView rv = rows(form.findViewById(R.id.rv), 1);
        JoinCarpoolTest.type(row(rv, 0), R.id.ed_passenger_name, "张一");
        JoinCarpoolTest.type(row(rv, 0), R.id.ed_passenger_card, "510104199001010011");
        form.findViewById(R.id.cbk).performClick();
        form.findViewById(R.id.bt_sure).performClick();
        // Returns without waiting, so the caller can watch for the server's answer and check that
        // the form stays open.
        return form;
    }
}
