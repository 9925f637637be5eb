/*
 * Tests the collections screen for a user. It seeds labels, drivers and collect records into the
 * server's store, opens the screen from the My tab, and checks the drivers page (fragment 0) and
 * the news page (fragment 1). Each record seeded through add is logged in added, so removeAdded
 * deletes it after the test whatever the outcome. Removal is tested from the list, from a news
 * detail screen, and after the server record has already gone.
 */
package com.evvatec.lrtravel.personal;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.DriverDetailActivity;
import com.evvatec.lrtravel.activity.home.PriceDesActivity;
import com.evvatec.lrtravel.activity.travel.NewDetailActivity;
import com.evvatec.lrtravel.activity.user.MyCollectActivity;
import com.evvatec.lrtravel.bean.DriverBean;
import com.evvatec.lrtravel.bean.NewBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My collections: collected drivers and news, open one, remove one. */
public class CollectTest extends PersonalTestBase {

    /**
     * Pairs of record kind and id, in the order added; removeAdded walks them to delete this
     * test's records.
     */
    private final List<String[]> added = new ArrayList<>();

    /** Adds a record to the stand-in for this test only. */
    private JsonObject add(String kind, String json) {
        JsonObject record = JsonParser.parseString(json).getAsJsonObject();
        Store store = server().store();
        synchronized (store) {
            store.add(kind, record);
        }
        // The id is read under the kind's name plus _id, for example label_id 7101 for the first
        // label, after the record is in the store.
        added.add(new String[] {kind, Store.s(record, kind + "_id")});
        return record;
    }

    @After
    public void removeAdded() {
        Store store = server().store();
        synchronized (store) {
            for (String[] r : added) {
                store.remove(r[0], r[1]);
            }
        }
    }

    /** Two drivers, with their price parts and label ids, one without labels. */
    private void twoDrivers() {
        // Labels 7101 and 7102 are the ones the first driver's label_ids names; the second
        // driver's empty label_ids gives it no labels.
        add("label", "{label_id: 7101, label_name: '会讲解'}");
        add("label", "{label_id: 7102, label_name: '车况好'}");
        add("driver", "{driver_id: 7101, username: '方志远', avatar: '{host}img/driver/7101.png', car_mode: '别克GL8',"
                + " car_seat: 7, score: 4.5, province_in: '400.00', abrasion: '50.00', service: '30.00', food: 2,"
                + " food_money: '60.00', label_ids: '7101,7102'}");
        add("driver", "{driver_id: 7102, username: '黎山', avatar: '{host}img/driver/7102.png', car_mode: '丰田埃尔法',"
                + " car_seat: 6, score: 5, province_in: '800.00', abrasion: '50.00', service: '50.00', food: 1,"
                + " food_money: '0.00', label_ids: ''}");
    }

    private void collect(String userId, String target, long targetId) {
        add("collect", "{user_id: " + userId + ", target: '" + target + "', target_id: " + targetId + "}");
    }

    private static RecyclerView list(MyCollectActivity a, int page) {
        Fragment f = a.getSupportFragmentManager().getFragments().get(page);
        return f.getView().findViewById(R.id.rv);
    }

    /**
     * A row as one string: name, car type, price, star rating as a float, then the label texts as
     * a list, for example [] when the label group is empty.
     */
    private static String driver(RecyclerView rv, int i) {
        View r = row(rv, i);
        return String.join(" ", text(r, R.id.tv_name), text(r, R.id.tv_car_type), text(r, R.id.tv_price),
                String.valueOf(((RatingBar) r.findViewById(R.id.rb_star)).getRating()), texts(r.findViewById(R.id.tfl_label)).toString());
    }

