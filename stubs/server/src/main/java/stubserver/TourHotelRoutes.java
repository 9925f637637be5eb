// Stand-in for the app's backend: self-drive tours and hotels with their orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Self-drive tours ("travel", their "insurance" of type 1, "travel_order") and hotels ("wineshop"
 * with rooms "wineshop_good", "wineshop_landmark", "wineshop_evaluate", "wineshop_type"), hotel
 * orders ("wineshop_order", one line per booked room in "wineshop_line"; route-bundled orders share
 * a trip_apply_id). Seeded from seed-tour.json.
 * <p>
 * Payment: a pay request answers with the sign and leaves the order unpaid under an out_trade_no;
 * the order is paid when the payment's notice arrives at notify/tour (out_trade_no), as the payment
 * provider would post it.
 */
final class TourHotelRoutes {

    /** travel_order status: unpaid, paid and waiting, completed, cancelled, on the way (from start_time). */
    static final int T_UNPAID = 0, T_PAID = 1, T_DONE = 2, T_CANCELLED = 3, T_ON_THE_WAY = 4;
    /** wineshop_order status: unpaid, paid, completed, cancelled, the platform confirming. */
    static final int W_UNPAID = 0, W_PAID = 1, W_DONE = 2, W_CANCELLED = 3, W_CONFIRMING = 7;
    /** Share of the paid amount kept when a paid self-drive order is cancelled. */
    static final BigDecimal CANCEL_FEE = new BigDecimal("0.10");

    static void register(StandInServer s) {
        s.seed("seed-tour.json");

        // ---- self-drive tours ----

        s.route("v1/home/getTravelDetail", r -> {
            JsonObject t = r.store.get("travel", r.need("travel_id", "缺少自驾游"));
            if (t == null) {
                throw Req.refuse("自驾游不存在");
            }
            return t;
        });

        // Insurances of one kind (type 1 self-drive, 2 charter, 3 carpool); insurance_img as a list.
        s.route("v1/home/getInsuranceList", r -> {
            String type = r.p("type", "1");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : r.store.where("insurance", i -> type.equals(Store.s(i, "type")))) {
                JsonObject v = i.deepCopy();
                JsonArray imgs = new JsonArray();
                for (String img : Store.s(i, "insurance_img").split(",")) {
                    if (!img.isEmpty()) {
                        imgs.add(img);
                    }
                }
                v.add("insurance_img", imgs);
                out.add(v);
            }
            return out;
        });

