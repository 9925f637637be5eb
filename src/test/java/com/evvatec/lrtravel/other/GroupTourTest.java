/*
 * Drives one user through the group-tour flow in a fixed order. The search opens with a JSON
 * filter, and its two result rows are checked before the first is opened. On the tour detail, the
 * fee dialog and sharing are tried. The date list is then opened and a date picked, and the
 * enrolment screen receives the chosen date and price. Each screen is reached through next(),
 * which waits for the intent the previous screen started, so no step can be moved ahead of the one
 * that opens its screen.
 */
package com.evvatec.lrtravel.other;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.SelfDriveEnrollActivity;
import com.evvatec.lrtravel.bean.SelfDriveBean;
import com.evvatec.lrtravel.lmc.with.FindWithGroupActivity;
import com.evvatec.lrtravel.lmc.with.SelectTimeActivity2;
import com.evvatec.lrtravel.lmc.with.WithGroupInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Group tours — the search's results, a tour's detail, its dates and prices, on to enrolment. */
public class GroupTourTest extends OtherTestBase {

    @Test
    public void findPickDateAndEnroll() {
        login("13900001160");
        // The search form hands its fields on as a JSON map: group tours (type 2) from Yunnan.
        FindWithGroupActivity find = open(FindWithGroupActivity.class, intent(FindWithGroupActivity.class)
                .putExtra("map", "{\"keywords\":\"\",\"province_id\":\"6\",\"city_id\":\"0\",\"travel_type\":\"2\"}"));
        RecyclerView tours = rows(find.findViewById(R.id.hotel_recycler), 2);
        assertEquals(Arrays.asList("云南昆大丽跟团6日游", "大理洱海双廊跟团3日游"), column(tours, R.id.title));
        assertEquals(Arrays.asList("跟团游", "春城国旅", "四颗星(无购物)", "2580.00"), Arrays.asList(text(row(tours, 0), R.id.travel_type),
                text(row(tours, 0), R.id.name), text(row(tours, 0), R.id.xing_num), text(row(tours, 0), R.id.price)));
        assertEquals("五颗星(购物)", text(row(tours, 1), R.id.xing_num));
        row(tours, 0).findViewById(R.id.layout).performClick();

        WithGroupInfoActivity tour = next(find, WithGroupInfoActivity.class);
        // The detail loads after the screen opens, so a filled title marks that its fields are
        // ready to compare.
        waitUntil(() -> text(tour, R.id.title).length() > 0);
        assertEquals(Arrays.asList("326人出游", "2580.00起", "四颗星(无购物)"), Arrays.asList(text(tour, R.id.history_num),
                text(tour, R.id.adult_price_tv), text(tour, R.id.fraction)));
        tour.findViewById(R.id.time_info).performClick();
        TextView explain = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("费用包含：往返大巴、五晚住宿、景点首道门票、导游服务。\n费用不含：单房差、个人消费。", explain.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Sharing ends here with the toast 用户取消, so the wait is on that text rather than on any
        // share screen.
        tour.findViewById(R.id.share).performClick();
        waitUntil(() -> "用户取消".equals(toast()));

        // Enrolling before a date is chosen opens the dates first.
        tour.findViewById(R.id.post).performClick();
        SelectTimeActivity2 dates = next(tour, SelectTimeActivity2.class);
        RecyclerView days = rows(dates.findViewById(R.id.recyclerView), 3);
        assertEquals(Arrays.asList("2030-05-01", "2030-05-10", "2030-06-01"), column(days, R.id.time));
        assertEquals("成人￥2380.00  儿童￥1190.00", text(row(days, 1), R.id.price));
        row(days, 1).performClick();
        // Robolectric does not pass a result between separately built activities, so the date
        // screen's result code and intent are handed to the tour screen by hand.
        shadowOf(tour).receiveResult(dates.getIntent(), shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        // The chosen date's adult price, 2380.00, replaces the starting price of 2580.00.
        assertEquals(Arrays.asList("2030-05-10", "2380.00起"), Arrays.asList(text(tour, R.id.time), text(tour, R.id.adult_price_tv)));

        // A six-day tour from 2030-05-10 ends on 2030-05-16 (on a phone in China's time zone); the
        // self-drive enrolment takes it on.
        TimeZone zone = TimeZone.getDefault();
        // The default zone changes only around the click that builds the enrolment data and is
        // restored in finally, so a failing click cannot leave later tests in another zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            tour.findViewById(R.id.post).performClick();
        } finally {
            TimeZone.setDefault(zone);
        }
        SelfDriveEnrollActivity enroll = next(tour, SelfDriveEnrollActivity.class);
        SelfDriveBean bean = (SelfDriveBean) enroll.getIntent().getSerializableExtra("selfDriveBean");
        // End minus start is 1905091200 − 1904572800 = 518400 seconds, which is 6 × 86400, the six
        // days of the tour.
        assertEquals(Arrays.asList("1101", "2380.00", "1904572800", "1905091200"), Arrays.asList(bean.getTravel_id(),
                bean.getAdult_price(), bean.getStart_time(), bean.getEnd_time()));
    }
}
