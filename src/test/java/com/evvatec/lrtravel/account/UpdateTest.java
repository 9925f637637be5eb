/*
 * Checks the update flow. MainActivity asks the server for updates after a delay, shows a prompt
 * when one is published, and downloads either the full apk or a patch against the installed apk.
 * It checks the download by MD5 and only then starts an install intent. startAndCheck drives the
 * start and the wait, update taps the prompt and reads the file the install intent points at, and
 * installIntent drains the started-activity queue. Each test publishes its own update and the
 * @After method withdraws it.
 */
package com.evvatec.lrtravel.account;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.evvatec.lrtravel.AppTestBase;
import com.evvatec.lrtravel.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;

import io.sigpipe.jbsdiff.Diff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's update check (10 s after start) against the stand-in's update server. */
public class UpdateTest extends AppTestBase {

    private static final String PKG = "com.evvatec.lrtravel";

    /** FileProvider keeps its roots in a static cache; each test here has a new cache dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so it is opened by reflection and read with get(null),
        // and its value is cleared as a Map.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void withdraw() {
        // Without this, an update published in one test would still be offered in the next, where
        // startAndCheck(false) would then find a prompt.
        server().withdrawUpdates(PKG);
    }

    /** Starts MainActivity, lets its 10 s delay pass and waits for the check to answer. */
    private static AlertDialog startAndCheck(boolean expectPrompt) {
        // Prompts are told apart by identity, so a latest dialog that is the same object as before
        // the start counts as no prompt.
        android.app.Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper's clock by ten seconds so the delayed check is sent; the answer
        // arrives asynchronously, which is why a wait follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        if (expectPrompt) {
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        } else {
            // When no prompt is expected there is no event to wait for, so 1.5 s of real time is
            // allowed for any late answer.
            long end = System.currentTimeMillis() + 1500;
            waitUntil(() -> System.currentTimeMillis() > end);
        }
        return ShadowAlertDialog.getLatestAlertDialog() == before ? null : (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The install intent the app has started since the last call, or null; other intents are dropped. */
    private static Intent installIntent() {
        Intent intent;
        // Stops at the first VIEW intent; intents after it stay queued for the next call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) return intent;
        }
        return null;
    }

    /** Taps "立即更新" and waits for the install intent; returns the bytes of the apk it hands on. */
    private static byte[] update(AlertDialog dialog) throws Exception {
        // Draining old intents first means the intent found after the tap comes from this
        // download.
        installIntent();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda store the intent, since a captured local must be
        // effectively final.
        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = installIntent()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "360Download/" + install[0].getData().getLastPathSegment());
        return Files.readAllBytes(apk.toPath());
    }

    @Test
    public void newerVersionPromptsThenDownloadsChecksAndInstalls() throws Exception {
        assertNull(startAndCheck(false));

        byte[] apk = "lrtravel 1.1.0 apk".getBytes(StandardCharsets.UTF_8);
        server().publishUpdate(PKG, 2, "1.1.0", "新增行程分享；修复若干问题", apk, null, null);
        AlertDialog dialog = startAndCheck(true);
        assertTrue(dialog.isShowing());
        assertEquals("[发现新版本 1.1.0, 新增行程分享；修复若干问题, 以后再说, 立即更新]",
                texts(dialog.getWindow().getDecorView()).toString());
        assertArrayEquals(apk, update(dialog));
    }

    @Test
    public void patchIsMergedWithInstalledApkAndBadPatchFallsBackToFullApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] installed = Files.readAllBytes(Paths.get(app.getApplicationInfo().sourceDir));
        byte[] apk = new byte[installed.length + 7];
        System.arraycopy(installed, 0, apk, 0, installed.length);
        // The new apk is the installed one with seven bytes appended, so only a correct merge of
        // the patch yields the same bytes.
        System.arraycopy("v1.2.0!".getBytes(StandardCharsets.UTF_8), 0, apk, installed.length, 7);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(installed, apk, patch);
        server().publishUpdate(PKG, 3, "1.2.0", "差分更新", apk, md5(installed), patch.toByteArray());
        assertArrayEquals(apk, update(startAndCheck(true)));

        server().withdrawUpdates(PKG);
        byte[] apk2 = "lrtravel 1.3.0 apk".getBytes(StandardCharsets.UTF_8);
        // The base MD5 matches but the bytes are not a patch, so the returned bytes can equal apk2
        // only through the full download.
        server().publishUpdate(PKG, 4, "1.3.0", "坏的差分包", apk2, md5(installed), "not a patch".getBytes());
        assertArrayEquals(apk2, update(startAndCheck(true)));
    }

    @Test
    public void downloadWhoseMd5DoesNotMatchIsNotInstalled() {
        server().publishUpdate(PKG, 5, "1.4.0", "md5 不符", "lrtravel 1.4.0 apk".getBytes(StandardCharsets.UTF_8), null, null);
        for (JsonObject v : server().store().all("app_version")) {
            // Every published version's MD5 is overwritten, so the downloaded apk cannot match it.
            v.addProperty("md5", md5("something else".getBytes(StandardCharsets.UTF_8)));
        }
        AlertDialog dialog = startAndCheck(true);
        installIntent();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(installIntent());
    }

    private static String md5(byte[] bytes) {
        try {
            // %032x keeps leading zeros, so a digest whose first byte is below 0x10 still prints
            // as 32 hex digits rather than 31.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
