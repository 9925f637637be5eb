/*
 * Covers the news tab of the main screen and the screens it opens. The list helper finds whichever
 * RecyclerView with id rv is visible, because each category fragment carries its own. Tests read
 * its rows, page it through the SmartRefreshLayout around it, switch categories and click through
 * the tab's banner. Other tests call BannerBean.toActivity for each banner type and check the
 * launch with bannerOpened. They also search news by keyword and open one news item to check its
 * text, its picture viewer and collecting, which first needs a login.
 */
package com.evvatec.lrtravel.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.WebActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.travel.NewDetailActivity;
import com.evvatec.lrtravel.activity.travel.NewsSearchActivity;
import com.evvatec.lrtravel.bean.BannerBean;
import com.evvatec.lrtravel.bean.NewBean;
import com.evvatec.lrtravel.lmc.article.ArticleInfoActivity;
import com.melmemex.all.baselib.mvp.PictureShowActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News by category with its banner; search news; read a news item and collect it. */
public class NewsTest extends HomeTestBase {

    @Test
    public void newsByCategoryPagesAndBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(main);
        main.findViewById(R.id.tv_travel).performClick();
        // list(main) is null until a visible fragment holds the list, so the wait checks for null
        // before counting.
        waitUntil(() -> list(main) != null && list(main).getAdapter().getItemCount() == 3);
        assertEquals("湖区骑行绿道全线贯通", text(row(list(main), 0), R.id.tv_title));
        assertEquals("多条高速公路夏季养护施工提示", text(row(list(main), 1), R.id.tv_title));
        assertEquals("端午假期热门目的地出炉", text(row(list(main), 2), R.id.tv_title));

        // the next page is empty: no more to load; a refresh loads page 1 again
        SmartRefreshLayout refresh = (SmartRefreshLayout) list(main).getParent();
        // The first page already holds all three items of this category. The load-more request
        // therefore adds nothing, and the footer shows its no-more text while the count stays 3.
        refresh.autoLoadMore();
        waitUntil(() -> texts(refresh).contains("没有更多数据了"));
        assertEquals(3, list(main).getAdapter().getItemCount());
        // A refresh loads page 1 again, replacing the rows rather than appending them. The no-more
        // text goes away and the count is 3 again.
        refresh.autoRefresh();
        waitUntil(() -> !texts(refresh).contains("没有更多数据了") && list(main).getAdapter().getItemCount() == 3);

        // Kept so the wait can tell that the category switch has put up a different list view.
        RecyclerView type1 = list(main);
        main.findViewById(R.id.tv_type3).performClick();
        waitUntil(() -> list(main) != type1 && list(main).getAdapter().getItemCount() == 2);
        assertEquals("带娃自驾需要准备什么", text(row(list(main), 0), R.id.tv_title));
        assertEquals("雨季出行安全指南", text(row(list(main), 1), R.id.tv_title));
        row(list(main), 1).performClick();
        Intent detail = next(main, NewDetailActivity.class);
        // The detail screen gets a NewBean carrying the row's news_id, here 5 for the second row.
        assertEquals("5", ((NewBean) detail.getSerializableExtra("newBean")).getNews_id());

