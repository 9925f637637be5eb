/*
 * Drives one logged-in user through starting trips from the route library. First a route is chosen
 * and a start day picked, then a free driver and the booking form lead to a trip plan, whose
 * server record is checked. Then, with a driver already set on UserApplication, the same button
 * skips the driver list and books directly, but only when that driver is free for the whole trip.
 * Each screen is opened from the intent the screen before it started, so each step depends on the
 * click before it.
 */
package com.evvatec.lrtravel.charter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.evvatec.lrtravel.*;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.home.*;
import com.evvatec.lrtravel.activity.user.TripPlanActivity;
import com.evvatec.lrtravel.bean.*;
import com.google.gson.JsonObject;
import com.melmemex.all.baselib.util.DateUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubserver.Store;

import static com.evvatec.lrtravel.charter.BookCarTest.*;
import static com.evvatec.lrtravel.charter.FindDriverTest.*;
import static org.junit.Assert.*;

/** Start a trip from the route library: date → a driver free on every day → the car. */
public class RouteTripTest extends CharterTestBase {

    @Test
    public void routeDateDriverCar() throws Exception {
        login("13900006012");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.xc_ic).performClick();
        RouteListActivity routes = open(next(main));
        RecyclerView rv = routes.findViewById(R.id.rv);
        // Both routes are looked up by name below, so the list must hold at least two rows before
        // indexOf runs.
        waitUntil(() -> data(rv).size() >= 2);
        int westLake = indexOf(rv, "西湖环线三日游"), yunnan = indexOf(rv, "滇西北四日自驾");

        row(rv, westLake).findViewById(R.id.tv_use).performClick();
        pickDay(inDays(10));
        // Picking the day leaves the route id and the start time on UserApplication. The start is
        // a seconds string: the picked day plus 8 * 3600, eight hours into day 10.
        assertEquals("101", UserApplication.tripId);
        assertEquals(day(10) + 8 * 3600 + "", UserApplication.startTime);
        DriverActivity drivers = open(next(routes));
        RecyclerView list = drivers.findViewById(R.id.rv_driver_list);
        // free on days 10–12: not 张建国, who rests on day 10
        waitUntil(() -> names(list).equals(list("李明", "王海", "赵云峰", "陈立", "张师傅")));
        row(list, 0).performClick();
        DriverDetailActivity detail = open(next(drivers));
        waitUntil(() -> text(detail, R.id.tv_name).equals("姓名：李明"));
        detail.findViewById(R.id.tv_rent).performClick();
        UseCarActivity book = open(next(detail));
        assertEquals(View.GONE, book.findViewById(R.id.ll_back_air).getVisibility()); // starts and ends in 杭州
        assertEquals(View.GONE, book.findViewById(R.id.ll_end_date).getVisibility());
        // The form shows the start taken from UserApplication, formatted by DateUtils, so the form
        // and the global state must agree.
        assertEquals(DateUtils.secondTest2(UserApplication.startTime), text(book, R.id.tv_start_time));
        ((EditText) book.findViewById(R.id.tv_name)).setText("周行");
        ((EditText) book.findViewById(R.id.tv_phone)).setText("13900006012");
        book.findViewById(R.id.tv_passenger_num).performClick();
        // Option 0 of the rider-count wheel gives one rider, so only row 0 of the rider list is
        // filled in below.
        pickOptions(0);
        rider(book.findViewById(R.id.rv), 0, "周行", "330106199001011234", R.id.rb_psex_male);
        book.findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> "已加入行程计划".equals(toast()));
        TripPlanActivity plans = open(next(book));
        RecyclerView planList = plans.findViewById(R.id.rv);
        waitUntil(() -> !data(planList).isEmpty());
        TripPlanBean plan = (TripPlanBean) data(planList).get(0);
        assertEquals("西湖环线三日游", plan.getTrip_name());
        // The three-day route ends on day 12 at day(12) + 19 * 3600, nineteen hours into that day.
        assertEquals(day(12) + 19 * 3600 + "", plan.getEnd_time());
        // The amount and trip id below are read from the stored trip_plan record found by the
        // plan's order id, not from the screen.
        JsonObject saved = record("trip_plan", plan.getOrder_id());
        assertEquals("1110.00", Store.s(saved, "order_amount")); // 3 days × 370
        assertEquals("101", Store.s(saved, "trip_id"));

        // With a driver already chosen (the route's local guide), the trip starts at once; the
        // driver must be free on every day of it.
        DriverDetailBean guide = new DriverDetailBean();
        guide.setDriver_id(2);
        guide.setCar_seat(4);
        // With driverDetailBean set before the tap, the route screen books for driver 2 with a
        // 4-seat car instead of opening the driver list.
        UserApplication.driverDetailBean = guide;
        row(rv, yunnan).findViewById(R.id.tv_use).performClick();
        pickDay(inDays(2)); // 李明 rests on day 3
        waitUntil(() -> "司机在该行程日期内不可接单".equals(toast()));
        // After the refusal the same row is tapped again with a later day; the refused pick opened
        // no screen.
        row(rv, yunnan).findViewById(R.id.tv_use).performClick();
        pickDay(inDays(4));
        // The one-slot array lets the lambda keep the started intent, because a lambda cannot
        // assign a local variable; the wait repeats next(routes) until it is non-null.
        android.content.Intent[] started = new android.content.Intent[1];
        waitUntil(() -> (started[0] = next(routes)) != null);
        UseCarActivity second = open(started[0]);
        assertEquals("102", UserApplication.tripId);
        assertEquals(DateUtils.secondTest2(day(4) + 8 * 3600 + ""), text(second, R.id.tv_start_time));
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_back_air).getVisibility()); // 昆明 → 丽江
    }

    /**
     * Returns the row position of the route with this trip name, reading each row as a
     * FastTravelBean. A missing name fails the test with an AssertionError rather than returning
     * -1, so the row lookups that follow never get a bad index.
     */
    private static int indexOf(RecyclerView rv, String name) {
        for (int i = 0; i < data(rv).size(); i++) {
            if (name.equals(((com.evvatec.lrtravel.bean.FastTravelBean) data(rv).get(i)).getTrip_name())) return i;
        }
        throw new AssertionError("no route " + name);
    }
}