        // Enrolls the user: one passenger (username, id_card) per person counted; the order is unpaid.
        s.route("v1/index/enrollTravel", r -> {
            JsonObject user = r.user();
            JsonObject t = r.store.get("travel", r.need("travel_id", "缺少自驾游"));
            if (t == null) {
                throw Req.refuse("自驾游不存在");
            }
            int adults = r.i("adult_num", 0), children = r.i("children_num", 0);
            if (adults < 0 || children < 0 || adults + children == 0) {
                throw Req.refuse("请填写出行人数");
            }
            JsonArray persons;
            try {
                persons = JsonParser.parseString(r.p("person_list", "[]")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw Req.refuse("成员信息有误");
            }
            if (persons.size() != adults + children) {
                throw Req.refuse("成员人数与报名人数不符");
            }
            for (int i = 0; i < persons.size(); i++) {
                JsonObject p = persons.get(i).getAsJsonObject();
                if (blank(p, "username") || blank(p, "id_card")) {
                    throw Req.refuse("请填写成员" + (i + 1) + "的姓名和身份证号");
                }
            }
            BigDecimal adultAmount = money(t, "adult_price").multiply(BigDecimal.valueOf(adults));
            BigDecimal childAmount = money(t, "children_price").multiply(BigDecimal.valueOf(children));
            JsonObject o = new JsonObject();
            o.addProperty("user_id", Store.l(user, "user_id"));
            for (String f : new String[] {"travel_id", "travel_name", "adult_price", "children_price", "start_time", "end_time"}) {
                o.add(f, t.get(f));
            }
            o.addProperty("adult_num", adults);
            o.addProperty("children_num", children);
            o.addProperty("adult_amount", str(adultAmount));
            o.addProperty("children_amount", str(childAmount));
            o.addProperty("total_amount", str(adultAmount.add(childAmount)));
            o.addProperty("car_type", r.p("car_type", ""));
            o.addProperty("car_number", r.p("car_number", ""));
            o.addProperty("person_list", persons.toString());
            o.addProperty("created_time", Store.now());
            o.addProperty("status", T_UNPAID);
            for (String f : new String[] {"insurance_amount", "coupon_amount", "amount", "penalty", "refund_money"}) {
                o.addProperty(f, "0.00");
            }
            o.addProperty("insurance_ids", "");
            o.addProperty("cancel_time", 0);
            o.addProperty("complete_time", 0);
            o.addProperty("deleted", 0);
            r.store.add("travel_order", o);
            o.addProperty("order_id", Store.l(o, "travel_order_id"));
            o.addProperty("user_order_no", "ZJ" + Store.now() + String.format("%04d", Store.l(o, "order_id")));
            r.msg = "报名成功";
            return o;
        });

        // Checks the amount the app computed: (total - coupon, not below 0) + insurances × persons.
        s.route("v1/index/payTravelOrder", r -> {
            JsonObject o = myTravelOrder(r);
            if (Store.l(o, "status") != T_UNPAID) {
                throw Req.refuse("订单已支付");
            }
            long persons = Store.l(o, "adult_num") + Store.l(o, "children_num");
            String ids = r.need("insurance_ids", "请选择保险");
            BigDecimal insurance = BigDecimal.ZERO;
            for (String id : ids.split(",")) {
                JsonObject ins = first(r.store.where("insurance", i -> id.trim().equals(Store.s(i, "insurance_id"))
                        && Store.l(i, "type") == 1));
                if (ins == null) {
                    throw Req.refuse("保险不存在");
                }
                insurance = insurance.add(money(ins, "insurance_price"));
            }
            insurance = insurance.multiply(BigDecimal.valueOf(persons));
            BigDecimal total = money(o, "total_amount");
            BigDecimal coupon = BigDecimal.ZERO;
            String couponId = r.p("user_coupon_id");
            if (couponId != null) {
                JsonObject c = r.store.first("user_coupon", "user_coupon_id", couponId);
                if (c == null || !Store.s(c, "user_id").equals(Store.s(r.user(), "user_id")) || Store.l(c, "status") != 0
                        || Store.l(c, "end_time") < Store.now()) {
                    throw Req.refuse("优惠券不可用");
                }
                if (money(c, "condition").compareTo(total) > 0) {
                    throw Req.refuse("未达到优惠券使用条件");
                }
                coupon = money(c, "money");
            }
            BigDecimal amount = total.subtract(coupon).max(BigDecimal.ZERO).add(insurance);
            if (r.p("amount") == null || new BigDecimal(r.p("amount")).compareTo(amount) != 0) {
                throw Req.refuse("支付金额有误");
            }
            o.addProperty("insurance_ids", ids);
            o.addProperty("insurance_amount", str(insurance));
            o.addProperty("coupon_amount", str(coupon));
            o.addProperty("user_coupon_id", couponId == null ? "" : couponId);
            return sign(r, o, Arrays.asList(o), amount, Store.s(o, "travel_name"));
        });

        // Orders of one tab: type 1 unpaid, 2 waiting or on the way, 3 completed, 4 cancelled; newest first.
        s.route("v1/user/getTravelOrderList", r -> {
            String userId = Store.s(r.user(), "user_id");
            String type = r.p("type", "1");
            List<JsonObject> list = r.store.where("travel_order", o -> userId.equals(Store.s(o, "user_id"))
                    && Store.l(o, "deleted") == 0 && travelTab(o).equals(type));
            list.sort(HomeRoutes.newest("created_time"));
            return r.page(list);
        });

        // The order with its insurances (insurance_img as text here).
        s.route("v1/user/travelOrderDetail", r -> {
            JsonObject o = myTravelOrder(r).deepCopy();
            JsonArray insurances = new JsonArray();
            for (String id : Store.s(o, "insurance_ids").split(",")) {
                JsonObject ins = first(r.store.where("insurance", i -> id.equals(Store.s(i, "insurance_id"))));
                if (ins != null) {
                    insurances.add(ins);
                }
            }
            o.add("insurance", insurances);
            return o;
        });

        // A paid order not yet on the way: refunds the amount less the cancellation fee.
        s.route("v1/user/cancelTravelOrder", r -> {
            JsonObject o = myTravelOrder(r);
            if (Store.l(o, "status") != T_PAID) {
                throw Req.refuse("该订单不可取消");
            }
            BigDecimal paid = money(o, "amount");
            BigDecimal penalty = paid.multiply(CANCEL_FEE).setScale(2, RoundingMode.HALF_UP);
            o.addProperty("status", T_CANCELLED);
            o.addProperty("penalty", str(penalty));
            o.addProperty("refund_money", str(paid.subtract(penalty)));
            o.addProperty("cancel_time", Store.now());
            r.msg = "取消成功，退还¥" + str(paid.subtract(penalty));
            return null;
        });

        s.route("v1/user/completeTravelOrder", r -> {
            JsonObject o = myTravelOrder(r);
            if (Store.l(o, "status") != T_ON_THE_WAY) {
                throw Req.refuse("行程尚未开始");
            }
            o.addProperty("status", T_DONE);
            o.addProperty("complete_time", Store.now());
            r.msg = "行程已完成";
            return null;
        });

        s.route("v1/user/delTravelOrder", r -> {
            JsonObject o = myTravelOrder(r);
            if (Store.l(o, "status") != T_DONE && Store.l(o, "status") != T_CANCELLED) {
                throw Req.refuse("进行中的订单不可删除");
            }
            o.addProperty("deleted", 1);
            r.msg = "删除成功";
            return null;
        });

        // ---- hotels ----

        s.route("v1/wineshop/getWineshopType", r -> {
            JsonObject out = new JsonObject();
            out.add("wineshopType", StandInServer.GSON.toJsonTree(types(r, "type")));
            out.add("wineshopFilter", StandInServer.GSON.toJsonTree(types(r, "filter")));
            return out;
        });

        // Recommended hotels, paged.
        s.route("v1/wineshop/getWineshopRecommend",
                r -> r.page(hotelViews(r, r.store.where("wineshop", w -> Store.l(w, "recommend") == 1))));

        s.route("v1/wineshop/getWineshopLandmark", r -> {
            String city = r.need("city_id", "请选择城市");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : r.store.where("wineshop_landmark", l -> city.equals(Store.s(l, "city_id")))) {
                JsonObject v = new JsonObject();
                v.add("landmark", l.get("landmark"));
                out.add(v);
            }
            return out;
        });

