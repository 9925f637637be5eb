// Stand-in for the app's backend: the route library, day plans, custom itineraries and route orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Records: "trip" (the route library; "days" holds its day plan and "driver_id" the recommended
 * driver, a "driver" record of CharterRoutes, 0 for none), "trip_apply" (a user's custom itinerary:
 * status 0 being planned, 1 planned by the platform, which then adds "days"; pay_status 1 once its
 * planning fee is paid), "trip_message" (messages to the planner), "trip_order" (the planning fee
 * order of a planned itinerary) and "collect" records with target "trip". Trip types in the
 * day-plan endpoints: "1" a custom itinerary (trip_apply_id), any other a library route (trip_id).
 */
final class RouteRoutes {

    /** Planning fee per day of a planned itinerary, in yuan. */
    static final int PLAN_FEE_PER_DAY = 30;

    static void register(StandInServer s) {
        s.seed("seed-route.json");

        // The library, matching keywords in the name, a city or the route's keywords; is_collect for the user.
        s.route("v1/index/getNewTripLibraryList", r -> {
            String kw = r.p("keywords");
            List<JsonObject> list = r.store.where("trip", t -> kw == null || matches(t, kw));
            return r.page(tripViews(r, list));
        });

        // Quick match: routes between the two cities (when given) matching the keyword, closest in days first.
        s.route("v1/index/getTripList", r -> {
            String kw = r.p("keywords"), from = r.p("start_city_id"), to = r.p("end_city_id");
            long days = r.i("trip_day", 0);
            List<JsonObject> list = r.store.where("trip", t -> (kw == null || matches(t, kw))
                    && (from == null || from.equals(Store.s(t, "start_city_id")))
                    && (to == null || to.equals(Store.s(t, "end_city_id"))));
            list.sort(Comparator.comparingLong(t -> Math.abs(Store.l(t, "trip_day") - days)));
            return r.page(tripViews(r, list));
        });

        // type 1 collects the route, 2 takes the collection back.
        s.route("v1/index/opCollectTrip", r -> {
            String userId = Store.s(r.user(), "user_id");
            JsonObject trip = r.store.get("trip", r.need("trip_id", "缺少路线"));
            if (trip == null) {
                throw Req.refuse("路线不存在");
            }
            List<JsonObject> mine = collects(r, userId, Store.s(trip, "trip_id"));
            if ("2".equals(r.p("type"))) {
                if (mine.isEmpty()) {
                    throw Req.refuse("尚未收藏该路线");
                }
                r.store.remove("collect", Store.s(mine.get(0), "collect_id"));
                r.msg = "已取消收藏";
            } else if ("1".equals(r.p("type"))) {
                if (!mine.isEmpty()) {
                    throw Req.refuse("已收藏该路线");
                }
                JsonObject c = new JsonObject();
                c.addProperty("target", "trip");
                c.addProperty("user_id", Long.parseLong(userId));
                c.addProperty("target_id", Store.l(trip, "trip_id"));
                c.addProperty("created_time", Store.now());
                r.store.add("collect", c);
                r.msg = "收藏成功";
            } else {
                throw Req.refuse("操作类型错误");
            }
            return null;
        });

        // The user's collected routes, last collected first.
        s.route("v1/index/getCollectTripList", r -> {
            String userId = Store.s(r.user(), "user_id");
            List<JsonObject> cs = r.store.where("collect", c -> "trip".equals(Store.s(c, "target"))
                    && userId.equals(Store.s(c, "user_id")));
            List<JsonObject> list = new ArrayList<>();
            for (int i = cs.size() - 1; i >= 0; i--) {
                JsonObject t = r.store.get("trip", Store.s(cs.get(i), "target_id"));
                if (t != null) {
                    list.add(t);
                }
            }
            return r.page(tripViews(r, list));
        });

        // Day plan (LineDetail): the days with their stops, food and hotel, and the recommended driver.
        s.route("v1/index/getNewTripRoute", r -> {
            JsonObject t = planned(r, true);
            JsonObject out = new JsonObject();
            JsonObject siji = r.store.get("driver", Store.s(t, "driver_id"));
            JsonObject driver = siji == null ? null : new JsonObject();
            if (siji != null) {
                driver.add("siji_id", siji.get("driver_id"));
                driver.add("username", siji.get("username"));
                driver.add("car_type", siji.get("car_mode"));
                driver.add("car_seat", siji.get("car_seat"));
            }
            out.add("driver", driver);
            JsonArray list = new JsonArray();
            for (JsonElement d : days(t)) {
                JsonObject day = d.getAsJsonObject().deepCopy();
                day.addProperty("article_id", Store.l(day, "article_id"));
                day.addProperty("wineshop_id", Store.l(day, "wineshop_id"));
                list.add(day);
            }
            out.add("list", list);
            return out;
        });

        // Day plan (PointBean list): each day with plan_list, the names of its stops.
        s.route("v1/index/getTripRoute", r -> points(planned(r, true)));
        s.route("v1/home/getTripRouteNoLogin", r -> points(planned(r, false)));

        // New wizard (RouteDiyActivity20Two): trip_mode[] and trip_hobby[] come comma-joined.
        s.route("v1/index/NewmadeTrip", r -> {
            JsonObject a = newApply(r);
            a.addProperty("trip_mode", r.p("trip_mode[]", ""));
            a.addProperty("trip_hobby", r.p("trip_hobby[]", ""));
            for (String f : new String[] {"trip_consumption", "trip_accommodation"}) {
                a.addProperty(f, r.i(f, 0));
            }
            a.addProperty("message", r.p("message", ""));
            r.store.add("trip_apply", a);
            r.msg = "提交成功，平台将尽快为您规划行程";
            return null;
        });

        // VIP custom route (RouteDiyActivity): trip_mode 1 own car, 2 charter or carpool.
        s.route("v1/index/madeTrip", r -> {
            if (Store.l(r.user(), "is_vip") != 1) {
                throw Req.refuse("开通会员后才可定制专属路线");
            }
            JsonObject a = newApply(r);
            a.addProperty("trip_mode", r.p("trip_mode", "1"));
            r.store.add("trip_apply", a);
            r.msg = "提交成功";
            return null;
        });

        // The user's itineraries: type 1 by date (latest change first), 2 by category (personal first).
        s.route("v1/index/getMyTripList", r -> {
            String userId = Store.s(r.user(), "user_id");
            List<JsonObject> list = r.store.where("trip_apply", a -> userId.equals(Store.s(a, "user_id")));
            Comparator<JsonObject> byDate = HomeRoutes.newest("update_time");
            list.sort("2".equals(r.p("type")) ? Comparator.<JsonObject>comparingLong(a -> Store.l(a, "trip_type"))
                    .thenComparing(byDate) : byDate);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : list) {
                JsonObject o = new JsonObject();
                for (String f : new String[] {"trip_apply_id", "trip_name", "trip_type", "trip_mode", "update_time"}) {
                    o.add(f, a.get(f));
                }
                out.add(o);
            }
            return r.page(out);
        });

