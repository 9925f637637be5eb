/*
 * Narrows the driver list with the city picker, the car-type and label chips and the name search.
 * The waits check the names after each change, and the filters stack. Car type and label stay set
 * while the city changes, and a search runs within whatever filters are already set. A start time
 * is seeded in UserApplication first, as the order-detail flow would leave it.
 */
package com.evvatec.lrtravel.charter;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.evvatec.lrtravel.*;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.home.DriverActivity;
import com.evvatec.lrtravel.bean.DriverBean;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

/** Find a driver by city, car type, labels and name. */
public class FindDriverTest extends CharterTestBase {

    @Test
    public void filtersNarrowTheDriverList() throws Exception {
        login("13900006001");
        // left behind by choosing a new driver for an order (CharterOrderDetailActivity)
        UserApplication.startTime = BookCarTest.day(1) + 8 * 3600 + "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv3).performClick();
        DriverActivity a = open(next(main));
        RecyclerView list = a.findViewById(R.id.rv_driver_list);
        RecyclerView carTypes = a.findViewById(R.id.rv_car);
        RecyclerView labels = a.findViewById(R.id.rv_driver);
        // Drivers, car types and labels load separately, so all three counts are awaited together.
        waitUntil(() -> data(list).size() == 6 && data(carTypes).size() == 4 && data(labels).size() == 7);
        assertEquals("姓名：张建国", text(row(list, 0), R.id.tv_name));
        assertEquals("¥580.00/天", text(row(list, 0), R.id.tv_price));
        assertEquals("车型：别克GL8（7座）", text(row(list, 0), R.id.tv_car_type));
        assertEquals("所在区域：浙江省杭州", text(row(list, 0), R.id.tv_address));
        // Each label is followed by two spaces, trailing ones included.
        assertEquals("司机标签：经验丰富  熟悉路线  会摄影  ", text(row(list, 0), R.id.tv_label));

        a.findViewById(R.id.tv_city).performClick();
        pickOptions(3, 0); // 浙江省 杭州市 (after 全部, 北京市 and 上海市)
        waitUntil(() -> names(list).equals(list("张建国", "李明")));
        assertEquals("杭州市", text(a, R.id.tv_city));

        click(row(carTypes, 0), "轿车");
        waitUntil(() -> names(list).equals(list("李明")));
        // Tapping the selected car type again clears it.
        click(row(carTypes, 0), "轿车"); // again: no car type
        waitUntil(() -> names(list).equals(list("张建国", "李明")));
        click(row(labels, 2), "会摄影");
        waitUntil(() -> names(list).equals(list("张建国")));

        // A name part narrows within the filters; a blank search sends no name.
        EditText search = a.findViewById(R.id.ed_search);
        search.setText("李");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "李" matches no driver that also has the 会摄影 label, so the list empties.
        waitUntil(() -> data(list).isEmpty());
        search.setText("   ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> names(list).equals(list("张建国")));
        a.findViewById(R.id.tv_city).performClick();
        // Clearing the city keeps the 会摄影 label, so 赵云峰 from another city joins.
        pickOptions(0, 0); // 全部
        waitUntil(() -> names(list).equals(list("张建国", "赵云峰")));
        assertEquals("全部", text(a, R.id.tv_city));
    }

    /**
     * Driver names in adapter order.
     */
    static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object d : data(rv)) out.add(((DriverBean) d).getUsername());
        return out;
    }

    /**
     * A mutable ArrayList, so equals compares it element by element, in order, with names or
     * numbers.
     */
    static List<String> list(String... s) {
        List<String> out = new ArrayList<>();
        for (String x : s) out.add(x);
        return out;
    }
}
