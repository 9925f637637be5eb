/*
 * Searches hotels from the main screen's hotel entry, and holds the helpers that turn picker
 * dialogs. The test checks the type, filter and recommended lists and the messages shown before a
 * city is chosen. It then picks a province and city, which fills the landmark, sets a three-night
 * stay and runs two searches, the second narrowed to the first hotel type. pick and pickDate both
 * get the dialog's NumberPickers from wheels, in view-tree order, so index 0, 1, 2 are the first,
 * second and third wheel met in that walk.
 */
package com.evvatec.lrtravel.tour;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.lmc.hote.HotelActivity;
import com.evvatec.lrtravel.lmc.hote.HotelFindActivity;
import com.evvatec.lrtravel.lmc.hote.HotelInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Hotel types, recommended hotels, search by city, landmark, dates and type. */
public class HotelSearchTest extends TourTestBase {

    @Test
    public void searchByCityLandmarkDateAndType() {
        login("13900000043");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv1).performClick();
        HotelActivity hotel = next(main, HotelActivity.class);
        RecyclerView types = list(hotel, R.id.type_recycler), recommended = list(hotel, R.id.hotel_recycler);
        // All three lists load asynchronously, and each must hold 4 rows before any row is read.
        waitUntil(() -> count(types) == 4 && count(list(hotel, R.id.filter_recycler)) == 4 && count(recommended) == 4);
        assertEquals("经济型", text(row(types, 0), R.id.tv));
        assertEquals("西湖畔酒店", text(row(recommended, 0), R.id.wineshop_name));
        assertEquals("528.00元/天", text(row(recommended, 0), R.id.price));

        // No city yet: the search asks for one, and there is no landmark to pick.
        hotel.findViewById(R.id.post).performClick();
        // Before a province is picked, search asks for a region, and the landmark field has none
        // to offer.
        assertEquals("请选择地区", toast());
        hotel.findViewById(R.id.city_layout).performClick();
        assertEquals("该城市没有酒店地标", toast());

        hotel.findViewById(R.id.province_layout).performClick();
        pick(latestDialog(), 2, 0); // 浙江 杭州
        // After the city pick the landmark, 西湖, fills in asynchronously, so the wait ends only
        // when city_tv has text.
        waitUntil(() -> text(hotel, R.id.city_tv).length() > 0);
        assertEquals("浙江省杭州市", text(hotel, R.id.province_tv));
        assertEquals("西湖", text(hotel, R.id.city_tv));

        // Check out in three days.
        Calendar out = Calendar.getInstance();
        out.add(Calendar.DAY_OF_YEAR, 3);
        hotel.findViewById(R.id.end_time_tv).performClick();
        pickDate(latestDialog(), out);
        // With today's check-in left alone, check-out three days out gives 3 nights.
        assertEquals("共 3 晚", text(hotel, R.id.date_tv));

        hotel.findViewById(R.id.post).performClick();
        HotelFindActivity found = waitNext(hotel, HotelFindActivity.class);
        RecyclerView hotels = list(found, R.id.hotel_recycler);
        assertEquals(2, count(hotels));
        assertEquals("西湖畔酒店", text(row(hotels, 0), R.id.wineshop_name));
        assertEquals("湖滨青年旅舍", text(row(hotels, 1), R.id.wineshop_name));
        assertEquals("地址：杭州市上城区湖滨路7号", text(row(hotels, 1), R.id.addr));

        // The same place, budget hotels only.
        row(types, 0).findViewById(R.id.tv).performClick();
        // Only the type changes; the place and dates chosen above stay for the second search,
        // which narrows 2 hotels to 1.
        hotel.findViewById(R.id.post).performClick();
        HotelFindActivity budget = waitNext(hotel, HotelFindActivity.class);
        RecyclerView cheap = list(budget, R.id.hotel_recycler);
        assertEquals(1, count(cheap));
        assertEquals("湖滨青年旅舍", text(row(cheap, 0), R.id.wineshop_name));
        row(cheap, 0).performClick();
        Intent info = shadowOf(budget).getNextStartedActivity();
        assertEquals(HotelInfoActivity.class.getName(), info.getComponent().getClassName());
        // The chosen hotel reaches the detail screen as the int extra "id", here 2.
        assertEquals(2, info.getIntExtra("id", 0));
        // found is the first search's screen, printed for reading in the test output.
        System.out.println("HotelFindActivity: " + texts(found));
    }

    /** Turns the wheels of an options picker to these indexes and confirms. */
    static void pick(Dialog picker, int... indexes) {
        List<NumberPicker> wheels = wheels(picker.getWindow().getDecorView(), new ArrayList<>());
        for (int i = 0; i < indexes.length; i++) {
            NumberPicker wheel = wheels.get(i);
            // The listener gets the old and new index as a user's turn would, and it runs before
            // the next wheel is set. Wheels past the last index stay as they are, and more indexes
            // than wheels fails on get.
            int old = wheel.getValue();
            wheel.setValue(indexes[i]);
            NumberPicker.OnValueChangeListener l = shadowOf(wheel).getOnValueChangeListener();
            if (l != null) {
                l.onValueChange(wheel, old, indexes[i]);
            }
        }
        // The confirm control is found by its shown text "确认", not by an id.
        findText(picker.getWindow().getDecorView(), "确认").performClick();
    }

    /** Turns the year, month and day wheels of a date picker (the app's own title bar) and confirms. */
    static void pickDate(Dialog picker, Calendar date) {
        List<NumberPicker> wheels = wheels(picker.getWindow().getDecorView(), new ArrayList<>());
        // Calendar months start at 0, hence MONTH + 1; unlike pick, no change listener is called,
        // and only btnSubmit's click follows.
        wheels.get(0).setValue(date.get(Calendar.YEAR));
        wheels.get(1).setValue(date.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(date.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.btnSubmit).performClick();
    }

    private static List<NumberPicker> wheels(View v, List<NumberPicker> out) {
        // NumberPicker is itself a ViewGroup, so it is matched first and its inner views are never
        // walked; the rest of the tree is searched depth-first in child order into out.
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
