/*
 * Walks the settings screen reached from the My tab: the two article rows, the version page and
 * logging out, then checks that the My page shows the logout. next takes the activity that the
 * previous tap started, checks its class and builds it from that intent. article uses next to open
 * an article page and waits for its content to load.
 */
package com.evvatec.lrtravel.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evvatec.lrtravel.AppTestBase;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.main.SettingActivity;
import com.evvatec.lrtravel.activity.main.VersionActivity;
import com.melmemex.all.baselib.mvp.CommonArticleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from My — platform intro, FAQ, version, log out. */
public class SettingTest extends AppTestBase {

    /**
     * Each call takes the next intent off the activity's queue, so intents are consumed in the
     * order the taps started them.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the article a settings row leads to; returns its title and content. */
    private static String article(SettingActivity setting, int row) {
        setting.findViewById(row).performClick();
        CommonArticleActivity article = next(setting, CommonArticleActivity.class);
        waitUntil(() -> text(article, R.id.tv_content).length() > 0);
        // Returns title and trimmed content joined by a bar, so a single string compares both
        // fields.
        return text(article, R.id.tv_title) + "|" + text(article, R.id.tv_content).trim();
    }

    @Test
    public void introFaqVersionThenLogOut() {
        login("13800000002");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tv_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting for the user's name ensures the profile request has answered before settings is
        // opened.
        waitUntil(() -> "海边的风".equals(text(main, R.id.tv_user_name)));
        started(main);
        main.findViewById(R.id.im_setting).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        waitUntil(() -> text(setting, R.id.tv_phone).equals("联系客服：400-800-1234"));

        assertEquals("平台介绍|本平台提供自驾游、拼车、包车、行程定制与酒店预订等旅行服务。", article(setting, R.id.ll_platform_introduce));
        assertEquals("常见问题|如何取消订单？ 在订单详情中点击取消即可。\n\n优惠券如何使用？ 支付时选择可用的优惠券。",
                article(setting, R.id.ll_question));
        setting.findViewById(R.id.ll_version).performClick();
        VersionActivity version = next(setting, VersionActivity.class);
        assertEquals("当前版本：V1.0", text(version, R.id.tv_version));

        setting.findViewById(R.id.ll_logout).performClick();
        assertTrue(setting.isFinishing());
        assertFalse(UserApplication.isLogin());
        // Pausing and resuming MainActivity makes its My page refresh, which is how the logout
        // becomes visible without rebuilding the activity.
        controller.pause().resume();
        assertEquals("未登录", text(main, R.id.tv_user_name));
        started(main);
        main.findViewById(R.id.im_setting).performClick();
        // Once logged out, the settings icon leads to registration.
        assertEquals(RegisterActivity.class.getName(), started(main).get(0));
    }
}
