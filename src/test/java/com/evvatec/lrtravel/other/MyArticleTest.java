/*
 * Logs in and lists the user's notes. It likes the first note and checks both the row's count and
 * the stored article, then opens the second note and checks the article id the detail receives.
 */
package com.evvatec.lrtravel.other;

import android.support.v7.widget.RecyclerView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.lmc.article.ArticleInfoActivity;
import com.evvatec.lrtravel.lmc.article.MyArticleListActivity;

import org.junit.Test;

import java.util.Arrays;

import stubserver.Store;

import static org.junit.Assert.assertEquals;

/** My travel notes, newest first; a like counts on the stand-in; a note opens. */
public class MyArticleTest extends OtherTestBase {

    @Test
    public void myNotesLikeAndOpen() {
        login("13800001101");
        MyArticleListActivity mine = open(MyArticleListActivity.class);
        RecyclerView notes = rows(mine.findViewById(R.id.recyclerView), 2);
        assertEquals(Arrays.asList("在洱海边住了一周", "稻城亚丁徒步四日记"), column(notes, R.id.article_title));
        assertEquals(Arrays.asList("行者阿木", "3"), Arrays.asList(text(row(notes, 0), R.id.username), text(row(notes, 0), R.id.num_tv)));
        row(notes, 0).findViewById(R.id.xin_iv).performClick();
        // The row shows 4 right after the click, before the server has answered.
        assertEquals("4", text(row(rows(notes, 2), 0), R.id.num_tv));
        waitUntil(() -> {
            // The store is read under its own lock because the server thread writes it; the wait
            // checks that the like reached article 1102, the first row.
            synchronized (server().store()) {
                return Store.l(server().store().get("article", 1102), "article_like") == 4;
            }
        });
        row(notes, 1).findViewById(R.id.layout).performClick();
        // The second row is article 1101, so the newer 1102 is listed above it.
        assertEquals(1101, next(mine, ArticleInfoActivity.class).getIntent().getIntExtra("article_id", 0));
    }
}
