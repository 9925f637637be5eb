/*
 * Walks the route library from the home screen's shortcut. It checks the seven listed routes, then
 * a search that narrows them to one, which it collects. A search with no match must show the empty
 * message. Each step waits on the list because every load completes asynchronously.
 */
package com.evvatec.lrtravel.route;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.home.RouteListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route library from the home tab — browse, search, collect. */
public class RouteLibraryTest extends RouteTestBase {

    @Test
    public void browseSearchAndCollect() {
        login("13900000701");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.xc_ic).performClick();
        RouteListActivity list = next(main, RouteListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        // The stub data holds seven routes, and the first one is 江南水乡三日游.
        waitUntil(() -> count(rv) == 7);
        System.out.println("RouteListActivity: " + texts(list));
        View first = rows(rv).get(0);
        assertEquals("江南水乡三日游", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(texts(first).contains("时长：全程3天"));

        EditText search = list.findViewById(R.id.ed_search);
        search.setText("大理");
        // This fires the editor's search action, as the keyboard's search key would, which starts
        // the query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> count(rv) == 1);
        View row = rows(rv).get(0);
        assertTrue(texts(row).contains("云南大理丽江五日游"));
        ImageButton collect = row.findViewById(R.id.ib_collect);
        // The icon starts as ax_f and changes to ax_t only after the collect call returns.
        assertEquals(R.drawable.ax_f, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        waitUntil(() -> shadowOf(((ImageButton) rows(rv).get(0).findViewById(R.id.ib_collect)).getDrawable())
                .getCreatedFromResId() == R.drawable.ax_t);
        // This only prints the toast text and checks nothing.
        System.out.println("collected: " + toast());

        search.setText("火星");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View empty = list.findViewById(R.id.message_tv);
        // Both the empty list and the visible message are needed, since either one alone could
        // come from a load still running.
        waitUntil(() -> count(rv) == 0 && empty.isShown());
        assertEquals("暂无数据", ((TextView) empty).getText().toString());
    }
}
