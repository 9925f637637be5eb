/*
 * Tests phone calls from the settings screen's hotline row and from a carpool order's driver row.
 * In each case the app must first ask for the call permission and then start an ACTION_CALL intent
 * with a tel: URI. Tests change shared server data, the config's hotline value or an added carpool
 * order, and keep what they changed in fields so the @After method can undo it. The helpers run in
 * a fixed order: tap a row, answer the permission request with answer, then read the call intent
 * with dialled.
 */
package com.evvatec.lrtravel.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.main.SettingActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderDetailActivity;
import com.evvatec.lrtravel.bean.order.CarpoolOrderBean;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Call the hotline or a driver: the phone permission is asked, then the number from the system
 * config, or the order's driver, is dialled.
 */
public class CallTest extends PersonalTestBase {

    /**
     * The only permission each request here must ask for; it is compared element by element with
     * the requested array and also passed back as the list the user answered.
     */
    private static final String[] CALL = {Manifest.permission.CALL_PHONE};
    /**
     * The config's hotline value before setHotline replaced it; it stays null in tests that never
     * call setHotline, which tells restore to leave the config alone.
     */
    private String hotline;
    /**
     * The carpool order added by driverOfAPaidCarpoolDialled, or null, so restore knows whether a
     * record must be removed.
     */
    private JsonObject order;

    /**
     * The old value is saved before it is overwritten, so a second call in one test would save
     * this test's own number instead of the original. Both steps hold the store's lock, the same
     * lock every other change to server data in these tests takes.
     */
    private void setHotline(String number) {
        JsonObject config = server().config();
        synchronized (server().store()) {
            hotline = config.get("customer_hotline").getAsString();
            config.addProperty("customer_hotline", number);
        }
    }

    @After
    public void restore() {
        synchronized (server().store()) {
            if (hotline != null) {
                server().config().addProperty("customer_hotline", hotline);
            }
            if (order != null) {
                server().store().remove("carpool_order", Store.s(order, "carpool_order_id"));
            }
        }
    }

    /** The settings screen, its hotline row showing the number; the phone row is tapped. */
    private SettingActivity tapHotline(String number) {
        login("13900007001");
        SettingActivity setting = open(myTab(), R.id.im_setting, SettingActivity.class);
        waitUntil(() -> text(setting, R.id.tv_phone).equals("联系客服：" + number));
        setting.findViewById(R.id.tv_phone).performClick();
        idle();
        return setting;
    }

    /** The permission request made, answered by the user. */
    private static void answer(Activity screen, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(CALL, request.requestedPermissions);
        // the system's permission dialog is what opens, nothing else yet
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        // Each getNextStartedActivity call removes the intent it returns, so this null proves the
        // permission dialog was the only activity started and no call went out before the answer.
        assertNull(shadowOf(screen).getNextStartedActivity());
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant is recorded before the callback so that the app's own permission checks,
            // including the one on the second tap in hotlineAskedThenDialled, find it granted.
            shadowOf(screen.getApplication()).grantPermissions(CALL);
        }
        screen.onRequestPermissionsResult(request.requestCode, CALL, new int[] {result});
        idle();
    }

    private static void dialled(Activity screen, String number) {
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    @Test
    public void hotlineAskedThenDialled() {
        setHotline("0571-88886666");
        SettingActivity setting = tapHotline("0571-88886666");
        answer(setting, PackageManager.PERMISSION_GRANTED);
        dialled(setting, "0571-88886666");

        // granted once: the next tap dials at once
        setting.findViewById(R.id.tv_phone).performClick();
        idle();
        dialled(setting, "0571-88886666");
    }

    @Test
    public void driverOfAPaidCarpoolDialled() {
        String userId = login("13900007104").getUser_id();
        synchronized (server().store()) {
            // a carpool of this user, paid and waiting to start, with the carpool area's driver 201
            order = server().store().first("carpool_order", "order_id", "2001").deepCopy();
            order.addProperty("order_id", 7201);
            order.addProperty("user_id", Long.parseLong(userId));
            server().store().add("carpool_order", order);
        }
        CarpoolOrderBean bean = new CarpoolOrderBean();
        bean.setOrder_id("7201");
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        CarpoolOrderDetailActivity.start(orders, bean, 0);
        CarpoolOrderDetailActivity detail = open(orders, CarpoolOrderDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_phone).equals("联系司机：13700000201"));
        detail.findViewById(R.id.tv_phone).performClick();
        idle();
        answer(detail, PackageManager.PERMISSION_GRANTED);
        dialled(detail, "13700000201");
    }

    @Test
    public void deniedOpensTheAppsSettings() {
        // No setHotline here, so this relies on the config's current hotline already being this
        // number, and restore leaves the config untouched.
        SettingActivity setting = tapHotline("400-800-1234");
        answer(setting, PackageManager.PERMISSION_DENIED);
        assertEquals("请允许拨打电话的权限", toast());
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.evvatec.lrtravel", intent.getDataString());
    }
}
