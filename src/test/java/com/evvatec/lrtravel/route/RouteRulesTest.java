/*
 * Pins the checks and branches the route screens rest on. These are the order of the wizard's
 * toasts, quick match and stop-list rules, starting a library route and planned-itinerary
 * branches. Each test logs in its own user, so server records never overlap between tests. Screens
 * are mostly built directly rather than reached by navigation.
 */
package com.evvatec.lrtravel.route;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.home.DriverActivity;
import com.evvatec.lrtravel.activity.home.RouteListActivity;
import com.evvatec.lrtravel.activity.route.FastDiyActivity;
import com.evvatec.lrtravel.activity.route.LineDetailActivity;
import com.evvatec.lrtravel.activity.route.RouteActivity;
import com.evvatec.lrtravel.activity.route.RouteDetailActivity;
import com.evvatec.lrtravel.activity.route.RouteDiyActivity;
import com.evvatec.lrtravel.activity.route.RoutePosAddActivity;
import com.evvatec.lrtravel.activity.route.RouteUpdateActivity;
import com.evvatec.lrtravel.lmc.route.LineDetailActivity20;
import com.evvatec.lrtravel.lmc.route.RouteDiyActivity20;
import com.evvatec.lrtravel.lmc.route.RouteDiyActivity20Two;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks and branches the route jobs rest on. */
public class RouteRulesTest extends RouteTestBase {

    /** The wizard asks for each choice in turn; a toggled-off choice counts as none; dates must be in order. */
    @Test
    public void wizardChecksItsChoices() {
        // The user id is used at the end to prove that nothing was stored.
        String userId = login("13900000711").getUser_id();
        RouteDiyActivity20 one = Robolectric.buildActivity(RouteDiyActivity20.class).setup().get();
        ((EditText) one.findViewById(R.id.trip_name)).setText("春游");
        one.findViewById(R.id.post).performClick();
        assertEquals("请选择出发地", toast());
        one.findViewById(R.id.province_layout).performClick();
        pickCity("北京市", "北京市");
        one.findViewById(R.id.city_layout).performClick();
        pickCity("陕西省", "西安市");
        one.findViewById(R.id.trip_mode_2).performClick();
        // A second click on the same mode turns it off, which leaves no mode chosen.
        one.findViewById(R.id.trip_mode_2).performClick();
        one.findViewById(R.id.post).performClick();
        assertEquals("请选择出行方式", toast());
        // hobby_1 is also clicked twice, so hobbies are still empty when the form is posted.
        for (int id : new int[] {R.id.trip_mode_5, R.id.trip_consumption_1, R.id.trip_hobby_1, R.id.trip_hobby_1}) {
            one.findViewById(id).performClick();
        }
        one.findViewById(R.id.post).performClick();
        assertEquals("请选择兴趣爱好", toast());
        one.findViewById(R.id.trip_hobby_3).performClick();
        one.findViewById(R.id.post).performClick();
        assertEquals("请选择住宿爱好", toast());
        one.findViewById(R.id.trip_accommodation_4).performClick();
        one.findViewById(R.id.post).performClick();

        RouteDiyActivity20Two two = next(one, RouteDiyActivity20Two.class);
        ((EditText) two.findViewById(R.id.trip_person)).setText("2");
        two.findViewById(R.id.trip_start_time).performClick();
        addDays(5);
        confirm();
        two.findViewById(R.id.trip_end_time).performClick();
        // The end is left at its default, five days before the start. The picker refuses it right
        // away, and post refuses it again.
        confirm();
        assertEquals("结束时间必须大于出发时间", toast());
        two.findViewById(R.id.post).performClick();
        assertEquals("结束时间必须大于出发时间", toast());
        assertTrue(server().store().where("trip_apply", a -> userId.equals(Store.s(a, "user_id"))).isEmpty());
    }

    /** Quick match needs a keyword; without VIP the custom route only shows the offer; stops must be filled in. */
    @Test
    public void quickMatchAndStopsRules() {
        login("13900000712");
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class).setup().get();
        route.findViewById(R.id.tv_start_city).performClick();
        pickCity("四川省", "成都市");
        route.findViewById(R.id.tv_end_city).performClick();
        pickCity("四川省", "乐山市");
        // The swap button exchanges the start and the end.
        route.findViewById(R.id.im_change).performClick();
        assertEquals("四川省乐山市", ((TextView) route.findViewById(R.id.tv_start_city)).getText().toString());
        ((EditText) route.findViewById(R.id.ed_day)).setText("2");
        route.findViewById(R.id.bt_one_key).performClick();
        // A day count without a keyword is refused.
        assertEquals("请输入关键字", toast());
        ((EditText) route.findViewById(R.id.ed_keyword)).setText("美食");
        route.findViewById(R.id.bt_one_key).performClick();
        FastDiyActivity fast = next(route, FastDiyActivity.class);
        waitUntil(() -> count(fast.findViewById(R.id.rv)) == 0 && !UserApplication.application.userLoginBean.isVip());
        fast.findViewById(R.id.tv_diy_now).performClick();
        // For a non-VIP user, make-one-now only dims the window to alpha 0.5 and starts nothing.
        assertEquals(0.5f, fast.getWindow().getAttributes().alpha, 0f);
        assertTrue(started(fast).isEmpty());

