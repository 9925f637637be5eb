package com.evvatec.lrtravel.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvatec.lrtravel.AppTestBase;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home-area tests: records a test adds to the stand-in, list rows, toasts. */
abstract class HomeTestBase extends AppTestBase {

    private final List<String[]> added = new ArrayList<>();

    /** Adds a record to the stand-in for this test only; it is taken out after the test. */
    protected JsonObject add(String kind, JsonObject record) {
        Store store = server().store();
        synchronized (store) {
            store.add(kind, record);
        }
        added.add(new String[] {kind, Store.s(record, kind + "_id")});
        return record;
    }

    /** Forgets a record the app itself made (an article it published), after the test. */
    protected void addedByApp(String kind, JsonObject record) {
        added.add(new String[] {kind, Store.s(record, kind + "_id")});
    }

    @After
    public void removeAdded() {
        Store store = server().store();
        synchronized (store) {
            for (String[] r : added) {
                store.remove(r[0], r[1]);
            }
        }
    }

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
        rv.scrollToPosition(position);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