    @Test
    public void driversAndNewsOpenAndRemove() {
        String userId = login("13900007003").getUser_id() + "";
        twoDrivers();
        collect(userId, "driver", 7101);
        collect(userId, "driver", 7102);
        MyCollectActivity screen = open(myTab(), R.id.ll_collect, MyCollectActivity.class);
        RecyclerView drivers = list(screen, 0), news = list(screen, 1);

        // drivers, last collected first: price per day is the car, wear, service and board
        waitUntil(() -> count(drivers) == 2 && count(news) == 2);
        // The expected prices are sums of province_in, abrasion, service and food_money:
        // 800+50+50+0 = 900 for the driver collected last and 400+50+30+60 = 540 for the other. A
        // score of 5 shows as 5.0.
        assertEquals("姓名：黎山 车型：丰田埃尔法（6座） ¥900.00/天 5.0 []", driver(drivers, 0));
        assertEquals("姓名：方志远 车型：别克GL8（7座） ¥540.00/天 4.5 [会讲解, 车况好]", driver(drivers, 1));
        assertEquals(View.GONE, row(drivers, 0).findViewById(R.id.tfl_label).getVisibility());
        row(drivers, 1).findViewById(R.id.tv_price_des).performClick();
        // getNextStartedActivity removes the intent it returns, so the row click below is read
        // from a fresh intent.
        assertEquals("7101", shadowOf(screen).getNextStartedActivity().getStringExtra("driverId"));
        row(drivers, 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DriverDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7101, ((DriverBean) detail.getSerializableExtra("driver")).getDriver_id());

        row(drivers, 0).findViewById(R.id.im_del).performClick();
        confirmDelete();
        waitToast("已取消收藏");
        waitUntil(() -> count(drivers) == 1);
        assertEquals("姓名：方志远", text(row(drivers, 0), R.id.tv_name));
        // The store now holds only this user's collect of driver 7101.
        assertEquals("[7101]", where(userId, "driver"));

        // news: remove one in the list, the other from its detail screen
        screen.findViewById(R.id.tv_child).performClick();
        assertEquals("草原旅游季开启，营地预约从速", text(row(news, 0), R.id.tv_title));
        assertEquals("端午假期热门目的地出炉", text(row(news, 1), R.id.tv_title));
        row(news, 0).findViewById(R.id.im_del).performClick();
        confirmDelete();
        waitUntil(() -> count(news) == 1);
        row(news, 0).performClick();
        NewDetailActivity article = open(screen, NewDetailActivity.class);
        // The news row left after the delete carries news_id 1, and its detail screen's collect
        // button also takes it out of the list.
        assertEquals("1", ((NewBean) article.getIntent().getSerializableExtra("newBean")).getNews_id());
        article.findViewById(R.id.ib_collect).performClick();
        waitToast("已取消收藏");
        waitUntil(() -> count(news) == 0);
        assertEquals("[]", where(userId, "news"));
        View empty = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.message_tv);
        assertTrue(empty.isShown());
        assertEquals("暂无数据", text(empty, R.id.message_tv));
    }

    @Test
    public void removedOnAnotherDeviceStaysWithTheRefusal() {
        String userId = login("13900007103").getUser_id() + "";
        twoDrivers();
        collect(userId, "driver", 7102);
        MyCollectActivity screen = open(myTab(), R.id.ll_collect, MyCollectActivity.class);
        RecyclerView drivers = list(screen, 0);
        waitUntil(() -> count(drivers) == 1);
        // The collect record is deleted straight from the store while the screen still shows it,
        // so the app's own delete below finds nothing to remove.
        synchronized (server().store()) {
            server().store().remove("collect", added.get(added.size() - 1)[1]);
        }
        row(drivers, 0).findViewById(R.id.im_del).performClick();
        confirmDelete();
        waitToast("未收藏该司机");
        // The refusal toast leaves the row in place; the list is not brought in line with the
        // store.
        assertEquals(1, count(drivers));
    }

    /** The target ids of the user's collect records of a kind. */
    private static String where(String userId, String target) {
        List<String> ids = new ArrayList<>();
        // Filters collect records by user_id and target, both compared as strings, and returns the
        // target_id list's toString, like [7101], or [] when none match.
        for (JsonObject c : server().store().where("collect", c -> userId.equals(Store.s(c, "user_id"))
                && target.equals(Store.s(c, "target")))) {
            ids.add(Store.s(c, "target_id"));
        }
        return ids.toString();
    }
}
