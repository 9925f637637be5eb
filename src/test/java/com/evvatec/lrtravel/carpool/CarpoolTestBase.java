package com.evvatec.lrtravel.carpool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evvatec.lrtravel.AppTestBase;
import com.evvatec.lrtravel.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the carpool tests: the next screen, list rows, picker wheels and toasts. */
abstract class CarpoolTestBase extends AppTestBase {

    /** Starts the activity the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the list holds n rows and lays them out. */
    static RecyclerView rows(View list, int n) {
        RecyclerView rv = (RecyclerView) list;
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of the app's last toast (its own layout, R.id.tv_msg). */
    static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        return ((TextView) v.findViewById(R.id.tv_msg)).getText().toString();
    }

    /** The wheels of the picker dialog shown last. */
    static List<NumberPicker> wheels() {
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> out = new ArrayList<>();
        find(d.getWindow().getDecorView(), NumberPicker.class, out);
        return out;
    }

    /** Turns a wheel to the value, as a user's scroll does (the wheel tells its listener). */
    static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        try {
            Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
            f.setAccessible(true);
            NumberPicker.OnValueChangeListener l = (NumberPicker.OnValueChangeListener) f.get(wheel);
            if (l != null) l.onValueChange(wheel, old, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The view with this text in the dialog shown last. */
    static View dialogText(String s) {
        List<TextView> all = new ArrayList<>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, all);
        for (TextView t : all) if (s.equals(t.getText().toString())) return t;
        throw new AssertionError("no " + s + " in the dialog");
    }

    static <T extends View> void find(View v, Class<T> type, List<? super T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) find(g.getChildAt(i), type, out);
        }
    }
}
