/*
 * Runs the two-screen custom itinerary wizard as one logged-in user. It starts from the route list
 * and trips each validation toast in turn, then fills both screens. It ends by checking the
 * trip_apply record the stub server stored and the row my routes shows. Each screen is taken from
 * the one before it, so the steps must run in this order. The user id from login scopes the server
 * query at the end.
 */
package com.evvatec.lrtravel.route;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.RouteListActivity;
import com.evvatec.lrtravel.activity.route.MyRouteActivity;
import com.evvatec.lrtravel.lmc.route.RouteDiyActivity20;
import com.evvatec.lrtravel.lmc.route.RouteDiyActivity20Two;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two-step custom itinerary wizard from the route library, ending in my routes. */
public class CustomItineraryTest extends RouteTestBase {

    @Test
    public void wizardToMyRoutes() {
        // The id is kept so that only this user's trip_apply records are counted later.
        String userId = login("13900000703").getUser_id();
        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class).setup().get();
        list.findViewById(R.id.zsdz_tv).performClick();
        RouteDiyActivity20 one = next(list, RouteDiyActivity20.class);
        // Posting before any name is typed shows that the name check comes first.
        one.findViewById(R.id.post).performClick();
        assertEquals("请输入行程名称", toast());

        ((EditText) one.findViewById(R.id.trip_name)).setText("周末杭州行");
        // The province layout picks the start, which screen two later shows as 上海市上海市. The city
        // layout picks the destination.
        one.findViewById(R.id.province_layout).performClick();
        pickCity("上海市", "上海市");
        one.findViewById(R.id.city_layout).performClick();
        pickCity("浙江省", "杭州市");
        assertEquals("浙江省杭州市", ((TextView) one.findViewById(R.id.city_tv)).getText().toString());
        // The choices are one trip type, two modes, one consumption level, two hobbies and one
        // accommodation. The two-choice groups come back below as comma lists.
        for (int id : new int[] {R.id.trip_type_2, R.id.trip_mode_1, R.id.trip_mode_3, R.id.trip_consumption_2,
            R.id.trip_hobby_2, R.id.trip_hobby_4, R.id.trip_accommodation_3}) {
            one.findViewById(id).performClick();
        }
        one.findViewById(R.id.post).performClick();
        // A post that passes every check finishes screen one.
        assertTrue(one.isFinishing());

        RouteDiyActivity20Two two = next(one, RouteDiyActivity20Two.class);
        assertEquals("上海市上海市", ((TextView) two.findViewById(R.id.start_name)).getText().toString());
        two.findViewById(R.id.post).performClick();
        // An empty person count is refused before any other field on screen two is checked.
        assertEquals("旅行人数不能为0", toast());
        ((EditText) two.findViewById(R.id.trip_person)).setText("3");
        two.findViewById(R.id.trip_man).performClick();
        // With 3 travellers, item 1 of the men picker gives 2 men, shown as 男：2人. The women picker
        // then offers a single item, the one person left over.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        two.findViewById(R.id.trip_lady).performClick();
        assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("男：2人", ((TextView) two.findViewById(R.id.trip_man)).getText().toString());
        // Each way-point pick appends to the field, so two picks read as a comma-joined pair in
        // pick order.
        two.findViewById(R.id.trip_way).performClick();
        pickCity("浙江省", "嘉兴市");
        two.findViewById(R.id.trip_way).performClick();
        pickCity("江苏省", "苏州市");
        assertEquals("浙江省嘉兴市,江苏省苏州市", ((TextView) two.findViewById(R.id.trip_way)).getText().toString());
        two.findViewById(R.id.trip_start_time).performClick();
        confirm();
        two.findViewById(R.id.trip_end_time).performClick();
        // The end is one addDays step past the start, and the stored trip_day comes out as "3".
        addDays(1);
        confirm();
        ((EditText) two.findViewById(R.id.message)).setText("想看夜景");
        two.findViewById(R.id.post).performClick();
        // Submission completes asynchronously, so the toast is read only after the screen
        // finishes.
        waitUntil(() -> two.isFinishing());
        assertEquals("提交成功，平台将尽快为您规划行程", toast());

        List<JsonObject> mine = server().store().where("trip_apply", a -> userId.equals(Store.s(a, "user_id")));
        assertEquals(1, mine.size());
        JsonObject a = mine.get(0);
        // The test pins the codes the app sends, not the view id numbers: clicking trip_mode_1 and
        // trip_mode_3 is stored as "4,1".
        assertEquals("4,1", Store.s(a, "trip_mode"));
        assertEquals("2,4", Store.s(a, "trip_hobby"));
        assertEquals("3", Store.s(a, "trip_day"));
        assertEquals("2", Store.s(a, "trip_man"));
        assertEquals("想看夜景", Store.s(a, "message"));

        // My routes opens after the submit and fills its list asynchronously, so the test waits
        // for the single row.
        MyRouteActivity routes = next(two, MyRouteActivity.class);
        RecyclerView rv = routes.findViewById(R.id.rv);
        waitUntil(() -> count(rv) == 1);
        // This only prints the screen's texts to the test output and asserts nothing.
        System.out.println("MyRouteActivity: " + texts(routes));
        // The row must carry the trip name, the label for the chosen trip type and the two modes
        // joined with 、.
        assertTrue(texts(rows(rv).get(0)).containsAll(java.util.Arrays.asList("周末杭州行", "团队定制", "飞机、自驾车")));
    }
}
