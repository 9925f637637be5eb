/*
 * Opens CommonArticleActivity and CommonDetailActivity as another screen would, and checks what
 * they show. The cases are an agreement reached from the register screen, the refusal shown for an
 * unknown key, and a detail with two pictures and a date against one with a single picture and no
 * date. The field from is a bare activity that launches the screens under test, and started()
 * opens whatever it launched. The two-picture case also clicks a pager page and checks the
 * picture-viewer intent it starts.
 */
package com.evvatec.lrtravel.personal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.melmemex.all.baselib.adapter.HomeVPAdapter;
import com.melmemex.all.baselib.mvp.CommonArticleActivity;
import com.melmemex.all.baselib.mvp.CommonDetailActivity;
import com.melmemex.all.baselib.mvp.PictureShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agreements by key (CommonArticleActivity) and the picture-and-text detail (CommonDetailActivity). */
public class ArticleTest extends PersonalTestBase {

    /** Another screen, which starts the one under test. */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Passes from to the base class's open, so each test first calls a static startActivity on
     * from and then picks up the screen it launched.
     */
    private <T extends Activity> T started(Class<T> type) {
        return open(from, type);
    }

    /** The view of a page of the looping pager (HomeVPAdapter keeps them all). */
    @SuppressWarnings("unchecked")
    private static View page(ViewPager vp, int position) {
        try {
            // HomeVPAdapter keeps its page views in a private field named views; if that field is
            // renamed or removed, the test fails with an AssertionError.
            Field views = HomeVPAdapter.class.getDeclaredField("views");
            views.setAccessible(true);
            return ((List<View>) views.get(vp.getAdapter())).get(position);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void agreementFromTheLoginScreen() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        CommonArticleActivity a = open(register, R.id.tv_agreement, CommonArticleActivity.class);
        // The agreement link starts the screen with the key user_reg, which decides which text is
        // asked for.
        assertEquals("user_reg", a.getIntent().getStringExtra("type"));
        waitUntil(() -> text(a, R.id.tv_content).length() > 0);
        assertEquals("《用户注册协议》", text(a, R.id.tv_title));
        assertEquals("欢迎注册。注册即表示您同意遵守本平台的各项规则。\n\n您应保证所填信息真实有效，并妥善保管账户。",
                text(a, R.id.tv_content).trim());
    }

    @Test
    public void unknownKeyShowsTheRefusal() {
        // A key with no text behind it still opens the screen, which shows the same refusal as
        // both its title and its body.
        CommonArticleActivity.startActivity(from, "租车协议", "no_such_key");
        CommonArticleActivity a = started(CommonArticleActivity.class);
        waitUntil(() -> text(a, R.id.tv_content).length() > 0);
        assertEquals("条款不存在", text(a, R.id.tv_title));
        assertEquals("条款不存在", text(a, R.id.tv_content));
    }

    @Test
    public void detailWithPicturesAndDate() {
        // The time is in seconds, so it is multiplied by 1000 before being formatted in the
        // default zone, as the screen formats it.
        long time = 1717200000L;
        CommonDetailActivity.startActivity(from, "http://img.example/a.png,http://img.example/b.png",
                "人身意外险", "每人保额50万元，行程期间有效。", String.valueOf(time));
        CommonDetailActivity d = started(CommonDetailActivity.class);
        assertEquals("人身意外险", text(d, R.id.title));
        assertEquals("每人保额50万元，行程期间有效。", text(d, R.id.tv_content));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000)), text(d, R.id.tv_time));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_time).getVisibility());
        // two pictures: two dots; the pager loops (a copy at each end) and opens the first real one
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_dot)).getChildCount());
        ViewPager vp = d.findViewById(R.id.vp);
        // Two pictures plus a copy at each end make 4 pages, and page 1 is the first real picture,
        // which is why the viewer is told position 0.
        assertEquals(4, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
        page(vp, vp.getCurrentItem()).performClick();
        Intent show = shadowOf(d).getNextStartedActivity();
        assertEquals(PictureShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img.example/a.png", "http://img.example/b.png"), show.getStringArrayListExtra("url"));
        assertEquals(0, show.getIntExtra("position", -1));
    }

    @Test
    public void detailWithoutDateOrSecondPicture() {
        // An empty time hides the date line, and a single picture leaves no dots row to show.
        CommonDetailActivity.startActivity(from, "http://img.example/a.png", "领队介绍", "资深领队。", "");
        CommonDetailActivity d = started(CommonDetailActivity.class);
        assertEquals(View.GONE, d.findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_dot).getVisibility());
        assertTrue(texts(d).contains("资深领队。"));
    }
}
