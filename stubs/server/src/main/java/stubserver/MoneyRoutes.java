// Stand-in for the app's backend: wallet, withdrawals, bank cards, VIP, coupons and invitations.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Kinds (seeded from seed-money.json): "bank" (a user's card; is_default "1" on one of them),
 * "bank_bin" (card number prefix → bank name and logo), "withdraw" (status 1 in progress, 2 paid
 * out, 3 rejected), "balance_record" (each change of a user's "balance"), "vip" (the plans),
 * "vip_order" (a plan bought; status 0 unpaid, 1 paid), "invite_task" (the coupons of the invite
 * page, by task: 1 one friend invited, 2 ten friends, 3 a driver commented) and "task_claim"
 * (a task coupon a user has taken). Coupons live in "user_coupon" (see HomeRoutes).
 * <p>
 * Payment: chargeVip answers with the sign and leaves the order unpaid under an out_trade_no; the
 * plan is added to the user when the payment's notice arrives at notify/vip, as the payment
 * provider would post it.
 */
final class MoneyRoutes {

    /** withdraw status, as WithdrawBean and the wallet filter read it. */
    static final int W_PENDING = 1, W_DONE = 2, W_REJECTED = 3;
    /** Days a bought VIP month adds. */
    static final int DAYS_PER_MONTH = 30;
    /** invite_task ids: one friend invited, ten friends invited, a driver commented. */
    static final int TASK_ONE = 1, TASK_TEN = 2, TASK_COMMENT = 3;

    static void register(StandInServer s) {
        s.seed("seed-money.json");

        // ---- wallet ----

        // The user's withdrawals of one status (all when none), newest first.
        s.route("v1/user/getWithdrawList", r -> {
            String userId = Store.s(r.user(), "user_id");
            String status = r.p("status");
            List<JsonObject> list = r.store.where("withdraw", w -> userId.equals(Store.s(w, "user_id"))
                    && (status == null || status.equals(Store.s(w, "status"))));
            list.sort(HomeRoutes.newest("created_time"));
            return r.page(list);
        });

        // Every change of the user's balance, newest first.
        s.route("v1/user/balanceRecord", r -> {
            String userId = Store.s(r.user(), "user_id");
            List<JsonObject> list = r.store.where("balance_record", b -> userId.equals(Store.s(b, "user_id")));
            list.sort(HomeRoutes.newest("created_time"));
            return r.page(list);
        });

        // Takes the money off the balance to one of the user's cards, once the SMS code sent to the
        // user's mobile matches; the withdrawal waits (status 1) for the platform to pay it out.
        s.route("v1/user/withdraw", r -> {
            JsonObject user = r.user();
            JsonObject bank = myBank(r, r.need("bank_id", "请选择银行卡"));
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.need("money", "请输入提现金额").trim());
            } catch (NumberFormatException e) {
                throw Req.refuse("请输入正确的提现金额");
            }
            if (amount.signum() <= 0 || amount.scale() > 2) {
                throw Req.refuse("请输入正确的提现金额");
            }
            String mobile = Store.s(user, "mobile");
            String[] sent = s.smsCodes.get(mobile);
            if (sent == null || !sent[0].equals(r.p("verify"))) {
                throw Req.refuse("验证码错误");
            }
            BigDecimal balance = money(user, "balance");
            if (amount.compareTo(balance) > 0) {
                throw Req.refuse("余额不足");
            }
            s.smsCodes.remove(mobile);
            String no = "W" + Store.now() + String.format("%04d", s.random.nextInt(10000));
            JsonObject w = new JsonObject();
            w.addProperty("user_id", Store.l(user, "user_id"));
            w.addProperty("order_no", no);
            w.addProperty("bank_id", Store.l(bank, "bank_id"));
            w.addProperty("bank_name", Store.s(bank, "bank_name"));
            w.addProperty("bank_no", Store.s(bank, "bank_no"));
            w.addProperty("money", str(amount));
            w.addProperty("status", W_PENDING);
            w.addProperty("created_time", Store.now());
            r.store.add("withdraw", w);
            user.addProperty("balance", str(balance.subtract(amount)));
            record(r.store, user, no, "提现", amount.negate());
            r.msg = "提现申请已提交";
            return null;
        });

        // ---- bank cards ----

        // The user's cards in the order they were added.
        s.route("v1/user/getUserBankList", r -> {
            String userId = Store.s(r.user(), "user_id");
            return r.page(r.store.where("bank", b -> userId.equals(Store.s(b, "user_id"))));
        });

        s.route("v1/user/getDefaultBank", r -> {
            String userId = Store.s(r.user(), "user_id");
            List<JsonObject> list = r.store.where("bank", b -> userId.equals(Store.s(b, "user_id"))
                    && "1".equals(Store.s(b, "is_default")));
            if (list.isEmpty()) {
                throw Req.refuse("请先添加银行卡");
            }
            return list.get(0);
        });

        // The bank of a card number, from its prefix.
        s.route("v1/user/getBankNameByCard", r -> {
            JsonObject bin = bin(r, r.need("bank_no", "请输入银行卡号"));
            JsonObject out = new JsonObject();
            out.add("bank_name", bin.get("bank_name"));
            out.add("img", bin.get("img"));
            return out;
        });

        // Adds a card (16–19 digits of a known bank); the user's first card becomes the default.
        s.route("v1/user/addUserBank", r -> {
            JsonObject user = r.user();
            String name = r.need("name", "请输入持卡人姓名");
            String no = r.need("bank_no", "请输入银行卡号");
            String address = r.need("bank_address", "请输入开户行地址");
            if (!no.matches("\\d{16,19}")) {
                throw Req.refuse("请输入正确的银行卡号");
            }
            JsonObject bin = bin(r, no);
            String userId = Store.s(user, "user_id");
            List<JsonObject> mine = r.store.where("bank", b -> userId.equals(Store.s(b, "user_id")));
            for (JsonObject b : mine) {
                if (no.equals(Store.s(b, "bank_no"))) {
                    throw Req.refuse("该银行卡已添加");
                }
            }
            JsonObject b = new JsonObject();
            b.addProperty("user_id", Long.parseLong(userId));
            b.addProperty("name", name);
            b.addProperty("bank_no", no);
            b.addProperty("bank_address", address);
            b.add("bank_name", bin.get("bank_name"));
            b.add("img", bin.get("img"));
            b.addProperty("is_default", mine.isEmpty() ? "1" : "0");
            b.addProperty("created_time", Store.now());
            r.store.add("bank", b);
            r.msg = "添加成功";
            return null;
        });

        s.route("v1/user/setDefaultBank", r -> {
            JsonObject bank = myBank(r, r.need("bank_id", "请选择银行卡"));
            for (JsonObject b : r.store.where("bank", b -> Store.s(bank, "user_id").equals(Store.s(b, "user_id")))) {
                b.addProperty("is_default", b == bank ? "1" : "0");
            }
            r.msg = "设置成功";
            return null;
        });

        // The default card stays (another must be made default first).
        s.route("v1/user/delUserBank", r -> {
            JsonObject bank = myBank(r, r.need("bank_id", "请选择银行卡"));
            if ("1".equals(Store.s(bank, "is_default"))) {
                throw Req.refuse("不能删除默认银行卡");
            }
            r.store.remove("bank", Store.s(bank, "bank_id"));
            r.msg = "删除成功";
            return null;
        });

        // ---- VIP ----

        s.route("v1/user/getVipConfig", r -> {
            List<JsonObject> list = r.store.all("vip");
            list.sort(Comparator.comparingLong(v -> Store.l(v, "vip_month")));
            return list;
        });

        // An unpaid order for the plan, and the sign for pay_type 1 (Alipay: the order string) or 2
        // (WeChat: app_request).
        s.route("v1/user/chargeVip", r -> {
            JsonObject user = r.user();
            JsonObject vip = r.store.get("vip", r.need("vip_id", "请选择会员套餐"));
            if (vip == null) {
                throw Req.refuse("请选择会员套餐");
            }
            String payType = r.need("pay_type", "请选择支付方式");
            if (!"1".equals(payType) && !"2".equals(payType)) {
                throw Req.refuse("不支持的支付方式");
            }
            String no = "V" + Store.now() + String.format("%06d", s.random.nextInt(1000000));
            JsonObject o = new JsonObject();
            o.addProperty("user_id", Store.l(user, "user_id"));
            o.addProperty("vip_id", Store.l(vip, "vip_id"));
            o.addProperty("month", Store.l(vip, "vip_month"));
            o.addProperty("money", Store.s(vip, "vip_money"));
            o.addProperty("order_no", no);
            o.addProperty("out_trade_no", no);
            o.addProperty("pay_type", payType);
            o.addProperty("status", 0);
            o.addProperty("created_time", Store.now());
            r.store.add("vip_order", o);
            JsonObject out = new JsonObject();
            if ("1".equals(payType)) {
                // This order string carries out_trade_no, total_amount and subject as top-level
                // parameters and has no sign or sign_type. Alipay's app payment string puts those
                // fields in biz_content and is signed with the merchant key.
                out.addProperty("sign", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + no
                        + "&total_amount=" + Store.s(vip, "vip_money") + "&subject=VIP" + Store.l(vip, "vip_month"));
            } else {
                JsonObject req = new JsonObject();
                req.addProperty("appid", "stand-in");
                req.addProperty("partnerid", "stand-in");
                req.addProperty("prepayid", no);
                req.addProperty("noncestr", Long.toHexString(s.random.nextLong()));
                req.addProperty("timestamp", String.valueOf(Store.now()));
                req.addProperty("package", "Sign=WXPay");
                // WeChat Pay computes this sign over the other request fields with the merchant
                // key, but here it is a fixed text. So are appid and partnerid, and prepayid is
                // this order number rather than an id issued by WeChat Pay.
                req.addProperty("sign", "stand-in");
                JsonObject sign = new JsonObject();
                sign.add("app_request", req);
                out.add("sign", sign);
            }
            out.addProperty("out_trade_no", no);
            return out;
        });

        // The user's paid plans, newest first.
        s.route("v1/user/vipRecord", r -> {
            String userId = Store.s(r.user(), "user_id");
            List<JsonObject> list = r.store.where("vip_order", o -> userId.equals(Store.s(o, "user_id"))
                    && Store.l(o, "status") == 1);
            list.sort(HomeRoutes.newest("pay_time"));
            return r.page(list);
        });

        // What the payment provider posts once the user has paid: the order is paid and its months
        // are added to the user's VIP days (from today when the user was not VIP).
        s.route("notify/vip", r -> {
            // Only out_trade_no is read. A notice from Alipay or WeChat Pay also carries the
            // payment result and a signature for the server to check, and this route looks at
            // neither. Any post naming a known out_trade_no therefore marks the order paid.
            JsonObject o = r.store.first("vip_order", "out_trade_no", r.need("out_trade_no", "缺少交易号"));
            if (o == null) {
                throw Req.refuse("交易不存在");
            }
            if (Store.l(o, "status") == 0) {
                o.addProperty("status", 1);
                o.addProperty("pay_time", Store.now());
                JsonObject user = r.store.get("user", Store.s(o, "user_id"));
                long days = Store.l(user, "is_vip") == 1 ? Store.l(user, "expire_day") : 0;
                user.addProperty("is_vip", 1);
                user.addProperty("expire_day", days + Store.l(o, "month") * DAYS_PER_MONTH);
            }
            r.msg = "success";
            return null;
        });

        // ---- coupons ----

        s.route("v1/user/delMyCoupon", r -> {
            String userId = Store.s(r.user(), "user_id");
            JsonObject c = r.store.get("user_coupon", r.need("user_coupon_id", "请选择优惠券"));
            if (c == null || !userId.equals(Store.s(c, "user_id"))) {
                throw Req.refuse("优惠券不存在");
            }
            r.store.remove("user_coupon", Store.s(c, "user_coupon_id"));
            r.msg = "删除成功";
            return null;
        });

        // ---- invitations ----

        // The users who registered with this user's invite code, newest first; mobiles half hidden.
        s.route("v1/user/getUserInviteList", r -> {
            List<JsonObject> list = invitees(r);
            list.sort(HomeRoutes.newest("created_time"));
            list.replaceAll(u -> {
                JsonObject v = new JsonObject();
                v.add("user_id", u.get("user_id"));
                v.add("username", u.get("username"));
                String m = Store.s(u, "mobile");
                v.addProperty("mobile", m.substring(0, 3) + "****" + m.substring(7));
                v.add("avatar", u.get("avatar"));
                v.add("created_time", u.get("created_time"));
                return v;
            });
            return r.page(list);
        });

        // The invite link and the state of the three task coupons: each one's money, whether it was
        // taken (invite_one, invite_ten, comment), the friends invited and whether the user has
        // commented a driver.
        s.route("v1/user/getUserShareLink", r -> {
            JsonObject user = r.user();
            JsonObject out = new JsonObject();
            out.addProperty("link", Store.HOST + "share/invite?invite_code=" + Store.s(user, "invite_code"));
            out.addProperty("user_invite_one", taskMoney(r, TASK_ONE));
            out.addProperty("user_invite_ten", taskMoney(r, TASK_TEN));
            out.addProperty("user_comment", taskMoney(r, TASK_COMMENT));
            out.addProperty("invite_one", claimed(r, TASK_ONE) ? 1 : 0);
            out.addProperty("invite_ten", claimed(r, TASK_TEN) ? 1 : 0);
            out.addProperty("comment", claimed(r, TASK_COMMENT) ? 1 : 0);
            out.addProperty("is_comment", commented(r) ? 1 : 0);
            out.addProperty("invite_count", invitees(r).size());
            return out;
        });

        // Gives the coupon of a finished task (type 1, 2, 3), once.
        s.route("v1/user/receiveCoupon", r -> {
            JsonObject user = r.user();
            int type = r.i("type", 0);
            JsonObject task = r.store.get("invite_task", type);
            if (task == null) {
                throw Req.refuse("任务不存在");
            }
            if (claimed(r, type)) {
                throw Req.refuse("您已领取过该奖励");
            }
            int invited = invitees(r).size();
            if (type == TASK_ONE && invited < 1 || type == TASK_TEN && invited < 10) {
                throw Req.refuse("邀请人数未达到要求");
            }
            if (type == TASK_COMMENT && !commented(r)) {
                throw Req.refuse("评论司机后才可领取");
            }
            HomeRoutes.couponsFrom(Collections.singletonList(task), Store.l(user, "user_id"), r.store);
            JsonObject claim = new JsonObject();
            claim.addProperty("user_id", Store.l(user, "user_id"));
            claim.addProperty("type", type);
            claim.addProperty("created_time", Store.now());
            r.store.add("task_claim", claim);
            r.msg = "领取成功";
            return null;
        });
    }

    /** The logged-in user's card with this id; refuses any other. */
    private static JsonObject myBank(Req r, String bankId) {
        JsonObject bank = r.store.get("bank", bankId);
        if (bank == null || !Store.s(r.user(), "user_id").equals(Store.s(bank, "user_id"))) {
            throw Req.refuse("银行卡不存在");
        }
        return bank;
    }

    /** The bank_bin whose prefix the card number has (the longest one). */
    private static JsonObject bin(Req r, String no) {
        JsonObject best = null;
        for (JsonObject b : r.store.all("bank_bin")) {
            String prefix = Store.s(b, "bin");
            if (no.startsWith(prefix) && (best == null || prefix.length() > Store.s(best, "bin").length())) {
                best = b;
            }
        }
        if (best == null) {
            throw Req.refuse("未能识别该银行卡");
        }
        return best;
    }

    /** Adds a balance_record of this change (negative: money out). */
    static void record(Store store, JsonObject user, String orderNo, String channel, BigDecimal change) {
        JsonObject b = new JsonObject();
        b.addProperty("user_id", Store.l(user, "user_id"));
        b.addProperty("order_no", orderNo);
        b.addProperty("channel", channel);
        b.addProperty("money", (change.signum() > 0 ? "+" : "") + str(change));
        b.addProperty("created_time", Store.now());
        store.add("balance_record", b);
    }

    private static List<JsonObject> invitees(Req r) {
        String userId = Store.s(r.user(), "user_id");
        return r.store.where("user", u -> userId.equals(Store.s(u, "inviter_id")));
    }

    private static boolean claimed(Req r, int type) {
        String userId = Store.s(r.user(), "user_id");
        return !r.store.where("task_claim", c -> userId.equals(Store.s(c, "user_id")) && Store.l(c, "type") == type).isEmpty();
    }

    /** Whether the user has commented a driver (an "evaluate" of theirs, from a finished order). */
    private static boolean commented(Req r) {
        String userId = Store.s(r.user(), "user_id");
        return !r.store.where("evaluate", e -> userId.equals(Store.s(e, "user_id"))).isEmpty();
    }

    private static String taskMoney(Req r, int type) {
        JsonObject task = r.store.get("invite_task", type);
        return task == null ? "0" : new BigDecimal(Store.s(task, "money")).stripTrailingZeros().toPlainString();
    }

    private static BigDecimal money(JsonObject o, String field) {
        String v = Store.s(o, field);
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    static String str(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private MoneyRoutes() {
    }
}
