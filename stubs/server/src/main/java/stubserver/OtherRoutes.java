// Stand-in for the app's backend: the screens no button reaches — the tour list (self-drive
// and group tours) and a tour's share, the user's own travel notes, and car rental with its orders.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tours are the "travel" records (TourHotelRoutes answers their detail): group tours carry a
 * travel_type, dated prices (travel_price) and their departure province/city; a tour without a
 * travel_type is a self-drive tour (type 1). Car rental: cars ("rent_car") filtered by type
 * ("rent_car_type") and gearbox ("rent_type_bz"), and the user's orders ("rent_car_order"), priced
 * here from the car's prices: a rental day is 24 hours begun, extras chosen per order.
 * <p>
 * Payment: a pay request answers with the sign and leaves the order unpaid; it is paid when the
 * payment's notice arrives at notify/rentCarOrder (out_trade_no, trade_status), as the payment
 * provider would post it.
 */
final class OtherRoutes {

    /** rent_car_order pay_status: unpaid, paid, completed, cancelled (tab type = pay_status + 1). */
    static final int UNPAID = 0, PAID = 1, DONE = 2, CANCELLED = 3;

    static void register(StandInServer s) {
        s.seed("seed-other.json");

        // ---- tours (self-drive list and search, group tours) ----

        // Tours whose name holds the keywords, of one kind, from one province/city, running on a
        // day ("yyyy-MM-dd"); each with travel_img and its kind as travel_type {travel_type_name}.
        s.route("v1/home/getTravelList", r -> {
            String kw = r.p("keywords"), type = id(r, "travel_type"), province = id(r, "province_id"),
                    city = id(r, "city_id"), day = r.p("travel_time");
            List<JsonObject> list = r.store.where("travel", t -> (kw == null || Store.s(t, "travel_name").contains(kw))
                    && (type == null || type.equals(Store.s(t, "travel_type") == null ? "1" : Store.s(t, "travel_type")))
                    && (province == null || province.equals(Store.s(t, "province_id")))
                    && (city == null || city.equals(Store.s(t, "city_id")))
                    && (day == null || dates(t).contains(day)));
            list.replaceAll(t -> travelView(r.store, t));
            return r.page(list);
        });

        // What the share panel shows of a tour: its link, name, a line of description and picture.
        s.route("v1/home/getTravelShare", r -> {
            JsonObject t = r.store.get("travel", r.need("travel_id", "缺少线路"));
            if (t == null) {
                throw Req.refuse("线路不存在");
            }
            JsonObject v = travelView(r.store, t);
            JsonObject out = new JsonObject();
            out.addProperty("link", Store.HOST + "share/travel/" + Store.s(t, "travel_id"));
            out.add("travel_name", t.get("travel_name"));
            out.addProperty("desc", v.getAsJsonObject("travel_type").get("travel_type_name").getAsString()
                    + " · 成人￥" + r.p("adult_price", Store.s(t, "adult_price")) + "起");
            out.add("travel_img", v.get("travel_img"));
            return out;
        });

        // ---- my travel notes ----

        s.route("v1/userarticle/getMyUserarticleList", r -> {
            String userId = Store.s(r.user(), "user_id");
            List<JsonObject> list = r.store.where("article", a -> userId.equals(Store.s(a, "member_id")));
            list.sort(HomeRoutes.newest("created_time"));
            return r.page(HomeRoutes.articleViews(r, list));
        });

        // ---- car rental ----

        s.route("v1/rentcar/getRentCarType", r -> {
            JsonObject out = new JsonObject();
            out.add("car_type", StandInServer.GSON.toJsonTree(r.store.all("rent_car_type")));
            out.add("car_type_bz", StandInServer.GSON.toJsonTree(r.store.all("rent_type_bz")));
            return out;
        });

        // Cars of a type and gearbox in a province/city (each filter only when given).
        s.route("v1/rentcar/getRentCarList", r -> {
            String type = id(r, "rent_car_type"), bz = id(r, "rent_type_bz"), province = id(r, "province_id"),
                    city = id(r, "city_id");
            return r.page(r.store.where("rent_car", c -> (type == null || type.equals(Store.s(c, "rent_car_type")))
                    && (bz == null || bz.equals(Store.s(c, "rent_type_bz")))
                    && (province == null || province.equals(Store.s(c, "province_id")))
                    && (city == null || city.equals(Store.s(c, "city_id")))));
        });

        // A car with the days of the rental asked for (start_time, end_time "yyyy-MM-dd HH:mm:ss").
        s.route("v1/rentcar/getRentCarDetail", r -> {
            JsonObject v = car(r).deepCopy();
            long start = seconds(r.p("start_time")), end = seconds(r.p("end_time"));
            v.addProperty("rent_car_day", start < 0 || end <= start ? 1 : days(start, end));
            return v;
        });

        // A new unpaid order of the logged-in user for the car, priced from the car.
        s.route("v1/rentcar/rentCarOrder", r -> {
            JsonObject user = r.user();
            JsonObject car = car(r);
            JsonObject o = new JsonObject();
            o.add("user_id", user.get("user_id"));
            for (String f : new String[] {"rent_id", "rent_car_name", "province_id", "province", "city_id", "city", "rent_price",
                "insurance_price", "service_price", "drive_price", "deductible_price", "pick_car_price"}) {
                o.add(f, car.get(f));
            }
            choose(r, o);
            o.addProperty("pay_status", UNPAID);
            o.addProperty("deleted", 0);
            o.addProperty("created_time", Store.now());
            r.store.add("rent_car_order", o);
            o.addProperty("order_no", "ZC" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date())
                    + String.format(Locale.ROOT, "%04d", Store.l(o, "rent_car_order_id")));
            r.msg = "下单成功";
            return orderView(o);
        });

