/*
 * Checks the trip-plan list of a user who already has three plans. Rows and the detail screen show
 * driver, car, price, riders and carpool terms. Confirming a plan turns it into a charter order,
 * or into a carpool order when it offers seats, and removes it from the list. A plan whose driver
 * has since been booked is refused and stays, and deleting the last one leaves the empty message.
 * orders reads the stub server's store to check what each confirmation created.
 */
package com.evvatec.lrtravel.charter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.order.*;
import com.evvatec.lrtravel.activity.user.*;
import com.evvatec.lrtravel.bean.TripPlanBean;
import com.google.gson.JsonObject;
import java.util.*;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubserver.Store;

import static com.evvatec.lrtravel.charter.FindDriverTest.*;
import static org.junit.Assert.*;

/** Trip plans: see one, confirm the car (a charter order for the driver), delete one. */
public class TripPlanTest extends CharterTestBase {

    @Test
    public void confirmAndDeletePlans() throws Exception {
        String userId = login("13900006002").getUser_id();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my).performClick();
        // idle lets the tab switch finish before the trip-plan entry is tapped.
        idle();
        main.findViewById(R.id.ll_routing).performClick();
        TripPlanActivity plans = open(next(main));
        RecyclerView rv = plans.findViewById(R.id.rv);
        // Rows are used by position below, so the test waits for all three plans to load.
        waitUntil(() -> data(rv).size() == 3);
        assertEquals(list("滇西北四日自驾", "滇西北四日自驾", "西湖环线三日游"), names(rv));
        View westLake = row(rv, 2);
        assertEquals("姓名：李明", text(westLake, R.id.tv_driver_name));
        assertEquals("车型：丰田凯美瑞 (4座)", text(westLake, R.id.tv_car_type));
        assertEquals("司机标签：  熟悉路线  普通话标准", text(westLake, R.id.tv_driver_label));
        assertEquals("¥370.00", text(westLake, R.id.tv_price));

        westLake.performClick();
        TripPlanDetailActivity detail = open(next(plans));
        waitUntil(() -> text(detail, R.id.tv_name).equals("吴悠"));
        assertEquals("2", text(detail, R.id.tv_passenger_num));
        assertEquals(2, data(detail.findViewById(R.id.rv)).size());
        assertTrue(((RadioButton) detail.findViewById(R.id.rb_back_no)).isChecked());
        // ll_pc holds the carpool terms. It is hidden for this plan, which offers no seats, and
        // shown for row 0 below.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_pc).getVisibility());

        row(rv, 0).performClick(); // the plan that offers seats in the car
        TripPlanDetailActivity carpool = open(next(plans));
        waitUntil(() -> text(carpool, R.id.tv_person_limit).equals("3"));
        assertEquals(View.VISIBLE, carpool.findViewById(R.id.ll_pc).getVisibility());
        assertTrue(((RadioButton) carpool.findViewById(R.id.rb_sex_female)).isChecked());
        assertEquals("18", text(carpool, R.id.ed_age_left));
        assertEquals("40", text(carpool, R.id.ed_age_right));
        assertEquals(View.VISIBLE, carpool.findViewById(R.id.ll_age_limit).getVisibility());
        assertEquals("¥300.00", text(carpool, R.id.ed_pc_price));

        // 王海 has taken another trip on those days since the plan was made.
        row(rv, 1).findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> "司机在该时间段已被预约，请重新选择司机".equals(toast()));
        // A refused confirmation leaves all three plans in place.
        assertEquals(3, data(rv).size());

        row(rv, 2).findViewById(R.id.tv_sure).performClick();
        // Confirming removes the plan from the list, 3 rows to 2, so the seat-offering plan is
        // still at index 0 for the next step.
        waitUntil(() -> "已确认用车，等待司机接单".equals(toast()) && data(rv).size() == 2);
        assertEquals(CharterOrderActivity.class.getName(), next(plans).getComponent().getClassName());
        List<JsonObject> orders = orders("charter_order", userId);
        assertEquals(1, orders.size());
        // The new charter order starts at status 0. It carries the plan's amount, 1110.00, and its
        // two riders as join_person.
        assertEquals(0, Store.l(orders.get(0), "status"));
        assertEquals("1110.00", Store.s(orders.get(0), "order_amount"));
        assertEquals(2, Store.l(orders.get(0), "join_person"));

        row(rv, 0).findViewById(R.id.tv_sure).performClick(); // seats offered: a published carpool
        // Going from 2 rows to 1 leaves only the plan refused earlier, which is then deleted
        // through the confirmation dialog.
        waitUntil(() -> data(rv).size() == 1);
        assertEquals(CarpoolOrderActivity.class.getName(), next(plans).getComponent().getClassName());
        assertEquals(1, orders("carpool_order", userId).size());

        row(rv, 0).findViewById(R.id.tv_del).performClick();
        dialogView().findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> data(rv).isEmpty());
        ((SmartRefreshLayout) plans.findViewById(R.id.smartRefresh)).autoRefresh(); // pulled down
        // With no plans left, the refresh shows the empty message in message_tv.
        waitUntil(() -> plans.findViewById(R.id.message_tv).isShown());
        assertEquals("暂无行程计划", text(plans, R.id.message_tv));
    }

    /**
     * Trip names of the list's rows in order, each read as a TripPlanBean, so the whole list can
     * be compared in one assertion.
     */
    static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object p : data(rv)) out.add(((TripPlanBean) p).getTrip_name());
        return out;
    }

    /**
     * Returns this user's records of one kind, matched on user_id read as a string. The read holds
     * the store's lock, so it cannot interleave with other code that synchronizes on the store.
     */
    static List<JsonObject> orders(String kind, String userId) {
        synchronized (server().store()) {
            return server().store().where(kind, o -> userId.equals(Store.s(o, "user_id")));
        }
    }
}
