/*
 * Runs the article screens against the stub server: searching titles and bodies, reading an
 * article with its comments, liking and collecting it, paging all comments, publishing a new one,
 * and the login prompts for a logged-out reader. Records are seeded with add and record and read
 * back through where or the store, so each check covers both the screen and the server. The editor
 * is a WebView page that runs no JavaScript here, so editorPage plays its part from the last URL
 * the app loaded, and pick answers picture requests. Publishing relies on calling them in step
 * with each tap.
 */
package com.evvatec.lrtravel.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.lmc.article.AddArticleActivity;
import com.evvatec.lrtravel.lmc.article.ArticleFindActivity;
import com.evvatec.lrtravel.lmc.article.ArticleInfoActivity;
import com.evvatec.lrtravel.lmc.article.ArticleInfoCommentActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search articles; read one: like, collect, comment, all comments; publish one. */
public class ArticleTest extends HomeTestBase {

    @Test
    public void searchFindsPublishedArticlesOrToastsNoneFound() {
        login("13800000001");
        // Three seeded articles contain the search word: one in its title, one only in its body,
        // and one with status 0. The search leaves out the status-0 article, giving two results.
        add("article", record("member_id", 2, "article_title", "洱海骑行日记", "image", "{host}img/a.png",
                "article_content", "<p>风很大</p>", "article_like", 4, "created_time", 1717700000, "status", 1));
        add("article", record("member_id", 3, "article_title", "住在湖边", "image", "{host}img/b.png",
                "article_content", "<p>推荐洱海边的民宿</p>", "article_like", 9, "created_time", 1717600000, "status", 1));
        add("article", record("member_id", 3, "article_title", "洱海（审核中）", "image", "{host}img/c.png",
                "article_content", "<p>待审核</p>", "article_like", 0, "created_time", 1717800000, "status", 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.find).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ArticleFindActivity find = Robolectric.buildActivity(ArticleFindActivity.class, intent).setup().get();
        EditText box = find.findViewById(R.id.find);
        RecyclerView list = find.findViewById(R.id.recyclerView);

        box.setText("洱海");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The later created_time, 1717700000, comes first, so the title match is row 0 and the
        // body match row 1.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("洱海骑行日记", text(row(list, 0), R.id.article_title));
        assertEquals("海边的风", text(row(list, 0), R.id.username));
        assertEquals("住在湖边", text(row(list, 1), R.id.article_title));
        assertEquals("9", text(row(list, 1), R.id.num_tv));

        // like the second result
        JsonObject liked = where("article", a -> "住在湖边".equals(Store.s(a, "article_title"))).get(0);
        row(list, 1).findViewById(R.id.xin_iv).performClick();
        idle();
        // After idle the screen already shows 9 + 1. The server's count is waited for separately.
        assertEquals("10", text(row(list, 1), R.id.num_tv));
        waitUntil(() -> Store.l(liked, "article_like") == 10);

        // a word no article holds: the list empties and a toast says so
        box.setText("火星");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no matches empties the list rather than keeping the earlier results.
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("未搜索到相关文章", toast());

    }

    @Test
    public void readLikeCollectAndComment() {
        login("13800000001");
        // article 1 holds 2 seed comments; 9 older ones make 11, more than one page of 10
        for (int i = 1; i <= 9; i++) {
            // Each older comment gets created_time 1717000000 − i, so comment 9 is the oldest and
            // sorts last.
            add("comment", record("article_id", 1, "user_id", 2, "evaluation_content", "早前的评论" + i,
                    "created_time", 1717000000 - i));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleInfoActivity.class).putExtra("article_id", 1);
        ArticleInfoActivity info = Robolectric.buildActivity(ArticleInfoActivity.class, intent).setup().get();
        TextView count = info.findViewById(R.id.pl_tv);
        RecyclerView comments = info.findViewById(R.id.recyclerView);
        // The wait covers both the comment count and the author name before either is checked.
        waitUntil(() -> "评论（11）".equals(count.getText().toString())
                && ((TextView) info.findViewById(R.id.username)).getText().length() > 0);
        assertEquals("山野旅人", ((TextView) info.findViewById(R.id.username)).getText().toString());
        assertTrue(shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("<p>清晨从湖东出发，沿着环湖公路一路向北。</p>"));
        // The detail screen shows only the first page, 10 of the 11 comments.
        assertEquals(10, comments.getAdapter().getItemCount());
        assertEquals("自驾老王：", text(row(comments, 0), R.id.username));
        assertEquals("渔村那家小鱼饭馆还在吗？", text(row(comments, 0), R.id.evaluation_content));

        // an empty comment is stopped on the phone
        EditText edit = info.findViewById(R.id.edit);
        // Sending an empty box is refused with a toast.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论内容不能为空", toast());

        edit.setText("下次一起去");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The count goes from 11 to 12 and the new, newest comment takes row 0; the box is cleared
        // after sending.
        waitUntil(() -> "评论（12）".equals(count.getText().toString()));
        assertEquals("评论成功", toast());
        assertEquals("", edit.getText().toString());
        assertEquals("山野旅人：", text(row(comments, 0), R.id.username));
        assertEquals("下次一起去", text(row(comments, 0), R.id.evaluation_content));
        addedByApp("comment", where("comment", c -> "下次一起去".equals(Store.s(c, "evaluation_content"))).get(0));

        JsonObject article = server().store().get("article", 1);
        long likes = Store.l(article, "article_like");
        info.findViewById(R.id.zan).performClick();
        waitUntil(() -> "点赞成功".equals(toast()));
        // The like is checked against the count read just before the tap, so earlier likes on
        // article 1 do not matter.
        assertEquals(likes + 1, Store.l(article, "article_like"));
        info.findViewById(R.id.sc).performClick();
        waitUntil(() -> "收藏成功".equals(toast()));
        // A second tap on collect undoes the first.
        info.findViewById(R.id.sc).performClick();
        waitUntil(() -> "已取消收藏".equals(toast()));

        // all comments, a page at a time
        info.findViewById(R.id.all_comment).performClick();
        // The all-comments screen is built from the intent the detail screen started, which
        // carries article id 1.
        Intent all = shadowOf(info).getNextStartedActivity();
        assertEquals(1, all.getIntExtra("article_id", 0));
        ArticleInfoCommentActivity allComments = Robolectric.buildActivity(ArticleInfoCommentActivity.class, all).setup().get();
        RecyclerView rows = allComments.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) allComments.findViewById(R.id.smartRefresh)).autoLoadMore();
        // Loading more adds the remaining 2 of 12. The oldest seeded comment ends at row 11, and
        // the new comment stays at row 0.
        waitUntil(() -> rows.getAdapter().getItemCount() == 12);
        assertEquals("早前的评论9", text(row(rows, 11), R.id.evaluation_content));
        assertEquals("下次一起去", text(row(rows, 0), R.id.evaluation_content));
    }

    @Test
    public void publishWithCoverAndPictureInTheBody() throws Exception {
        login("13800000001");
        // Camera permission is granted up front, so choosing pictures does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.add).performClick();
        AddArticleActivity add = Robolectric.buildActivity(AddArticleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView editor = add.findViewById(R.id.webView);
        // The editor loads a bundled asset page. The page must define androidSetContent and
        // androidGetContent and call control.onGetContent, because editorPage imitates exactly
        // those.
        assertEquals("file:///android_asset/htmledit/utf8-php/index.html", shadowOf(editor).getLastLoadedUrl());
        String page = new String(readAll(add.getAssets().open("htmledit/utf8-php/index.html")), "UTF-8");
        assertTrue(page.contains("function androidSetContent(") && page.contains("function androidGetContent(")
                && page.contains("control.onGetContent("));
        StringBuilder body = new StringBuilder();

        add.findViewById(R.id.post).performClick();
        // Each post tap asks the editor for its content, and editorPage answers with the current
        // body. Only then does validation run, one toast per tap: title, then cover, then body.
        editorPage(editor, body);
        assertEquals("标题不能为空", toast());
        ((EditText) add.findViewById(R.id.article_title)).setText("洱海三日");
        add.findViewById(R.id.post).performClick();
        editorPage(editor, body);
        assertEquals("请选择封面图", toast());

        byte[] cover = {1, 2, 3, 4};
        add.findViewById(R.id.image).performClick();
        // Request code 101 is the cover pick; 102 below is a picture inserted into the body.
        pick(add, 101, cover);
        waitUntil(() -> ((ImageView) add.findViewById(R.id.image)).getDrawable() != null);
        add.findViewById(R.id.post).performClick();
        editorPage(editor, body);
        assertEquals("内容不能为空", toast());

        body.append("<p>第一天骑行到双廊</p>");
        add.findViewById(R.id.add_img).performClick();
        pick(add, 102, new byte[] {9, 8, 7});
        // Inserting the picture makes the app call androidSetContent with the image HTML.
        // editorPage then appends that HTML to body, after the text already there.
        waitUntil(() -> shadowOf(editor).getLastLoadedUrl().startsWith("javascript:androidSetContent("));
        editorPage(editor, body);
        add.findViewById(R.id.post).performClick();
        editorPage(editor, body);
        // A successful post finishes the screen.
        waitUntil(add::isFinishing);
        assertEquals("发布成功", toast());

        JsonObject article = where("article", a -> "洱海三日".equals(Store.s(a, "article_title"))).get(0);
        addedByApp("article", article);
        // The cover URL is stored with the Store.HOST prefix. Stripping it leaves the key that
        // uploaded fetches, so the stored bytes can be compared with the picked ones.
        String coverKey = Store.s(article, "image").replace(Store.HOST, "");
        assertArrayEquals(cover, uploaded(coverKey));
        // The saved body is the typed paragraph followed by the uploaded image tag, whose file
        // name is a number.
        assertTrue(Store.s(article, "article_content").matches(
                "<p>第一天骑行到双廊</p><img src=\"\\{host\\}img/upload/\\d+\\.png\" style=\"max-width:100%;\"/>"));

        // A fresh home screen lists the new article first, under the logged-in user's name.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        waitUntil(() -> feed.getAdapter().getItemCount() > 0);
        assertEquals("洱海三日", text(row(feed, 0), R.id.article_title));
        assertEquals("山野旅人", text(row(feed, 0), R.id.username));
    }

    @Test
    public void loggedOutReaderIsAskedToLogIn() {
        // No login is made, so this reader is logged out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleInfoActivity.class).putExtra("article_id", 2);
        ArticleInfoActivity info = Robolectric.buildActivity(ArticleInfoActivity.class, intent).setup().get();
        TextView count = info.findViewById(R.id.pl_tv);
        waitUntil(() -> "评论（0）".equals(count.getText().toString()));
        long likes = Store.l(server().store().get("article", 2), "article_like");
        info.findViewById(R.id.zan).performClick();
        waitUntil(() -> "请先登录".equals(toast()));
        // The refused like leaves the server's count unchanged.
        assertEquals(likes, Store.l(server().store().get("article", 2), "article_like"));
        // Resetting clears the first prompt, so the wait below can pass only on a new one.
        ShadowToast.reset();
        EditText edit = info.findViewById(R.id.edit);
        edit.setText("不错");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> "请先登录".equals(toast()));
        // The refused comment was not stored: article 2 still has none.
        assertTrue(where("comment", c -> "2".equals(Store.s(c, "article_id"))).isEmpty());
    }

    /** Answers the picture request (PictureSelector's GET_CONTENT) with a file holding these bytes. */
    private static void pick(Activity activity, int requestCode, byte[] bytes) throws Exception {
        // Takes the last request started for a result and checks it is a GET_CONTENT with the
        // expected code. A tap that opened no request, or the wrong one, fails here instead of
        // being answered.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(requestCode, request.requestCode);
        // The picked file is a real temp file holding the given bytes, so the upload can be
        // compared byte for byte later.
        File file = File.createTempFile("pick", ".png");
        Files.write(file.toPath(), bytes);
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(file.getPath()));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PictureSelector.EXTRA_SELECTED_PATHS, paths));
    }

    /**
     * Plays the editor page, which has no JavaScript engine here: what the app last asked of it
     * (androidSetContent inserts into the body, androidGetContent hands the body back).
     */
    private static void editorPage(WebView editor, StringBuilder body) throws Exception {
        // Only the last loaded URL is seen, so this must be called after each app step that loads
        // one; otherwise an earlier call is lost.
        String call = shadowOf(editor).getLastLoadedUrl();
        if (call.startsWith("javascript:androidSetContent('")) {
            Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(call.substring(30, call.length() - 2));
            StringBuffer html = new StringBuffer();
            while (m.find()) {
                // quoteReplacement keeps a decoded $ or backslash from being read as a group
                // reference.
                m.appendReplacement(html, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
            }
            body.append(m.appendTail(html));
        } else if (call.equals("javascript:androidGetContent()")) {
            // The app's bridge object is registered under "control". Its onGetContent is called by
            // reflection with the body, as the page's JavaScript would call it, and idle lets the
            // app act on the answer.
            Object control = shadowOf(editor).getJavascriptInterface("control");
            Method onGetContent = control.getClass().getMethod("onGetContent", String.class);
            onGetContent.setAccessible(true);
            onGetContent.invoke(control, body.toString());
            idle();
        }
    }

    private static byte[] uploaded(String key) throws Exception {
        // Fetches the uploaded file from the stub server on the loopback address, at the server's
        // port and the given key.
        java.net.URL url = new java.net.URL("http://127.0.0.1:" + server().port() + "/" + key);
        try (InputStream in = url.openStream()) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies up to 4096 bytes at a time until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
