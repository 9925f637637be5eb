package com.evvatec.lrtravel.charter;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import com.evvatec.lrtravel.*;
import com.google.gson.JsonObject;
import com.melmemex.all.baselib.util.BaseAdapter;
import java.util.*;
import org.junit.Before;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import stubserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/**
 * Helpers for the charter screens: a tall screen so lists lay out whole, the shared booking state
 * reset before each test, and ways to read toasts and use the pickers, lists and popups.
 */
@Config(qualifiers = "w400dp-h4000dp")
public abstract class CharterTestBase extends AppTestBase {

    /**
     * The UserApplication booking fields and the login are static, so they outlive a test. Without
     * this reset, one test's trip, start time, driver or user would leak into the next.
     */
    @Before
    public void resetBooking() {
        UserApplication.tripId = null;
        UserApplication.tripType = null;
        UserApplication.startTime = null;
        UserApplication.driverDetailBean = null;
        UserApplication.application.updateUserLoginBean(null);
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A open(Intent intent) throws ReflectiveOperationException {
        // The intent must name a component, or getComponent() is null and this throws. setup()
        // runs the activity through create, start and resume.
        return Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The screen started last from this one (the queue is emptied). */
    static Intent next(Activity from) {
        Intent last = null;
        Intent i;
        // This drains the whole queue and keeps the last intent that names a component, so
        // implicit intents are skipped. It returns null when nothing was started, which callers
        // wait on.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null) last = i;
        }
        return last;
    }

    static void idle() {
        // Runs every task already posted to the main looper, so clicks and callbacks take effect
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the toast shown last (the app's toasts carry their text in tv_msg). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // A toast with a custom view carries its text in tv_msg. A plain toast is read through the
        // shadow instead.
        if (t.getView() != null) return ((TextView) t.getView().findViewById(R.id.tv_msg)).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> data(RecyclerView rv) {
        // This assumes the list uses BaseAdapter. Any other adapter throws ClassCastException.
        return ((BaseAdapter<T>) rv.getAdapter()).getDatas();
    }

    /** The row view at a position, after laying the list out. */
    static View row(RecyclerView rv, int position) {
        // Measure and lay out at the current size, so holders exist for the rows.
        // findViewHolderForAdapterPosition returns null for rows never laid out. The 4000dp-tall
        // screen keeps long lists on screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        return holder.itemView;
    }

    /** The first view in the tree showing exactly this text. */
    static View withText(View root, String text) {
        // Depth-first, parent before children. The first match in tree order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void click(View root, String text) {
        // If no view shows this text, withText returns null and this throws NullPointerException.
        withText(root, text).performClick();
    }

    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static List<NumberPicker> wheels(View root) {
        List<NumberPicker> out = new ArrayList<>();
        if (root instanceof NumberPicker) out.add((NumberPicker) root);
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(wheels(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Sets the options picker shown last to these indexes and confirms. */
    static void pickOptions(int... indexes) {
        View root = dialogView();
        List<NumberPicker> w = wheels(root);
        for (int i = 0; i < indexes.length; i++) {
            w.get(i).setValue(indexes[i]);
            if (i == 0 && w.size() > 1) {
                // the second column follows the first, as when the first wheel is turned
                NumberPicker.OnValueChangeListener l = shadowOf(w.get(0)).getOnValueChangeListener();
                // The old value is always passed as 0. Only the new index is used to refill the
                // second wheel.
                if (l != null) l.onValueChange(w.get(0), 0, indexes[0]);
            }
        }
        confirm(root);
    }

    /** Sets the date picker shown last to the day and confirms. */
    static void pickDay(Calendar day) {
        View root = dialogView();
        List<NumberPicker> w = wheels(root);
        w.get(0).setValue(day.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, and the month wheel shows 1 to 12.
        w.get(1).setValue(day.get(Calendar.MONTH) + 1);
        w.get(2).setValue(day.get(Calendar.DAY_OF_MONTH));
        confirm(root);
    }

    private static void confirm(View root) {
        // Some pickers have no btnSubmit, so fall back to the view showing "确认".
        View submit = root.findViewById(R.id.btnSubmit);
        (submit != null ? submit : withText(root, "确认")).performClick();
        idle();
    }

    static View popup() {
        return latestPopup().getContentView();
    }

    /** Today plus n days. */
    static Calendar inDays(int n) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over into the next month or year.
        c.add(Calendar.DAY_OF_YEAR, n);
        return c;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A record of the stand-in server, read under its lock. */
    static JsonObject record(String kind, Object id) {
        // The server answers on its own threads, so the store is read under the same lock it is
        // written under.
        synchronized (server().store()) {
            return server().store().get(kind, id);
        }
    }

    static String field(String kind, Object id, String field) {
        return Store.s(record(kind, id), field);
    }
}
