package com.evvatec.lrtravel.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.main.SettingActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J56 call the hotline: the phone permission is asked, then the number from the system config is dialled. */
public class CallTest extends PersonalTestBase {

    private static final String[] CALL = {Manifest.permission.CALL_PHONE};
    private String hotline;

    private void setHotline(String number) {
        JsonObject config = server().config();
        synchronized (server().store()) {
            hotline = config.get("customer_hotline").getAsString();
            config.addProperty("customer_hotline", number);
        }
    }

    @After
    public void restoreHotline() {
        if (hotline != null) {
            synchronized (server().store()) {
                server().config().addProperty("customer_hotline", hotline);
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
    private static void answer(SettingActivity setting, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(setting).getLastRequestedPermission();
        assertArrayEquals(CALL, request.requestedPermissions);
        // the system's permission dialog is what opens, nothing else yet
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(setting).getNextStartedActivity().getAction());
        assertNull(shadowOf(setting).getNextStartedActivity());
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(setting.getApplication()).grantPermissions(CALL);
        }
        setting.onRequestPermissionsResult(request.requestCode, CALL, new int[] {result});
        idle();
    }

    @Test
    public void hotlineAskedThenDialled() {
        setHotline("0571-88886666");
        SettingActivity setting = tapHotline("0571-88886666");
        answer(setting, PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88886666", call.getDataString());

        // granted once: the next tap dials at once
        setting.findViewById(R.id.tv_phone).performClick();
        idle();
        assertEquals("tel:0571-88886666", shadowOf(setting).getNextStartedActivity().getDataString());
    }

    @Test
    public void deniedOpensTheAppsSettings() {
        SettingActivity setting = tapHotline("400-800-1234");
        answer(setting, PackageManager.PERMISSION_DENIED);
        assertEquals("请允许拨打电话的权限", toast());
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.evvatec.lrtravel", intent.getDataString());
    }
}
