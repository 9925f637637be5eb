// Stand-in for the app's backend: the common/... endpoints (system config, agreements, SMS codes,
// image upload) that CommonApi calls.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

final class CommonRoutes {

    /** Seconds before a mobile may be sent a new code. */
    static final int SMS_INTERVAL = 60;

    static void register(StandInServer s) {
        // The config map: "guide" (comma-separated image URLs), "customer_hotline".
        s.route("common/getSystemConfig", r -> s.config);

        // An agreement text by its type (user_reg, platform, problem, travel, ...).
        s.route("common/getAgreement", r -> {
            JsonObject a = r.store.first("agreement", "type", r.need("type", "缺少条款类型"));
            if (a == null) {
                throw Req.refuse("条款不存在");
            }
            JsonObject out = new JsonObject();
            out.add("article_name", a.get("article_name"));
            out.add("article_content", a.get("article_content"));
            return out;
        });

        // Makes a 6-digit code for the mobile (sent RSA-encrypted or plain), keeps it, prints it.
        // Asked again within SMS_INTERVAL seconds: status 205, and the code sent before stays valid.
        s.route("common/sendSMS", r -> {
            String mobile = mobile(s, r.need("mobile", "请输入手机号"));
            if (mobile == null) {
                throw Req.refuse("请输入有效的手机号");
            }
            String[] sent = s.smsCodes.get(mobile);
            if (sent != null && Store.now() - Long.parseLong(sent[1]) < SMS_INTERVAL) {
                throw Req.refuse(205, "验证码已发送，请稍后再试");
            }
            String code = String.format("%06d", s.random.nextInt(1000000));
            s.smsCodes.put(mobile, new String[] {code, String.valueOf(Store.now())});
            System.out.println("stand-in server: SMS code for " + mobile + ": " + code);
            r.msg = "验证码已发送";
            return new JsonObject();
        });

        // Keeps each uploaded file ("images[]" parts) and answers with their URLs, in order.
        s.route("common/uploadImg", r -> {
            if (r.uploads.isEmpty()) {
                throw Req.refuse("请选择图片");
            }
            List<String> urls = new ArrayList<>();
            for (Req.Upload u : r.uploads) {
                int dot = u.fileName.lastIndexOf('.');
                String key = "img/upload/" + (s.uploads.size() + 1) + (dot < 0 ? ".png" : u.fileName.substring(dot));
                s.uploads.put(key, u.bytes);
                urls.add(Store.HOST + key);
            }
            return urls;
        });
    }

    /** The mobile number from the field: plain 11 digits, or RSA-encrypted with the seed's key. */
    static String mobile(StandInServer s, String field) {
        if (field.matches("1\\d{10}")) {
            return field;
        }
        try {
            byte[] enc = Base64.getMimeDecoder().decode(field.replace(' ', '+').replace('-', '+').replace('_', '/'));
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(s.rsaPrivateKey)));
            // "RSA" means PKCS#1 padding on a JVM but no padding on Android, so accept both.
            for (String mode : new String[] {"RSA/ECB/PKCS1Padding", "RSA/ECB/NoPadding"}) {
                try {
                    Cipher cipher = Cipher.getInstance(mode);
                    cipher.init(Cipher.DECRYPT_MODE, key);
                    String m = new String(cipher.doFinal(enc), StandardCharsets.UTF_8).replace("\0", "").trim();
                    if (m.matches("1\\d{10}")) {
                        return m;
                    }
                } catch (GeneralSecurityException e) {
                    // try the other padding
                }
            }
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // not base64 or not our key
        }
        return null;
    }

    private CommonRoutes() {
    }
}
