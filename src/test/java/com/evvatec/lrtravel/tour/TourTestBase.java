package com.evvatec.lrtravel.tour;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.lrtravel.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the self-drive and hotel tests. */
abstract class TourTestBase extends AppTestBase {

    /** The user grants what a payment asks for (phone state, storage). */
    static void grantPayPermissions() {
        // Granted on the application, so every activity built afterwards sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the activity the given one started last (of the expected class). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call consumes the intents it reads, so a second call returns the following start,
        // not the same one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The system's permission dialog (MainActivity asks on start) is no screen of the app.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // The class is checked by name, so a wrong screen fails here rather than as a later cast
        // error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen is shown as after a real start.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity started another one and starts it. */
    static <T extends Activity> T waitNext(Activity from, Class<T> type) {
        waitUntil(() -> {
            // This peeks rather than gets, because the intent found must stay queued for next()
            // below.
            Intent i = shadowOf(from).peekNextStartedActivity();
            while (i != null && i.getComponent() == null) {
                // Intents with no component are dropped here too, so next() finds the screen
                // first.
                shadowOf(from).getNextStartedActivity();
                i = shadowOf(from).peekNextStartedActivity();
            }
            return i != null;
        });
        return next(from, type);
    }

    /**
     * A missing id gives a NullPointerException; a view that is not a TextView gives a
     * ClassCastException.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static void type(View v, int id, String s) {
        ((TextView) v.findViewById(id)).setText(s);
    }

    /** The text of the latest toast, a plain one or the app's own (a view holding tv_msg). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Before any toast has been shown, the result is null.
        if (t == null) {
            return null;
        }
        String s = ShadowToast.getTextOfLatestToast();
        // A toast with its own view has no plain text, so its message is read from tv_msg. The
        // result is null when that view is absent or is not a TextView.
        if (s == null && t.getView() != null) {
            View msg = t.getView().findViewById(com.evvatec.lrtravel.R.id.tv_msg);
            s = msg instanceof TextView ? ((TextView) msg).getText().toString() : null;
        }
        return s;
    }

    /** Waits for a toast with this text. */
    static void waitToast(String s) {
        try {
            // Only the latest toast is checked, so an earlier toast with this text that was
            // replaced is missed.
            waitUntil(() -> s.equals(toast()));
        } catch (AssertionError e) {
            // When waiting fails, this compares once more, so the failure shows the expected and
            // the actual text.
            assertEquals(s, toast());
        }
    }

    static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    static RecyclerView list(View v, int id) {
        return v.findViewById(id);
    }

    /** The row view at position as the screen lays it out, scrolled to when off screen. */
    static View row(RecyclerView rv, int position) {
        // Lets pending layout run, since a row exists only once the list has laid it out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // Scrolling needs laid-out children, so an empty list fails below with "no row".
        if (holder == null && rv.getChildCount() > 0) {
            rv.scrollToPosition(position);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            holder = rv.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position + " on screen", holder);
        return holder.itemView;
    }

    /** The list (by id) of the shown fragment of a tabbed screen; hidden tabs stay added. */
    static RecyclerView visibleList(android.support.v4.app.FragmentActivity a, int id) {
        // Commits pending fragment transactions, so the tab just clicked is the one found shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Hidden tabs keep their views, so they are skipped. The first shown fragment with the
            // id wins.
            if (!f.isHidden() && f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no tab shown");
    }

    static int count(RecyclerView rv) {
        // Gives 0 before an adapter is set, so polling on a count works while the screen still
        // loads.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The last shown dialog of this type (a loading dialog may come after it). */
    static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched from the newest back, so a loading dialog shown later does not hide the wanted
        // one.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The first descendant TextView whose text equals s. */
    static View findText(View root, String s) {
        // Depth first, in child order. The whole text must match, and null comes back when nothing
        // does.
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), s);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Posts the payment provider's notice for the trade, as it does once the user has paid. */
    static void notifyPaid(String outTradeNo) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "api/notify/tour").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The body is form-encoded: out_trade_no=<the URL-encoded trade number>.
            c.getOutputStream().write(("out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8")).getBytes("UTF-8"));
            // Any status but 200 fails the test. Reading the response completes the exchange.
            assertEquals(200, c.getResponseCode());
            c.getInputStream().close();
        } catch (IOException e) {
            // Wrapped so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
