/*
 * Shared helpers for the home-area Robolectric tests. Records a test puts into the store of
 * server() through add, or that the app made and addedByApp names, are remembered as kind and id
 * pairs. removeAdded takes each one out again after every test, and writes to the store run inside
 * synchronized(store). The other helpers read the UI: row scrolls a RecyclerView until a position
 * is bound, text and toast read labels, idle runs the main looper, and next and bannerOpened check
 * which screen an Intent started and with which extras.
 */
package com.evvatec.lrtravel.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import com.evvatec.lrtravel.AppTestBase;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.WebActivity;
import com.evvatec.lrtravel.activity.home.CarPoolDetailActivity;
import com.evvatec.lrtravel.activity.home.DriverDetailActivity;
import com.evvatec.lrtravel.activity.home.SelfDriveDetailActivity;
import com.evvatec.lrtravel.bean.DriverBean;
import com.evvatec.lrtravel.bean.SelfDriveBean;
import com.evvatec.lrtravel.lmc.article.ArticleInfoActivity;
import com.evvatec.lrtravel.lmc.route.LineDetailActivity20;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home-area tests: records a test adds to the stand-in, list rows, toasts. */
abstract class HomeTestBase extends AppTestBase {

    /**
     * Kind and id of each record this test put in or named. JUnit builds a new instance for each
     * test method, so the list starts empty for every test.
     */
    private final List<String[]> added = new ArrayList<>();

    /** Adds a record to the stand-in for this test only; it is taken out after the test. */
    protected JsonObject add(String kind, JsonObject record) {
        Store store = server().store();
        synchronized (store) {
            store.add(kind, record);
        }
        // The id is read from the field named after the kind through Store.s. For example, kind
        // "message" reads "message_id", and removeAdded uses it after the test.
        added.add(new String[] {kind, Store.s(record, kind + "_id")});
        return record;
    }

    /** Forgets a record the app itself made (an article it published), after the test. */
    protected void addedByApp(String kind, JsonObject record) {
        // Nothing is written to the store here. The record is already there, so only its kind and
        // kind_id are remembered for removal after the test.
        added.add(new String[] {kind, Store.s(record, kind + "_id")});
    }

    /**
     * Runs after each test and removes every remembered record in the order added. The removals
     * run in one synchronized block, so other code locking the store waits until all of them are
     * gone.
     */
    @After
    public void removeAdded() {
        Store store = server().store();
        synchronized (store) {
            for (String[] r : added) {
                store.remove(r[0], r[1]);
            }
        }
    }

    /**
     * Builds a flat JSON object from alternating names and values. Number values stay numeric;
     * anything else is stored as String.valueOf, so null becomes the text "null". For example,
     * record("user_id", 7, "extra", "{...}") gives user_id as the number 7 and extra as a string,
     * not a nested object. The array needs an even length: an odd one throws
     * ArrayIndexOutOfBoundsException when it reads the value after the last name.
     */
    protected static JsonObject record(Object... fieldsAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            Object v = fieldsAndValues[i + 1];
            if (v instanceof Number) {
                o.addProperty((String) fieldsAndValues[i], (Number) v);
            } else {
                o.addProperty((String) fieldsAndValues[i], String.valueOf(v));
            }
        }
        return o;
    }

    /** A stand-in record, read under the store's lock. */
    protected static List<JsonObject> where(String kind, java.util.function.Predicate<JsonObject> test) {
        return server().store().where(kind, test);
    }

    /** The row at a list position, scrolled into view and laid out. */
    protected static View row(RecyclerView rv, int position) {
        // Scrolling does not bind the holder at once, so waitUntil polls until the position has a
        // view holder, and only then is itemView read.
        rv.scrollToPosition(position);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View row, int id) {
        // The id must name a TextView inside the row. If the row has no such view, the call throws
        // instead of returning text.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, a plain one or one with its own view (baselib's BaseActivity). */
    protected static String toast() {
        // Robolectric's toast text is empty for a toast built with its own view. In that case the
        // first text that texts finds in that view is returned instead.
        String text = ShadowToast.getTextOfLatestToast();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if ((text == null || text.isEmpty()) && toast != null && toast.getView() != null) {
            return texts(toast.getView()).get(0);
        }
        return text;
    }

    protected static void idle() {
        // Runs every task queued on the main looper, for work that screens post rather than finish
        // at once.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The screen a banner of this type and url opened, with its extras; nothing for a bad one. */
    protected static void bannerOpened(Activity from, String type, String url) {
        // Types map to screens: 1 is the web page, 2 self-drive detail, 3 and 7 an article, 4 line
        // detail, 5 carpool detail and 6 driver detail. Any other type must start nothing. For
        // example, type 3 with url "x" fails the digits check and expects no activity, while url
        // "2" must open article 2.
        switch (type) {
            case "1":
                Intent web = next(from, WebActivity.class);
                assertEquals(url, web.getStringExtra("url"));
                // the web page itself: the banner's link loads in the WebView
                WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
                // Building WebActivity from that same Intent checks that the url extra really
                // reaches the WebView's load.
                assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
                break;
            case "2":
                SelfDriveBean drive = (SelfDriveBean) next(from, SelfDriveDetailActivity.class).getSerializableExtra("selfDrive");
                assertEquals(url, drive.getTravel_id());
                break;
            case "3":
            case "7":
                if (url.matches("\\d+")) {
                    assertEquals(Integer.parseInt(url), next(from, ArticleInfoActivity.class).getIntExtra("article_id", 0));
                } else {
                    assertNull(shadowOf(from).getNextStartedActivity());
                }
                break;
            case "4":
                Intent line = next(from, LineDetailActivity20.class);
                assertEquals(url, line.getStringExtra("trip_apply_id"));
                // Line detail gets its own type extra fixed to "3", while the banner type here is
                // "4".
                assertEquals("3", line.getStringExtra("type"));
                break;
            case "5":
                assertEquals(url, next(from, CarPoolDetailActivity.class).getStringExtra("carpoolId"));
                break;
            case "6":
                // An empty url also fails \\d+, so type 6 with "" expects no launch.
                if (url.matches("\\d+")) {
                    Intent driver = next(from, DriverDetailActivity.class);
                    assertEquals(Integer.parseInt(url), ((DriverBean) driver.getSerializableExtra("driver")).getDriver_id());
                    // The default passed is true, so this fails unless isFree was set to false
                    // explicitly.
                    assertFalse(driver.getBooleanExtra("isFree", true));
                } else {
                    assertNull(shadowOf(from).getNextStartedActivity());
                }
                break;
            default:
                assertNull(shadowOf(from).getNextStartedActivity());
        }
    }

    protected static Intent next(Activity from, Class<?> target) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call checks one
        // launch once. The test fails if nothing was queued.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