        // Hotels of the city, near the landmark (when given), of the type, with the filter, whose
        // name holds the name given; the stay must end after it starts.
        s.route("v1/wineshop/getWineshopHomeSearch", r -> {
            String city = r.need("city_id", "请选择地区");
            stay(r.p("start_time"), r.p("end_time"));
            String landmark = r.p("landmark"), type = r.p("type"), filter = r.p("filter"), name = r.p("name");
            return hotelViews(r, r.store.where("wineshop", w -> city.equals(Store.s(w, "city_id"))
                    && (landmark == null || landmark.equals(Store.s(w, "landmark")))
                    && (type == null || type.equals(Store.s(w, "type")))
                    && (filter == null || Arrays.asList(Store.s(w, "filters").split(",")).contains(filter))
                    && (name == null || Store.s(w, "wineshop_name").contains(name))));
        });

        s.route("v1/wineshop/getWineshopHomepage", r -> {
            JsonObject w = hotel(r, r.need("id", "缺少酒店"));
            JsonObject v = w.deepCopy();
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonObject g : r.store.where("wineshop_good", g -> Store.s(w, "wineshop_id").equals(Store.s(g, "wineshop_id")))) {
                JsonObject room = g.deepCopy();
                room.add("good_id", g.get("wineshop_good_id"));
                rooms.add(room);
            }
            v.add("wineshop_good_list", StandInServer.GSON.toJsonTree(rooms));
            return v;
        });

        s.route("v1/wineshop/getWineshopEvaluateList", r -> {
            String id = r.need("wineshop_id", "缺少酒店");
            List<JsonObject> list = r.store.where("wineshop_evaluate", e -> id.equals(Store.s(e, "wineshop_id")));
            list.sort(HomeRoutes.newest("created_time"));
            return r.page(list);
        });

        s.route("v1/wineshop/getWineshopImages", r -> {
            JsonObject w = hotel(r, r.need("id", "缺少酒店"));
            JsonObject out = new JsonObject();
            out.add("multi_images", w.get("multi_images"));
            return out;
        });

        // Books rooms: the line goes into the user's unpaid order at this hotel, or a new one.
        s.route("v1/wineshop/getWineshopOrder", r -> {
            JsonObject user = r.user();
            JsonObject w = hotel(r, r.need("wineshop_id", "缺少酒店"));
            JsonObject room = r.store.get("wineshop_good", r.need("wineshopgood_id", "请选择房型"));
            if (room == null || !Store.s(room, "wineshop_id").equals(Store.s(w, "wineshop_id"))) {
                throw Req.refuse("房型不存在");
            }
            long[] stay = stay(r.p("start_time"), r.p("end_time"));
            int nights = r.i("wineshop_day", 0), rooms = r.i("wineshop_num", 0);
            if (nights != (stay[1] - stay[0]) / 86400) {
                throw Req.refuse("入住天数有误");
            }
            if (rooms < 1) {
                throw Req.refuse("房间数量最少为1");
            }
            JsonObject o = first(r.store.where("wineshop_order", x -> Store.s(user, "user_id").equals(Store.s(x, "user_id"))
                    && Store.l(x, "order_type") == 1 && Store.l(x, "status") == W_UNPAID && Store.l(x, "deleted") == 0
                    && Store.s(w, "wineshop_id").equals(Store.s(x, "wineshop_id")) && !x.has("out_trade_no")));
            if (o == null) {
                o = new JsonObject();
                o.addProperty("user_id", Store.l(user, "user_id"));
                o.add("wineshop_id", w.get("wineshop_id"));
                o.add("wineshop_name", w.get("wineshop_name"));
                o.addProperty("status", W_UNPAID);
                o.addProperty("order_type", 1);
                o.addProperty("trip_apply_id", 0);
                o.addProperty("user_name", "");
                o.addProperty("user_mobile", "");
                o.addProperty("created_time", Store.now());
                o.addProperty("deleted", 0);
                r.store.add("wineshop_order", o);
                o.addProperty("order_id", Store.l(o, "wineshop_order_id"));
                o.addProperty("order_no", "JD" + Store.now() + String.format("%04d", Store.l(o, "order_id")));
            }
            JsonObject line = new JsonObject();
            line.add("order_id", o.get("order_id"));
            line.add("wineshop_id", w.get("wineshop_id"));
            line.add("wineshop_good_id", room.get("wineshop_good_id"));
            line.add("wineshop_name", w.get("wineshop_name"));
            line.add("addr", w.get("addr"));
            line.add("images", room.get("images"));
            line.add("room_type", room.get("room_type"));
            line.add("only_price", room.get("price"));
            setStay(line, stay, nights, rooms);
            r.store.add("wineshop_line", line);
            line.addProperty("id", Store.l(line, "wineshop_line_id"));
            return orderInfo(r, o);
        });

        // Changes one line's dates or number of rooms; answers with the whole order.
        s.route("v1/wineshop/updateOrderDetail", r -> {
            JsonObject line = myUnpaidLine(r);
            long[] stay = stay(r.p("start_time"), r.p("end_time"));
            int nights = r.i("wineshop_day", 0), rooms = r.i("wineshop_num", 0);
            if (nights != (stay[1] - stay[0]) / 86400) {
                throw Req.refuse("入住天数有误");
            }
            if (rooms < 1) {
                throw Req.refuse("房间数量最少为1");
            }
            setStay(line, stay, nights, rooms);
            return orderInfo(r, r.store.get("wineshop_order", Store.s(line, "order_id")));
        });

        // Removes one line; the last line of an order stays.
        s.route("v1/wineshop/getOrderDel", r -> {
            JsonObject line = myUnpaidLine(r);
            JsonObject o = r.store.get("wineshop_order", Store.s(line, "order_id"));
            if (lines(r, o).size() <= 1) {
                throw Req.refuse("订单至少保留一间房");
            }
            r.store.remove("wineshop_line", Store.s(line, "wineshop_line_id"));
            return orderInfo(r, o);
        });

        // The account's own name and mobile, the default guest.
        s.route("v1/wineshop/getInformation", r -> {
            JsonObject out = new JsonObject();
            out.add("username", r.user().get("username"));
            out.add("mobile", r.user().get("mobile"));
            return out;
        });

        // Sets the guest of the order (of every order of its route bundle).
        s.route("v1/wineshop/updateUserInfo", r -> {
            JsonObject o = myHotelOrder(r, r.need("order_id", "缺少订单"));
            String name = r.need("user_name", "请输入姓名");
            String mobile = r.need("user_mobile", "请输入电话号码");
            if (!mobile.matches("1\\d{10}")) {
                throw Req.refuse("请输入正确的手机号");
            }
            for (JsonObject x : bundle(r, o)) {
                x.addProperty("user_name", name);
                x.addProperty("user_mobile", mobile);
            }
            r.msg = "修改成功";
            return null;
        });

        s.route("v1/wineshop/getwineshopOrderPay", r -> {
            JsonObject o = myHotelOrder(r, r.need("order_id", "缺少订单"));
            checkPayable(o);
            return sign(r, o, Arrays.asList(o), money(o, "amount"), Store.s(o, "wineshop_name"));
        });

        // Pays the unpaid orders of a route bundle together.
        s.route("v1/wineshop/allGetwineshopOrderPay", r -> {
            String trip = r.need("trip_apply_id", "缺少行程");
            String userId = Store.s(r.user(), "user_id");
            List<JsonObject> orders = r.store.where("wineshop_order", x -> userId.equals(Store.s(x, "user_id"))
                    && trip.equals(Store.s(x, "trip_apply_id")) && Store.l(x, "order_type") == 2
                    && Store.l(x, "deleted") == 0 && Store.l(x, "status") == W_UNPAID);
            if (orders.isEmpty()) {
                throw Req.refuse("没有待支付的订单");
            }
            BigDecimal amount = BigDecimal.ZERO;
            for (JsonObject o : orders) {
                checkPayable(o);
                amount = amount.add(money(o, "amount"));
            }
            return sign(r, orders.get(0), orders, amount, "行程酒店");
        });

        // Orders of one tab: type 1 unpaid, 2 paid or confirming, 3 completed, 4 cancelled, 0 all.
        s.route("v1/wineshop/getWineOrderList", r -> {
            String userId = Store.s(r.user(), "user_id");
            String type = r.p("type", "0");
            List<JsonObject> list = r.store.where("wineshop_order", o -> userId.equals(Store.s(o, "user_id"))
                    && Store.l(o, "deleted") == 0 && ("0".equals(type) || hotelTab(o).equals(type)));
            list.sort(HomeRoutes.newest("created_time"));
            return r.page(list);
        });

        // id is the order (type 1) or the route bundle's trip_apply_id (type 2).
        s.route("v1/wineshop/getWineShopOrders", r -> {
            String id = r.need("id", "缺少订单");
            String userId = Store.s(r.user(), "user_id");
            List<JsonObject> orders = "2".equals(r.p("type"))
                    ? r.store.where("wineshop_order", x -> userId.equals(Store.s(x, "user_id")) && id.equals(Store.s(x, "trip_apply_id"))
                    && Store.l(x, "order_type") == 2 && Store.l(x, "deleted") == 0)
                    : Arrays.asList(myHotelOrder(r, id));
            if (orders.isEmpty()) {
                throw Req.refuse("订单不存在");
            }
            BigDecimal all = BigDecimal.ZERO;
            JsonArray list = new JsonArray();
            for (JsonObject o : orders) {
                all = all.add(money(o, "amount"));
                JsonObject v = o.deepCopy();
                v.add("detail", StandInServer.GSON.toJsonTree(lines(r, o)));
                list.add(v);
            }
            JsonObject out = new JsonObject();
            out.addProperty("all_amount", str(all));
            out.add("all_order_no", orders.get(0).has("all_order_no") ? orders.get(0).get("all_order_no") : orders.get(0).get("order_no"));
            out.add("list", list);
            return out;
        });

        s.route("v1/wineshop/getCancelOrder", r -> {
            JsonObject o = myHotelOrder(r, r.need("order_id", "缺少订单"));
            if (Store.l(o, "status") != W_PAID) {
                throw Req.refuse("该订单不可取消");
            }
            o.addProperty("status", W_CANCELLED);
            o.addProperty("cancel_time", Store.now());
            r.msg = "取消成功";
            return null;
        });

        s.route("v1/wineshop/getDelOrder", r -> {
            JsonObject o = myHotelOrder(r, r.need("order_id", "缺少订单"));
            long status = Store.l(o, "status");
            if (status == W_PAID || status == W_CONFIRMING) {
                throw Req.refuse("已支付的订单请先取消");
            }
            o.addProperty("deleted", 1);
            r.msg = "删除成功";
            return null;
        });

        // ---- payment notice ----

        // What the payment provider posts once the user has paid: the orders of out_trade_no are paid.
        s.route("notify/tour", r -> {
            String no = r.need("out_trade_no", "缺少交易号");
            List<JsonObject> paid = new ArrayList<>();
            paid.addAll(r.store.where("travel_order", o -> no.equals(Store.s(o, "out_trade_no"))));
            paid.addAll(r.store.where("wineshop_order", o -> no.equals(Store.s(o, "out_trade_no"))));
            if (paid.isEmpty()) {
                throw Req.refuse("交易不存在");
            }
            for (JsonObject o : paid) {
                if (Store.l(o, "status") != 0) {
                    continue;
                }
                o.addProperty("status", 1);
                o.addProperty("pay_time", Store.now());
                if (o.has("travel_order_id")) {
                    o.addProperty("amount", Store.s(o, "pay_amount"));
                    JsonObject c = r.store.first("user_coupon", "user_coupon_id", Store.s(o, "user_coupon_id"));
                    if (c != null) {
                        c.addProperty("status", 1);
                    }
                }
            }
            r.msg = "success";
            return null;
        });
    }

    // ---- self-drive helpers ----

    private static JsonObject myTravelOrder(Req r) {
        JsonObject o = r.store.get("travel_order", r.need("order_id", "缺少订单"));
        if (o == null || Store.l(o, "deleted") == 1 || !Store.s(o, "user_id").equals(Store.s(r.user(), "user_id"))) {
            throw Req.refuse("订单不存在");
        }
        onTheWay(o);
        return o;
    }

    /** A paid order whose start time has come is on the way. */
    private static void onTheWay(JsonObject o) {
        if (Store.l(o, "status") == T_PAID && Store.l(o, "start_time") <= Store.now()) {
            o.addProperty("status", T_ON_THE_WAY);
        }
    }

    private static String travelTab(JsonObject o) {
        onTheWay(o);
        switch ((int) Store.l(o, "status")) {
            case T_UNPAID:
                return "1";
            case T_PAID:
            case T_ON_THE_WAY:
                return "2";
            case T_DONE:
                return "3";
            default:
                return "4";
        }
    }

    // ---- hotel helpers ----

    private static List<JsonObject> types(Req r, String group) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : r.store.where("wineshop_type", t -> group.equals(Store.s(t, "group")))) {
            JsonObject v = new JsonObject();
            v.add("type", t.get("type"));
            v.add("name", t.get("name"));
            v.addProperty("tag", 0);
            out.add(v);
        }
        return out;
    }

    private static JsonObject hotel(Req r, String id) {
        JsonObject w = r.store.get("wineshop", id);
        if (w == null) {
            throw Req.refuse("酒店不存在");
        }
        return w;
    }

    /** Hotels as the lists show them, with price the cheapest room's. */
    private static List<JsonObject> hotelViews(Req r, List<JsonObject> hotels) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : hotels) {
            BigDecimal min = null;
            for (JsonObject g : r.store.where("wineshop_good", g -> Store.s(w, "wineshop_id").equals(Store.s(g, "wineshop_id")))) {
                min = min == null ? money(g, "price") : min.min(money(g, "price"));
            }
            JsonObject v = new JsonObject();
            for (String f : new String[] {"wineshop_id", "wineshop_name", "image", "goodnum", "addr", "pingfen", "cart"}) {
                v.add(f, w.get(f));
            }
            v.addProperty("price", min == null ? "0.00" : str(min));
            out.add(v);
        }
        return out;
    }

    /** "yyyy-MM-dd" check-in and check-out (the server's default time zone) as seconds; out after in. */
    private static long[] stay(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            long[] s = {f.parse(start).getTime() / 1000, f.parse(end).getTime() / 1000};
            if (s[1] <= s[0]) {
                throw Req.refuse("离店日期须晚于入住日期");
            }
            return s;
        } catch (ParseException | NullPointerException e) {
            throw Req.refuse("请选择入住和离店日期");
        }
    }

    private static void setStay(JsonObject line, long[] stay, int nights, int rooms) {
        line.addProperty("start_time", stay[0]);
        line.addProperty("end_time", stay[1]);
        line.addProperty("wineshop_day", nights);
        line.addProperty("wineshop_num", rooms);
    }

    private static List<JsonObject> lines(Req r, JsonObject order) {
        return r.store.where("wineshop_line", l -> Store.s(order, "order_id").equals(Store.s(l, "order_id")));
    }

    /** Recomputes the order's amount from its lines (price × nights × rooms) and answers as OrderInfo: [order]. */
    private static List<JsonObject> orderInfo(Req r, JsonObject o) {
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonObject l : lines(r, o)) {
            amount = amount.add(money(l, "only_price").multiply(BigDecimal.valueOf(Store.l(l, "wineshop_day") * Store.l(l, "wineshop_num"))));
        }
        o.addProperty("amount", str(amount));
        JsonObject v = o.deepCopy();
        v.add("detail", StandInServer.GSON.toJsonTree(lines(r, o)));
        List<JsonObject> out = new ArrayList<>();
        out.add(v);
        return out;
    }

    private static JsonObject myHotelOrder(Req r, String id) {
        JsonObject o = r.store.get("wineshop_order", id);
        if (o == null || Store.l(o, "deleted") == 1 || !Store.s(o, "user_id").equals(Store.s(r.user(), "user_id"))) {
            throw Req.refuse("订单不存在");
        }
        return o;
    }

    private static JsonObject myUnpaidLine(Req r) {
        JsonObject line = r.store.get("wineshop_line", r.need("id", "缺少房间"));
        if (line == null) {
            throw Req.refuse("房间不存在");
        }
        JsonObject o = myHotelOrder(r, Store.s(line, "order_id"));
        if (Store.l(o, "status") != W_UNPAID) {
            throw Req.refuse("订单已支付，不能修改");
        }
        return line;
    }

    /** The orders sharing the route bundle of o, or o alone. */
    private static List<JsonObject> bundle(Req r, JsonObject o) {
        if (Store.l(o, "order_type") != 2) {
            return Arrays.asList(o);
        }
        return r.store.where("wineshop_order", x -> Store.s(o, "trip_apply_id").equals(Store.s(x, "trip_apply_id"))
                && Store.s(o, "user_id").equals(Store.s(x, "user_id")) && Store.l(x, "order_type") == 2);
    }

    private static void checkPayable(JsonObject o) {
        if (Store.l(o, "status") != W_UNPAID) {
            throw Req.refuse("订单已支付");
        }
        if (Store.s(o, "user_mobile") == null || Store.s(o, "user_mobile").isEmpty()) {
            throw Req.refuse("请先填写入住人信息");
        }
    }

    private static String hotelTab(JsonObject o) {
        switch ((int) Store.l(o, "status")) {
            case W_UNPAID:
                return "1";
            case W_PAID:
            case W_CONFIRMING:
                return "2";
            case W_DONE:
                return "3";
            default:
                return "4";
        }
    }

    // ---- shared ----

    /**
     * Keeps a new out_trade_no and the amount on the orders (they stay unpaid) and answers with the
     * sign for pay_type 1 (Alipay: the order string) or 2 (WeChat: app_request).
     */
    private static JsonObject sign(Req r, JsonObject main, List<JsonObject> orders, BigDecimal amount, String subject) {
        String payType = r.need("pay_type", "请选择支付方式");
        String no = "T" + Store.now() + String.format("%06d", r.server.random.nextInt(1000000));
        for (JsonObject o : orders) {
            o.addProperty("out_trade_no", no);
            o.addProperty("pay_type", payType);
        }
        main.addProperty("pay_amount", str(amount));
        JsonObject out = new JsonObject();
        if ("1".equals(payType)) {
            // The order string carries out_trade_no, total_amount and subject as plain parameters
            // with no sign, unlike an Alipay app-pay order string, which puts the order fields
            // inside biz_content and adds charset, timestamp, version, sign_type and an RSA sign
            // over all parameters.
            out.addProperty("sign", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + no
                    + "&total_amount=" + str(amount) + "&subject=" + subject);
        } else if ("2".equals(payType)) {
            JsonObject req = new JsonObject();
            req.addProperty("appid", "stand-in");
            req.addProperty("partnerid", "stand-in");
            req.addProperty("prepayid", no);
            req.addProperty("noncestr", Long.toHexString(r.server.random.nextLong()));
            req.addProperty("timestamp", String.valueOf(Store.now()));
            req.addProperty("package", "Sign=WXPay");
            // A fixed sign, and fixed appid and partnerid, unlike WeChat Pay, where the app
            // request's sign is computed from the other fields with the merchant key and checked
            // by WeChat when the app opens the payment.
            req.addProperty("sign", "stand-in");
            JsonObject sign = new JsonObject();
            sign.add("app_request", req);
            out.add("sign", sign);
        } else {
            throw Req.refuse("不支持的支付方式");
        }
        out.addProperty("out_trade_no", no);
        out.addProperty("amount", str(amount));
        return out;
    }

    private static JsonObject first(List<JsonObject> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static boolean blank(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() || e.getAsString().trim().isEmpty();
    }

    private static BigDecimal money(JsonObject o, String field) {
        String v = Store.s(o, field);
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    private static String str(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private TourHotelRoutes() {
    }
}
