/*
 * Covers a custom route's detail screen. It opens a planned, paid itinerary from my routes, sends
 * the planner a message and views the paid day plan. A second detail screen is built for an
 * itinerary still being planned, and its edit form is used. The objects returned by itinerary()
 * are the server's stored records, so edits made through the app show up in them.
 */
package com.evvatec.lrtravel.route;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.route.MsgActivity;
import com.evvatec.lrtravel.activity.route.MyRouteActivity;
import com.evvatec.lrtravel.activity.route.RouteDetailActivity;
import com.evvatec.lrtravel.activity.route.RouteUpdateActivity;
import com.evvatec.lrtravel.lmc.hote.HotelInfoActivity;
import com.evvatec.lrtravel.lmc.route.LineDetailActivity20;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A custom route's detail — message the planner, view the paid plan, edit one being planned. */
public class RouteDetailTest extends RouteTestBase {

    @Test
    public void messagePlanViewAndEdit() {
        String userId = login("13900000706").getUser_id();
        // The paid record is created with its last argument at 2000, so my routes lists it first.
        JsonObject paid = itinerary(userId, "亲子游", 1, 1, 1, 2000);
        JsonObject planning = itinerary(userId, "美食计划", 2, 0, 0, 1000);
        MyRouteActivity mine = Robolectric.buildActivity(MyRouteActivity.class).setup().get();
        waitUntil(() -> MyRoutesTest.names(mine).size() == 2);
        rows(MyRoutesTest.shown(mine)).get(0).performClick();
        RouteDetailActivity detail = next(mine, RouteDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_title);
        waitUntil(() -> "行程已规划".equals(title.getText().toString())
                && "1".equals(ReflectionHelpers.getField(detail, "pay_status")));
        System.out.println("RouteDetailActivity: " + texts(detail));
        assertTrue(texts(detail).containsAll(Arrays.asList("亲子游", "个人定制", "包车", "3天", "3人")));

        detail.findViewById(R.id.bt_plan).performClick();
        MsgActivity msg = next(detail, MsgActivity.class);
        msg.findViewById(R.id.bt_commit).performClick();
        // An empty message is refused before anything is sent.
        assertEquals("请输入留言！", toast());
        ((EditText) msg.findViewById(R.id.ed_content)).setText("请推荐亲子酒店");
        msg.findViewById(R.id.bt_commit).performClick();
        waitUntil(msg::isFinishing);
        assertEquals("留言成功", toast());
        // The message is filed under the paid itinerary's trip_apply_id.
        List<JsonObject> sent = server().store().where("trip_message", m -> Store.s(paid, "trip_apply_id").equals(Store.s(m, "trip_apply_id")));
        assertEquals("请推荐亲子酒店", Store.s(sent.get(0), "message"));

        detail.findViewById(R.id.tv_line_detail).performClick();
        LineDetailActivity20 plan = next(detail, LineDetailActivity20.class);
        waitUntil(() -> count(plan.findViewById(R.id.recyclerView)) == 3);
        View day1 = rows(plan.findViewById(R.id.recyclerView)).get(0);
        assertTrue(texts(day1).containsAll(Arrays.asList("第1天 上海—西塘", "08:00", "18:00")));
        // A paid itinerary opens the new day plan with its order info shown. Here the hotel button
        // opens the hotel page instead of toasting.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.order_info).getVisibility());
        day1.findViewById(R.id.jd_bt).performClick();
        assertEquals(HotelInfoActivity.class.getName(), started(plan).get(0));

        RouteDetailActivity other = Robolectric.buildActivity(RouteDetailActivity.class, detail.getIntent()
                .putExtra("tripBean", tripBean(planning))).setup().get();
        waitUntil(() -> "行程规划中".equals(((TextView) other.findViewById(R.id.tv_title)).getText().toString()));
        TextView ways = other.findViewById(R.id.tv_lines_position);
        // The stored stops come back in the order 西塘, 乌镇.
        assertEquals("途径地2", ways.getText().toString());
        ways.performClick();
        assertEquals("西塘\n乌镇\n", ways.getText().toString());
        other.findViewById(R.id.im_edit).performClick();
        RouteUpdateActivity edit = next(other, RouteUpdateActivity.class);
        EditText name = edit.findViewById(R.id.tv_travel_name);
        assertEquals("美食计划", name.getText().toString());
        // A blank name is refused at commit.
        name.setText("");
        edit.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入行程名称", toast());
        name.setText("成都美食计划");
        ((EditText) edit.findViewById(R.id.tv_child_num)).setText("2");
        // After 2 children are entered, the total shows 4人.
        assertEquals("4人", ((TextView) edit.findViewById(R.id.tv_total_num)).getText().toString());
        edit.findViewById(R.id.bt_commit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("成都美食计划", Store.s(planning, "trip_name"));
        assertEquals("4", Store.s(planning, "trip_person"));
        // The stops were not edited, so they keep their stored order.
        assertEquals("西塘,乌镇", Store.s(planning, "trip_way"));
    }

    static com.evvatec.lrtravel.bean.TripBean tripBean(JsonObject a) {
        // Only the id and the trip type are copied; every other field of the bean keeps its
        // default. RouteOrderTest and RouteRulesTest reuse this.
        com.evvatec.lrtravel.bean.TripBean b = new com.evvatec.lrtravel.bean.TripBean();
        b.setTrip_apply_id(Store.s(a, "trip_apply_id"));
        b.setTrip_type(Store.s(a, "trip_type"));
        return b;
    }
}
