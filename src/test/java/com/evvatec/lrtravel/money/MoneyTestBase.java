package com.evvatec.lrtravel.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.lrtravel.AppTestBase;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the money tests (wallet, bank cards, VIP, coupons, invitations). */
abstract class MoneyTestBase extends AppTestBase {

    /** Lets answers still on their way land in this test, not in the next one's app. */
    @After
    public void settle() {
        // Waits a fixed 300 ms whatever is still pending: the condition turns true only with the
        // clock.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Logs in with this mobile and opens the My tab of MainActivity. */
    static MainActivity myTab(String mobile) {
        // Logs in before the activity is built, so MainActivity starts as this user.
        login(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my).performClick();
        // Runs what the tab click posted to the main looper before the started activities are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        started(main);
        return main;
    }

    /** Starts the activity the given one started last, which must be of this class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so a second call on the same
        // activity sees the one started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // Compares class names, so a wrong screen fails here rather than during setup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity has started another one and starts it. */
    static <T extends Activity> T waitNext(Activity from, Class<T> type) {
        // Peeks rather than takes, so the intent stays there for next() to consume.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The number of rows the list holds. */
    static int count(RecyclerView rv) {
        // A list with no adapter yet counts as 0 rows, so waits on count keep polling instead of
        // throwing.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The visible texts of each row of the list, all laid out (as if scrolled through). */
    static List<String> rows(RecyclerView rv) {
        // Uses an exact width of 1080 and an unbounded height, so every row is laid out, not only
        // those a screen would show.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        // Each row becomes its texts' list printed as "[a, b, ...]", the form the tests compare
        // against.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(texts(rv.getChildAt(i)).toString());
        return out;
    }

    /** The text of the latest toast: the app's own (mb_toast's tv_msg) or a plain one. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // The app's own toast keeps its text in tv_msg. Any other toast is read as a plain one.
        if (t.getView() != null && t.getView().findViewById(R.id.tv_msg) != null) {
            return ((TextView) t.getView().findViewById(R.id.tv_msg)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String s) {
        try {
            // If this times out, the assert below fails with the expected text and the last toast,
            // not a bare timeout.
            waitUntil(() -> s.equals(toast()));
        } catch (AssertionError e) {
            assertEquals(s, toast());
        }
    }

    /** A time in seconds as the lists show it (DateUtils.secondTest2). */
    static String date(long seconds) {
        // Seconds are multiplied by 1000 for Date's milliseconds (1717000000 becomes
        // 1717000000000). The format uses the default time zone, as the app's lists do.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** The stand-in's record of the user with this mobile (lock on the store to change it). */
    static JsonObject user(String mobile) {
        return server().store().first("user", "mobile", mobile);
    }

    /** Posts to the stand-in's api/&lt;path&gt; as a client would (token may be null); returns the answer. */
    static String post(String path, String token, String... fields) throws IOException {
        // baseUrl must end in "/", because "api/" is appended to it directly.
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("token", token);
        StringBuilder body = new StringBuilder();
        // Fields come in name, value pairs, and only the values are URL-encoded. An odd count
        // throws ArrayIndexOutOfBoundsException at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter reads the whole answer as one token, and an empty body gives "". An
        // HTTP error status makes getInputStream throw IOException.
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }
}
