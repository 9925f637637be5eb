/*
 * Drives the profile screens through Robolectric against the test server. A logged-in user opens
 * the info page from the My tab, edits fields, sex and album, and saves; the test then checks both
 * the screen and the stored user record. pictures writes temporary files and pick answers the
 * activity's pending content request with their paths. fetch downloads what the app uploaded so
 * its bytes can be compared with what was picked. The second test changes the avatar, then logs
 * out and checks that the same tap leads to registration.
 */
package com.evvatec.lrtravel.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evvatec.lrtravel.AppTestBase;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.user.UserInfoActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Edit the profile (UserInfoActivity, SexPop, album upload), change the avatar (MyFragment). */
public class ProfileTest extends AppTestBase {

    /** Picture files "in the gallery", with the given contents. */
    private static ArrayList<String> pictures(String... contents) throws Exception {
        // One file is created per argument in the application's cache directory, and the paths
        // come back in argument order, so the first argument is the first picked picture.
        ArrayList<String> paths = new ArrayList<>();
        for (String c : contents) {
            File f = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            Files.write(f.toPath(), c.getBytes(StandardCharsets.UTF_8));
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    /** Answers the gallery request the activity started (PictureSelector) with these files. */
    private static void pick(Activity activity, ArrayList<String> paths) {
        // Only valid right after the tap that started the gallery request: the next started intent
        // is taken off the shadow's queue and must be the GET_CONTENT request, otherwise the
        // assertion fails.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PictureSelector.EXTRA_SELECTED_PATHS, paths));
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads chunks of up to 4096 bytes until read reports the end of the stream, then
            // decodes the whole body as UTF-8, the same charset pictures used to write the
            // contents.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void editProfileWithSexAgeAndSixAlbumPhotos() throws Exception {
        login("13900000601");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_info).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        RecyclerView album = info.findViewById(R.id.rv);
        assertEquals("编辑", text(info, R.id.tv_edit_save));
        assertEquals(0, album.getAdapter().getItemCount());

        info.findViewById(R.id.tv_edit_save).performClick();
        assertEquals("保存", text(info, R.id.tv_edit_save));
        ((EditText) info.findViewById(R.id.ed_name)).setText("林间小鹿");
        ((EditText) info.findViewById(R.id.ed_height)).setText("168");
        ((EditText) info.findViewById(R.id.ed_cardId)).setText("1101011990");
        // Ten digits are too short to hold a birth date, so the age stays empty.
        assertEquals("", text(info, R.id.tv_age));
        ((EditText) info.findViewById(R.id.ed_cardId)).setText("110101199006154527");
        // Characters 7 to 14 of the 18-digit card hold the birth date, here 19900615; the expected
        // age is the number of whole years from that date to today.
        String age = String.valueOf(ChronoUnit.YEARS.between(LocalDate.of(1990, 6, 15), LocalDate.now()));
        assertEquals(age, text(info, R.id.tv_age));
        // A birth date three days short of forty years ago: only 39 whole years have passed, so
        // the expected age is 39, not 40.
        LocalDate fortyInThreeDays = LocalDate.now().plusDays(3).minusYears(40);
        ((EditText) info.findViewById(R.id.ed_cardId)).setText("110101" + fortyInThreeDays.format(DateTimeFormatter.BASIC_ISO_DATE) + "4527");
        assertEquals("39", text(info, R.id.tv_age));
        ((EditText) info.findViewById(R.id.ed_cardId)).setText("110101199006154527");
        ((EditText) info.findViewById(R.id.ed_h)).setText("登山、骑行");
        // Tapping sex opens a popup, which is the application's latest popup window; tapping its
        // woman entry writes the choice back to the sex label.
        info.findViewById(R.id.ll_sex).performClick();
        PopupWindow sexPop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sexPop.getContentView().findViewById(R.id.tv_woman).performClick();
        assertEquals("女", text(info, R.id.tv_sex));

        shadowOf(Looper.getMainLooper()).idle();
        album.getChildAt(0).findViewById(R.id.img).performClick();
        pick(info, pictures("p1", "p2", "p3", "p4", "p5", "p6", "p7"));
        shadowOf(Looper.getMainLooper()).idle();
        // Seven picked files give eight cells while editing, one more than the photos. Deleting
        // the first photo, p1, leaves seven.
        assertEquals(8, album.getAdapter().getItemCount());
        album.getChildAt(0).findViewById(R.id.im_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, album.getAdapter().getItemCount());

        // Saving goes through the server, and the button returns to the edit label only after the
        // answer arrives, so the test polls. Afterwards the album shows six cells, one per photo.
        info.findViewById(R.id.tv_edit_save).performClick();
        waitUntil(() -> "编辑".equals(text(info, R.id.tv_edit_save)));
        assertEquals("林间小鹿", text(info, R.id.ed_name));
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals(6, album.getAdapter().getItemCount());
        JsonObject user = server().store().first("user", "mobile", "13900000601");
        // The server stores the woman choice as 2 and keeps the age computed from the card.
        assertEquals("林间小鹿|2|168|110101199006154527|登山、骑行|" + age, user.get("username").getAsString() + "|"
                + user.get("sex").getAsString() + "|" + user.get("height").getAsString() + "|"
                + user.get("id_card").getAsString() + "|" + user.get("hobby").getAsString() + "|" + user.get("age").getAsString());
        String[] urls = UserApplication.application.userLoginBean.getAlbum().split(",");
        assertEquals(6, urls.length);
        // The URLs follow pick order with p1 removed, so URL i serves p(i+2): p2 first, p7 last.
        for (int i = 0; i < 6; i++) assertEquals("p" + (i + 2), fetch(urls[i]));
    }

    @Test
    public void avatarIsUploadedAndSavedAndLoggedOutTapOpensRegister() throws Exception {
        login("13900000701");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started(main);
        main.findViewById(R.id.im_user_head).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // The first gallery request is answered with a cancel and no data; a second tap must still
        // start a new request.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        main.findViewById(R.id.im_user_head).performClick();
        pick(main, pictures("my new face"));
        // The avatar starts on a path built from the user id, so the upload is done once the
        // stored avatar no longer ends with that path.
        waitUntil(() -> !UserApplication.application.userLoginBean.getAvatar().endsWith("/avatar/"
                + UserApplication.application.userLoginBean.getUser_id() + ".png"));
        String avatar = UserApplication.application.userLoginBean.getAvatar();
        assertEquals("my new face", fetch(avatar));
        // The server keeps the avatar with its scheme, host and first slash replaced by a {host}
        // marker, so the app's URL with that prefix swapped must equal the stored value.
        assertEquals(avatar.replaceFirst("^http://[^/]+/", "{host}"),
                server().store().first("user", "mobile", "13900000701").get("avatar").getAsString());

        // Passing null logs the user out, so a newly built MainActivity shows the logged-out My
        // page.
        UserApplication.application.updateUserLoginBean(null);
        MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        loggedOut.findViewById(R.id.tv_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started(loggedOut);
        loggedOut.findViewById(R.id.im_user_head).performClick();
        // With no user, tapping the head opens registration instead of the gallery, as the first
        // activity listed after the tap.
        assertEquals(RegisterActivity.class.getName(), started(loggedOut).get(0));
    }
}
