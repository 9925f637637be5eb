/*
 * Covers two day-plan screens. The new one is opened from the third row of the route list while
 * logged in. It checks the driver line, the first day's stops and the buttons on a day. The old
 * one is started with no login. It checks the day title, the point chips and the hidden start
 * button.
 */
package com.evvatec.lrtravel.route;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.AmapNaviPage;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.home.RouteListActivity;
import com.evvatec.lrtravel.activity.route.LineDetailActivity;
import com.evvatec.lrtravel.lmc.article.ArticleInfoActivity;
import com.evvatec.lrtravel.lmc.route.LineDetailActivity20;
import com.melmemex.all.baselib.mvp.CommonDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A route's day plan, new screen (from the library) and old screen (logged out). */
public class DayPlanTest extends RouteTestBase {

    @Test
    public void newDayPlanFromLibrary() {
        login("13900000702");
        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        // The route list loads asynchronously; all seven stub routes must be in before the third
        // row is clicked.
        waitUntil(() -> count(rv) == 7);
        rows(rv).get(2).performClick();
        LineDetailActivity20 plan = next(list, LineDetailActivity20.class);
        RecyclerView days = plan.findViewById(R.id.recyclerView);
        waitUntil(() -> count(days) == 5);
        assertEquals("推荐司机：王海-丰田汉兰达", ((TextView) plan.findViewById(R.id.driver)).getText().toString());
        View day1 = rows(days).get(0);
        System.out.println("LineDetailActivity20: " + texts(plan));
        assertEquals("第1天 昆明", ((TextView) day1.findViewById(R.id.route_title)).getText().toString());
        // For a library route the first day hides its date row.
        assertEquals(View.GONE, day1.findViewById(R.id.date_layout).getVisibility());
        List<View> stops = rows(day1.findViewById(R.id.recyclerView));
        assertEquals(2, stops.size());
        // The second stop lists its name, its time window and its distance.
        assertTrue(texts(stops.get(1)).containsAll(java.util.Arrays.asList("石林", "14:00-18:00", "90km")));

        day1.findViewById(R.id.ms_bt).performClick();
        assertEquals(ArticleInfoActivity.class.getName(), started(plan).get(0));
        day1.findViewById(R.id.jd_bt).performClick();
        // This day has no hotel, so the hotel button only toasts and opens nothing.
        assertEquals("暂无酒店", toast());
        stops.get(0).findViewById(R.id.line_info).performClick();
        assertEquals(CommonDetailActivity.class.getName(), started(plan).get(0));

        // The local guide asks amap for the city; with no amap service here the location fails and no page opens.
        shadowOf(UserApplication.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        plan.findViewById(R.id.partner).performClick();
        // Repeats waitUntil with an always-true condition for three wall-clock seconds. This gives
        // the location attempt time to fail before the test checks that nothing was started.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) waitUntil(() -> true);
        assertTrue(started(plan).isEmpty());
    }

    @Test
    public void oldDayPlanLoggedOut() {
        // Clearing the login bean makes the start below run logged out.
        UserApplication.application.setUserLoginBean(null);
        // A bare activity serves only as the context to start from.
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        // These are the same "4" and "3" arguments that RouteRulesTest passes to the new day-plan
        // screen.
        LineDetailActivity.startNologin(host, "4", "3");
        LineDetailActivity plan = next(host, LineDetailActivity.class);
        RecyclerView rv = plan.findViewById(R.id.rv);
        waitUntil(() -> count(rv) == 2);
        View day1 = rows(rv).get(0);
        System.out.println("LineDetailActivity: " + texts(plan));
        assertEquals("第1天 成都", ((TextView) day1.findViewById(R.id.tv_title)).getText().toString());
        LinearLayout chips = day1.findViewById(R.id.ll_point_group);
        // The point chips keep the day's point order.
        assertEquals(java.util.Arrays.asList("宽窄巷子", "锦里"), texts(chips));
        assertEquals(2, count(day1.findViewById(R.id.rv)));
        // Logged out, the start-route button is hidden.
        assertEquals(View.GONE, plan.findViewById(R.id.tv_start_route).getVisibility());
    }
}
