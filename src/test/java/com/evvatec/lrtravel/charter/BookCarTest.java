/*
 * Drives a full booking through the charter screens, from the driver list to a trip plan. It goes
 * through the driver list, the driver's detail screen and the booking form, then ends on the
 * trip-plan list. At each step it reads the started intent with next and builds that screen with
 * open. Each form check is tripped in the order the app applies them, then the record the test
 * server saved is checked. The dates are built relative to today, so the chosen driver's day-3
 * rest stays in range.
 */
package com.evvatec.lrtravel.charter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.*;
import com.evvatec.lrtravel.activity.user.TripPlanActivity;
import com.evvatec.lrtravel.bean.TripPlanBean;
import com.google.gson.*;
import com.luck.picture.lib.PictureSelector;
import com.melmemex.all.baselib.util.DateUtils;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** Book a driver without a route: dates from the driver's calendar, contact, riders → a trip plan. */
public class BookCarTest extends CharterTestBase {

    @Test
    public void bookingBecomesATripPlan() throws Exception {
        login("13900006011");
        DriverActivity drivers = open(new Intent(RuntimeEnvironment.getApplication(), DriverActivity.class));
        RecyclerView list = drivers.findViewById(R.id.rv_driver_list);
        // The list loads asynchronously, so the test polls until all six drivers have arrived
        // before touching a row.
        waitUntil(() -> data(list).size() == 6);
        row(list, 1).performClick(); // 李明, who rests on day 3
        DriverDetailActivity detail = open(next(drivers));
        waitUntil(() -> text(detail, R.id.tv_name).equals("姓名：李明"));
        detail.findViewById(R.id.tv_rent).performClick();
        UseCarActivity book = open(next(detail));
        // Booking without a route shows both the end-date row and the empty-return choice; the
        // later empty-return answer feeds the 100 added to the saved amount.
        assertEquals(View.VISIBLE, book.findViewById(R.id.ll_end_date).getVisibility());
        assertEquals(View.VISIBLE, book.findViewById(R.id.ll_back_air).getVisibility());
        View sure = book.findViewById(R.id.bt_sure);

        // With nothing filled in, the first check to fail is the start time.
        sure.performClick();
        assertEquals("请选择出发时间", toast());
        book.findViewById(R.id.tv_start_time).performClick();
        pickDay(inDays(3));
        book.findViewById(R.id.tv_end_date).performClick();
        pickDay(inDays(4));
        // The calendar check answers asynchronously, so the button is pressed again on each poll
        // until the refusal toast appears. The toast names the driver's rest day, day(3),
        // formatted by DateUtils.secondTest from its seconds-as-string value.
        waitUntil(() -> {
            sure.performClick();
            return ("司机" + DateUtils.secondTest(day(3) + "") + "不可接单，请重新选择日期").equals(toast());
        });
        book.findViewById(R.id.tv_start_time).performClick();
        pickDay(inDays(4));
        book.findViewById(R.id.tv_end_date).performClick();
        pickDay(inDays(5));
        // A picked day becomes an 08:00 start: day(4) plus 8 × 3600 = 28800 seconds, formatted by
        // secondTest2.
        assertEquals(DateUtils.secondTest2(day(4) + 8 * 3600 + ""), text(book, R.id.tv_start_time));
        sure.performClick();
        // Dates now pass, so the next check to fail is the contact name.
        assertEquals("请输入订单联系人姓名", toast());

        ((EditText) book.findViewById(R.id.tv_name)).setText("周行");
        ((EditText) book.findViewById(R.id.tv_phone)).setText("1390000600");
        // The phone set above has only ten digits; it is left wrong on purpose so the rider checks
        // are reached before the phone check fails.
        book.findViewById(R.id.tv_passenger_num).performClick();
        pickOptions(1); // 2 riders
        RecyclerView riders = book.findViewById(R.id.rv);
        // Two rider rows now exist but are empty, so the rider-name check fails before the phone
        // format is looked at.
        sure.performClick();
        assertEquals("请输入乘车人姓名", toast());
        rider(riders, 0, "周行", "330106199001011234", R.id.rb_psex_male);
        rider(riders, 1, "周小雨", "330106201001011234", R.id.rb_psex_female);
        // The card-photo button starts a picker for result; the test answers it directly with a
        // temp PNG path under PictureSelector's selected-paths extra.
        row(riders, 1).findViewById(R.id.img_back).performClick();
        Intent pick = shadowOf(book).getNextStartedActivityForResult().intent;
        shadowOf(book).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                PictureSelector.EXTRA_SELECTED_PATHS, new ArrayList<>(Collections.singletonList(png()))));
        ((RadioGroup) book.findViewById(R.id.rg_back_air)).check(R.id.rb_back_yes);

        // Every rider field is now valid, so only the ten-digit phone is left to fail; its toast
        // arrives asynchronously.
        sure.performClick();
        waitUntil(() -> "请输入正确的手机号".equals(toast()));
        ((EditText) book.findViewById(R.id.tv_phone)).setText("13900006011");
        sure.performClick();
        // A valid phone lets the booking through; the success toast comes before the form finishes
        // itself.
        waitUntil(() -> "已加入行程计划".equals(toast()));
        assertTrue(book.isFinishing());

        TripPlanActivity plans = open(next(book));
        RecyclerView rv = plans.findViewById(R.id.rv);
        waitUntil(() -> data(rv).size() == 1);
        TripPlanBean plan = (TripPlanBean) data(rv).get(0);
        View card = row(rv, 0);
        assertEquals("包车2天（杭州）", text(card, R.id.tv_trip_name));
        // The plan ends on day 5 at 19:00, i.e. day(5) + 19 × 3600 = 68400 seconds.
        assertEquals("结束时间：" + DateUtils.secondTest2(day(5) + 19 * 3600 + ""), text(card, R.id.tv_end_time));
        assertEquals("姓名：李明", text(card, R.id.tv_driver_name));
        // The card shows the driver's daily price, while the stored order_amount below holds the
        // whole booking.
        assertEquals("¥370.00", text(card, R.id.tv_price));
        JsonObject saved = record("trip_plan", plan.getOrder_id());
        assertEquals("840.00", Store.s(saved, "order_amount")); // 2 days × 370 + 100 empty return
        assertEquals(1, Store.l(saved, "order_type"));
        JsonArray people = saved.getAsJsonArray("person_list");
        assertEquals("周小雨", Store.s(people.get(1).getAsJsonObject(), "username"));
        // The female radio button is stored as sex 2.
        assertEquals(2, Store.l(people.get(1).getAsJsonObject(), "sex"));
        // The temp file was uploaded, and the server stored a path under img/upload with a numeric
        // .png name.
        assertTrue(Store.s(people.get(1).getAsJsonObject(), "card_back").matches(".*img/upload/\\d+\\.png"));
    }

    /**
     * Fills row i of the rider list, laying the list out first through row so the holder exists.
     */
    static void rider(RecyclerView riders, int i, String name, String card, int sex) {
        View r = row(riders, i);
        ((EditText) r.findViewById(R.id.ed_passenger_name)).setText(name);
        ((EditText) r.findViewById(R.id.ed_passenger_card)).setText(card);
        ((RadioGroup) r.findViewById(R.id.rg_passenger_sex)).check(sex);
    }

    /** Local midnight of today plus n days, in seconds. */
    static long day(int n) {
        Calendar c = inDays(n);
        // Calendar.set with six fields leaves milliseconds untouched; the integer division below
        // drops them, so the result is whole seconds at 00:00:00.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return c.getTimeInMillis() / 1000;
    }

    static String png() throws IOException {
        // Writes a tiny four-byte file with a .png suffix, enough for the picker result and
        // upload, and returns its path.
        File f = File.createTempFile("card", ".png");
        Files.write(f.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        return f.getPath();
    }
}
