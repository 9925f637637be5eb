package com.evvatec.lrtravel;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvatec.lrtravel.activity.LoadActivity;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void guideThenMainTabsLoggedOut() {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        final ViewPager vp = load.findViewById(R.id.vp);
        waitUntil(() -> vp.getAdapter() != null);
        assertEquals(3, vp.getAdapter().getCount());
        View go = load.findViewById(R.id.tv_go);
        assertEquals(View.GONE, go.getVisibility());
        vp.setCurrentItem(2);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        Intent next = shadowOf(load).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(started(main).contains(RegisterActivity.class.getName()));
        final RecyclerView feed = main.findViewById(R.id.recyclerView);
        waitUntil(() -> feed.getAdapter().getItemCount() > 1);
        System.out.println(texts(main));
    }
}
