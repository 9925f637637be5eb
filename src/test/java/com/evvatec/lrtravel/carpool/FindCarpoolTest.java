/*
 * Drives the carpool search screens end to end against the stub server: log in, open the carpool
 * home from the main screen, pick start and end cities and a date on picker wheels, then check the
 * result rows and one carpool's detail. Each screen is reached by clicking in the one before it
 * and passing the started intent to next, so the steps follow the app's own navigation order. The
 * expected texts are the seeded records the server returns for these cities and this date.
 */
package com.evvatec.lrtravel.carpool;

import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.home.CarPoolActivity;
import com.evvatec.lrtravel.activity.home.CarPoolDetailActivity;
import com.evvatec.lrtravel.activity.home.CarpoolSelectCityActivity;
import com.evvatec.lrtravel.activity.home.HotCarpoolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Find carpools by cities and date, the hot list, one carpool's detail. */
public class FindCarpoolTest extends CarpoolTestBase {

    static final long T0 = 1903856400L; // seed: 2030-05-01 09:00 UTC

    @Test
    public void searchByCitiesAndDateThenDetail() {
        login("13900000510");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(main);
        main.findViewById(R.id.tv2).performClick();
        CarPoolActivity carpool = next(main, CarPoolActivity.class);
        // The hot list must hold its three seeded rows before the city pickers are used; the same
        // rows are checked again at the end of the test.
        RecyclerView hot = rows(carpool.findViewById(R.id.rv), 3);
        System.out.println("CarPoolActivity: " + texts(carpool));

        // 成都市 (四川省) → 阿坝州 (四川省), 2030-05-01
        carpool.findViewById(R.id.tv_start_city).performClick();
        // The first wheel picks the province and the second the city, as the text asserted a few
        // lines down shows.
        List<NumberPicker> w = wheels();
        turn(w.get(0), 4);
        turn(w.get(1), 0);
        dialogText("确认").performClick();
        assertEquals("四川省成都市", text(carpool, R.id.tv_start_city));

        // Confirming with only a start city stops at the end-city toast, and no search screen is
        // started.
        carpool.findViewById(R.id.bt_sure).performClick();
        assertEquals("请选择终点城市", toast());

        carpool.findViewById(R.id.tv_end_city).performClick();
        w = wheels();
        turn(w.get(0), 4);
        turn(w.get(1), 2);
        dialogText("确认").performClick();
        assertEquals("四川省阿坝州", text(carpool, R.id.tv_end_city));

        carpool.findViewById(R.id.tv_start_time).performClick();
        w = wheels();
        turn(w.get(0), 2030);
        turn(w.get(1), 5);
        turn(w.get(2), 1);
        // Only the year, month and day wheels are turned; the 08:00 asserted below is the time the
        // screen shows for that pick.
        dialogText("出发时间");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("2030-05-01 08:00", text(carpool, R.id.tv_start_time));

        carpool.findViewById(R.id.bt_sure).performClick();
        CarpoolSelectCityActivity found = next(carpool, CarpoolSelectCityActivity.class);
        RecyclerView list = rows(found.findViewById(R.id.rv), 2);
        System.out.println("CarpoolSelectCityActivity: " + texts(found));
        assertEquals("九寨沟环线5日游", text(row(list, 0), R.id.tv_name));
        assertEquals("四姑娘山2日游", text(row(list, 1), R.id.tv_name));
        assertEquals("成都市-阿坝州", text(row(list, 1), R.id.tv_start_end_city));
        assertEquals("3/4", text(row(list, 1), R.id.tv_seat));

        row(list, 0).performClick();
        CarPoolDetailActivity detail = next(found, CarPoolDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_name).length() > 0 && text(detail, R.id.tv_phone).length() > 0);
        System.out.println("CarPoolDetailActivity: " + texts(detail));
        assertEquals("九寨沟环线5日游", text(detail, R.id.tv_name));
        assertEquals("川西老张", text(detail, R.id.tv_username));
        // The expected start time is built from the seed time in the JVM's default time zone, so
        // the check is not tied to one zone's hour.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(T0 * 1000)) + "出发", text(detail, R.id.tv_start_time));
        assertEquals("3/6", text(detail, R.id.tv_seat));
        assertEquals("¥300.00/人/座", text(detail, R.id.tv_date));
        assertEquals("别克GL8/7座", text(detail, R.id.tv_mode));
        assertEquals("性别限制：不限制", text(detail, R.id.tv_sex_limit));
        assertEquals("年龄限制：18-60岁", text(detail, R.id.tv_age_limit));
        assertEquals("平台客服热线：400-800-1234", text(detail, R.id.tv_phone));

        // The carpool home is still alive under the detail screen, so its more-hot link can be
        // clicked directly.
        carpool.findViewById(R.id.tv_more_hot).performClick();
        HotCarpoolActivity more = next(carpool, HotCarpoolActivity.class);
        RecyclerView all = rows(more.findViewById(R.id.rv), 3);
        assertEquals("乐山大佛1日游", text(row(all, 2), R.id.tv_name));
        assertTrue(texts(hot).contains("滇西北环线4日游"));
    }
}