        // the banner of the news tab: an article (type 3) and a web page (type 1)
        ViewPager banner = main.findViewById(R.id.vp_banner);
        waitUntil(() -> banner.getAdapter() != null);
        List<String> opened = new ArrayList<>();
        // Clicks each banner page the ViewPager holds as a child. Each click's launch is taken off
        // the queue at once and recorded as the short class name plus the url extra, or article_id
        // when there is no url.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            opened.add(intent.getComponent().getShortClassName() + " " + intent.getExtras().get(
                    intent.hasExtra("url") ? "url" : "article_id"));
        }
        // The web banner's url is an image path on the server root: the base url with its
        // index.php/ segment dropped, followed by img/banner/news2.png.
        String web = server().baseUrl().replace("index.php/", "") + "img/banner/news2.png";
        assertTrue(opened.toString(), opened.contains(".activity.WebActivity " + web));
        assertTrue(opened.toString(), opened.contains(".lmc.article.ArticleInfoActivity 4"));
    }

    @Test
    public void bannerBeanOpensEveryType() {
        MainActivity from = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(from);
        // Ten cases: each type from 1 to 7, plus a non-numeric article id, an empty driver id and
        // the unknown type 8. The last three must open nothing.
        String[][] banners = {{"1", "http://example.org/a"}, {"2", "6"}, {"3", "2"}, {"4", "11"}, {"5", "8"},
                {"6", "4"}, {"7", "3"}, {"3", "x"}, {"6", ""}, {"8", "1"}};
        for (String[] b : banners) {
            BannerBean bean = new BannerBean();
            bean.setBanner_type(b[0]);
            bean.setBanner_url(b[1]);
            bean.toActivity(from);
            // bannerOpened takes this bean's launch off the queue, so each bean is checked against
            // its own launch only.
            bannerOpened(from, b[0], b[1]);
        }
    }

    @Test
    public void searchNews() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(main);
        main.findViewById(R.id.tv_travel).performClick();
        // Runs the looper so the work posted by the tab switch is done before tv_search is
        // clicked.
        idle();
        main.findViewById(R.id.tv_search).performClick();
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, next(main, NewsSearchActivity.class))
                .setup().get();
        EditText box = search.findViewById(R.id.ed_search);
        RecyclerView rv = search.findViewById(R.id.rv);
        View clear = search.findViewById(R.id.im_del);
        // The clear button shows only while the box holds text.
        assertEquals(View.GONE, clear.getVisibility());

        // blank keywords: nothing is asked
        box.setText("  ");
        // No wait follows this search, so only the next search's result is awaited and checked.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("自驾");
        assertEquals(View.VISIBLE, clear.getVisibility());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("带娃自驾需要准备什么", text(row(rv, 0), R.id.tv_title));
        assertEquals("多条高速公路夏季养护施工提示", text(row(rv, 1), R.id.tv_title));
        assertEquals("端午假期热门目的地出炉", text(row(rv, 2), R.id.tv_title));

        box.setText("火星");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no match empties the list and shows the footer's no-more text.
        waitUntil(() -> rv.getAdapter().getItemCount() == 0);
        assertTrue(texts(search).contains("没有更多数据了"));
        // Clearing empties the box, which hides the clear button again.
        clear.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void readNewsPicturesAndCollectAfterLogin() {
        // The bean carries only the id. Title, time, text and pictures are all read from the
        // server by that id.
        NewBean item = new NewBean();
        item.setNews_id("3");
        ActivityController<NewDetailActivity> controller = Robolectric.buildActivity(NewDetailActivity.class,
                new Intent().putExtra("newBean", item)).setup();
        NewDetailActivity detail = controller.get();
        TextView title = detail.findViewById(R.id.tv_title);
        waitUntil(() -> "草原旅游季开启，营地预约从速".equals(title.getText().toString()));
        // tv_time shows the item's Unix time in seconds as yyyy-MM-dd in the default time zone, so
        // the expected text is formatted the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1717150000L * 1000)),
                ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("草原进入最佳旅游季，热门营地周末基本满房，建议提前一周预约。",
                ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // One dot per picture, so there are two pictures.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_dot)).getChildCount());

        // the second picture opens the viewer at it
        ViewPager vp = detail.findViewById(R.id.vp);
        // Pager item 2 shows the second picture, which the viewer receives as list index 1. idle
        // lets the pager lay out that page before currentPage looks for it.
        vp.setCurrentItem(2, false);
        idle();
        currentPage(vp).performClick();
        Intent show = next(detail, PictureShowActivity.class);
        assertEquals(2, show.getStringArrayListExtra("url").size());
        assertEquals(1, show.getIntExtra("position", -1));
        PictureShowActivity viewer = Robolectric.buildActivity(PictureShowActivity.class, show).setup().get();
        // The viewer counts from 1, so index 1 of 2 pictures shows 2/2.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_num)).getText().toString());

        // collecting needs a login; back from logging in, the item is reloaded and collects
        ImageButton collect = detail.findViewById(R.id.ib_collect);
        collect.performClick();
        // Not logged in yet, so the first click only starts login.
        next(detail, RegisterActivity.class);
        String userId = login("13800000002").getUser_id();
        // Pause and resume take the screen back to the foreground after login, so the item is
        // loaded again. The wait ends when the latest dialog has closed.
        controller.pause().resume();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        collect.performClick();
        waitUntil(() -> "收藏成功".equals(toast()));
        // The icon switches between the checked and plain collect drawables, and the store gains
        // or loses the collect row to match.
        assertEquals(R.mipmap.icon_sc_check, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertEquals(1, collects(userId).size());
        collect.performClick();
        waitUntil(() -> "已取消收藏".equals(toast()));
        assertEquals(R.mipmap.activity_ic_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertEquals(0, collects(userId).size());
    }

    private static List<com.google.gson.JsonObject> collects(String userId) {
        // Collect rows of this user for news item 3 only.
        return where("collect", c -> "news".equals(Store.s(c, "target")) && userId.equals(Store.s(c, "user_id"))
                && "3".equals(Store.s(c, "target_id")));
    }

    /**
     * Finds the page at the pager's left edge: a child whose left minus the pager's scroll offset
     * is 0 and which has a measured width. For example, with scrollX 2160 that is the child laid
     * out at left 2160. Throws AssertionError when no child fits.
     */
    private static View currentPage(ViewPager vp) {
        for (int i = 0; i < vp.getChildCount(); i++) {
            View child = vp.getChildAt(i);
            if (child.getLeft() - vp.getScrollX() == 0 && child.getWidth() > 0) {
                return child;
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** The list of the news tab shown now (each tab's fragment has its own). */
    private static RecyclerView list(MainActivity main) {
        return shown(main.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns null at any view that is not VISIBLE, so lists inside hidden
     * fragments are never reached. The first visible view with id rv wins, and no view below it is
     * searched.
     */
    private static RecyclerView shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.rv) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView rv = shown(group.getChildAt(i));
                if (rv != null) {
                    return rv;
                }
            }
        }
        return null;
    }
}
