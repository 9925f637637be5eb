package com.evvatec.lrtravel.route;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.lrtravel.AppTestBase;
import com.evvatec.lrtravel.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the route tests: the rows of a list, toasts, the pickers' dialogs. */
abstract class RouteTestBase extends AppTestBase {

    /** Starts the activity of the intent the given one started last (its class must match). */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        // This takes the intent off the shadow's queue, so a second call sees the activity started
        // after it. If nothing was started, this throws on a null intent instead of failing the
        // assert.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays out the list so every row is bound; returns the row views. */
    static List<View> rows(RecyclerView rv) {
        // Exact specs of 1080 by 20000 pixels make the list tall enough to bind every row. Rows
        // lying below 20000 pixels are not laid out and not returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        // Children come in layout order and are only the bound rows, not every adapter item.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    static int count(RecyclerView rv) {
        // A list with no adapter yet counts as empty, so a wait can poll before the adapter is
        // set.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The text of the latest toast (a plain one, or the app's own view with its text). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null means no toast has been shown. Tests compare with null to check that nothing
        // happened.
        if (t == null) return null;
        // The text of a toast with its own view is the first text found in that view. A view
        // without text gives "".
        if (t.getView() != null) {
            List<String> texts = texts(t.getView());
            return texts.isEmpty() ? "" : texts.get(0);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks the items of a province/city picker by their labels and confirms. */
    static void pickCity(String province, String city) {
        List<NumberPicker> w = wheels();
        select(w.get(0), province);
        select(w.get(1), city);
        confirm();
    }

    static void select(NumberPicker wheel, String label) {
        String[] labels = wheel.getDisplayedValues();
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(label)) {
                wheel.setValue(i);
                NumberPicker.OnValueChangeListener l = shadowOf(wheel).getOnValueChangeListener();
                // setValue does not call the change listener, so it is called here by hand, with 0
                // as the old value.
                if (l != null) l.onValueChange(wheel, 0, i);
                return;
            }
        }
        // Labels must match exactly. A label the wheel does not show fails the test.
        throw new AssertionError(label + " not offered");
    }

    /** Moves a date picker (year, month, day wheels first) n days past the date it shows. */
    static void addDays(int n) {
        List<NumberPicker> w = wheels();
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar months count from 0 and the wheel shows 1 to 12, hence the -1 here and the +1
        // below. For example, wheels at 2024/12/30 plus 3 days give 2025/1/2.
        c.set(w.get(0).getValue(), w.get(1).getValue() - 1, w.get(2).getValue());
        c.add(java.util.Calendar.DAY_OF_YEAR, n);
        int[] values = {c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH)};
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = wheels().get(i);
            // The maximum is raised first because setValue would clamp a value above the wheel's
            // current maximum.
            wheel.setMaxValue(Math.max(wheel.getMaxValue(), values[i]));
            wheel.setValue(values[i]);
            // Unlike select, this expects every wheel to have a change listener.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, values[i]);
        }
    }

    /** Confirms the picker shown last: the app's own submit button, or the picker's own bar. */
    static void confirm() {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View submit = root.findViewById(R.id.btnSubmit);
        // The fallback finds the button by its exact label. If neither button exists, the click
        // throws.
        if (submit == null) submit = byText(root, "确认");
        submit.performClick();
    }

    static View byText(View v, String text) {
        // The search is depth first, and the first match in child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Gives the user an itinerary as the platform keeps it: a copy of seeded itinerary 1 (Shanghai
     * to Hangzhou, 3 days, planned day by day) with this name, type, state and last change.
     */
    static JsonObject itinerary(String userId, String name, int type, int status, int payStatus, long updated) {
        Store store = server().store();
        // A deep copy leaves seeded row 1 unchanged. Removing the id keeps the copy from carrying
        // row 1's id.
        JsonObject a = store.get("trip_apply", 1).deepCopy();
        a.remove("trip_apply_id");
        // The id is parsed as a long, so a non-numeric id throws NumberFormatException.
        a.addProperty("user_id", Long.parseLong(userId));
        a.addProperty("trip_name", name);
        // The type goes in as a string, while status, pay status and time go in as numbers.
        a.addProperty("trip_type", String.valueOf(type));
        a.addProperty("status", status);
        a.addProperty("pay_status", payStatus);
        a.addProperty("update_time", updated);
        return store.add("trip_apply", a);
    }

    /** The user collects a library route (as opCollectTrip keeps it). */
    static void collect(String userId, int tripId) {
        JsonObject c = new JsonObject();
        c.addProperty("target", "trip");
        c.addProperty("user_id", Long.parseLong(userId));
        c.addProperty("target_id", tripId);
        server().store().add("collect", c);
    }
}
