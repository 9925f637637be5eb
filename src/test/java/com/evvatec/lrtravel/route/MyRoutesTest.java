/*
 * Seeds two itineraries and two collected library routes for one user. It then checks each tab of
 * my routes: ordering on the first two, and removing and opening a route on the collected tab.
 * shown() and names() read only the list on the visible tab. RouteDetailTest reuses them.
 */
package com.evvatec.lrtravel.route;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.route.LineDetailActivity;
import com.evvatec.lrtravel.activity.route.MyRouteActivity;
import com.evvatec.lrtravel.activity.route.RouteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My routes by date, by category and collected (remove one, open one). */
public class MyRoutesTest extends RouteTestBase {

    @Test
    public void byDateByCategoryAndCollected() {
        String userId = login("13900000704").getUser_id();
        // The two itineraries differ in their last argument, 1000 and 2000. The first tab lists
        // the 2000 one first.
        itinerary(userId, "亲子游", 1, 0, 0, 1000);
        itinerary(userId, "公司团建", 2, 0, 0, 2000);
        collect(userId, 1);
        collect(userId, 3);
        MyRouteActivity mine = Robolectric.buildActivity(MyRouteActivity.class).setup().get();
        waitUntil(() -> names(mine).size() == 2);
        assertEquals(Arrays.asList("公司团建", "亲子游"), names(mine));
        mine.findViewById(R.id.tv_type2).performClick();
        // The second tab lists the same two in the reverse order.
        waitUntil(() -> names(mine).equals(Arrays.asList("亲子游", "公司团建")));

        mine.findViewById(R.id.tv_type3).performClick();
        waitUntil(() -> names(mine).equals(Arrays.asList("云南大理丽江五日游", "江南水乡三日游")));
        System.out.println("MyRouteActivity collected: " + texts(mine));
        View first = rows(shown(mine)).get(0);
        assertTrue(texts(first).containsAll(Arrays.asList("昆明市——丽江市", "全程里长：520km")));
        // Deleting the first collected row needs the dialog's confirm. Both the row and its
        // collect record for target 3 must then be gone.
        first.findViewById(R.id.ib_del).performClick();
        dialog().findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> names(mine).equals(Arrays.asList("江南水乡三日游")));
        assertTrue(server().store().where("collect", c -> userId.equals(Store.s(c, "user_id"))
                && "3".equals(Store.s(c, "target_id"))).isEmpty());

        // The remaining collected route opens the old day plan. With a user logged in, its start
        // button is visible.
        rows(shown(mine)).get(0).performClick();
        LineDetailActivity plan = next(mine, LineDetailActivity.class);
        waitUntil(() -> count(plan.findViewById(R.id.rv)) == 3);
        assertEquals(View.VISIBLE, plan.findViewById(R.id.tv_start_route).getVisibility());
    }

    @Test
    public void noRoutesOffersToMakeOne() {
        // This user has no routes, so the page's make-one-now link appears once loading ends.
        login("13900000705");
        MyRouteActivity mine = Robolectric.buildActivity(MyRouteActivity.class).setup().get();
        View diy = mine.findViewById(R.id.tv_page_diy_now);
        waitUntil(diy::isShown);
        diy.performClick();
        assertEquals(RouteActivity.class.getName(), started(mine).get(0));
    }

    /** The list of the tab shown. */
    static RecyclerView shown(MyRouteActivity mine) {
        // get(0) throws IndexOutOfBoundsException when no list is visible yet. names() is
        // therefore mostly called inside waitUntil.
        List<RecyclerView> lists = new ArrayList<>();
        find(mine.findViewById(R.id.tv_content), lists);
        return lists.get(0);
    }

    /**
     * This is a depth-first walk that drops any subtree that isn't shown, so lists on hidden tabs
     * are skipped. It stops at a RecyclerView and never searches that list's rows.
     */
    private static void find(View v, List<RecyclerView> out) {
        if (!v.isShown()) return;
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) find(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * This reads the tv_name text of each row of the visible list, in display order.
     */
    static List<String> names(MyRouteActivity mine) {
        List<String> out = new ArrayList<>();
        for (View row : rows(shown(mine))) out.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        return out;
    }
}
