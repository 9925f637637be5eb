// Stand-in for the app's backend: carpool trips, members, applications and carpool orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Records: "carpool_order" (a carpool someone published: order_id, its publisher user_id, person_num
 * of the publisher's own party, max_person seats for the carpool, seat_price for those who join) and
 * "sub_order" (an application to join one: sub_order_id, order_id, person_num, person_info). Seats
 * taken (join_person) are the publisher's party plus every accepted application.
 *
 * Status of both: 0 waiting (driver assignment / the publisher's review), 1 unpaid, 2 paid and
 * waiting to start, 3 under way, 8 finished (may be rated), 4 rated, 5 cancelled before paying,
 * 6 expired, 7 rejected, 9 cancelled after paying, 10 cancelled with the publisher's carpool.
 *
 * Paying: payCarpoolOrder / payJoinOrder check the amount and answer with a sign for the payment
 * app, but only the payment platform's notification (v1/notify/carpoolPay, trade_status
 * TRADE_SUCCESS, as Alipay posts to the notify_url in the sign) marks the order paid.
 */
final class CarpoolRoutes {

    static final int WAITING = 0, UNPAID = 1, PAID = 2, UNDER_WAY = 3, RATED = 4, CANCELLED = 5,
            REJECTED = 7, FINISHED = 8, CANCELLED_PAID = 9, CANCELLED_WITH_CARPOOL = 10;
    /** Sub-order statuses whose persons hold seats. */
    static final List<Long> ACCEPTED = Arrays.asList(1L, 2L, 3L, 4L, 8L);
    /** The order lists' tabs (the "status" field): statuses per tab. */
    static final long[][] TABS = {{WAITING}, {UNPAID}, {PAID}, {UNDER_WAY}, {RATED, FINISHED},
            {CANCELLED, 6, REJECTED, CANCELLED_PAID, CANCELLED_WITH_CARPOOL, 11}};
    /** getMemberList types: 0 applying, 1 accepted and unpaid, 2 paid, 3 cancelled or rejected. */
    static final long[][] MEMBER_TYPES = {{WAITING}, {UNPAID}, {PAID, UNDER_WAY, RATED, FINISHED},
            {CANCELLED, REJECTED, CANCELLED_PAID, CANCELLED_WITH_CARPOOL, 11}};
    /** Share of the paid amount kept when a paid order is cancelled. */
    static final BigDecimal PENALTY_RATE = new BigDecimal("0.20");
    /**
     * Carpools found by date: the day (China time, UTC+8) that holds the start_time the app sends —
     * the chosen day at 08:00 (CarPoolActivity) or at midnight (carpool 2.0's CarPoolFindActivity).
     */
    static final long CHINA_OFFSET = 8 * 3600, DAY = 24 * 3600;

