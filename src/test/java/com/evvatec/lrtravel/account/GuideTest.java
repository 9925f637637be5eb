/*
 * Swaps the guide entry of the test server's config for a single page and puts the old value back
 * in finally, so later tests see the original config. With one page, go is visible at once.
 * Clicking it starts MainActivity and saves VersionCode "1" in the isFirstUser preferences.
 */
package com.evvatec.lrtravel.account;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvatec.lrtravel.AppTestBase;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.LoadActivity;
import com.evvatec.lrtravel.activity.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Beyond StartTest: a guide of one page, and what "go" stores. */
public class GuideTest extends AppTestBase {

    @Test
    public void oneGuidePageShowsGoAtOnceAndGoStoresTheVersion() {
        JsonObject config = server().config();
        JsonElement guide;
        // The config object belongs to the server, so the edit is made holding store()'s lock.
        synchronized (server().store()) {
            guide = config.get("guide");
            config.addProperty("guide", "{host}img/guide/only.png");
        }
        try {
            LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
            ViewPager vp = load.findViewById(R.id.vp);
            waitUntil(() -> vp.getAdapter() != null);
            assertEquals(1, vp.getAdapter().getCount());
            View go = load.findViewById(R.id.tv_go);
            assertEquals(View.VISIBLE, go.getVisibility());
            go.performClick();
            assertEquals(MainActivity.class.getName(), started(load).get(0));
            // The stored version is checked directly in the app's preferences, not through the UI.
            assertEquals("1", RuntimeEnvironment.getApplication()
                    .getSharedPreferences("isFirstUser", Context.MODE_PRIVATE).getString("VersionCode", null));
        } finally {
            synchronized (server().store()) {
                config.add("guide", guide);
            }
        }
    }
}
