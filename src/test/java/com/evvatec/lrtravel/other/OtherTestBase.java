package com.evvatec.lrtravel.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evvatec.lrtravel.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the tests of the screens no button reaches: open by intent, rows, pickers, toasts. */
abstract class OtherTestBase extends AppTestBase {

    static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Starts the screen by its own intent, as the system does. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup brings the screen to resumed and visible, so its views exist and its first loads
        // have begun.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, intent(type));
    }

    /** Waits for the activity the given one starts next (of this class) and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek leaves the intent queued; the get below removes it, so a later next only sees
        // screens started after this one.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // Fails here if some other screen was started first.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Waits until the list holds n rows and lays them out. */
    static RecyclerView rows(View list, int n) {
        RecyclerView rv = (RecyclerView) list;
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        // RecyclerView binds only the rows that fit. A fixed 1080 width and up to 20000 height let
        // every row of a short list be bound, so row() finds a holder for each position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    static View row(RecyclerView rv, int i) {
        // Returns a holder only for rows that are laid out; callers go through rows() first, or
        // this throws.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The text of every row's view with this id, in order. */
    static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // Reads as many rows as the adapter holds, so every row must already be bound.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(row(rv, i), id));
        return out;
    }

    /** The view with this id in the shown fragment of a tabbed screen (hidden tabs keep theirs). */
    static View tabView(android.support.v4.app.FragmentActivity a, int id) {
        // Runs pending main-thread work, so a tab switch's fragment transaction has taken effect
        // before the fragments are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null && f.getView().findViewById(id) != null) return f.getView().findViewById(id);
        }
        throw new AssertionError("no tab shown");
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a province and city by name in the picker dialog shown last and confirms. */
    static void pickCity(String province, String city) {
        List<NumberPicker> wheels = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), NumberPicker.class, wheels);
        turn(wheels.get(0), indexOf(wheels.get(0), province));
        // The city is looked up only after the province has been turned, against the labels the
        // city wheel shows at that point.
        turn(wheels.get(1), indexOf(wheels.get(1), city));
        dialogText("确认").performClick();
    }

    /** Turns the wheels of the time picker shown last to the date and time and confirms. */
    static void pickTime(int... ymdhm) {
        List<NumberPicker> wheels = wheels();
        // Each value goes to the wheel in the same position. Passing fewer values leaves the later
        // wheels as they are.
        for (int i = 0; i < ymdhm.length; i++) turn(wheels.get(i), ymdhm[i]);
        dialogText("确定").performClick();
    }

    private static int indexOf(NumberPicker wheel, String label) {
        String[] labels = wheel.getDisplayedValues();
        for (int i = 0; i < labels.length; i++) if (labels[i].equals(label)) return i;
        // Labels must match exactly; the error names the label that was not found.
        throw new AssertionError("no " + label + " on the wheel");
    }

}