        RouteDiyActivity diy = Robolectric.buildActivity(RouteDiyActivity.class).setup().get();
        diy.findViewById(R.id.tv_add_position).performClick();
        // The stops button is refused while the start and the end are empty.
        assertEquals("请先添加终点和起点", toast());
        RoutePosAddActivity add = Robolectric.buildActivity(RoutePosAddActivity.class, new android.content.Intent(diy,
                RoutePosAddActivity.class).putExtra("datas", new java.util.ArrayList<>())).setup().get();
        RecyclerView stops = add.findViewById(R.id.rv);
        add.findViewById(R.id.ll_add).performClick();
        // A second add is refused while the first row is empty.
        add.findViewById(R.id.ll_add).performClick();
        assertEquals("请填写后再继续添加", toast());
        add.findViewById(R.id.tv_sure).performClick();
        // Confirming with a blank row is refused.
        assertEquals("请填写完整", toast());
        ((EditText) rows(stops).get(0).findViewById(R.id.ed_pos)).setText("峨眉山");
        add.findViewById(R.id.ll_add).performClick();
        // Deleting the first of two rows leaves one, renumbered 第1站.
        rows(stops).get(0).findViewById(R.id.im_del).performClick();
        List<View> left = rows(stops);
        assertEquals(1, left.size());
        assertEquals("第1站", ((TextView) left.get(0).findViewById(R.id.tv_number)).getText().toString());
    }

    /** Starting a library route needs its driver; "use" keeps the route and a departure at 08:00 tomorrow for the driver list. */
    @Test
    public void startingALibraryRoute() {
        login("13900000713");
        // Clearing the stored driver leaves the driver line empty, and starting the route is then
        // refused.
        UserApplication.driverDetailBean = null;
        LineDetailActivity20.start(Robolectric.setupActivity(android.app.Activity.class), "4", "3");
        LineDetailActivity20 plan = Robolectric.buildActivity(LineDetailActivity20.class,
                shadowOf(UserApplication.application).getNextStartedActivity()).setup().get();
        waitUntil(() -> count(plan.findViewById(R.id.recyclerView)) == 2);
        assertEquals("", ((TextView) plan.findViewById(R.id.driver)).getText().toString());
        plan.findViewById(R.id.tv_start_route).performClick();
        assertEquals("司机不能为空", toast());

        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        waitUntil(() -> count(rv) == 7);
        // Use on the fifth row needs a confirm. It then opens the driver list and sets tripId,
        // tripType and startTime on UserApplication.
        rows(rv).get(4).findViewById(R.id.tv_use).performClick();
        confirm();
        assertEquals(DriverActivity.class.getName(), started(list).get(0));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        // This is tomorrow at 08:00:00.000 local time. Run at 15:30 on any day, it gives 08:00 the
        // next morning. startTime holds that instant in whole seconds.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 8, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals("5", UserApplication.tripId);
        assertEquals("3", UserApplication.tripType);
        assertEquals(String.valueOf(c.getTimeInMillis() / 1000), UserApplication.startTime);
    }

    /** A planned route of one's own car offers only the message; a past start is refused; a planned route's edit is locked. */
    @Test
    public void plannedRouteBranches() {
        String userId = login("13900000714").getUser_id();
        JsonObject ownCar = itinerary(userId, "自驾游", 1, 1, 0, 1000);
        // This edits the stored record before any screen loads it. With trip_mode 1, the start
        // button is hidden and the message button stays.
        ownCar.addProperty("trip_mode", "1");
        JsonObject past = itinerary(userId, "去年的旅行", 2, 1, 0, 2000);
        // A fixed start time is stored on this record, and the test expects starting it to be
        // refused.
        past.addProperty("trip_start_time", 1600000000);
        RouteDetailActivity detail = detail(ownCar);
        assertEquals(View.GONE, detail.findViewById(R.id.bt_start).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_plan).getVisibility());

        RouteDetailActivity old = detail(past);
        old.findViewById(R.id.bt_start).performClick();
        assertEquals("请重新选择时间", toast());
        old.findViewById(R.id.im_edit).performClick();
        RouteUpdateActivity edit = next(old, RouteUpdateActivity.class);
        // For this planned record the edit form hides the custom-type choice and the add-stops
        // button. Its plan link opens the old day plan.
        assertEquals(View.GONE, edit.findViewById(R.id.rb_diy1).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.tv_add_position).getVisibility());
        edit.findViewById(R.id.tv_line_detail).performClick();
        LineDetailActivity plan = next(edit, LineDetailActivity.class);
        waitUntil(() -> count(plan.findViewById(R.id.rv)) == 3);
    }

    private static RouteDetailActivity detail(JsonObject trip) {
        RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class, new android.content.Intent(
                UserApplication.application, RouteDetailActivity.class).putExtra("tripBean", RouteDetailTest.tripBean(trip)))
                .setup().get();
        // Unlike RouteOrderTest's helper, this one waits only for the title and not for
        // pay_status.
        waitUntil(() -> "行程已规划".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        return detail;
    }
}
