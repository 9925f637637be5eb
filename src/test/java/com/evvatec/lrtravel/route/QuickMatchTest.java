/*
 * Starts from my routes' add button and covers the route screen's two paths. The first is a quick
 * match that lists one library route and collects it. The second is the VIP custom route form,
 * with its time checks, head count and stops sub-screen. The test ends by checking the stored
 * trip_apply record and the success screen's link back to my routes. The route screen stays open
 * throughout, so both paths start from it.
 */
package com.evvatec.lrtravel.route;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.route.CommitSuccessActivity;
import com.evvatec.lrtravel.activity.route.FastDiyActivity;
import com.evvatec.lrtravel.activity.route.MyRouteActivity;
import com.evvatec.lrtravel.activity.route.RouteActivity;
import com.evvatec.lrtravel.activity.route.RouteDiyActivity;
import com.evvatec.lrtravel.activity.route.RoutePosAddActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick match of library routes and the VIP custom route, from my routes' add button. */
public class QuickMatchTest extends RouteTestBase {

    @Test
    public void quickMatchThenVipCustomRoute() {
        login("13800000001");
        MyRouteActivity mine = Robolectric.buildActivity(MyRouteActivity.class).setup().get();
        mine.findViewById(R.id.im_add).performClick();
        RouteActivity route = next(mine, RouteActivity.class);
        // One-key with no cities chosen is refused before the keyword or day count is read.
        route.findViewById(R.id.bt_one_key).performClick();
        assertEquals("请选择起点城市", toast());
        route.findViewById(R.id.tv_start_city).performClick();
        pickCity("上海市", "上海市");
        route.findViewById(R.id.tv_end_city).performClick();
        pickCity("浙江省", "杭州市");
        ((EditText) route.findViewById(R.id.ed_keyword)).setText("古镇");
        ((EditText) route.findViewById(R.id.ed_day)).setText("3");
        // A keyword of 古镇 with 3 days between these two cities matches exactly one stub route.
        route.findViewById(R.id.bt_one_key).performClick();

        FastDiyActivity fast = next(route, FastDiyActivity.class);
        RecyclerView rv = fast.findViewById(R.id.rv);
        waitUntil(() -> count(rv) == 1);
        View row = rows(rv).get(0);
        System.out.println("FastDiyActivity: " + texts(fast));
        assertTrue(texts(row).containsAll(java.util.Arrays.asList("江南水乡三日游", "上海市", "杭州市", "时长：全程3天")));
        // The collect icon changes only after the server answers, so the test polls the row's
        // drawable.
        row.findViewById(R.id.ib_collect).performClick();
        waitUntil(() -> shadowOf(((ImageButton) rows(rv).get(0).findViewById(R.id.ib_collect)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_sc_check);

        route.findViewById(R.id.bt_vip).performClick();
        // The custom route form opens with the destination already chosen on the route screen.
        RouteDiyActivity diy = next(route, RouteDiyActivity.class);
        assertEquals("浙江省杭州市", ((TextView) diy.findViewById(R.id.tv_end_city)).getText().toString());
        diy.findViewById(R.id.bt_commit).performClick();
        assertEquals("请选择出发时间", toast());
        diy.findViewById(R.id.tv_start_time).performClick();
        addDays(2);
        confirm();
        diy.findViewById(R.id.tv_end_time).performClick();
        confirm(); // the day before
        // An end that is not after the start is refused at commit.
        diy.findViewById(R.id.bt_commit).performClick();
        assertEquals("结束时间必须大于出发时间", toast());
        // The start is reset to its default and the end is put two addDays steps past it. The form
        // shows 3天, so both the first and the last day are counted.
        diy.findViewById(R.id.tv_start_time).performClick();
        confirm();
        diy.findViewById(R.id.tv_end_time).performClick();
        addDays(2);
        confirm();
        assertEquals("3天", ((TextView) diy.findViewById(R.id.tv_travel_days)).getText().toString());
        ((EditText) diy.findViewById(R.id.tv_travel_name)).setText("古镇慢游");
        ((EditText) diy.findViewById(R.id.tv_man_num)).setText("2");
        ((EditText) diy.findViewById(R.id.tv_wemen_num)).setText("1");
        // Men 2 plus women 1 gives 3人.
        assertEquals("3人", ((TextView) diy.findViewById(R.id.tv_total_num)).getText().toString());

        diy.findViewById(R.id.tv_add_position).performClick();
        // Robolectric does not run an activity started for result. The test builds the stops
        // screen from the captured intent and hands its result back by hand.
        ShadowActivity.IntentForResult forResult = shadowOf(diy).getNextStartedActivityForResult();
        RoutePosAddActivity add = Robolectric.buildActivity(RoutePosAddActivity.class, forResult.intent).setup().get();
        RecyclerView stops = add.findViewById(R.id.rv);
        // Each add appends a row, and the stop name goes into the newest, last row.
        for (String stop : new String[] {"乌镇", "西塘"}) {
            add.findViewById(R.id.ll_add).performClick();
            List<View> r = rows(stops);
            ((EditText) r.get(r.size() - 1).findViewById(R.id.ed_pos)).setText(stop);
        }
        add.findViewById(R.id.tv_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // This delivers the stops screen's result to the form as if the stops activity had
        // returned it.
        shadowOf(diy).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        TextView ways = diy.findViewById(R.id.tv_lines_position);
        // Collapsed, the field shows the number of stops. One click lists them, each followed by a
        // newline.
        assertEquals("途径地2", ways.getText().toString());
        ways.performClick();
        assertEquals("乌镇\n西塘\n", ways.getText().toString());

        diy.findViewById(R.id.bt_commit).performClick();
        waitUntil(diy::isFinishing);
        JsonObject made = null;
        // The loop keeps the last record named 古镇慢游. If none matches, made stays null.
        for (JsonObject a : server().store().all("trip_apply")) if ("古镇慢游".equals(Store.s(a, "trip_name"))) made = a;
        // The stops are stored comma-joined in entry order, and trip_person is the 3 from the head
        // count.
        assertEquals("乌镇,西塘", Store.s(made, "trip_way"));
        assertEquals("3", Store.s(made, "trip_day"));
        assertEquals("3", Store.s(made, "trip_person"));
        CommitSuccessActivity done = next(diy, CommitSuccessActivity.class);
        done.findViewById(R.id.bt_my_route).performClick();
        List<String> opened = started(done);
        // The last activity started by the success screen must be my routes.
        assertEquals(MyRouteActivity.class.getName(), opened.get(opened.size() - 1));
    }
}
