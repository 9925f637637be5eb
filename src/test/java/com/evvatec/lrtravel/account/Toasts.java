package com.evvatec.lrtravel.account;

import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.lrtravel.R;

import org.robolectric.shadows.ShadowToast;

/** The app's toasts carry their text in a custom view (mb_toast's tv_msg). */
final class Toasts {

    /** The text of the latest toast, or null when none was shown. */
    static String latest() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast without a custom view keeps its text in the shadow, so fall back to that.
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        // The custom view must hold a TextView with id tv_msg, or the cast fails.
        return ((TextView) toast.getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    private Toasts() {
    }
}
