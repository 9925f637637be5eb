/*
 * Checks self-drive trip rules in three tests. The first covers the enrolment form's member
 * checks. The second covers the order screen's payment choice and insurance, with Alipay failing
 * and WeChat succeeding. The third completes a trip already under way from the travel order list.
 * Each later screen comes from the intent the one before it started.
 */
package com.evvatec.lrtravel.tour;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.PaySuccessActivity;
import com.evvatec.lrtravel.activity.home.SelfDriveEnrollActivity;
import com.evvatec.lrtravel.activity.home.SelfDriveOrderActivity;
import com.evvatec.lrtravel.activity.order.TravelOrderActivity;
import com.evvatec.lrtravel.activity.order.TravelOrderDetailActivity;
import com.evvatec.lrtravel.bean.SelfDriveBean;
import com.melmemex.all.baselib.util.pay.WxPayUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules: enrolment checks, insurance and payment outcomes, completing a started trip. */
public class SelfDriveRulesTest extends TourTestBase {

    /**
     * The SelfDriveBean carries only travel_id and reaches the enrolment screen as the
     * selfDriveBean extra.
     */
    private SelfDriveEnrollActivity enroll(String travelId) {
        SelfDriveBean bean = new SelfDriveBean();
        bean.setTravel_id(travelId);
        return Robolectric.buildActivity(SelfDriveEnrollActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SelfDriveEnrollActivity.class).putExtra("selfDriveBean", bean)).setup().get();
    }

    @Test
    public void enrolmentChecks() {
        login("13900000141");
        SelfDriveEnrollActivity enroll = enroll("3");
        type(enroll, R.id.ed_adult_num, "3");
        // Typing 3 and then 2 adults leaves two member rows, so the list follows the last count
        // typed.
        type(enroll, R.id.ed_adult_num, "2");
        RecyclerView people = list(enroll, R.id.rv);
        assertEquals(2, count(people));
        // Only member 1 gets a name and an 18-digit ID number, so member 2 stays empty for the
        // check below.
        type(row(people, 0), R.id.ed_name, "张三");
        type(row(people, 0), R.id.ed_car_id, "330102199001011234");
        // Without cbk ticked, the form stops at the terms toast; once it is ticked, the same click
        // reaches the member check.
        enroll.findViewById(R.id.bt_next).performClick();
        assertEquals("请先同意服务条款", toast());
        enroll.findViewById(R.id.cbk).performClick();
        enroll.findViewById(R.id.bt_next).performClick();
        waitToast("请填写成员2的姓名和身份证号");
        // Neither refusal may start another screen.
        assertEquals(null, shadowOf(enroll).peekNextStartedActivity());
    }

    @Test
    public void insuranceAndPaymentOutcomes() {
        login("13900000142");
        grantPayPermissions();
        SelfDriveEnrollActivity enroll = enroll("3");
        // One child is typed, and its row is filled before moving on.
        type(enroll, R.id.ed_child_num, "1");
        type(row(list(enroll, R.id.rv), 0), R.id.ed_name, "张小小");
        type(row(list(enroll, R.id.rv), 0), R.id.ed_car_id, "330102201803031234");
        enroll.findViewById(R.id.cbk).performClick();
        enroll.findViewById(R.id.bt_next).performClick();
        SelfDriveOrderActivity order = waitNext(enroll, SelfDriveOrderActivity.class);
        RecyclerView insurances = list(order, R.id.rv);
        // The order screen loads 3 insurance options asynchronously.
        waitUntil(() -> count(insurances) == 3);

        // No way of paying picked: nothing happens; no insurance: asked for one.
        order.findViewById(R.id.bt_pay).performClick();
        // toast() gives the latest toast of the test, so null means no toast has shown yet, not
        // even for paying with no method picked.
        assertEquals(null, toast());
        order.findViewById(R.id.ll_ali).performClick();
        order.findViewById(R.id.bt_pay).performClick();
        assertEquals("请选择保险", toast());

        // Ticking twice takes the insurance back.
        row(insurances, 1).performClick();
        row(insurances, 1).performClick();
        // The second click clears checkBox's selection; the third ticks the insurance again for
        // the payments below.
        assertFalse(row(insurances, 1).findViewById(R.id.checkBox).isSelected());
        row(insurances, 1).performClick();

        // Alipay not paid: the failure pop, the order stays.
        order.findViewById(R.id.bt_pay).performClick();
        // No Alipay status is set, and the test expects a failure popup with bt_sure while the
        // order stays open.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow fail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(fail.getContentView().findViewById(R.id.bt_sure));
        assertFalse(order.isFinishing());

        // WeChat: the app hands the server's request to WeChat; its answer comes back as paid.
        order.findViewById(R.id.ll_wx).performClick();
        order.findViewById(R.id.bt_pay).performClick();
        // Paying by WeChat leaves the order screen in WxPayUtil.wxPayResult, and the test then
        // answers for WeChat with onPayResult(true).
        waitUntil(() -> WxPayUtil.wxPayResult == order);
        WxPayUtil.wxPayResult.onPayResult(true);
        // 399 for the child + 50 insurance
        PaySuccessActivity success = waitNext(order, PaySuccessActivity.class);
        assertEquals("成功支付¥449.00\n请耐心等待领队司机将与您联系！", text(success, R.id.tv_money));
        // The success screen's order button leads to TravelOrderActivity.
        success.findViewById(R.id.bt_order).performClick();
        assertEquals(TravelOrderActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void completeATripOnTheWay() {
        login("13800000002");
        TravelOrderActivity orders = Robolectric.buildActivity(TravelOrderActivity.class).setup().get();
        // The tab fragments attach asynchronously, so tv_type2 is clicked only once at least one
        // exists.
        waitUntil(() -> !orders.getSupportFragmentManager().getFragments().isEmpty());
        orders.findViewById(R.id.tv_type2).performClick();
        RecyclerView waiting = visibleList(orders, R.id.rv);
        waitUntil(() -> count(waiting) == 1);
        // Its start has passed, so it is on the way: it can be completed, not cancelled.
        assertEquals("千岛湖环湖自驾3日游", text(row(waiting, 0), R.id.tv_travel_name));
        row(waiting, 0).performClick();
        TravelOrderDetailActivity detail = next(orders, TravelOrderDetailActivity.class);
        // The finish button shows once the detail has loaded, and cancel stays hidden for a trip
        // under way.
        waitUntil(() -> detail.findViewById(R.id.bt_finish).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.bt_cancel).getVisibility());
        // 899 × 2 - 20 coupon + 30 × 2 insurance
        assertEquals("¥1838.00", text(detail, R.id.tv_real_pay));
        detail.findViewById(R.id.bt_finish).performClick();
        // Finishing first asks in a popup, and only its bt_sure completes the trip.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("确认行程已经完成吗？", text(pop.getContentView(), R.id.tv_title));
        pop.getContentView().findViewById(R.id.bt_sure).performClick();
        waitToast("行程已完成");
        // The completed tab, tv_type3, then lists the trip with its completion time.
        orders.findViewById(R.id.tv_type3).performClick();
        RecyclerView done = visibleList(orders, R.id.rv);
        waitUntil(() -> count(done) == 1);
        assertTrue(text(row(done, 0), R.id.tv_date).startsWith("完成时间："));
    }
}