        s.route("v1/index/getTripDetail", r -> detail(mine(r)));

        // The same detail with pay_status and the lists as lists (TripDetailBean20).
        s.route("v1/index/getNewTripDetail", r -> {
            JsonObject d = detail(mine(r));
            for (String f : new String[] {"trip_mode", "trip_way", "trip_hobby"}) {
                JsonArray a = new JsonArray();
                for (String v : Store.s(d, f) == null ? new String[0] : Store.s(d, f).split(",")) {
                    if (!v.isEmpty()) {
                        a.add(v);
                    }
                }
                d.add(f, a);
            }
            return d;
        });

        // Edits the fields sent (type 1 cancels the itinerary instead); checked as a new one is.
        s.route("v1/index/editTrip", r -> {
            JsonObject a = mine(r);
            if ("1".equals(r.p("type"))) {
                r.store.remove("trip_apply", Store.s(a, "trip_apply_id"));
                r.msg = "行程已取消";
                return null;
            }
            JsonObject edited = a.deepCopy();
            for (String f : FIELDS) {
                if (r.p(f) != null) {
                    edited.addProperty(f, r.p(f));
                }
            }
            check(edited);
            for (String f : FIELDS) {
                a.add(f, edited.get(f));
            }
            a.addProperty("update_time", Store.now());
            r.msg = "修改成功";
            return null;
        });

        s.route("v1/index/leaveMessage", r -> {
            JsonObject a = mine(r);
            JsonObject m = new JsonObject();
            m.addProperty("trip_apply_id", Store.l(a, "trip_apply_id"));
            m.addProperty("user_id", Store.l(r.user(), "user_id"));
            m.addProperty("message", r.need("message", "请输入留言"));
            m.addProperty("created_time", Store.now());
            r.store.add("trip_message", m);
            r.msg = "留言成功";
            return null;
        });

