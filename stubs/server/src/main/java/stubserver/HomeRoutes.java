// Stand-in for the app's backend: what the main tabs load — banners, the travel-notes feed and its
// likes, news, the welcome coupon pack, the unread message count — and the screens they open:
// article search, detail, comments, collect and publish; the message centre; news collect.
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class HomeRoutes {

    /** message_type: which MsgNumBean count a message adds to. */
    static final int MSG_SYSTEM = 1, MSG_CARPOOL = 2, MSG_CHARTER = 3, MSG_TRAVEL = 4, MSG_TRIP = 5;

    static void register(StandInServer s) {
        s.seed("seed-home.json");

        // Banners of one slot kind: type 1 home, 2 travel/news tab, 3 self-drive; by "sort".
        s.route("v1/home/getBannerList", r -> {
            List<JsonObject> list = r.store.where("banner", b -> r.p("type", "1").equals(Store.s(b, "type")));
            list.sort(Comparator.comparingLong(b -> Store.l(b, "sort")));
            return list;
        });

        // Published travel notes, newest first, paged, each with its author's name and avatar.
        s.route("v1/userarticle/getUserarticleList", r -> {
            List<JsonObject> list = r.store.where("article", a -> Store.l(a, "status") == 1);
            list.sort(newest("created_time"));
            return r.page(articleViews(r, list));
        });

        // Like an article; liking it again takes the like back.
        s.route("v1/userarticle/getUserarticlelike", r -> {
            String userId = Store.s(r.user(), "user_id");
            JsonObject article = r.store.get("article", r.need("article_id", "缺少文章"));
            if (article == null) {
                throw Req.refuse("文章不存在");
            }
            String articleId = Store.s(article, "article_id");
            List<JsonObject> mine = r.store.where("like", l -> userId.equals(Store.s(l, "user_id"))
                    && articleId.equals(Store.s(l, "article_id")));
            long likes = Store.l(article, "article_like");
            if (mine.isEmpty()) {
                JsonObject like = new JsonObject();
                like.addProperty("user_id", Long.parseLong(userId));
                like.addProperty("article_id", Long.parseLong(articleId));
                r.store.add("like", like);
                article.addProperty("article_like", likes + 1);
                r.msg = "点赞成功";
            } else {
                r.store.remove("like", Store.s(mine.get(0), "like_id"));
                article.addProperty("article_like", Math.max(0, likes - 1));
                r.msg = "已取消点赞";
            }
            JsonObject out = new JsonObject();
            out.add("article_like", article.get("article_like"));
            return out;
        });

        // News of one type (1, 2, 3; all when none), matching keywords in title or content, newest first.
        s.route("v1/home/getNewsList", r -> {
            String type = r.p("type"), kw = r.p("keywords");
            List<JsonObject> list = r.store.where("news", n -> (type == null || type.equals(Store.s(n, "type")))
                    && (kw == null || Store.s(n, "news_title").contains(kw) || Store.s(n, "news_content").contains(kw)));
            list.sort(newest("created_time"));
            list.replaceAll(n -> newsView(r, n));
            return r.page(list);
        });

        s.route("v1/home/getNewsDetail", r -> {
            JsonObject news = r.store.get("news", r.need("news_id", "缺少资讯"));
            if (news == null) {
                throw Req.refuse("资讯不存在");
            }
            return newsView(r, news);
        });

        // has_coupon 1 while the user has not taken the welcome pack; coupon_list is the pack.
        s.route("v1/index/hasCoupon", r -> {
            JsonObject user = r.user();
            List<JsonObject> pack = r.store.all("coupon");
            JsonObject out = new JsonObject();
            out.addProperty("has_coupon", Store.l(user, "coupon_received") == 0 && !pack.isEmpty() ? 1 : 0);
            out.add("coupon_list", StandInServer.GSON.toJsonTree(couponsFrom(pack, 0, null)));
            return out;
        });

        // Gives the user the welcome pack (once) as their coupons.
        s.route("v1/index/receiveCoupon", r -> {
            JsonObject user = r.user();
            if (Store.l(user, "coupon_received") != 0) {
                throw Req.refuse("您已领取过新人优惠券");
            }
            user.addProperty("coupon_received", 1);
            r.msg = "领取成功";
            return couponsFrom(r.store.all("coupon"), Store.l(user, "user_id"), r.store);
        });

        // The user's coupons not used yet and still valid, newest first (My coupons).
        s.route("v1/user/getMyCouponList", r -> {
            String userId = Store.s(r.user(), "user_id");
            List<JsonObject> list = r.store.where("user_coupon", c -> userId.equals(Store.s(c, "user_id"))
                    && Store.l(c, "status") == 0 && Store.l(c, "end_time") > Store.now());
            list.sort(newest("receive_time"));
            return r.page(list);
        });

        // Unread messages of the user, in total and per kind.
        s.route("v1/index/getUnreadMessageNum", r -> {
            String userId = Store.s(r.user(), "user_id");
            int[] n = new int[6];
            for (JsonObject m : r.store.where("message", m -> userId.equals(Store.s(m, "user_id"))
                    && Store.l(m, "unread") == 1)) {
                long type = Store.l(m, "message_type");
                n[0]++;
                n[type >= MSG_SYSTEM && type <= MSG_TRIP ? (int) type : MSG_SYSTEM]++;
            }
            JsonObject out = new JsonObject();
            out.addProperty("total_num", n[0]);
            out.addProperty("system_num", n[MSG_SYSTEM]);
            out.addProperty("carpool_num", n[MSG_CARPOOL]);
            out.addProperty("charter_num", n[MSG_CHARTER]);
            out.addProperty("travel_num", n[MSG_TRAVEL]);
            out.addProperty("trip_num", n[MSG_TRIP]);
            return out;
        });

        // Published articles whose title or text (tags left out) holds the keywords, newest first.
        s.route("v1/userarticle/getUserarticleSearch", r -> {
            String kw = r.need("keywords", "请输入关键词");
            List<JsonObject> list = r.store.where("article", a -> Store.l(a, "status") == 1
                    && (Store.s(a, "article_title").contains(kw)
                    || Store.s(a, "article_content").replaceAll("<[^>]*>", "").contains(kw)));
            list.sort(newest("created_time"));
            return r.page(articleViews(r, list));
        });

        // One article with its author, is_like and is_collect.
        s.route("v1/userarticle/getUserarticleDetail", r -> {
            JsonObject a = articleViews(r, new ArrayList<>(Collections.singletonList(article(r)))).get(0);
            JsonObject me = r.userOrNull();
            a.addProperty("is_collect", me != null && collectOf(r, me, "article", Store.s(a, "article_id")) != null ? 1 : 0);
            return a;
        });

        // The comments of an article, newest first, paged, each with its author's name and avatar.
        s.route("v1/userarticle/getUserarticleEvaluateList", r -> {
            String articleId = Store.s(article(r), "article_id");
            List<JsonObject> list = r.store.where("comment", c -> articleId.equals(Store.s(c, "article_id")));
            list.sort(newest("created_time"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : list) {
                JsonObject v = c.deepCopy();
                JsonObject author = r.store.get("user", Store.s(c, "user_id"));
                v.addProperty("username", author == null ? "" : Store.s(author, "username"));
                v.addProperty("avatar", author == null ? "" : Store.s(author, "avatar"));
                out.add(v);
            }
            return r.page(out);
        });

        // Comments on an article as the logged-in user.
        s.route("v1/userarticle/getUserarticleEvaluate", r -> {
            JsonObject user = r.user();
            JsonObject article = article(r);
            String content = r.need("evaluation_content", "评论内容不能为空").trim();
            if (content.isEmpty()) {
                throw Req.refuse("评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("article_id", Store.l(article, "article_id"));
            c.addProperty("user_id", Store.l(user, "user_id"));
            c.addProperty("evaluation_content", content);
            c.addProperty("created_time", Store.now());
            r.store.add("comment", c);
            article.addProperty("article_comment", Store.l(article, "article_comment") + 1);
            r.msg = "评论成功";
            return c;
        });

        // Collects an article; collecting it again takes it out of the collection.
        s.route("v1/userarticle/isCollectionUserarticle", r -> {
            JsonObject user = r.user();
            String articleId = Store.s(article(r), "article_id");
            JsonObject mine = collectOf(r, user, "article", articleId);
            if (mine == null) {
                collect(r, user, "article", articleId);
                r.msg = "收藏成功";
            } else {
                r.store.remove("collect", Store.s(mine, "collect_id"));
                r.msg = "已取消收藏";
            }
            JsonObject out = new JsonObject();
            out.addProperty("is_collect", mine == null ? 1 : 0);
            return out;
        });

        // Publishes an article of the logged-in user: title, cover image and HTML content.
        s.route("v1/userarticle/PublishUserarticle", r -> {
            JsonObject user = r.user();
            JsonObject a = new JsonObject();
            a.addProperty("member_id", Store.l(user, "user_id"));
            a.addProperty("article_title", r.need("article_title", "标题不能为空"));
            a.addProperty("image", r.need("image", "请选择封面图"));
            a.addProperty("article_content", r.need("article_content", "内容不能为空"));
            a.addProperty("article_like", 0);
            a.addProperty("article_comment", 0);
            a.addProperty("created_time", Store.now());
            a.addProperty("status", 1);
            r.store.add("article", a);
            r.msg = "发布成功";
            return a;
        });

        // The user's messages: message_type "0" the unread ones, "1" the read ones; newest first, paged.
        s.route("v1/index/getMessageList", r -> {
            String userId = Store.s(r.user(), "user_id");
            long unread = "1".equals(r.p("message_type", "0")) ? 0 : 1;
            List<JsonObject> list = r.store.where("message", m -> userId.equals(Store.s(m, "user_id"))
                    && Store.l(m, "unread") == unread);
            list.sort(newest("message_time"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : list) {
                JsonObject v = m.deepCopy();
                v.addProperty("time_str", format.format(new Date(Store.l(m, "message_time") * 1000)));
                out.add(v);
            }
            return r.page(out);
        });

        // Marks the user's messages read (message_id: one id or several, comma-separated).
        s.route("v1/index/readMessage", r -> {
            for (JsonObject m : messages(r)) {
                m.addProperty("unread", 0);
            }
            return null;
        });

        // Deletes the user's messages (message_id: one id or several, comma-separated).
        s.route("v1/index/delMessage", r -> {
            for (JsonObject m : messages(r)) {
                r.store.remove("message", Store.s(m, "message_id"));
            }
            r.msg = "删除成功";
            return null;
        });

        // type "1" collects a news item; any other type takes it out of the user's collection.
        s.route("v1/index/opCollectNews", r -> {
            JsonObject user = r.user();
            JsonObject news = r.store.get("news", r.need("news_id", "缺少资讯"));
            if (news == null) {
                throw Req.refuse("资讯不存在");
            }
            String newsId = Store.s(news, "news_id");
            JsonObject mine = collectOf(r, user, "news", newsId);
            if ("1".equals(r.p("type"))) {
                if (mine == null) {
                    collect(r, user, "news", newsId);
                }
                r.msg = "收藏成功";
            } else {
                if (mine != null) {
                    r.store.remove("collect", Store.s(mine, "collect_id"));
                }
                r.msg = "已取消收藏";
            }
            return null;
        });
    }

    /** The article named by "article_id"; refuses when there is none. */
    static JsonObject article(Req r) {
        JsonObject article = r.store.get("article", r.need("article_id", "缺少文章"));
        if (article == null) {
            throw Req.refuse("文章不存在");
        }
        return article;
    }

    /** The user's collect record of a target ("article", "news", ...), or null. */
    static JsonObject collectOf(Req r, JsonObject user, String target, String targetId) {
        List<JsonObject> found = r.store.where("collect", c -> target.equals(Store.s(c, "target"))
                && Store.s(user, "user_id").equals(Store.s(c, "user_id")) && targetId.equals(Store.s(c, "target_id")));
        return found.isEmpty() ? null : found.get(0);
    }

    static void collect(Req r, JsonObject user, String target, String targetId) {
        JsonObject c = new JsonObject();
        c.addProperty("user_id", Store.l(user, "user_id"));
        c.addProperty("target", target);
        c.addProperty("target_id", Long.parseLong(targetId));
        c.addProperty("created_time", Store.now());
        r.store.add("collect", c);
    }

    /** The logged-in user's messages named in "message_id"; refuses when one is not theirs. */
    static List<JsonObject> messages(Req r) {
        String userId = Store.s(r.user(), "user_id");
        List<JsonObject> out = new ArrayList<>();
        for (String id : Arrays.asList(r.need("message_id", "缺少消息").split(","))) {
            JsonObject m = r.store.get("message", id.trim());
            if (m == null || !userId.equals(Store.s(m, "user_id"))) {
                throw Req.refuse("消息不存在");
            }
            out.add(m);
        }
        return out;
    }

    static Comparator<JsonObject> newest(String field) {
        return (a, b) -> Long.compare(Store.l(b, field), Store.l(a, field));
    }

    /** Articles with the author's username and avatar, and is_like for the logged-in user. */
    static List<JsonObject> articleViews(Req r, List<JsonObject> articles) {
        JsonObject me = r.userOrNull();
        for (int i = 0; i < articles.size(); i++) {
            JsonObject a = articles.get(i).deepCopy();
            JsonObject author = r.store.get("user", Store.s(a, "member_id"));
            a.addProperty("username", author == null ? "" : Store.s(author, "username"));
            a.addProperty("avatar", author == null ? "" : Store.s(author, "avatar"));
            a.addProperty("is_like", me != null && !r.store.where("like", l -> Store.s(me, "user_id").equals(Store.s(l, "user_id"))
                    && Store.s(a, "article_id").equals(Store.s(l, "article_id"))).isEmpty() ? 1 : 0);
            articles.set(i, a);
        }
        return articles;
    }

    /** A news record with is_collect for the logged-in user. */
    static JsonObject newsView(Req r, JsonObject news) {
        JsonObject me = r.userOrNull();
        JsonObject n = news.deepCopy();
        n.addProperty("is_collect", me != null && !r.store.where("collect", c -> "news".equals(Store.s(c, "target"))
                && Store.s(me, "user_id").equals(Store.s(c, "user_id"))
                && Store.s(n, "news_id").equals(Store.s(c, "target_id"))).isEmpty() ? 1 : 0);
        return n;
    }

    /**
     * Coupons (CouponBean's fields) made from the pack's templates, valid from now for each one's
     * "days"; kept as the user's when store is given.
     */
    static List<JsonObject> couponsFrom(List<JsonObject> pack, long userId, Store store) {
        long now = Store.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : pack) {
            JsonObject c = new JsonObject();
            c.addProperty("coupon_id", Store.l(t, "coupon_id"));
            for (String f : new String[] {"type", "coupon_type", "money", "condition", "title"}) {
                c.add(f, t.get(f));
            }
            c.addProperty("start_time", now);
            c.addProperty("end_time", now + Store.l(t, "days") * 86400);
            c.addProperty("receive_time", now);
            if (store != null) {
                c.addProperty("user_id", userId);
                c.addProperty("status", 0);
                store.add("user_coupon", c);
            }
            out.add(c);
        }
        return out;
    }

    private HomeRoutes() {
    }
}
