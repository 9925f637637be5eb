package com.evvatec.lrtravel.carpool;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvatec.lrtravel.AppTestBase;
import com.evvatec.lrtravel.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the carpool tests: the next screen, list rows, picker wheels and toasts. */
abstract class CarpoolTestBase extends AppTestBase {

    /** Waits for the activity the given one starts next and starts it, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeks first so polling never consumes the intent; getNextStartedActivity then removes
        // it, so a second call for the same start finds nothing.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // A wrong screen fails here on the class name rather than later inside the built activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity, which Robolectric does not do on its
        // own for a started intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the list holds n rows and lays them out. */
    static RecyclerView rows(View list, int n) {
        RecyclerView rv = (RecyclerView) list;
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        // Robolectric does not lay views out by itself, and without a layout pass
        // findViewHolderForAdapterPosition returns null. The width is exactly 1080 and the height
        // at most 20000, so every row of a short list is bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    static View row(RecyclerView rv, int i) {
        // Throws NullPointerException when row i has no bound holder; call rows first.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of the app's last toast (its own layout, R.id.tv_msg), or null. */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View v = ShadowToast.getLatestToast().getView();
        // Reads the app's own toast layout, so a toast without tv_msg fails here.
        return ((TextView) v.findViewById(R.id.tv_msg)).getText().toString();
    }

    /** The shown view with this id (lists of hidden tabs have the same ids). */
    static View shown(Activity a, int id) {
        List<View> all = new ArrayList<>();
        find(a.getWindow().getDecorView(), View.class, all);
        // The first shown match in traversal order wins; returns null when none is shown.
        for (View v : all) if (v.getId() == id && v.isShown()) return v;
        return null;
    }

    /** Waits until the list of the shown order tab holds n rows and lays them out. */
    static RecyclerView shownRows(android.support.v4.app.FragmentActivity a, int id, int n) {
        // tabList is evaluated again on every poll because the shown fragment changes while tabs
        // switch.
        waitUntil(() -> tabList(a, id) != null && tabList(a, id).getAdapter() != null
                && tabList(a, id).getAdapter().getItemCount() == n);
        return rows(tabList(a, id), n);
    }

    /** The view with this id in the innermost shown fragment. */
    static RecyclerView tabList(android.support.v4.app.FragmentActivity a, int id) {
        android.support.v4.app.FragmentManager fm = a.getSupportFragmentManager();
        android.support.v4.app.Fragment shown = null;
        // At each level takes the first visible fragment that has a view, then looks in its child
        // manager. Stops at a level without one, so the deepest such fragment wins. Stays null if
        // the top level has none.
        for (boolean deeper = true; deeper; ) {
            deeper = false;
            for (android.support.v4.app.Fragment f : fm.getFragments()) {
                if (f.isVisible() && f.getView() != null) {
                    shown = f;
                    fm = f.getChildFragmentManager();
                    deeper = true;
                    break;
                }
            }
        }
        // Returns null when the fragment has no view with this id, and fails with
        // ClassCastException if that view is not a RecyclerView.
        return shown == null ? null : (RecyclerView) shown.getView().findViewById(id);
    }

    /** Taps the sure button of the popup shown last (CancelOrFinishPop, ChargeFailPop). */
    static String popup(boolean sure) {
        // Taken from the application shadow, so the popup of any activity counts; throws
        // NullPointerException when none has been shown.
        android.widget.PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = p.getContentView();
        View title = content.findViewById(R.id.tv_title);
        // A popup without tv_title is identified by all its texts as a list string, e.g. "[a, b]".
        String s = title == null ? texts(content).toString() : ((TextView) title).getText().toString();
        // The text is read before the click, which may dismiss the popup.
        content.findViewById(sure ? R.id.bt_sure : R.id.bt_cancel).performClick();
        return s;
    }

    /**
     * Acts as the payment platform once the user has paid: posts the notification for the last
     * payment asked for this order (target "carpool" or "join") to the notify_url of its sign.
     */
    static void platformNotifiesPaid(String target, String id) {
        String tradeNo;
        synchronized (server().store()) {
            List<com.google.gson.JsonObject> pays = server().store().where("carpool_pay",
                    p -> target.equals(stubserver.Store.s(p, "target")) && id.equals(stubserver.Store.s(p, "target_id")));
            // The last record is the latest pay request, so a failed earlier attempt on the same
            // order is passed over. Throws when none exists.
            tradeNo = stubserver.Store.s(pays.get(pays.size() - 1), "out_trade_no");
        }
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    server().baseUrl() + "api/v1/notify/carpoolPay").openConnection();
            // With output enabled, HttpURLConnection sends a POST carrying this form-encoded body.
            c.setDoOutput(true);
            c.getOutputStream().write(("out_trade_no=" + tradeNo + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            // getResponseCode sends the request; anything but 200 fails the test.
            assertEquals(200, c.getResponseCode());
            c.getInputStream().close();
        } catch (java.io.IOException e) {
            // Wrapped so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

}
