/*
 * Walks a logged-out first launch against the test server, then a logged-in launch. The first test
 * reads the guide pages from the config answer, follows "go" into MainActivity, checks each bottom
 * tab once the server's answers arrive, and ends on the registration screen. Some texts are only
 * printed for inspection, not asserted. The second test stores a login first and checks that no
 * registration screen is started.
 */
package com.evvatec.lrtravel;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvatec.lrtravel.activity.LoadActivity;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: guide pages from the system config, then the four tabs of MainActivity. */
public class StartTest extends AppTestBase {

    @Test
    public void guideThenMainTabsLoggedOut() {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        final ViewPager vp = load.findViewById(R.id.vp);
        // waitUntil keeps running the main looper, so the server's answer can reach the pager
        // before the page count is read.
        waitUntil(() -> vp.getAdapter() != null);
        assertEquals(3, vp.getAdapter().getCount());
        View go = load.findViewById(R.id.tv_go);
        // go is hidden on the first page and shown only once the pager is on the last one, index 2
        // of 3.
        assertEquals(View.GONE, go.getVisibility());
        vp.setCurrentItem(2);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        Intent next = shadowOf(load).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A logged-out MainActivity starts RegisterActivity on its own. started() also empties the
        // queue, so the later get(0) sees only new intents.
        assertTrue(started(main).contains(RegisterActivity.class.getName()));
        final RecyclerView feed = main.findViewById(R.id.recyclerView);
        // The home tab is ready when the feed holds 4 items and remark3 has text, both filled from
        // server answers.
        waitUntil(() -> feed.getAdapter().getItemCount() == 4
                && ((TextView) main.findViewById(R.id.remark3)).getText().length() > 0);
        System.out.println("MainActivity home: " + texts(main));

        main.findViewById(R.id.tv_travel).performClick();
        waitUntil(() -> main.findViewById(R.id.rv) != null
                && ((RecyclerView) main.findViewById(R.id.rv)).getAdapter().getItemCount() == 3);
        System.out.println("MainActivity travel: " + texts(main));

        main.findViewById(R.id.tv_my).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());

        main.findViewById(R.id.tv_service).performClick();
        // Tapping the service tab while logged out starts RegisterActivity again instead of
        // switching tabs.
        assertEquals(RegisterActivity.class.getName(), started(main).get(0));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final TextView agreement = register.findViewById(R.id.tv_agreement);
        waitUntil(() -> agreement.getText().length() > 0);
        assertTrue(agreement.getText().toString().startsWith("登录即代表您已经同意"));
        System.out.println("RegisterActivity: " + texts(register));
    }

    @Test
    public void loggedInShowsUserAndServiceTab() {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(started(main).isEmpty());
        main.findViewById(R.id.tv_my).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final TextView name = main.findViewById(R.id.tv_user_name);
        waitUntil(() -> !"未登录".equals(name.getText().toString()) && name.getText().length() > 0);
        main.findViewById(R.id.tv_service).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tv_service).isSelected());
        System.out.println("MainActivity service: " + texts(main));
    }
}
