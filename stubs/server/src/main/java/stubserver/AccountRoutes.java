// Stand-in for the app's backend: accounts — SMS-code login/registration, third-party login, the
// user's own profile (RegisterApi, UserCenterApi.getUserInfo/modifyUserInfo).
package stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

final class AccountRoutes {

    /** The profile fields modifyUserInfo may change. */
    static final String[] PROFILE = {"username", "avatar", "sex", "height", "id_card", "hobby", "album", "age"};

    static void register(StandInServer s) {
        // Checks the SMS code, registers the mobile if new (invite_code optional), binds third_id
        // of the given type when sent (the bind-phone flow), and answers with the user and a new token.
        s.route("v1/login/mobileLogin", r -> {
            String mobile = CommonRoutes.mobile(s, r.need("mobile", "请输入手机号"));
            String[] sent = mobile == null ? null : s.smsCodes.get(mobile);
            if (sent == null || !sent[0].equals(r.p("verify"))) {
                throw Req.refuse("验证码错误");
            }
            JsonObject user = login(s, r, mobile);
            s.smsCodes.remove(mobile);
            r.msg = "登录成功";
            return user;
        });

        // A third-party account (type 1 QQ, 2 WeChat) already bound: need_bind 0 and the user,
        // logged in; otherwise need_bind 1 (the app then binds a mobile through mobileLogin).
        s.route("v1/login/thirdLogin", r -> {
            String thirdId = r.need("third_id", "授权失败");
            JsonObject user = r.store.first("user", "third_id_" + r.p("type", "1"), thirdId);
            JsonObject out = new JsonObject();
            out.addProperty("need_bind", user == null ? 1 : 0);
            if (user != null) {
                newToken(r, user);
                out.add("user", user);
            }
            return out;
        });

        s.route("v1/user/getUserInfo", r -> r.user());

        // Changes the fields sent (null ones are not sent) and answers with the user.
        s.route("v1/user/modifyUserInfo", r -> {
            JsonObject user = r.user();
            for (String f : PROFILE) {
                if (r.params.containsKey(f)) {
                    user.addProperty(f, r.params.get(f));
                }
            }
            r.msg = "修改成功";
            return user;
        });
    }

    /** Logs in the user with this mobile, registering a new one first; r (may be null) gives the extra fields. */
    static JsonObject login(StandInServer s, Req r, String mobile) {
        Store store = s.store();
        JsonObject user = store.first("user", "mobile", mobile);
        if (user == null) {
            JsonObject inviter = null;
            String inviteCode = r == null ? null : r.p("invite_code");
            if (inviteCode != null) {
                inviter = store.first("user", "invite_code", inviteCode);
                if (inviter == null) {
                    throw Req.refuse("邀请码无效");
                }
            }
            user = new JsonObject();
            user.addProperty("mobile", mobile);
            user.addProperty("username", "");
            user.addProperty("sex", 0);
            user.addProperty("height", 0);
            user.addProperty("age", 0);
            user.addProperty("id_card", "");
            user.addProperty("hobby", "");
            user.addProperty("album", "");
            user.addProperty("balance", "0.00");
            user.addProperty("is_vip", 0);
            user.addProperty("expire_day", 0);
            user.addProperty("coupon_received", 0);
            user.addProperty("inviter_id", inviter == null ? 0 : Store.l(inviter, "user_id"));
            user.addProperty("created_time", Store.now());
            store.add("user", user);
            String id = Store.s(user, "user_id");
            user.addProperty("avatar", Store.HOST + "img/avatar/" + id + ".png");
            user.addProperty("qr_code", Store.HOST + "img/qr/" + id + ".png");
            user.addProperty("invite_code", "LR" + (100000 + Long.parseLong(id) * 7919 % 900000));
            JsonObject welcome = new JsonObject();
            welcome.addProperty("user_id", Long.parseLong(id));
            welcome.addProperty("message_type", HomeRoutes.MSG_SYSTEM);
            welcome.addProperty("message_title", "欢迎加入！新人优惠券已为您备好，记得领取");
            welcome.addProperty("extra", "{\"type\":0,\"id\":0}");
            welcome.addProperty("message_time", Store.now());
            welcome.addProperty("unread", 1);
            store.add("message", welcome);
        }
        if (r != null) {
            if (r.p("third_id") != null) {
                user.addProperty("third_id_" + r.p("type", "1"), r.p("third_id"));
            }
            for (String f : new String[] {"device", "device_id", "version"}) {
                if (r.p(f) != null) {
                    user.addProperty(f, r.p(f));
                }
            }
        }
        newToken(r, user);
        return user;
    }

    /** Gives the user a new token (older ones stop working) and sends it as a cookie too. */
    private static void newToken(Req r, JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        if (r != null) {
            r.cookie = "token=" + token + "; Path=/";
        }
    }

    private AccountRoutes() {
    }
}
