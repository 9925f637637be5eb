// Stand-in for the app's backend: drivers, car booking, trip plans and charter orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Kinds: "driver" (every area's drivers, with price parts, labels, rest days), "car_type", "label",
 * "evaluate" (a review of a driver, from a charter, carpool or joined order), "insurance" (type 1
 * self-drive, 2 charter, 3 carpool; insurance_img a comma-joined text), "trip" (the route library,
 * seeded and listed by RouteRoutes), "trip_plan" (a booking not yet confirmed: order_type 1
 * charter, 2 carpool), "charter_order", "payment" (an order sent to Alipay/WeChat, applied when the
 * payment notifies).
 * <p>
 * Charter order status: 0 waiting for the driver, 1 accepted (to pay), 2 paid, 3 under way,
 * 4 finished and rated, 5 cancelled before paying, 6 expired (the driver did not answer before the
 * start), 7 rejected by the driver, 8 finished (to rate), 11 cancelled after paying. Time moves
 * them on when they are read: 0 and 1 expire at the start time, 2 is under way from it.
 * <p>
 * Seeded times may be given relative to the day the server starts: "rest_in_days" (a driver's rest
 * days), "start_in_days" (an order's first day, 08:00), "created_in_days", "cancel_in_days".
 */
public final class CharterRoutes {

    /** The list tab (CharterOrderActivity) → the statuses it shows. */
    static final int[][] TABS = {{0}, {1}, {2}, {3}, {4, 8}, {5, 6, 7, 11}};
    /** Days ahead that getShippingDate answers for. */
    static final int BOOKABLE_DAYS = 60;
    /** Cancelling a paid order closer than this to its start costs PENALTY_RATE of the trip fee. */
    static final long FREE_CANCEL_SECONDS = 3 * 86400;
    static final BigDecimal PENALTY_RATE = new BigDecimal("0.2");

    static void register(StandInServer s) {
        s.seed("seed-charter.json");
        resolveSeedTimes(s.store());

        s.route("v1/home/getCarTypeList", r -> r.store.all("car_type"));
        s.route("v1/home/getLabelList", r -> r.store.all("label"));

        // Drivers by city, car type, every one of the labels (label_ids "1,3") and a name part;
        // with a trip or start time, only those free on every day of it; with order_id, not the
        // order's own driver.
        s.route("v1/home/getDriverList", r -> {
            String city = r.p("city_id"), carType = r.p("car_type"), name = r.p("username");
            Set<String> labels = new HashSet<>(split(r.p("label_ids")));
            long[] days = null;
            if (r.p("start_time") != null) {
                days = span(Long.parseLong(r.p("start_time")), tripDays(r, r.p("trip_type"), r.p("trip_id")));
            }
            JsonObject me = r.userOrNull();
            final JsonObject mine = r.p("order_id") == null || me == null ? null : rechoosing(r.store, me, r.p("order_id"));
            final long[] need = days;
            List<JsonObject> list = r.store.where("driver", d -> (city == null || city.equals(Store.s(d, "city_id")))
                    && (carType == null || carType.equals(Store.s(d, "car_type_id")))
                    && split(Store.s(d, "label_ids")).containsAll(labels)
                    && (name == null || Store.s(d, "username").contains(name))
                    && (mine == null || !Store.s(mine, "driver_id").equals(Store.s(d, "driver_id")))
                    && (need == null || free(r.store, d, need[0], need[1], null)));
            list.replaceAll(d -> driverView(r, d, false));
            return r.page(list);
        });

        s.route("v1/home/getDriverDetail", r -> driverView(r, driver(r, r.p("driver_id")), true));

        // A driver's reviews, newest first, with each reviewer's name and avatar.
        s.route("v1/home/getEvaluateList", r -> {
            String driverId = Store.s(driver(r, r.p("driver_id")), "driver_id");
            List<JsonObject> list = r.store.where("evaluate", e -> driverId.equals(Store.s(e, "driver_id")));
            list.sort(HomeRoutes.newest("evaluate_time"));
            list.replaceAll(e -> {
                JsonObject v = e.deepCopy();
                JsonObject user = r.store.get("user", Store.s(e, "user_id"));
                v.addProperty("username", user == null ? "" : Store.s(user, "username"));
                v.addProperty("avatar", user == null ? "" : Store.s(user, "avatar"));
                return v;
            });
            return r.page(list);
        });

        // The price parts; the day totals are their sums (CostBean).
        s.route("v1/home/getPriceExplain", r -> {
            JsonObject d = driver(r, r.p("driver_id"));
            JsonObject out = new JsonObject();
            out.addProperty("car_info", Store.s(d, "car_mode") + " · " + Store.s(d, "car_number"));
            out.add("car_seat", d.get("car_seat"));
            for (String f : new String[] {"province_in", "province_out", "air_back", "abrasion", "service", "food", "food_money", "remark"}) {
                out.add(f, d.get(f));
            }
            out.addProperty("in_total", money(dayPrice(d, true)));
            out.addProperty("out_total", money(dayPrice(d, false)));
            return out;
        });

        // The driver's rest days from today on: [{rest_time: day start in seconds}].
        s.route("v1/home/getRestDay", r -> {
            JsonObject d = driver(r, r.p("driver_id"));
            long today = dayStart(Store.now());
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement day : array(d, "rest_days")) {
                if (day.getAsLong() >= today) {
                    JsonObject o = new JsonObject();
                    o.addProperty("rest_time", day.getAsLong());
                    out.add(o);
                }
            }
            return out;
        });

        // The days (their starts, in seconds) from tomorrow on that the driver can be booked: not
        // resting and not in another order.
        s.route("v1/home/getShippingDate", r -> {
            JsonObject d = driver(r, r.p("driver_id"));
            List<Long> out = new ArrayList<>();
            long day = dayStart(Store.now());
            for (int i = 1; i <= BOOKABLE_DAYS; i++) {
                long next = addDays(day, i);
                if (free(r.store, d, next, next, null)) {
                    out.add(next);
                }
            }
            return out;
        });

        // Starts a trip with a driver: the trip must exist, start in the future, and the driver
        // be free on each of its days. Answers the trip's days and end.
        s.route("v1/index/startTrip", r -> {
            r.user();
            JsonObject d = driver(r, r.p("driver_id"));
            JsonObject trip = trip(r, r.p("trip_type"), r.need("trip_id", "缺少行程"));
            long start = startOf(r, trip);
            int days = (int) Store.l(trip, "trip_day");
            if (!free(r.store, d, dayStart(start), addDays(dayStart(start), days - 1), null)) {
                throw Req.refuse("司机在该行程日期内不可接单");
            }
            JsonObject out = new JsonObject();
            out.addProperty("trip_day", days);
            out.addProperty("start_time", start);
            out.addProperty("end_time", endOf(start, days));
            return out;
        });

        // 一口价: with order_id, hands that carpool order to the driver (waiting for the driver
        // again); otherwise keeps the booking as a trip plan (order_type 2 when it offers seats).
        s.route("v1/index/confirmCarOrder", r -> {
            JsonObject user = r.user();
            JsonObject d = driver(r, r.p("driver_id"));
            if (r.p("order_id") != null) {
                JsonObject order = r.store.first("carpool_order", "order_id", r.p("order_id"));
                if (order == null || !Store.s(user, "user_id").equals(Store.s(order, "user_id"))) {
                    throw Req.refuse("订单不存在");
                }
                order.add("driver_id", d.get("driver_id"));
                order.addProperty("status", 0);
                r.msg = "已提交，等待司机确认";
                return null;
            }
            JsonObject plan = new JsonObject();
            plan.add("user_id", user.get("user_id"));
            plan.add("driver_id", d.get("driver_id"));
            String tripType = r.p("trip_type", "1"), tripId = r.p("trip_id");
            long start;
            int days;
            String name;
            if (tripId != null) {
                JsonObject trip = trip(r, tripType, tripId);
                start = startOf(r, trip);
                days = (int) Store.l(trip, "trip_day");
                name = Store.s(trip, "trip_name");
                plan.addProperty("trip_id", Long.parseLong(tripId));
            } else {
                start = Long.parseLong(r.need("start_time", "请选择出发时间"));
                long end = Long.parseLong(r.need("end_time", "请选择结束时间"));
                if (end < start) {
                    throw Req.refuse("结束时间不能早于出发时间");
                }
                days = daysBetween(start, end) + 1;
                name = "包车" + days + "天（" + Store.s(d, "city_name") + "）";
                plan.addProperty("trip_id", 0);
            }
            if (start <= Store.now()) {
                throw Req.refuse("出发时间已过，请重新选择");
            }
            if (!free(r.store, d, dayStart(start), addDays(dayStart(start), days - 1), null)) {
                throw Req.refuse("司机在所选日期不可接单，请重新选择");
            }
            String mobile = r.need("order_mobile", "请输入订单联系人电话");
            if (!mobile.matches("1\\d{10}")) {
                throw Req.refuse("请输入正确的手机号");
            }
            int persons = r.i("person_num", 0);
            JsonArray people = r.p("person_info") == null ? new JsonArray() : JsonParser.parseString(r.p("person_info")).getAsJsonArray();
            if (persons < 1 || people.size() != persons) {
                throw Req.refuse("请填写乘车人信息");
            }
            if (persons > Store.l(d, "car_seat")) {
                throw Req.refuse("乘车人数超过车辆座位数");
            }
            boolean carpool = "1".equals(r.p("is_carpool"));
            BigDecimal dayPrice = dayPrice(d, inProvince(r.store, d, tripType, tripId));
            BigDecimal air = "1".equals(r.p("is_air")) ? new BigDecimal(Store.s(d, "air_back")) : BigDecimal.ZERO;
            plan.addProperty("order_type", carpool ? 2 : 1);
            plan.addProperty("trip_type", Long.parseLong(tripType));
            plan.addProperty("trip_name", name);
            plan.addProperty("trip_day", days);
            plan.addProperty("start_time", start);
            plan.addProperty("end_time", endOf(start, days));
            plan.addProperty("order_username", r.need("order_username", "请输入订单联系人姓名"));
            plan.addProperty("order_mobile", mobile);
            plan.addProperty("person_num", persons);
            plan.add("person_list", people);
            plan.addProperty("is_air", "1".equals(r.p("is_air")) ? 1 : 0);
            plan.addProperty("is_carpool", carpool ? 1 : 0);
            plan.addProperty("day_price", money(dayPrice));
            plan.addProperty("air_amount", money(air));
            plan.addProperty("order_amount", money(dayPrice.multiply(new BigDecimal(days)).add(air)));
            if (carpool) {
                int limit = r.i("limit_person", 0);
                if (limit < 1 || persons + limit > Store.l(d, "car_seat")) {
                    throw Req.refuse("拼车人数超过空余座位");
                }
                long limitTime = Long.parseLong(r.need("limit_time", "请选择拼车截止时间"));
                if (limitTime >= start) {
                    throw Req.refuse("拼车截止时间须早于出发时间");
                }
                plan.addProperty("limit_person", limit);
                plan.addProperty("limit_sex", r.i("limit_sex", 0));
                plan.addProperty("limit_age", r.p("limit_age", "0"));
                plan.addProperty("limit_time", limitTime);
                plan.addProperty("seat_price", money(new BigDecimal(r.need("seat_price", "请输入拼车价格"))));
            }
            plan.addProperty("created_time", Store.now());
            r.store.add("trip_plan", plan);
            r.msg = "已加入行程计划";
            return null;
        });

        // The user's trip plans, newest first (TripPlanBean; order_id is the plan's id).
        s.route("v1/user/getTripPlanList", r -> {
            String userId = Store.s(r.user(), "user_id");
            List<JsonObject> list = r.store.where("trip_plan", p -> userId.equals(Store.s(p, "user_id")));
            list.sort(HomeRoutes.newest("created_time"));
            list.replaceAll(p -> {
                JsonObject v = p.deepCopy();
                v.add("order_id", p.get("trip_plan_id"));
                JsonObject d = r.store.get("driver", Store.s(p, "driver_id"));
                for (String f : new String[] {"username", "car_mode", "car_seat", "score"}) {
                    v.add(f, d.get(f));
                }
                v.add("label_name", labelNames(r.store, d));
                return v;
            });
            return r.page(list);
        });

        s.route("v1/user/getTripPlanDetail", r -> {
            JsonObject v = plan(r).deepCopy();
            v.add("order_id", v.get("trip_plan_id"));
            return v;
        });

        s.route("v1/user/delTripPlan", r -> {
            r.store.remove("trip_plan", Store.s(plan(r), "trip_plan_id"));
            r.msg = "删除成功";
            return null;
        });

        // Turns a plan into an order for the driver to answer: a charter order (order_type 1) or
        // a published carpool order (2). The driver must still be free on its days.
        s.route("v1/user/confirmUseCar", r -> {
            JsonObject plan = plan(r);
            JsonObject d = r.store.get("driver", Store.s(plan, "driver_id"));
            long start = Store.l(plan, "start_time");
            if (start <= Store.now()) {
                throw Req.refuse("出发时间已过，请重新预约");
            }
            if (!free(r.store, d, dayStart(start), dayStart(Store.l(plan, "end_time")), null)) {
                throw Req.refuse("司机在该时间段已被预约，请重新选择司机");
            }
            JsonObject order = plan.deepCopy();
            order.remove("trip_plan_id");
            order.remove("created_time");
            order.addProperty("status", 0);
            order.addProperty("join_person", Store.l(plan, "person_num"));
            order.addProperty("created_time", Store.now());
            order.addProperty("cancel_time", "");
            order.addProperty("complete_time", "");
            boolean carpool = Store.l(plan, "order_type") == 2;
            if (carpool) { // numbered and seated as CarpoolRoutes reads a carpool order
                order.addProperty("order_id", 1 + r.store.all("carpool_order").stream()
                        .mapToLong(c -> Store.l(c, "order_id")).max().orElse(0));
                order.addProperty("max_person", Store.l(plan, "person_num") + Store.l(plan, "limit_person"));
                order.add("car_mode", d.get("car_mode"));
                order.add("car_seat", d.get("car_seat"));
            }
            r.store.add(carpool ? "carpool_order" : "charter_order", order);
            String id = Store.s(order, carpool ? "order_id" : "charter_order_id");
            order.addProperty("user_order_no", (carpool ? "PC" : "BC")
                    + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Long.parseLong(id)));
            if (!carpool) {
                for (String f : new String[] {"amount", "insurance_amount", "coupon_amount", "refund_money"}) {
                    order.addProperty(f, "0.00");
                }
                order.addProperty("penalty", "0");
                order.addProperty("de_penalty", "0");
                order.add("insurance", new JsonArray());
            }
            r.store.remove("trip_plan", Store.s(plan, "trip_plan_id"));
            r.msg = "已确认用车，等待司机接单";
            return null;
        });

        // The user's charter orders of one list tab, newest first.
        s.route("v1/user/getCharterOrderList", r -> {
            String userId = Store.s(r.user(), "user_id");
            int tab = r.i("status", 0);
            if (tab < 0 || tab >= TABS.length) {
                throw Req.refuse("订单状态有误");
            }
            List<JsonObject> list = r.store.where("charter_order", o -> userId.equals(Store.s(o, "user_id")));
            list.forEach(CharterRoutes::byTime);
            list.removeIf(o -> Arrays.stream(TABS[tab]).noneMatch(st -> st == Store.l(o, "status")));
            list.sort(HomeRoutes.newest("created_time"));
            list.replaceAll(o -> orderView(r, o));
            return r.page(list);
        });

        s.route("v1/user/getCharterOrderDetail", r -> orderView(r, order(r)));

        s.route("v1/user/cancelCharterOrderBeforePay", r -> {
            JsonObject o = order(r, 0, 1);
            o.addProperty("status", 5);
            o.addProperty("cancel_time", Store.now());
            r.msg = "订单已取消";
            return null;
        });

        // A paid order: free until FREE_CANCEL_SECONDS before the start, then PENALTY_RATE of the
        // trip fee (not of the insurance) is kept; the rest is refunded.
        s.route("v1/user/cancelCharterOrderAfterPay", r -> {
            JsonObject o = order(r, 2);
            BigDecimal paid = new BigDecimal(Store.s(o, "amount"));
            BigDecimal fee = paid.subtract(new BigDecimal(Store.s(o, "insurance_amount")));
            BigDecimal penalty = Store.l(o, "start_time") - Store.now() >= FREE_CANCEL_SECONDS ? BigDecimal.ZERO
                    : fee.multiply(PENALTY_RATE).setScale(2, RoundingMode.HALF_UP);
            o.addProperty("status", 11);
            o.addProperty("cancel_time", Store.now());
            o.addProperty("penalty", money(penalty));
            o.addProperty("refund_money", money(paid.subtract(penalty)));
            r.msg = "订单已取消，退款将原路退回";
            return null;
        });

        s.route("v1/user/finishCharterOrder", r -> {
            JsonObject o = order(r, 3);
            o.addProperty("status", 8);
            o.addProperty("complete_time", Store.now());
            r.msg = "行程已完成";
            return null;
        });

        s.route("v1/user/delCharterOrder", r -> {
            JsonObject o = order(r, 4, 5, 6, 7, 8, 11);
            r.store.remove("charter_order", Store.s(o, "charter_order_id"));
            r.msg = "删除成功";
            return null;
        });

        // Checks what the app asks to pay (max(0, order − coupon) + Σ insurance × persons) and
        // keeps it as a payment for Alipay/WeChat to notify; the order is paid only then.
        s.route("v1/user/payCharterOrder", r -> {
            JsonObject o = order(r, 1);
            String userId = Store.s(r.user(), "user_id");
            List<String> ids = split(r.p("insurance_ids"));
            if (ids.isEmpty()) {
                throw Req.refuse("请选择保险");
            }
            BigDecimal perPerson = BigDecimal.ZERO;
            for (String id : ids) {
                JsonObject ins = r.store.get("insurance", id);
                if (ins == null || Store.l(ins, "type") != 2) {
                    throw Req.refuse("保险不存在");
                }
                perPerson = perPerson.add(new BigDecimal(Store.s(ins, "insurance_price")));
            }
            BigDecimal orderAmount = new BigDecimal(Store.s(o, "order_amount"));
            BigDecimal coupon = BigDecimal.ZERO;
            String couponId = r.p("user_coupon_id");
            if (couponId != null) {
                JsonObject c = r.store.get("user_coupon", couponId);
                if (c == null || !userId.equals(Store.s(c, "user_id")) || Store.l(c, "status") != 0
                        || Store.l(c, "end_time") < Store.now()) {
                    throw Req.refuse("优惠券不可用");
                }
                if (new BigDecimal(Store.s(c, "condition")).compareTo(orderAmount) > 0) {
                    throw Req.refuse("未达到优惠券使用条件");
                }
                coupon = new BigDecimal(Store.s(c, "money"));
            }
            BigDecimal insurance = perPerson.multiply(new BigDecimal(Store.l(o, "join_person")));
            BigDecimal due = orderAmount.subtract(coupon).max(BigDecimal.ZERO).add(insurance);
            if (r.p("amount") == null || new BigDecimal(r.p("amount")).compareTo(due) != 0) {
                throw Req.refuse("支付金额有误");
            }
            JsonObject pay = new JsonObject();
            pay.addProperty("target", "charter_order");
            pay.add("order_id", o.get("charter_order_id"));
            pay.addProperty("amount", money(due));
            pay.addProperty("insurance_ids", String.join(",", ids));
            pay.addProperty("insurance_amount", money(insurance));
            pay.addProperty("user_coupon_id", couponId == null ? "" : couponId);
            pay.addProperty("coupon_amount", money(orderAmount.min(coupon)));
            pay.addProperty("pay_type", r.p("pay_type", "1"));
            pay.addProperty("status", 0);
            r.store.add("payment", pay);
            String tradeNo = "LR" + Store.now() + Store.s(pay, "payment_id");
            pay.addProperty("out_trade_no", tradeNo);
            JsonObject out = new JsonObject();
            if ("2".equals(r.p("pay_type"))) {
                // WeChat Pay's app request carries a prepayid issued by WeChat's own order API and
                // a sign computed over the other fields. This stub puts its own out_trade_no in
                // prepayid and a fixed text in sign, so the request would not pass WeChat's check.
                JsonObject req = new JsonObject();
                req.addProperty("appid", "YOUR_WX_APP_ID");
                req.addProperty("partnerid", "1900000000");
                req.addProperty("prepayid", tradeNo);
                req.addProperty("noncestr", Long.toHexString(s.random.nextLong()));
                req.addProperty("timestamp", String.valueOf(Store.now()));
                req.addProperty("_package", "Sign=WXPay");
                req.addProperty("sign", "stand-in");
                JsonObject sign = new JsonObject();
                sign.add("app_request", req);
                out.add("sign", sign);
            } else {
                // A real Alipay app order string carries the trade number and amount inside
                // biz_content and ends with a signature. Here they are plain top-level parameters
                // and no signature is added.
                out.addProperty("sign", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + tradeNo
                        + "&total_amount=" + money(due) + "&notify_url=" + Store.HOST + "index.php/api/v1/pay/notify");
            }
            return out;
        });

        // What Alipay/WeChat call when a payment went through (notify_url): applies it to the order.
        s.route("v1/pay/notify", r -> {
            // Alipay and WeChat Pay send signed notifications that carry the trade status and the
            // amount paid. This stub reads only out_trade_no, so any call naming a known payment
            // marks it paid at the amount kept when the payment was created.
            JsonObject pay = r.store.first("payment", "out_trade_no", r.need("out_trade_no", "缺少订单号"));
            if (pay == null) {
                throw Req.refuse("支付单不存在");
            }
            if (Store.l(pay, "status") == 0) {
                paid(r.store, pay);
            }
            return null;
        });

        s.route("v1/user/getDiverInfo", r -> driverView(r, driver(r, r.p("driver_id")), false));

        // Reviews the driver of a finished order (8 → 4).
        s.route("v1/user/evaluateCharterOrder", r -> {
            JsonObject o = order(r, 8);
            int score = r.i("score", 0);
            if (score < 1 || score > 5) {
                throw Req.refuse("请为司机评分");
            }
            JsonObject e = new JsonObject();
            e.add("driver_id", o.get("driver_id"));
            e.add("user_id", o.get("user_id"));
            e.addProperty("order_type", "charterOrder");
            e.add("order_id", o.get("charter_order_id"));
            e.addProperty("score", score);
            e.addProperty("evaluate_content", r.p("evaluate_content", ""));
            e.addProperty("evaluate_img", r.p("evaluate_img", ""));
            review(r.store, e);
            o.addProperty("status", 4);
            r.msg = "评价成功";
            return null;
        });

        // Hands an expired or rejected order to another driver, who must be free on its days; it
        // then waits for that driver again, at the new driver's price.
        s.route("v1/index/afreshCharterOrder", r -> {
            JsonObject o = order(r, 6, 7);
            JsonObject d = driver(r, r.p("driver_id"));
            if (Store.s(d, "driver_id").equals(Store.s(o, "driver_id"))) {
                throw Req.refuse("请选择其他司机");
            }
            long start = Store.l(o, "start_time");
            if (start <= Store.now()) {
                throw Req.refuse("出发时间已过，请重新预约");
            }
            if (!free(r.store, d, dayStart(start), dayStart(Store.l(o, "end_time")), o)) {
                throw Req.refuse("司机在该时间段不可接单，请重新选择司机");
            }
            BigDecimal dayPrice = dayPrice(d, inProvince(r.store, d, Store.s(o, "trip_type"), Store.s(o, "trip_id")));
            BigDecimal air = Store.l(o, "is_air") == 1 ? new BigDecimal(Store.s(d, "air_back")) : BigDecimal.ZERO;
            o.add("driver_id", d.get("driver_id"));
            o.addProperty("day_price", money(dayPrice));
            o.addProperty("air_amount", money(air));
            o.addProperty("order_amount", money(dayPrice.multiply(new BigDecimal(Store.l(o, "trip_day"))).add(air)));
            o.addProperty("status", 0);
            o.addProperty("cancel_time", "");
            r.msg = "改派成功";
            return null;
        });
    }

    // ---- test API ----

    /**
     * The driver's answer to a charter order waiting for them (status 0): accepted → 1 (to pay),
     * rejected → 7. There is no driver app here, so a test answers for the driver.
     */
    public static void driverAnswers(StandInServer s, long orderId, boolean accept) {
        synchronized (s.store()) {
            JsonObject o = s.store().get("charter_order", orderId);
            if (o == null || Store.l(o, "status") != 0) {
                throw new IllegalStateException("no charter order " + orderId + " waiting for its driver");
            }
            o.addProperty("status", accept ? 1 : 7);
            if (!accept) {
                o.addProperty("cancel_time", Store.now());
            }
        }
    }

    // ---- records ----

    private static JsonObject driver(Req r, String id) {
        JsonObject d = id == null ? null : r.store.get("driver", id);
        if (d == null) {
            throw Req.refuse("司机不存在");
        }
        return d;
    }

    /**
     * The user's order with this number that the app offers a new driver for (选择司机): a charter
     * order that expired or was rejected (6, 7), else a carpool order of the user's that is over.
     */
    private static JsonObject rechoosing(Store store, JsonObject me, String id) {
        String user = Store.s(me, "user_id");
        JsonObject charter = store.get("charter_order", id);
        if (charter != null && user.equals(Store.s(charter, "user_id"))) {
            byTime(charter);
            if (Store.l(charter, "status") == 6 || Store.l(charter, "status") == 7) {
                return charter;
            }
        }
        JsonObject carpool = store.first("carpool_order", "order_id", id);
        boolean over = carpool != null && CarpoolRoutes.in(Store.l(carpool, "status"), CarpoolRoutes.TABS[5]);
        return over && user.equals(Store.s(carpool, "user_id")) ? carpool : null;
    }

    /** The logged-in user's trip plan named by order_id. */
    private static JsonObject plan(Req r) {
        JsonObject p = r.store.get("trip_plan", r.need("order_id", "缺少行程计划"));
        if (p == null || !Store.s(r.user(), "user_id").equals(Store.s(p, "user_id"))) {
            throw Req.refuse("行程计划不存在");
        }
        return p;
    }

    /** The logged-in user's charter order named by order_id, moved on by time, in one of the statuses (any when none). */
    private static JsonObject order(Req r, int... statuses) {
        JsonObject o = r.store.get("charter_order", r.need("order_id", "缺少订单"));
        if (o == null || !Store.s(r.user(), "user_id").equals(Store.s(o, "user_id"))) {
            throw Req.refuse("订单不存在");
        }
        byTime(o);
        if (statuses.length > 0 && Arrays.stream(statuses).noneMatch(st -> st == Store.l(o, "status"))) {
            throw Req.refuse("订单状态已变化，请刷新");
        }
        return o;
    }

    /** A trip of the library (trip_type 3) or a user's own custom trip (1, kind "trip_apply"). */
    private static JsonObject trip(Req r, String tripType, String tripId) {
        JsonObject t = "3".equals(tripType) ? r.store.get("trip", tripId) : r.store.get("trip_apply", tripId);
        if (t == null) {
            throw Req.refuse("行程不存在");
        }
        return t;
    }

    /** The start: the start_time sent, else the custom trip's own; it must be in the future. */
    private static long startOf(Req r, JsonObject trip) {
        String start = r.p("start_time", Store.s(trip, "trip_start_time"));
        if (start == null) {
            throw Req.refuse("请选择出发时间");
        }
        long t = Long.parseLong(start);
        if (t <= Store.now()) {
            throw Req.refuse("出发时间已过，请重新选择");
        }
        return t;
    }

    private static int tripDays(Req r, String tripType, String tripId) {
        if (tripId == null) {
            return 1;
        }
        JsonObject t = "3".equals(tripType) ? r.store.get("trip", tripId) : r.store.get("trip_apply", tripId);
        return t == null ? 1 : (int) Math.max(1, Store.l(t, "trip_day"));
    }

    /**
     * Whether the trip stays in the driver's province (the in-province day price); a booking
     * without a route counts as in the province.
     */
    private static boolean inProvince(Store store, JsonObject d, String tripType, String tripId) {
        if (tripId == null || "0".equals(tripId)) {
            return true;
        }
        JsonObject t = "3".equals(tripType) ? store.get("trip", tripId) : store.get("trip_apply", tripId);
        String province = Store.s(d, "province_name");
        return t == null || province.equals(Store.s(t, "start_province_name")) && province.equals(Store.s(t, "end_province_name"));
    }

    /**
     * Whether the driver neither rests nor has another order (waiting, accepted, paid, under way)
     * on any day from firstDay to lastDay (day starts); except is an order not to count.
     */
    static boolean free(Store store, JsonObject d, long firstDay, long lastDay, JsonObject except) {
        for (JsonElement rest : array(d, "rest_days")) {
            if (rest.getAsLong() >= firstDay && rest.getAsLong() <= lastDay) {
                return false;
            }
        }
        String driverId = Store.s(d, "driver_id");
        for (JsonObject o : store.where("charter_order", o -> driverId.equals(Store.s(o, "driver_id")) && o != except)) {
            byTime(o);
            long st = Store.l(o, "status");
            if (st <= 3 && dayStart(Store.l(o, "start_time")) <= lastDay && dayStart(Store.l(o, "end_time")) >= firstDay) {
                return false;
            }
        }
        return true;
    }

    /** 0/1 expire once the start has passed; 2 is under way from it. */
    static void byTime(JsonObject o) {
        long st = Store.l(o, "status");
        if ((st == 0 || st == 1) && Store.l(o, "start_time") <= Store.now()) {
            o.addProperty("status", 6);
            o.addProperty("cancel_time", Store.l(o, "start_time"));
        } else if (st == 2 && Store.l(o, "start_time") <= Store.now()) {
            o.addProperty("status", 3);
        }
    }

    /**
     * Keeps a review of a driver (from a charter order, or a carpool or joined order) and makes the
     * driver's score the mean of their reviews.
     */
    static void review(Store store, JsonObject e) {
        e.addProperty("evaluate_time", Store.now());
        e.addProperty("replay_content", "");
        e.addProperty("replay_time", 0);
        store.add("evaluate", e);
        JsonObject d = store.get("driver", Store.s(e, "driver_id"));
        List<JsonObject> all = store.where("evaluate", x -> Store.s(d, "driver_id").equals(Store.s(x, "driver_id")));
        double sum = 0;
        for (JsonObject x : all) {
            sum += Store.l(x, "score");
        }
        d.addProperty("score", Math.round(sum / all.size() * 10) / 10.0);
    }

    /** Applies a notified payment: the order is paid (2) with its insurance, the coupon used. */
    static void paid(Store store, JsonObject pay) {
        pay.addProperty("status", 1);
        pay.addProperty("pay_time", Store.now());
        JsonObject o = store.get("charter_order", Store.s(pay, "order_id"));
        if (o == null || Store.l(o, "status") != 1) {
            return;
        }
        JsonArray insurance = new JsonArray();
        for (String id : split(Store.s(pay, "insurance_ids"))) {
            JsonObject ins = store.get("insurance", id).deepCopy();
            ins.addProperty("insurance_img", Store.s(ins, "insurance_img").split(",")[0]);
            insurance.add(ins);
        }
        o.add("insurance", insurance);
        o.add("amount", pay.get("amount"));
        o.add("insurance_amount", pay.get("insurance_amount"));
        o.add("coupon_amount", pay.get("coupon_amount"));
        o.addProperty("pay_type", Store.s(pay, "pay_type"));
        o.addProperty("status", 2);
        JsonObject c = Store.s(pay, "user_coupon_id").isEmpty() ? null : store.get("user_coupon", Store.s(pay, "user_coupon_id"));
        if (c != null) {
            c.addProperty("status", 1);
        }
    }

    // ---- views ----

    /** DriverBean (DriverDetailBean with the photos, insurance and is_collect). */
    static JsonObject driverView(Req r, JsonObject d, boolean detail) {
        JsonObject v = new JsonObject();
        for (String f : new String[] {"driver_id", "username", "avatar", "car_mode", "car_seat", "score", "province_name", "city_name"}) {
            v.add(f, d.get(f));
        }
        v.addProperty("in_total", money(dayPrice(d, true)));
        v.add("label_name", labelNames(r.store, d));
        if (detail) {
            v.add("vehicle_photos", array(d, "vehicle_photos"));
            v.add("insurance", array(d, "insurance"));
            JsonObject me = r.userOrNull();
            v.addProperty("is_collect", me != null && !collects(r.store, Store.s(me, "user_id"), Store.s(d, "driver_id")).isEmpty() ? 1 : 0);
        }
        return v;
    }

    /** CharterOrderDetailBean (the list reads the CharterOrderBean part of it). */
    private static JsonObject orderView(Req r, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.add("order_id", o.get("charter_order_id"));
        v.remove("person_list");
        JsonObject d = r.store.get("driver", Store.s(o, "driver_id"));
        v.add("car_mode", d.get("car_mode"));
        v.add("car_seat", d.get("car_seat"));
        v.add("driver_mobile", d.get("mobile"));
        return v;
    }

    private static JsonArray labelNames(Store store, JsonObject d) {
        JsonArray names = new JsonArray();
        for (String id : split(Store.s(d, "label_ids"))) {
            JsonObject l = store.get("label", id);
            if (l != null) {
                names.add(Store.s(l, "label_name"));
            }
        }
        return names;
    }

    private static List<JsonObject> collects(Store store, String userId, String driverId) {
        return store.where("collect", c -> "driver".equals(Store.s(c, "target"))
                && userId.equals(Store.s(c, "user_id")) && driverId.equals(Store.s(c, "target_id")));
    }

    /** A day's price: the car (in or out of the province) plus wear, service and prepaid board. */
    private static BigDecimal dayPrice(JsonObject d, boolean inProvince) {
        BigDecimal p = new BigDecimal(Store.s(d, inProvince ? "province_in" : "province_out"))
                .add(new BigDecimal(Store.s(d, "abrasion"))).add(new BigDecimal(Store.s(d, "service")));
        return Store.l(d, "food") == 2 ? p.add(new BigDecimal(Store.s(d, "food_money"))) : p;
    }

    // ---- times and values ----

    /** Turns the seed's relative times into seconds, once. */
    private static void resolveSeedTimes(Store store) {
        long today = dayStart(Store.now());
        for (JsonObject d : store.all("driver")) {
            if (d.has("rest_in_days")) {
                JsonArray days = new JsonArray();
                for (JsonElement n : d.getAsJsonArray("rest_in_days")) {
                    days.add(addDays(today, n.getAsInt()));
                }
                d.add("rest_days", days);
                d.remove("rest_in_days");
            }
        }
        for (String kind : new String[] {"charter_order", "trip_plan"}) {
            for (JsonObject o : store.all(kind)) {
                if (o.has("start_in_days")) {
                    long start = addDays(today, o.get("start_in_days").getAsInt()) + 8 * 3600;
                    o.addProperty("start_time", start);
                    o.addProperty("end_time", endOf(start, (int) Store.l(o, "trip_day")));
                    o.remove("start_in_days");
                }
                for (String f : new String[] {"created", "cancel", "complete", "limit"}) {
                    if (o.has(f + "_in_days")) {
                        o.addProperty(f + "_time", addDays(today, o.get(f + "_in_days").getAsInt()) + 9 * 3600);
                        o.remove(f + "_in_days");
                    }
                }
            }
        }
    }

    /** 19:00 of the trip's last day. */
    static long endOf(long start, int days) {
        return addDays(dayStart(start), Math.max(1, days) - 1) + 19 * 3600;
    }

    private static int daysBetween(long start, long end) {
        int n = 0;
        for (long day = dayStart(start); day < dayStart(end); day = addDays(day, 1)) {
            n++;
        }
        return n;
    }

    /** Local midnight of the day holding t (seconds). */
    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    static long addDays(long day, int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day * 1000);
        c.add(Calendar.DAY_OF_YEAR, n);
        return c.getTimeInMillis() / 1000;
    }

    /** The days a start and a length cover, as [first day, last day]. */
    private static long[] span(long start, int days) {
        return new long[] {dayStart(start), addDays(dayStart(start), days - 1)};
    }

    private static JsonArray array(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String p : csv.split(",")) {
                if (!p.trim().isEmpty()) {
                    out.add(p.trim());
                }
            }
        }
        return out;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private CharterRoutes() {
    }
}
