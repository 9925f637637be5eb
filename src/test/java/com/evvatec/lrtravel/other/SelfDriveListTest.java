/*
 * Opens the self-drive list by intent and checks that two known tours are among its rows. It then
 * follows the search box to the search screen, filters by a keyword, checks a row and opens one,
 * and ends with a keyword that matches nothing.
 */
package com.evvatec.lrtravel.other;

import android.support.v7.widget.RecyclerView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.SelfDriveActivity;
import com.evvatec.lrtravel.activity.home.SelfDriveDetailActivity;
import com.evvatec.lrtravel.activity.home.SelfDriveSearchActivity;
import com.melmemex.all.baselib.customView.page.Page2Layout;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The self-drive list and its search, by their own intents. */
public class SelfDriveListTest extends OtherTestBase {

    @Test
    public void listSearchAndOpen() {
        SelfDriveActivity list = open(SelfDriveActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        // The list's size is not fixed, so it is laid out at whatever count loaded and only
        // checked for the two names.
        List<String> names = column(rows(rv, rv.getAdapter().getItemCount()), R.id.tv_name);
        assertTrue(names.containsAll(Arrays.asList("草原天路自驾5日游", "云南昆大丽跟团6日游")));
        list.findViewById(R.id.ed).performClick();
        SelfDriveSearchActivity search = next(list, SelfDriveSearchActivity.class);
        type(search, R.id.ed, "跟团");
        RecyclerView found = rows(search.findViewById(R.id.rv), 2);
        assertEquals("大理洱海双廊跟团3日游", text(row(found, 1), R.id.tv_name));
        // The start time is in milliseconds and formatted in the JVM's default zone, so the
        // expected text follows whatever zone the test runs in.
        assertEquals("出发时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1903996800000L)),
                text(row(found, 1), R.id.tv_start_time));
        row(found, 0).performClick();
        next(search, SelfDriveDetailActivity.class);
        // No tour by that name: the list empties and the page shows its empty state.
        type(search, R.id.ed, "火星");
        Page2Layout page = search.findViewById(R.id.pageLayout);
        // Both the empty adapter and the page's empty state are awaited, since the page can switch
        // state after the list clears.
        waitUntil(() -> found.getAdapter().getItemCount() == 0 && page.getCurrentState() == page.emeyState);
    }
}
