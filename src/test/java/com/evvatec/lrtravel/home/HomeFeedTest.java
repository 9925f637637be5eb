/*
 * Checks the home tab's article feed and its three banners against the stub server. The feed test
 * seeds older articles so there are two pages, loads more, likes a row, then refreshes to see the
 * server's count. The banner test seeds three banners per round that sort ahead of the seed ones,
 * and uses bannerOpened to check what each tap starts. Each round's banners are removed so the
 * next round's take the slots.
 */
package com.evvatec.lrtravel.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.lmc.article.ArticleInfoActivity;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The travel-notes feed on the home tab; the three home banners. */
public class HomeFeedTest extends HomeTestBase {

    @Test
    public void feedPagesRefreshesAndLikes() {
        login("13800000001");
        // 4 published seed notes + 8 older ones: page 1 holds 10, load more brings the last 2
        for (int i = 1; i <= 8; i++) {
            // Older note i gets i likes and created_time 1716000000 − i, so each sorts after the
            // seed notes and after note i − 1.
            add("article", record("member_id", 2, "article_title", "旧游记" + i, "image", "{host}img/a.png",
                    "article_content", "<p>" + i + "</p>", "article_like", i, "created_time", 1716000000 - i, "status", 1));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // 4 + 8 = 12 published notes. Page 1 holds 10, so its last row is older note 6, after the
        // 4 seed notes.
        waitUntil(() -> feed.getAdapter().getItemCount() == 10);
        assertEquals("雪山脚下的日出", text(row(feed, 0), R.id.article_title));
        assertEquals("旧游记6", text(row(feed, 9), R.id.article_title));

        SmartRefreshLayout refresh = main.findViewById(R.id.smartRefresh);
        refresh.autoLoadMore();
        waitUntil(() -> feed.getAdapter().getItemCount() == 12);
        // Loading more appends the last two. Row 11 is the oldest, note 8, with 8 likes.
        assertEquals("旧游记8", text(row(feed, 11), R.id.article_title));
        assertEquals("8", text(row(feed, 11), R.id.num_tv));

        // like the second note (草原自驾攻略, article 3): the count goes up on screen and on the server
        JsonObject article3 = server().store().get("article", 3);
        long likes = Store.l(article3, "article_like");
        View second = row(feed, 1);
        assertEquals("草原自驾攻略：路线、油站与营地", text(second, R.id.article_title));
        assertEquals("自驾老王", text(second, R.id.username));
        second.findViewById(R.id.xin_iv).performClick();
        idle();
        // The screen shows the raised count right after idle; the server's copy is waited for
        // separately.
        assertEquals(String.valueOf(likes + 1), text(row(feed, 1), R.id.num_tv));
        waitUntil(() -> Store.l(article3, "article_like") == likes + 1);

        // refresh: page 1 again replaces the list, with the counts the server keeps
        refresh.autoRefresh();
        // Refreshing replaces the list with page 1, back to 10 rows, and row 1 keeps the raised
        // count the server now holds.
        waitUntil(() -> feed.getAdapter().getItemCount() == 10);
        assertEquals(String.valueOf(likes + 1), text(row(feed, 1), R.id.num_tv));

        row(feed, 1).findViewById(R.id.layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("com.evvatec.lrtravel.lmc.article.ArticleInfoActivity", open.getComponent().getClassName());
        // Tapping a row opens the article by its id, 3 for this row.
        assertEquals(3, open.getIntExtra("article_id", 0));
    }

    @Test
    public void bannersOpenTheirTargetsByType() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(main);
        TextView remark3 = main.findViewById(R.id.remark3);
        // The third banner's remark being filled shows the banners have loaded.
        waitUntil(() -> remark3.getText().length() > 0);
        // seed banners: type 3 article 3, type 7 article 1
        assertEquals("草原自驾攻略", ((TextView) main.findViewById(R.id.remark1)).getText().toString());
        main.findViewById(R.id.bank_layout1).performClick();
        // Banner types 3 and 7 both open an article, with the id taken from the banner.
        assertEquals(3, next(main, ArticleInfoActivity.class).getIntExtra("article_id", 0));
        main.findViewById(R.id.bank_layout2).performClick();
        assertEquals(1, next(main, ArticleInfoActivity.class).getIntExtra("article_id", 0));

        // banners sorted before the seed ones: types 1, 2, 4, then 5, 6, 7, then bad ids and an unknown type
        String[][] rounds = {{"1", "http://example.org/summer", "2", "5", "4", "12"},
                {"5", "7", "6", "3", "7", "2"}, {"3", "abc", "6", "x", "9", "1"}};
        for (String[] round : rounds) {
            JsonObject[] banners = new JsonObject[3];
            for (int i = 0; i < 3; i++) {
                // Sort values −3, −2 and −1 put the round's banners ahead of the seed ones, in the
                // order given.
                banners[i] = add("banner", record("type", 1, "sort", -3 + i, "banner_type", round[2 * i],
                        "banner_url", round[2 * i + 1], "banner_img", "{host}img/b.png", "remark", "横幅" + round[2 * i]));
            }
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            started(home);
            TextView r3 = home.findViewById(R.id.remark3);
            // The third slot showing "横幅" plus the third banner's type shows the round's banners
            // now fill all three slots.
            waitUntil(() -> ("横幅" + round[4]).equals(r3.getText().toString()));
            for (int i = 0; i < 3; i++) {
                home.findViewById(new int[] {R.id.bank_layout1, R.id.bank_layout2, R.id.bank_layout3}[i]).performClick();
                bannerOpened(home, round[2 * i], round[2 * i + 1]);
            }
            for (JsonObject b : banners) {
                // Removing the round's banners by id lets the next round's three take the first
                // slots again.
                server().store().remove("banner", Store.s(b, "banner_id"));
            }
        }
    }
}
