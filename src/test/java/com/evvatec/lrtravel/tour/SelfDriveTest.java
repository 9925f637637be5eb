/*
 * Books one self-drive tour end to end under Robolectric. The detail screen loads tour 1, the
 * enroll screen takes the traveller counts and three passengers, and the order screen adds two
 * insurances and a coupon before paying through the PayTask stub, which is set to answer paid.
 * Each screen is built from the intent the previous one queued, through next or waitNext. Those
 * intents are read in order, so the clicks must keep this sequence. receiveWelcomeCoupon calls the
 * coupon API directly and then reads the matching row from server()'s store.
 */
package com.evvatec.lrtravel.tour;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.PaySuccessActivity;
import com.evvatec.lrtravel.activity.home.SelfDriveDetailActivity;
import com.evvatec.lrtravel.activity.home.SelfDriveEnrollActivity;
import com.evvatec.lrtravel.activity.home.SelfDriveOrderActivity;
import com.evvatec.lrtravel.activity.home.SelfDrivePriceDetailActivity;
import com.evvatec.lrtravel.bean.CouponBean;
import com.evvatec.lrtravel.bean.SelfDriveBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Self-drive tour detail → enroll with passengers → order with insurance and coupon → pay. */
public class SelfDriveTest extends TourTestBase {

    @Test
    public void enrollOrderAndPay() {
        login("13900000041");
        // Permissions are granted before any screen starts, because the payment step asks for
        // phone state and storage.
        grantPayPermissions();
        // The home banner of type 2 opens the tour by its id.
        SelfDriveBean bean = new SelfDriveBean();
        // Only the id is set, so the detail screen fetches the name, price and hotline itself;
        // that is why the next line waits for them.
        bean.setTravel_id("1");
        SelfDriveDetailActivity detail = Robolectric.buildActivity(SelfDriveDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfDriveDetailActivity.class).putExtra("selfDrive", bean)).setup().get();
        waitUntil(() -> text(detail, R.id.tv_travel_name).length() > 0 && text(detail, R.id.tv_kf_phone).length() > 0);
        assertEquals("草原天路自驾5日游", text(detail, R.id.tv_travel_name));
        assertEquals("¥1999.00 起", text(detail, R.id.tv_price));
        assertEquals("平台客服热线：400-800-1234", text(detail, R.id.tv_kf_phone));
        // next takes the oldest queued intent, so the price-detail intent must be consumed here;
        // otherwise the next call at bt_register would find it first and fail the class check.
        detail.findViewById(R.id.tv_price_detail).performClick();
        assertTrue(text(next(detail, SelfDrivePriceDetailActivity.class), R.id.tv_price_explain).startsWith("费用包含：沿途住宿"));

        detail.findViewById(R.id.bt_register).performClick();
        SelfDriveEnrollActivity enroll = next(detail, SelfDriveEnrollActivity.class);
        // 2 adults plus 1 child gives the total of 3 checked below, and the passenger list then
        // has three rows.
        type(enroll, R.id.ed_adult_num, "2");
        type(enroll, R.id.ed_child_num, "1");
        assertEquals("总人数：3人", text(enroll, R.id.tv_total_num));
        RecyclerView people = list(enroll, R.id.rv);
        String[][] who = {{"张三", "330102199001011234"}, {"李四", "330102199202021234"}, {"张小小", "330102201803031234"}};
        for (int i = 0; i < 3; i++) {
            View row = row(people, i);
            // Typing goes into the row view, because every row holds its own ed_name and
            // ed_car_id, and a lookup on the activity would hit only one of them.
            type(row, R.id.ed_name, who[i][0]);
            type(row, R.id.ed_car_id, who[i][1]);
        }
        assertEquals("成员三", text(row(people, 2), R.id.tv_number));
        type(enroll, R.id.ed_car_type, "SUV");
        type(enroll, R.id.ed_car_num, "浙A88888");
        enroll.findViewById(R.id.cbk).performClick();
        enroll.findViewById(R.id.bt_next).performClick();

        // waitNext polls until an intent is queued, because the order screen starts only after the
        // enroll submission has finished.
        SelfDriveOrderActivity order = waitNext(enroll, SelfDriveOrderActivity.class);
        assertEquals("成人：2人", text(order, R.id.tv_adult_num));
        // 1999 × 2 adults + 999 × 1 child = 4997, the total checked on the next line.
        assertEquals("行程费用： ¥1999.00×2人    ¥999.00×1人", text(order, R.id.tv_fee));
        assertEquals("总计：¥4997.00", text(order, R.id.tv_total_money));
        RecyclerView insurances = list(order, R.id.rv);
        // The insurance options load on their own, so the test waits for all three before reading
        // any row.
        waitUntil(() -> count(insurances) == 3);
        assertEquals("¥30.00/人×3", text(row(insurances, 0), R.id.tv_price));
        // Rows 0 and 2 are both chosen; only row 2's checkbox state is checked here.
        row(insurances, 0).performClick();
        row(insurances, 2).performClick();
        assertTrue(row(insurances, 2).findViewById(R.id.checkBox).isSelected());

        // The coupon screen hands back the chosen coupon: the welcome pack's 50 off from 200.
        order.findViewById(R.id.tv_coupon).performClick();
        // The test does not start the coupon screen; it takes that intent and returns a result for
        // it, just as the coupon screen would after a choice.
        Intent pick = shadowOf(order).getNextStartedActivity();
        JsonObject coupon = receiveWelcomeCoupon("50.00");
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("coupon", new Gson().fromJson(coupon, CouponBean.class)));
        // The discount shows one decimal place, unlike the two-decimal totals.
        assertEquals("-¥50.0", text(order, R.id.tv_coupon));

        order.findViewById(R.id.ll_ali).performClick();
        // The stub answers "6001" (unpaid) by default; "9000" applies to the next payV2 call only.
        PayTask.setNextResultStatus("9000");
        order.findViewById(R.id.bt_pay).performClick();
        // 4997 - 50 + (30 + 10) × 3
        PaySuccessActivity success = waitNext(order, PaySuccessActivity.class);
        // 4997 − 50 = 4947, plus 40 × 3 = 120, gives 5067.00.
        assertEquals("成功支付¥5067.00\n请耐心等待领队司机将与您联系！", text(success, R.id.tv_money));
        // After a successful payment, the order screen finishes itself.
        assertTrue(order.isFinishing());
        System.out.println("PaySuccessActivity: " + texts(success));
    }

    /** Takes the welcome pack the way the app does and returns the user's coupon worth money. */
    static JsonObject receiveWelcomeCoupon(String money) {
        // Blocking on the first emission makes sure the coupon rows exist before the store is
        // read.
        com.melmemex.all.baselib.network.ApiUtil.getApiconfig(com.evvatec.lrtravel.api.HomeApi.class).receiveCoupoon().blockingFirst();
        String userId = com.evvatec.lrtravel.UserApplication.application.userLoginBean.getUser_id();
        // Only rows of the logged-in user are read, and the first whose money text equals the
        // argument exactly is returned, so "50.00" does not match "50" or "50.0".
        for (JsonObject c : server().store().where("user_coupon", c -> userId.equals(Store.s(c, "user_id")))) {
            if (money.equals(Store.s(c, "money"))) {
                return c;
            }
        }
        // If no coupon of that amount was issued, the test fails here.
        throw new AssertionError("no coupon " + money);
    }
}
