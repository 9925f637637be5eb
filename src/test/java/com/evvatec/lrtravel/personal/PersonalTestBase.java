package com.evvatec.lrtravel.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.lrtravel.AppTestBase;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the personal-area tests: the My tab, started screens, list rows, dialogs, toasts. */
abstract class PersonalTestBase extends AppTestBase {

    /** MainActivity on the My tab, with the activities it started on the way emptied. */
    protected static MainActivity myTab() {
        // The My tab needs this click after setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my).performClick();
        idle();
        // Emptied so that the next started intent read by open() is the one a later click starts.
        started(main);
        return main;
    }

    /** Clicks a view and starts the activity that click opened (it must be of this type). */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return open(from, type);
    }

    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity() takes the oldest intent not yet taken. An earlier start left
        // unread makes the type assert fail.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row at a list position, scrolled into view and laid out. */
    protected static View row(RecyclerView rv, int position) {
        // A holder exists only once its position is laid out, hence the scroll and the wait.
        rv.scrollToPosition(position);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** Confirms the delete dialog that is showing. */
    protected static void confirmDelete() {
        // The delete confirmation must be the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_sure).performClick();
    }

    /** The text of the latest toast (the app's toasts carry it in their own view), or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast without its own view carries its text in the shadow.
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        // A toast with its own view shows its text as the first text of that view.
        return texts(toast.getView()).get(0);
    }

    /** Waits for a toast with this text. */
    protected static void waitToast(String text) {
        // Only the latest toast counts. A later toast with other text hides an earlier match.
        waitUntil(() -> text.equals(toast()));
    }

    protected static void idle() {
        // Runs the main looper's tasks that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
