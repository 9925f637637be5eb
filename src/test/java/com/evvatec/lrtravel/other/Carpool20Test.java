/*
 * Walks the carpool 2.0 screens as a logged-in user, using the shared helpers to open activities,
 * wait for list rows, and pick cities and dates. It checks the hot list and its first row. It
 * checks that a search needs a start and end before CarPoolFindActivity opens, and the full list
 * on CarPoolMoreActivity. Finally it checks that StartCarPoolActivity validates its fields one
 * after another before posting.
 */
package com.evvatec.lrtravel.other;

import android.support.v7.widget.RecyclerView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.CarPoolDetailActivity;
import com.evvatec.lrtravel.activity.route.MyRouteActivity;
import com.evvatec.lrtravel.lmc.car.CarPoolActivity20;
import com.evvatec.lrtravel.lmc.car.CarPoolFindActivity;
import com.evvatec.lrtravel.lmc.car.CarPoolMoreActivity;
import com.evvatec.lrtravel.lmc.car.StartCarPoolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Carpool 2.0 — the hot carpools, a search by cities and day, all hot ones, starting a carpool. */
public class Carpool20Test extends OtherTestBase {

    @Test
    public void hotFindMoreAndStart() {
        login("13900001161");
        CarPoolActivity20 carpool = open(CarPoolActivity20.class);
        RecyclerView hot = rows(carpool.findViewById(R.id.recycler), 3);
        assertEquals(Arrays.asList("九寨沟环线5日游", "滇西北环线4日游", "乐山大佛1日游"), column(hot, R.id.trip_name));
        // The expected start time uses the same pattern and the JVM's time zone, so the check
        // holds in any zone.
        assertEquals(Arrays.asList("成都市-阿坝州", "别克GL8/7座", "300.00",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1903856400000L)) + " 出发"),
                Arrays.asList(text(row(hot, 0), R.id.start_city_name), text(row(hot, 0), R.id.car_mode),
                        text(row(hot, 0), R.id.seat_price), text(row(hot, 0), R.id.start_time)));

        // A search with no cities is refused with a toast before any screen starts.
        carpool.findViewById(R.id.bt).performClick();
        assertEquals("请选择起点/终点", toast());
        carpool.findViewById(R.id.s_location).performClick();
        pickCity("四川省", "成都市");
        carpool.findViewById(R.id.e_location).performClick();
        pickCity("四川省", "阿坝州");
        carpool.findViewById(R.id.s_time).performClick();
        pickTime(2030, 5, 1);
        // Month 5 from pickTime is shown as 05, in yyyy-MM-dd form.
        assertEquals("2030-05-01", text(carpool, R.id.s_time));
        carpool.findViewById(R.id.bt).performClick();
        CarPoolFindActivity found = next(carpool, CarPoolFindActivity.class);
        // The result screen shows province and city joined with no space.
        assertEquals("四川省成都市", text(found, R.id.s_location));
        RecyclerView trips = rows(found.findViewById(R.id.recycler), 2);
        // The search returns two trips, and one of them is not among the three hot ones.
        assertEquals(Arrays.asList("九寨沟环线5日游", "四姑娘山2日游"), column(trips, R.id.trip_name));
        row(trips, 1).performClick();
        next(found, CarPoolDetailActivity.class);

        carpool.findViewById(R.id.more).performClick();
        RecyclerView all = rows(next(carpool, CarPoolMoreActivity.class).findViewById(R.id.recycler), 3);
        assertEquals("乐山大佛1日游", text(row(all, 2), R.id.trip_name));

        carpool.findViewById(R.id.post).performClick();
        StartCarPoolActivity start = next(carpool, StartCarPoolActivity.class);
        start.findViewById(R.id.people).performClick();
        // Item index 2 is the third choice, which shows as 3人.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("3人", text(start, R.id.people));
        start.findViewById(R.id.select_line).performClick();
        // select_line starts MyRouteActivity for a result; no route is picked in this test.
        assertEquals(MyRouteActivity.class.getName(), shadowOf(start).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Posting checks the title first, then the remaining field. With the title and my_info
        // typed, it is still refused with a third message, so nothing is posted.
        start.findViewById(R.id.post).performClick();
        assertEquals("请输入标题", toast());
        type(start, R.id.title_et, "五一九寨沟拼车");
        type(start, R.id.my_info, "30岁，会开车");
        start.findViewById(R.id.post).performClick();
        assertEquals("编辑主题，以便更多人加入", toast());
    }
}
