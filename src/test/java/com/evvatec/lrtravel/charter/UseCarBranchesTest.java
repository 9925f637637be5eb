/*
 * Opens UseCarActivity directly with the state earlier screens would leave behind. That state is
 * the chosen driver and trip on UserApplication, plus intent extras: either start time, trip type
 * and free flag, or an order id. The first test walks the carpool form's checks one toast at a
 * time, then reads the saved trip plan from the stub server's store. The second seeds a carpool
 * order, hands it to another driver, and checks that the same stored record was changed.
 */
package com.evvatec.lrtravel.charter;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.evvatec.lrtravel.*;
import com.evvatec.lrtravel.activity.home.UseCarActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.evvatec.lrtravel.bean.DriverDetailBean;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubserver.Store;

import static com.evvatec.lrtravel.charter.BookCarTest.*;
import static org.junit.Assert.*;

/**
 * The other two ways UseCarActivity books: offering the free seats as a carpool, and
 * giving an existing carpool order to the chosen driver.
 */
public class UseCarBranchesTest extends CharterTestBase {

    @Test
    public void offeringSeatsMakesACarpoolPlan() throws Exception {
        String userId = login("13900006001").getUser_id();
        DriverDetailBean driver = new DriverDetailBean(); // 赵云峰, 7 seats, as his profile hands on
        driver.setDriver_id(4);
        driver.setCar_seat(7);
        // No route or driver screen runs first, so the driver, trip id and trip type those screens
        // would set are put on UserApplication before the activity opens.
        UserApplication.driverDetailBean = driver;
        UserApplication.tripId = "102";
        UserApplication.tripType = "3";
        String start = day(20) + 8 * 3600 + "";
        UseCarActivity book = open(new Intent(RuntimeEnvironment.getApplication(), UseCarActivity.class)
                .putExtra("startTime", start).putExtra("tripType", "3").putExtra("isFree", false));
        ((EditText) book.findViewById(R.id.tv_name)).setText("周行");
        ((EditText) book.findViewById(R.id.tv_phone)).setText("13900006001");
        ((RadioGroup) book.findViewById(R.id.rg_pc)).check(R.id.rb_pc_yes);
        assertEquals(View.VISIBLE, book.findViewById(R.id.ll_pc).getVisibility());
        book.findViewById(R.id.tv_person_limit).performClick();
        // The person limit is refused while no rider count has been chosen.
        assertEquals("请先选择乘车人数", toast());

        book.findViewById(R.id.tv_passenger_num).performClick();
        pickOptions(1); // 2 riders
        rider(book.findViewById(R.id.rv), 0, "周行", "330106199001011234", R.id.rb_psex_male);
        rider(book.findViewById(R.id.rv), 1, "周岚", "330106199201011234", R.id.rb_psex_female);
        book.findViewById(R.id.tv_person_limit).performClick();
        // The limit wheel offers one entry per free seat: 7 seats minus 2 riders gives 5 entries,
        // the wheel's max index 4 plus 1.
        assertEquals(5, wheels(dialogView()).get(0).getMaxValue() + 1); // 7 seats − 2 riders
        pickOptions(2);
        // Entry 2 of a wheel that starts at 1 gives a limit of 3.
        assertEquals("3", text(book, R.id.tv_person_limit));
        ((RadioGroup) book.findViewById(R.id.rg_sex)).check(R.id.rb_sex_female);
        ((RadioGroup) book.findViewById(R.id.rg_age)).check(R.id.rb_age_limit);
        book.findViewById(R.id.bt_sure).performClick();
        // Each tap on bt_sure stops at the first missing carpool field: age range, then price,
        // then deadline.
        assertEquals("请输入年龄限制", toast());
        ((EditText) book.findViewById(R.id.ed_age_left)).setText("18");
        ((EditText) book.findViewById(R.id.ed_age_right)).setText("40");
        book.findViewById(R.id.bt_sure).performClick();
        assertEquals("请输入拼车价格", toast());
        ((EditText) book.findViewById(R.id.ed_pc_price)).setText("300");
        book.findViewById(R.id.bt_sure).performClick();
        assertEquals("请选择拼车截止时间", toast());
        book.findViewById(R.id.tv_end_time).performClick();
        // The carpool deadline, day 18, falls before the day-20 start.
        pickDay(inDays(18));

        book.findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> "已加入行程计划".equals(toast()));
        List<JsonObject> plans;
        synchronized (server().store()) {
            // Filtering on driver 4 as well as the user keeps this user's other plans from being
            // counted.
            plans = server().store().where("trip_plan", p -> userId.equals(Store.s(p, "user_id"))
                    && Store.l(p, "driver_id") == 4);
        }
        assertEquals(1, plans.size());
        JsonObject plan = plans.get(0);
        // order_type 2 marks the plan as offering seats, and limit_sex 2 records the female choice
        // made on rg_sex.
        assertEquals(2, Store.l(plan, "order_type"));
        assertEquals(3, Store.l(plan, "limit_person"));
        assertEquals(2, Store.l(plan, "limit_sex"));
        // The age range is stored as one "left,right" string, here "18,40".
        assertEquals("18,40", Store.s(plan, "limit_age"));
        assertEquals("300.00", Store.s(plan, "seat_price"));
        assertEquals(start, Store.s(plan, "start_time"));
        assertEquals("2040.00", Store.s(plan, "order_amount")); // 4 days × 510, all in 云南
    }

    @Test
    public void anExistingCarpoolOrderGoesToTheDriver() throws Exception {
        String userId = login("13900006001").getUser_id();
        // The seeded order belongs to this user, with driver 2 and status 6. The final checks read
        // this same object, so they pass only if the server changes the stored record itself.
        JsonObject carpool = new JsonObject();
        carpool.addProperty("order_id", 6101);
        carpool.addProperty("user_id", Long.parseLong(userId));
        carpool.addProperty("driver_id", 2);
        carpool.addProperty("status", 6);
        synchronized (server().store()) {
            server().store().add("carpool_order", carpool);
        }
        DriverDetailBean driver = new DriverDetailBean();
        driver.setDriver_id(3);
        UserApplication.driverDetailBean = driver;
        String orderId = "6101";
        UseCarActivity book = open(new Intent(RuntimeEnvironment.getApplication(), UseCarActivity.class)
                .putExtra("orderId", orderId));
        // With an orderId extra the form is hidden; only the tip and the confirm button remain.
        assertEquals(View.GONE, book.findViewById(R.id.ll_form).getVisibility());
        assertEquals(View.VISIBLE, book.findViewById(R.id.tv_order_tip).getVisibility());
        book.findViewById(R.id.bt_sure).performClick();
        // shown, though carpool screens of earlier tests, refreshed by the event it posts, may toast after it
        waitUntil(() -> org.robolectric.shadows.ShadowToast.showedCustomToast("已提交，等待司机确认", R.id.tv_msg));
        assertEquals(CarpoolOrderActivity.class.getName(), next(book).getComponent().getClassName());
        // After the handover the order names driver 3, the one set on UserApplication, and its
        // status is back to 0. Store.s reads these numbers as strings.
        assertEquals("3", Store.s(carpool, "driver_id"));
        assertEquals("0", Store.s(carpool, "status"));
    }
}