        // Changes an unpaid order (times, number of cars, extras, return place) and prices it again.
        s.route("v1/rentcar/updateRentCarOrder", r -> {
            JsonObject o = myOrder(r);
            if (Store.l(o, "pay_status") != UNPAID) {
                throw Req.refuse("订单已支付，不能修改");
            }
            choose(r, o);
            return orderView(o);
        });

        // The signed request for the payment SDK: pay_type 1 Alipay's order string, 2 WeChat's PayReq fields.
        s.route("v1/rentcar/rentCarOrderPay", r -> {
            JsonObject o = myOrder(r);
            if (Store.l(o, "pay_status") != UNPAID) {
                throw Req.refuse("订单已支付");
            }
            o.addProperty("user_name", r.need("user_name", "请填写租车人信息"));
            o.addProperty("user_mobile", r.need("user_mobile", "请填写租车人电话"));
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
                        + Store.s(o, "order_no") + "\",\"total_amount\":\"" + Store.s(orderView(o), "amount")
                        + "\",\"subject\":\"租车\"}&notify_url=" + Store.HOST + "index.php/api/notify/rentCarOrder");
            } else {
                throw Req.refuse("请选择支付方式");
            }
            return out;
        });

        // The payment provider's asynchronous notice (not called by the app): marks the order paid.
        s.route("notify/rentCarOrder", r -> {
            JsonObject o = r.store.first("rent_car_order", "order_no", r.need("out_trade_no", "缺少订单号"));
            if (o == null) {
                throw Req.refuse("订单不存在");
            }
            if ("TRADE_SUCCESS".equals(r.p("trade_status")) && Store.l(o, "pay_status") == UNPAID) {
                o.addProperty("pay_status", PAID);
                o.addProperty("pay_time", Store.now());
            }
            return null;
        });

        // The user's orders of a tab: type 1 unpaid, 2 paid, 3 completed, 4 cancelled, 0 all; newest first.
        s.route("v1/rentcar/getRentCarOrderList", r -> {
            String userId = Store.s(r.user(), "user_id");
            int type = r.i("type", 0);
            List<JsonObject> list = r.store.where("rent_car_order", o -> userId.equals(Store.s(o, "user_id"))
                    && Store.l(o, "deleted") == 0 && (type == 0 || Store.l(o, "pay_status") == type - 1));
            list.sort(HomeRoutes.newest("created_time"));
            list.replaceAll(OtherRoutes::orderView);
            return r.page(list);
        });

        s.route("v1/rentcar/getRentCarOrderDetail", r -> orderView(myOrder(r)));

        // A paid order is cancelled (the rental terms name the fee; no refund is kept here).
        s.route("v1/rentcar/cancelRentCarOrder", r -> {
            JsonObject o = myOrder(r);
            if (Store.l(o, "pay_status") != PAID) {
                throw Req.refuse("只能取消已支付的订单");
            }
            o.addProperty("pay_status", CANCELLED);
            o.addProperty("cancel_time", Store.now());
            r.msg = "订单已取消";
            return null;
        });

        // An unpaid, completed or cancelled order leaves the user's list; a paid one must be cancelled first.
        s.route("v1/rentcar/delRentCarOrder", r -> {
            JsonObject o = myOrder(r);
            if (Store.l(o, "pay_status") == PAID) {
                throw Req.refuse("已支付的订单请先取消");
            }
            o.addProperty("deleted", 1);
            r.msg = "删除成功";
            return null;
        });
    }

    /** A filter id the app sent, or null when missing or 0. */
    private static String id(Req r, String name) {
        String v = r.p(name);
        return v == null || "0".equals(v) ? null : v;
    }

    /** The days a tour runs on: its travel_price dates, or the day of its start_time. */
    private static List<String> dates(JsonObject t) {
        List<String> out = new ArrayList<>();
        if (t.has("travel_price")) {
            for (JsonElement p : t.getAsJsonArray("travel_price")) {
                out.add(Store.s(p.getAsJsonObject(), "time"));
            }
        } else {
            out.add(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(Store.l(t, "start_time") * 1000)));
        }
        return out;
    }

    /** A tour with travel_img (a self-drive tour's route_img) and travel_type {travel_type, travel_type_name}. */
    private static JsonObject travelView(Store store, JsonObject t) {
        JsonObject v = t.deepCopy();
        if (!v.has("travel_img")) {
            v.add("travel_img", t.get("route_img"));
        }
        JsonObject type = store.first("travel_type", "travel_type", t.has("travel_type") ? Store.s(t, "travel_type") : "1");
        v.add("travel_type", type == null ? new JsonObject() : type.deepCopy());
        return v;
    }

    private static JsonObject car(Req r) {
        JsonObject car = r.store.first("rent_car", "rent_id", r.need("rent_id", "缺少车辆"));
        if (car == null) {
            throw Req.refuse("车辆不存在");
        }
        return car;
    }

    /** The logged-in user's order named by order_id; refuses when it is not theirs or deleted. */
    private static JsonObject myOrder(Req r) {
        String userId = Store.s(r.user(), "user_id");
        JsonObject o = r.store.get("rent_car_order", r.need("order_id", "缺少订单"));
        if (o == null || !userId.equals(Store.s(o, "user_id")) || Store.l(o, "deleted") == 1) {
            throw Req.refuse("订单不存在");
        }
        return o;
    }

    /** Sets the order's times, number of cars, extras (type 1 bought, 2 not) and return place from the request. */
    private static void choose(Req r, JsonObject o) {
        long start = seconds(r.need("start_time", "请选择租车时间")), end = seconds(r.need("end_time", "请选择还车时间"));
        if (start < 0 || end < 0) {
            throw Req.refuse("时间格式不正确");
        }
        if (end <= start) {
            throw Req.refuse("还车时间必须大于租车时间");
        }
        int num = r.i("rent_car_num", 0);
        if (num < 1) {
            throw Req.refuse("请选择租车数量");
        }
        JsonObject city = r.store.get("city", r.need("pick_city_id", "请选择还车地点"));
        if (city == null) {
            throw Req.refuse("请选择还车地点");
        }
        o.addProperty("start_time", start);
        o.addProperty("end_time", end);
        o.addProperty("rent_car_num", num);
        for (String f : new String[] {"drive_type", "deductible_type", "pick_car_type"}) {
            o.addProperty(f, "1".equals(r.p(f)) ? 1 : 2);
        }
        o.addProperty("pick_province_id", Store.l(city, "province_id"));
        o.addProperty("pick_province", Store.s(city, "province"));
        o.addProperty("pick_city_id", Store.l(city, "city_id"));
        o.addProperty("pick_city", Store.s(city, "city"));
    }

    /**
     * An order as the app reads it (RenCarOrder): order_id, rent_car_day, each daily price times days
     * and cars (*_all), the bought extras' prices (daijia driver, buji deductible, quce delivery,
     * "0.00" when not bought) and amount, the delivery counted once.
     */
    static JsonObject orderView(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("order_id", Store.l(o, "rent_car_order_id"));
        long days = days(Store.l(o, "start_time"), Store.l(o, "end_time"));
        BigDecimal times = BigDecimal.valueOf(days * Store.l(o, "rent_car_num"));
        v.addProperty("rent_car_day", days);
        BigDecimal amount = BigDecimal.ZERO;
        String[][] daily = {{"rent_price", null}, {"insurance_price", null}, {"service_price", null},
            {"drive_price", "drive_type"}, {"deductible_price", "deductible_type"}};
        for (String[] d : daily) {
            boolean bought = d[1] == null || Store.l(o, d[1]) == 1;
            BigDecimal all = bought ? money(o, d[0]).multiply(times) : BigDecimal.ZERO;
            v.addProperty(d[0] + "_all", all.setScale(2, RoundingMode.HALF_UP));
            amount = amount.add(all);
        }
        v.addProperty("daijia_price", Store.l(o, "drive_type") == 1 ? Store.s(o, "drive_price") : "0.00");
        v.addProperty("buji_price", Store.l(o, "deductible_type") == 1 ? Store.s(o, "deductible_price") : "0.00");
        boolean delivered = Store.l(o, "pick_car_type") == 1;
        v.addProperty("quce_price", delivered ? Store.s(o, "pick_car_price") : "0.00");
        amount = amount.add(delivered ? money(o, "pick_car_price") : BigDecimal.ZERO);
        v.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return v;
    }

    private static BigDecimal money(JsonObject o, String field) {
        return new BigDecimal(Store.s(o, field));
    }

    /** Rental days: every 24 hours begun, at least one (the pickers choose to the minute). */
    static long days(long start, long end) {
        return Math.max(1, (end / 60 - start / 60 + 1439) / 1440);
    }

    /** "yyyy-MM-dd HH:mm:ss" as seconds (the device's time zone, as the app formats it), or -1. */
    static long seconds(String time) {
        if (time == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    private OtherRoutes() {
    }
}