    static void register(StandInServer s) {
        s.seed("seed-carpool.json");

        // ---- public carpools ----

        // Open carpools (paid, not started): the hot ones, or from one city to another on the day
        // of start_time; soonest first.
        s.route("v1/home/getCarpoolList", r -> {
            boolean hot = "1".equals(r.p("is_hot"));
            String from = r.p("start_city_id"), to = r.p("end_city_id");
            long sent = r.p("start_time") == null ? 0 : Long.parseLong(r.p("start_time"));
            long day = sent == 0 ? 0 : sent - Math.floorMod(sent + CHINA_OFFSET, DAY);
            List<JsonObject> list = r.store.where("carpool_order", c -> Store.l(c, "status") == PAID
                    && Store.l(c, "deleted") == 0 && Store.l(c, "start_time") > Store.now()
                    && (!hot || Store.l(c, "is_hot") == 1)
                    && (from == null || from.equals(Store.s(c, "start_city_id")))
                    && (to == null || to.equals(Store.s(c, "end_city_id")))
                    && (day == 0 || Store.l(c, "start_time") >= day && Store.l(c, "start_time") < day + DAY));
            list.sort(Comparator.comparingLong(c -> Store.l(c, "start_time")));
            list.replaceAll(c -> carpoolView(r.store, c));
            return r.page(list);
        });

        s.route("v1/home/getCarpoolDetail", r -> {
            JsonObject c = carpoolView(r.store, openCarpool(r));
            JsonObject publisher = r.store.get("user", Store.s(c, "user_id"));
            c.addProperty("username", Store.s(publisher, "username"));
            c.addProperty("avatar", Store.s(publisher, "avatar"));
            c.addProperty("order_type", 2);
            return c;
        });

        // Who rides in a carpool: its accepted applications (no ID numbers).
        s.route("v1/home/getCarpoolPersonList", r -> {
            String id = Store.s(openCarpool(r), "order_id");
            List<JsonObject> list = r.store.where("sub_order", o -> id.equals(Store.s(o, "order_id"))
                    && ACCEPTED.contains(Store.l(o, "status")));
            list.replaceAll(o -> memberView(r.store, o, false));
            return r.page(list);
        });

        s.route("v1/home/getMainMemberInfo", r -> mainMember(r, subOrder(r, "sub_order_id"), false));
        s.route("v1/home/getCarryMemberList", r -> carried(subOrder(r, "sub_order_id"), false));

        // ---- applying to join ----

        // A new application (status 0) of the logged-in user for person_num seats.
        s.route("v1/index/carpooling", r -> {
            JsonObject user = r.user();
            JsonObject c = openCarpool(r);
            String userId = Store.s(user, "user_id"), orderId = Store.s(c, "order_id");
            if (userId.equals(Store.s(c, "user_id"))) {
                throw Req.refuse("不能加入自己发起的拼车");
            }
            String name = r.need("order_username", "请输入订单联系人姓名");
            String mobile = r.need("order_mobile", "请输入订单联系人电话");
            if (!mobile.matches("1\\d{10}")) {
                throw Req.refuse("请输入正确的联系人电话");
            }
            int persons = r.i("person_num", 0);
            if (persons < 1) {
                throw Req.refuse("请选择乘车人数量");
            }
            if (persons > freeSeats(r.store, c)) {
                throw Req.refuse("剩余座位不足");
            }
            JsonArray info;
            try {
                info = JsonParser.parseString(r.need("person_info", "请填写乘车人信息")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw Req.refuse("乘车人信息有误");
            }
            if (info.size() != persons) {
                throw Req.refuse("乘车人数量与乘车人信息不符");
            }
            for (JsonElement p : info) {
                JsonObject o = p.getAsJsonObject();
                if (Store.s(o, "username") == null || Store.s(o, "username").isEmpty()) {
                    throw Req.refuse("请输入乘车人姓名");
                }
                String card = Store.s(o, "id_card");
                if (card == null || card.length() < 14) {
                    throw Req.refuse("请输入有效身份证号");
                }
            }
            if (!r.store.where("sub_order", o -> orderId.equals(Store.s(o, "order_id")) && userId.equals(Store.s(o, "user_id"))
                    && (Store.l(o, "status") == WAITING || ACCEPTED.contains(Store.l(o, "status")))).isEmpty()) {
                throw Req.refuse("您已申请过该拼车");
            }
            JsonObject o = new JsonObject();
            o.addProperty("order_id", Long.parseLong(orderId));
            o.addProperty("user_id", Long.parseLong(userId));
            o.addProperty("order_username", name);
            o.addProperty("order_mobile", mobile);
            o.addProperty("occupation", r.p("occupation", ""));
            o.addProperty("address", r.p("address", ""));
            o.addProperty("person_num", persons);
            o.add("person_info", info);
            o.addProperty("status", WAITING);
            o.addProperty("deleted", 0);
            o.addProperty("order_amount", money(new BigDecimal(Store.s(c, "seat_price")).multiply(BigDecimal.valueOf(persons))));
            for (String f : new String[] {"amount", "insurance_amount", "coupon_amount", "penalty", "refund_money"}) {
                o.addProperty(f, "0.00");
            }
            o.add("insurance", new JsonArray());
            o.addProperty("created_time", Store.now());
            o.addProperty("pay_time", 0);
            o.addProperty("cancel_time", 0);
            o.addProperty("complete_time", 0);
            r.store.add("sub_order", o);
            o.addProperty("user_order_no", "JO" + Store.s(o, "sub_order_id"));
            r.msg = "申请成功，请等待发起人审核";
            return null;
        });

        // ---- my carpool orders ----

        s.route("v1/user/getLaunchCarpoolOrderList", r -> {
            String userId = Store.s(r.user(), "user_id");
            long[] tab = tab(r);
            List<JsonObject> list = r.store.where("carpool_order", c -> userId.equals(Store.s(c, "user_id"))
                    && Store.l(c, "deleted") == 0 && in(Store.l(c, "status"), tab));
            list.sort(HomeRoutes.newest("created_time"));
            list.replaceAll(c -> carpoolView(r.store, c));
            return r.page(list);
        });

        s.route("v1/user/getJoinOrderList", r -> {
            String userId = Store.s(r.user(), "user_id");
            long[] tab = tab(r);
            List<JsonObject> list = r.store.where("sub_order", o -> userId.equals(Store.s(o, "user_id"))
                    && Store.l(o, "deleted") == 0 && in(Store.l(o, "status"), tab));
            list.sort(HomeRoutes.newest("created_time"));
            list.replaceAll(o -> joinView(r.store, o));
            return r.page(list);
        });

        s.route("v1/user/getCarpoolOrderDetail", r -> carpoolView(r.store, myCarpool(r)));
        s.route("v1/user/getJoinOrderDetail", r -> joinView(r.store, mySubOrder(r)));

        // Cancelling a carpool before it is paid (while a driver is being assigned).
        s.route("v1/user/cancelCarpoolOrderBeforePay", r -> {
            JsonObject c = myCarpool(r);
            need(c, WAITING, "当前订单不可取消");
            cancel(c, CANCELLED, false);
            r.msg = "订单已取消";
            return null;
        });

        // Cancelling a paid carpool: the penalty is kept, the rest refunded; its members' orders
        // are cancelled with it and refunded in full.
        s.route("v1/user/cancelCarpoolOrderAfterPay", r -> {
            JsonObject c = myCarpool(r);
            need(c, PAID, "当前订单不可取消");
            cancel(c, CANCELLED_PAID, true);
            String id = Store.s(c, "order_id");
            for (JsonObject o : r.store.where("sub_order", o -> id.equals(Store.s(o, "order_id"))
                    && Store.l(o, "status") <= PAID)) {
                cancel(o, CANCELLED_WITH_CARPOOL, false);
                o.addProperty("refund_money", Store.s(o, "amount"));
            }
            r.msg = "订单已取消，退款将原路返回";
            return null;
        });

        // Withdrawing an application before it is paid.
        s.route("v1/user/cancelJoinOrderBeforePay", r -> {
            JsonObject o = mySubOrder(r);
            need(o, WAITING, "当前订单不可取消");
            cancel(o, CANCELLED, false);
            r.msg = "订单已取消";
            return null;
        });

        s.route("v1/user/cancelJoinOrderAfterPay", r -> {
            JsonObject o = mySubOrder(r);
            need(o, PAID, "当前订单不可取消");
            cancel(o, CANCELLED_PAID, true);
            r.msg = "订单已取消，退款将原路返回";
            return null;
        });

        s.route("v1/user/finishCarpoolOrder", r -> finish(r, myCarpool(r)));
        s.route("v1/user/finishJoinOrder", r -> finish(r, mySubOrder(r)));
        s.route("v1/user/delCarpoolOrder", r -> delete(r, myCarpool(r)));
        s.route("v1/user/delJoinOrder", r -> delete(r, mySubOrder(r)));

        // ---- paying ----

        s.route("v1/user/payCarpoolOrder", r -> {
            JsonObject c = myCarpool(r);
            need(c, UNPAID, "当前订单不可支付");
            return pay(s, r, c, "carpool", join(r.store, c) - joinNum(r.store, c));
        });

        s.route("v1/user/payJoinOrder", r -> {
            JsonObject o = mySubOrder(r);
            need(o, UNPAID, "当前订单不可支付");
            return pay(s, r, o, "join", Store.l(o, "person_num"));
        });

        // The payment platform's notification: the payment is made, the order becomes paid.
        s.route("v1/notify/carpoolPay", r -> {
            JsonObject p = r.store.first("carpool_pay", "out_trade_no", r.need("out_trade_no", "缺少交易号"));
            if (p == null) {
                throw Req.refuse("交易不存在");
            }
            if (!"TRADE_SUCCESS".equals(r.p("trade_status")) || Store.l(p, "paid") == 1) {
                return null;
            }
            JsonObject order = "carpool".equals(Store.s(p, "target"))
                    ? r.store.first("carpool_order", "order_id", Store.s(p, "target_id"))
                    : r.store.get("sub_order", Store.s(p, "target_id"));
            p.addProperty("paid", 1);
            if (Store.l(order, "status") != UNPAID) {
                return null;
            }
            order.addProperty("status", PAID);
            order.addProperty("pay_time", Store.now());
            for (String f : new String[] {"amount", "insurance_amount", "coupon_amount", "insurance"}) {
                order.add(f, p.get(f));
            }
            JsonObject coupon = r.store.get("user_coupon", Store.s(p, "user_coupon_id"));
            if (coupon != null) {
                coupon.addProperty("status", 1);
            }
            r.msg = "success";
            return null;
        });

        // ---- applicants ----

        // Applications to one of my carpools of one type (MEMBER_TYPES).
        s.route("v1/user/getMemberList", r -> {
            String id = Store.s(myCarpool(r), "order_id");
            int type = r.i("type", 0);
            if (type < 0 || type >= MEMBER_TYPES.length) {
                throw Req.refuse("类型有误");
            }
            List<JsonObject> list = r.store.where("sub_order", o -> id.equals(Store.s(o, "order_id"))
                    && in(Store.l(o, "status"), MEMBER_TYPES[type]));
            list.sort(HomeRoutes.newest("created_time"));
            list.replaceAll(o -> memberView(r.store, o, true));
            return r.page(list);
        });

        s.route("v1/user/getMainMemberInfo", r -> mainMember(r, memberOfMine(r), true));
        s.route("v1/user/getCarryMemberList", r -> carried(memberOfMine(r), true));

        // The publisher accepts (type 1; the persons take seats and may pay) or rejects (type 2)
        // an application.
        s.route("v1/user/opCarpoolApply", r -> {
            JsonObject o = applicationToMine(r);
            need(o, WAITING, "该申请已处理");
            JsonObject c = r.store.first("carpool_order", "order_id", Store.s(o, "order_id"));
            if ("1".equals(r.p("type"))) {
                if (Store.l(o, "person_num") > freeSeats(r.store, c)) {
                    throw Req.refuse("剩余座位不足");
                }
                o.addProperty("status", UNPAID);
                r.msg = "已同意";
            } else if ("2".equals(r.p("type"))) {
                o.addProperty("status", REJECTED);
                o.addProperty("cancel_time", Store.now());
                r.msg = "已拒绝";
            } else {
                throw Req.refuse("操作有误");
            }
            return null;
        });

        // ---- rating the driver ----

        s.route("v1/user/evaluateCarpoolOrder", r -> evaluate(r, myCarpool(r), "carpoolOrder"));
        s.route("v1/user/evaluateJoinOrder", r -> evaluate(r, mySubOrder(r), "joinOrder"));
    }

    // ---- finding records ----

    /** The carpool of "order_id" that anyone may see. */
    private static JsonObject openCarpool(Req r) {
        JsonObject c = r.store.first("carpool_order", "order_id", r.need("order_id", "缺少拼车"));
        if (c == null || Store.l(c, "deleted") == 1) {
            throw Req.refuse("拼车不存在");
        }
        return c;
    }

    /** The logged-in user's carpool of "order_id". */
    private static JsonObject myCarpool(Req r) {
        String userId = Store.s(r.user(), "user_id");
        JsonObject c = r.store.first("carpool_order", "order_id", r.need("order_id", "缺少订单"));
        if (c == null || Store.l(c, "deleted") == 1 || !userId.equals(Store.s(c, "user_id"))) {
            throw Req.refuse("订单不存在");
        }
        return c;
    }

    private static JsonObject subOrder(Req r, String field) {
        JsonObject o = r.store.get("sub_order", r.need(field, "缺少订单"));
        if (o == null) {
            throw Req.refuse("订单不存在");
        }
        return o;
    }

    /** The logged-in user's own application of "sub_order_id". */
    private static JsonObject mySubOrder(Req r) {
        String userId = Store.s(r.user(), "user_id");
        JsonObject o = subOrder(r, "sub_order_id");
        if (Store.l(o, "deleted") == 1 || !userId.equals(Store.s(o, "user_id"))) {
            throw Req.refuse("订单不存在");
        }
        return o;
    }

    /** An application to one of the logged-in user's carpools. */
    private static JsonObject applicationToMine(Req r) {
        String userId = Store.s(r.user(), "user_id");
        JsonObject o = subOrder(r, "sub_order_id");
        JsonObject c = r.store.first("carpool_order", "order_id", Store.s(o, "order_id"));
        if (c == null || !userId.equals(Store.s(c, "user_id"))) {
            throw Req.refuse("订单不存在");
        }
        return o;
    }

    /** An application the logged-in user may see: to one of their carpools, or their own. */
    private static JsonObject memberOfMine(Req r) {
        String userId = Store.s(r.user(), "user_id");
        JsonObject o = subOrder(r, "sub_order_id");
        if (userId.equals(Store.s(o, "user_id"))) {
            return o;
        }
        return applicationToMine(r);
    }

    // ---- views ----

    /** Persons on board: the publisher's party plus those of accepted applications. */
    static long join(Store store, JsonObject c) {
        return Store.l(c, "person_num") + joinNum(store, c);
    }

    /** Persons of accepted applications. */
    static long joinNum(Store store, JsonObject c) {
        long n = 0;
        String id = Store.s(c, "order_id");
        for (JsonObject o : store.where("sub_order", o -> id.equals(Store.s(o, "order_id")) && ACCEPTED.contains(Store.l(o, "status")))) {
            n += Store.l(o, "person_num");
        }
        return n;
    }

    static long freeSeats(Store store, JsonObject c) {
        return Store.l(c, "max_person") - join(store, c);
    }

    /** A carpool with its seats taken, members, applicants and driver's mobile worked out. */
    private static JsonObject carpoolView(Store store, JsonObject c) {
        JsonObject v = c.deepCopy();
        String id = Store.s(c, "order_id");
        v.addProperty("join_person", join(store, c));
        v.addProperty("join_num", joinNum(store, c));
        v.addProperty("auditing_num", store.where("sub_order", o -> id.equals(Store.s(o, "order_id"))
                && Store.l(o, "status") == WAITING).size());
        BigDecimal carpoolAmount = BigDecimal.ZERO;
        for (JsonObject o : store.where("sub_order", o -> id.equals(Store.s(o, "order_id")) && Store.l(o, "pay_time") > 0
                && ACCEPTED.contains(Store.l(o, "status")))) {
            carpoolAmount = carpoolAmount.add(new BigDecimal(Store.s(o, "order_amount")));
        }
        v.addProperty("carpool_amount", money(carpoolAmount));
        JsonObject driver = store.get("driver", Store.s(c, "driver_id"));
        v.addProperty("driver_mobile", driver == null || Store.l(c, "status") == WAITING ? "" : Store.s(driver, "mobile"));
        v.addProperty("order_mobile", "");
        JsonObject trip = store.get("trip", Store.s(c, "trip_id"));
        v.addProperty("trip_img", trip == null ? "" : Store.s(trip, "trip_img")); // carpool 2.0's rows (lmc/car)
        return v;
    }

    /** An application as its applicant's order: the carpool's trip with the application's own fields. */
    private static JsonObject joinView(Store store, JsonObject o) {
        JsonObject c = store.first("carpool_order", "order_id", Store.s(o, "order_id"));
        JsonObject v = carpoolView(store, c);
        for (String f : new String[] {"sub_order_id", "user_order_no", "status", "person_num", "order_mobile", "order_amount",
                "amount", "insurance_amount", "coupon_amount", "insurance", "penalty", "refund_money", "created_time",
                "pay_time", "cancel_time", "complete_time"}) {
            v.add(f, o.get(f));
        }
        return v;
    }

    /** An application as a member row (MemberBean): the contact's name and the applicant's sex and age. */
    private static JsonObject memberView(Store store, JsonObject o, boolean withIdCard) {
        JsonObject user = store.get("user", Store.s(o, "user_id"));
        JsonObject v = new JsonObject();
        for (String f : new String[] {"order_id", "sub_order_id", "created_time", "pay_time", "cancel_time", "person_num",
                "penalty", "order_amount"}) {
            v.add(f, o.get(f));
        }
        v.addProperty("username", Store.s(o, "order_username"));
        v.addProperty("sex", Store.l(user, "sex"));
        v.addProperty("age", Store.s(user, "age"));
        v.addProperty("id_card", withIdCard ? Store.s(user, "id_card") : "");
        return v;
    }

    /** The applicant's profile (MemberMainBean), with the order's mobile only for the publisher or applicant. */
    private static JsonObject mainMember(Req r, JsonObject o, boolean withMobile) {
        JsonObject user = r.store.get("user", Store.s(o, "user_id"));
        JsonObject v = new JsonObject();
        for (String f : new String[] {"username", "avatar", "sex", "hobby", "height", "album"}) {
            v.add(f, user.get(f));
        }
        v.addProperty("order_mobile", withMobile ? Store.s(o, "order_mobile") : "");
        return v;
    }

    /** The persons an application brings (MemberCarryBean). */
    private static List<JsonObject> carried(JsonObject o, boolean withIdCard) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("person_info")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject v = new JsonObject();
            v.add("username", p.get("username"));
            v.add("sex", p.get("sex"));
            v.add("age", p.get("age"));
            v.addProperty("id_card", withIdCard ? Store.s(p, "id_card") : "");
            v.add("sub_order_id", o.get("sub_order_id"));
            out.add(v);
        }
        return out;
    }

    // ---- changes ----

    private static long[] tab(Req r) {
        int tab = r.i("status", 0);
        if (tab < 0 || tab >= TABS.length) {
            throw Req.refuse("状态有误");
        }
        return TABS[tab];
    }

    static boolean in(long status, long[] statuses) {
        for (long s : statuses) {
            if (s == status) {
                return true;
            }
        }
        return false;
    }

    private static void need(JsonObject order, int status, String msg) {
        if (Store.l(order, "status") != status) {
            throw Req.refuse(msg);
        }
    }

    /** Cancels an order; a paid one keeps PENALTY_RATE of its amount and refunds the rest. */
    private static void cancel(JsonObject order, int status, boolean penalty) {
        order.addProperty("status", status);
        order.addProperty("cancel_time", Store.now());
        if (penalty) {
            BigDecimal amount = new BigDecimal(Store.s(order, "amount"));
            BigDecimal kept = amount.multiply(PENALTY_RATE).setScale(2, RoundingMode.HALF_UP);
            order.addProperty("penalty", money(kept));
            order.addProperty("refund_money", money(amount.subtract(kept)));
        }
    }

    private static Object finish(Req r, JsonObject order) {
        need(order, UNDER_WAY, "行程尚未开始，不能完成");
        order.addProperty("status", FINISHED);
        order.addProperty("complete_time", Store.now());
        r.msg = "行程已完成";
        return null;
    }

    /** Only orders that are over (finished, rated, cancelled, expired, rejected) may be deleted. */
    private static Object delete(Req r, JsonObject order) {
        if (in(Store.l(order, "status"), new long[] {WAITING, UNPAID, PAID, UNDER_WAY})) {
            throw Req.refuse("当前订单不可删除");
        }
        order.addProperty("deleted", 1);
        r.msg = "删除成功";
        return null;
    }

    /**
     * Checks what the app asks to pay (order_amount less the coupon, at least 0, plus the chosen
     * insurances for each of persons), keeps it as a payment waiting for the platform and answers
     * with the sign for the chosen payment app (pay_type 1 Alipay, 2 WeChat).
     */
    private static Object pay(StandInServer s, Req r, JsonObject order, String target, long persons) {
        String userId = Store.s(r.user(), "user_id");
        String payType = r.p("pay_type", "");
        if (!payType.equals("1") && !payType.equals("2")) {
            throw Req.refuse("请选择支付方式");
        }
        BigDecimal price = new BigDecimal(Store.s(order, "order_amount"));
        BigDecimal couponMoney = BigDecimal.ZERO;
        JsonObject coupon = null;
        if (r.p("user_coupon_id") != null) {
            coupon = r.store.get("user_coupon", r.p("user_coupon_id"));
            if (coupon == null || !userId.equals(Store.s(coupon, "user_id")) || Store.l(coupon, "status") != 0
                    || Store.l(coupon, "end_time") <= Store.now()) {
                throw Req.refuse("优惠券不可用");
            }
            if (new BigDecimal(Store.s(coupon, "condition")).compareTo(price) > 0) {
                throw Req.refuse("未满足优惠券使用条件");
            }
            couponMoney = new BigDecimal(Store.s(coupon, "money"));
        }
        JsonArray insurances = new JsonArray();
        BigDecimal perPerson = BigDecimal.ZERO;
        for (String id : r.p("insurance_ids", "").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            JsonObject i = r.store.get("insurance", id);
            if (i == null || Store.l(i, "type") != 3) {
                throw Req.refuse("保险不存在");
            }
            JsonObject bought = new JsonObject();
            for (String f : new String[] {"insurance_id", "insurance_price", "insurance_title", "insurance_explain", "insurance_content"}) {
                bought.add(f, i.get(f));
            }
            bought.addProperty("insurance_img", Store.s(i, "insurance_img").split(",")[0]);
            insurances.add(bought);
            perPerson = perPerson.add(new BigDecimal(Store.s(i, "insurance_price")));
        }
        BigDecimal insurance = perPerson.multiply(BigDecimal.valueOf(persons));
        BigDecimal due = price.subtract(couponMoney).max(BigDecimal.ZERO).add(insurance).setScale(2, RoundingMode.HALF_UP);
        BigDecimal asked;
        try {
            asked = new BigDecimal(r.need("amount", "缺少支付金额"));
        } catch (NumberFormatException e) {
            throw Req.refuse("支付金额有误");
        }
        if (asked.compareTo(due) != 0) {
            throw Req.refuse("支付金额有误，应付¥" + money(due));
        }
        JsonObject p = new JsonObject();
        p.addProperty("target", target);
        p.addProperty("target_id", Store.s(order, "carpool".equals(target) ? "order_id" : "sub_order_id"));
        p.addProperty("user_id", Long.parseLong(userId));
        p.addProperty("pay_type", payType);
        p.addProperty("amount", money(due));
        p.addProperty("insurance_amount", money(insurance));
        p.addProperty("coupon_amount", money(couponMoney));
        p.add("insurance", insurances);
        p.addProperty("user_coupon_id", coupon == null ? "" : Store.s(coupon, "user_coupon_id"));
        p.addProperty("paid", 0);
        r.store.add("carpool_pay", p);
        String tradeNo = "CPAY" + Store.now() + Store.s(p, "carpool_pay_id");
        p.addProperty("out_trade_no", tradeNo);
        String notifyUrl = Store.HOST + "index.php/api/v1/notify/carpoolPay";
        JsonObject out = new JsonObject();
        if (payType.equals("1")) {
            out.addProperty("sign", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&notify_url=" + notifyUrl
                    + "&biz_content={\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + money(due)
                    + "\",\"subject\":\"拼车订单\"}&sign=stand-in");
        } else {
            JsonObject app = new JsonObject();
            app.addProperty("appid", "YOUR_WX_APP_ID");
            app.addProperty("partnerid", "1900000000");
            app.addProperty("prepayid", "wx" + tradeNo);
            app.addProperty("noncestr", Integer.toHexString(s.random.nextInt()));
            app.addProperty("timestamp", String.valueOf(Store.now()));
            app.addProperty("package", "Sign=WXPay");
            app.addProperty("sign", "stand-in");
            JsonObject sign = new JsonObject();
            sign.add("app_request", app);
            sign.addProperty("out_trade_no", tradeNo);
            out.add("sign", sign);
        }
        return out;
    }

    /** Rates the driver of a finished order (score 1–5); the order becomes rated. */
    private static Object evaluate(Req r, JsonObject order, String type) {
        need(order, FINISHED, "当前订单不可评价");
        int score = r.i("score", 0);
        if (score < 1 || score > 5) {
            throw Req.refuse("请为司机评分");
        }
        String content = r.need("evaluate_content", "请输入评论内容");
        JsonObject carpool = r.store.first("carpool_order", "order_id", Store.s(order, "order_id"));
        JsonObject e = new JsonObject();
        e.addProperty("driver_id", Store.l(carpool, "driver_id"));
        e.addProperty("user_id", Store.l(r.user(), "user_id"));
        e.addProperty("order_type", type);
        e.addProperty("order_id", Store.s(order, "joinOrder".equals(type) ? "sub_order_id" : "order_id"));
        e.addProperty("score", score);
        e.addProperty("evaluate_content", content);
        e.addProperty("evaluate_img", r.p("evaluate_img", ""));
        CharterRoutes.review(r.store, e);
        order.addProperty("status", RATED);
        r.msg = "评价成功";
        return null;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private CarpoolRoutes() {
    }
}