        // The planning fee order of a planned, unpaid itinerary (made once, PLAN_FEE_PER_DAY a day).
        s.route("v1/index/getNewTripOrder", r -> {
            JsonObject a = mine(r);
            if (Store.l(a, "status") != 1) {
                throw Req.refuse("行程规划中，请耐心等待");
            }
            if (Store.l(a, "pay_status") == 1) {
                throw Req.refuse("该行程已支付");
            }
            JsonObject o = r.store.first("trip_order", "trip_apply_id", Store.s(a, "trip_apply_id"));
            if (o == null) {
                o = new JsonObject();
                o.addProperty("trip_apply_id", Store.l(a, "trip_apply_id"));
                o.addProperty("user_id", Store.l(a, "user_id"));
                o.addProperty("amount", String.format(Locale.ROOT, "%.2f", (double) Store.l(a, "trip_day") * PLAN_FEE_PER_DAY));
                o.addProperty("pay_status", 0);
                o.addProperty("created_time", Store.now());
                r.store.add("trip_order", o);
                o.addProperty("order_no", "XC" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date())
                        + String.format(Locale.ROOT, "%04d", Store.l(o, "trip_order_id")));
            }
            return orderView(o, a);
        });

        // The signed request for the payment SDK: pay_type 1 Alipay's order string, 2 WeChat's PayReq fields.
        s.route("v1/index/getTripOrderPay", r -> {
            String userId = Store.s(r.user(), "user_id");
            JsonObject o = r.store.get("trip_order", r.need("order_id", "缺少订单"));
            if (o == null || !userId.equals(Store.s(o, "user_id"))) {
                throw Req.refuse("订单不存在");
            }
            if (Store.l(o, "pay_status") == 1) {
                throw Req.refuse("订单已支付");
            }
            JsonObject out = new JsonObject();
            if ("2".equals(r.p("pay_type"))) {
                JsonObject req = new JsonObject();
                req.addProperty("appid", "wx-stand-in");
                req.addProperty("partnerid", "1900000109");
                req.addProperty("prepayid", "wx" + Store.s(o, "order_no"));
                req.addProperty("noncestr", Long.toHexString(s.random.nextLong()));
                req.addProperty("timestamp", String.valueOf(Store.now()));
                req.addProperty("package", "Sign=WXPay");
                // The sign is String.hashCode of these fields' JSON, in hex, unlike WeChat Pay,
                // whose sign is a digest of the sorted fields and the merchant's key.
                req.addProperty("sign", Integer.toHexString(req.toString().hashCode()));
                JsonObject sign = new JsonObject();
                sign.add("app_request", req);
                out.add("sign", sign);
            } else if ("1".equals(r.p("pay_type"))) {
                // This order string has no sign or sign_type field, unlike an Alipay app order
                // string, which the merchant signs before the SDK gets it.
                out.addProperty("sign", "app_id=stand-in&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\""
                        + Store.s(o, "order_no") + "\",\"total_amount\":\"" + Store.s(o, "amount")
                        + "\",\"subject\":\"行程规划费\"}&notify_url=" + Store.HOST + "index.php/api/notify/tripOrder");
            } else {
                throw Req.refuse("请选择支付方式");
            }
            return out;
        });

        // The payment provider's asynchronous notice (not called by the app): marks the order and its itinerary paid.
        s.route("notify/tripOrder", r -> {
            JsonObject o = r.store.first("trip_order", "order_no", r.need("out_trade_no", "缺少订单号"));
            if (o == null) {
                throw Req.refuse("订单不存在");
            }
            if ("TRADE_SUCCESS".equals(r.p("trade_status"))) {
                o.addProperty("pay_status", 1);
                o.addProperty("pay_time", Store.now());
                r.store.get("trip_apply", Store.s(o, "trip_apply_id")).addProperty("pay_status", 1);
            }
            return null;
        });
    }

    /** The fields of an itinerary the app posts (madeTrip, NewmadeTrip, editTrip). */
    static final String[] FIELDS = {"trip_name", "trip_start_time", "trip_end_time", "trip_day", "trip_type", "trip_mode",
        "trip_person", "trip_man", "trip_lady", "trip_child", "trip_way", "start_province_id", "start_province_name",
        "start_city_id", "start_city_name", "end_province_id", "end_province_name", "end_city_id", "end_city_name"};

    private static boolean matches(JsonObject t, String kw) {
        for (String f : new String[] {"trip_name", "start_city_name", "end_city_name", "keywords"}) {
            String v = Store.s(t, f);
            if (v != null && v.contains(kw)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> collects(Req r, String userId, String tripId) {
        return r.store.where("collect", c -> "trip".equals(Store.s(c, "target"))
                && userId.equals(Store.s(c, "user_id")) && tripId.equals(Store.s(c, "target_id")));
    }

    /** Library routes as the list shows them (FastTravelBean), with is_collect for the logged-in user. */
    private static List<JsonObject> tripViews(Req r, List<JsonObject> trips) {
        JsonObject me = r.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : trips) {
            JsonObject v = new JsonObject();
            for (String f : new String[] {"trip_id", "trip_name", "trip_day", "trip_mileage", "start_province_name",
                "start_city_name", "end_province_name", "end_city_name", "trip_img"}) {
                v.add(f, t.get(f));
            }
            v.addProperty("is_collect", me != null && !collects(r, Store.s(me, "user_id"), Store.s(t, "trip_id")).isEmpty() ? 1 : 0);
            out.add(v);
        }
        return out;
    }

    /**
     * The route whose day plan is asked for: a library route, or for type 1 a custom itinerary the
     * platform has planned (the user's own when login is needed).
     */
    private static JsonObject planned(Req r, boolean login) {
        if (login) {
            r.user();
        }
        String id = r.need("trip_apply_id", "缺少行程");
        if (!"1".equals(r.p("type"))) {
            JsonObject t = r.store.get("trip", id);
            if (t == null) {
                throw Req.refuse("路线不存在");
            }
            return t;
        }
        JsonObject a = login ? mine(r) : r.store.get("trip_apply", id);
        if (a == null) {
            throw Req.refuse("行程不存在");
        }
        if (Store.l(a, "status") != 1) {
            throw Req.refuse("行程规划中，请耐心等待");
        }
        return a;
    }

    private static JsonArray days(JsonObject t) {
        return t.has("days") ? t.getAsJsonArray("days") : new JsonArray();
    }

    private static List<JsonObject> points(JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement d : days(t)) {
            JsonObject day = d.getAsJsonObject();
            JsonObject p = new JsonObject();
            p.add("route_title", day.get("route_title"));
            JsonArray names = new JsonArray();
            for (JsonElement stop : day.getAsJsonArray("plan")) {
                names.add(stop.getAsJsonObject().get("plan_title"));
            }
            p.add("plan_list", names);
            p.add("plan", day.get("plan"));
            out.add(p);
        }
        return out;
    }

    /** A new itinerary of the user from the posted fields, being planned (status 0, unpaid). */
    private static JsonObject newApply(Req r) {
        JsonObject a = new JsonObject();
        a.addProperty("user_id", Store.l(r.user(), "user_id"));
        for (String f : FIELDS) {
            a.addProperty(f, r.p(f, ""));
        }
        check(a);
        a.addProperty("status", 0);
        a.addProperty("pay_status", 0);
        a.addProperty("created_time", Store.now());
        a.addProperty("update_time", Store.now());
        return a;
    }

    /** Refuses an itinerary without a name, cities, travellers or with its end not after its start. */
    private static void check(JsonObject a) {
        if (Store.s(a, "trip_name").trim().isEmpty()) {
            throw Req.refuse("请输入行程名称");
        }
        if (Store.s(a, "start_city_id").isEmpty() || Store.s(a, "end_city_id").isEmpty()) {
            throw Req.refuse("请选择出发地和目的地");
        }
        if (Store.l(a, "trip_person") <= 0) {
            throw Req.refuse("请输入出行人数");
        }
        if (Store.l(a, "trip_end_time") <= Store.l(a, "trip_start_time")) {
            throw Req.refuse("结束时间必须大于出发时间");
        }
    }

    /** The user's own itinerary named by trip_apply_id. */
    private static JsonObject mine(Req r) {
        String userId = Store.s(r.user(), "user_id");
        JsonObject a = r.store.get("trip_apply", r.need("trip_apply_id", "缺少行程"));
        if (a == null || !userId.equals(Store.s(a, "user_id"))) {
            throw Req.refuse("行程不存在");
        }
        return a;
    }

    private static JsonObject detail(JsonObject a) {
        JsonObject d = a.deepCopy();
        d.remove("days");
        return d;
    }

    private static JsonObject orderView(JsonObject o, JsonObject a) {
        JsonObject v = new JsonObject();
        v.add("order_id", o.get("trip_order_id"));
        v.add("order_no", o.get("order_no"));
        v.add("trip_name", a.get("trip_name"));
        v.add("amount", o.get("amount"));
        return v;
    }

    private RouteRoutes() {
    }
}
