package com.melmemex.all.baselib.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of values the server must not receive in clear text.
 */
public class RSAUtil {

    /**
     * The server's RSA public key (1024 bit, X.509 DER, Base64). The server decrypts with the
     * matching private key.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDIokv25N7Y0cYl5erQ7af9uGek"
            + "KJyAWi88HP4iM/dh90Ggtk2V1yZA2T6YQToru9GKEC6UQthNs5SvCnMy8q9HJp9/91PomUkUcFT7fliickAu"
            + "yJanhXyS7yCdaRTtWuPySMiUMIuduqDaAhr3IPD8BiIKS1rfEAaq6kzcJ2hGawIDAQAB";

    /**
     * Encrypts the mobile number for the SMS request: RSA/ECB/PKCS1Padding over its UTF-8 bytes,
     * Base64 without line breaks. The padding is random, so the same number gives a different
     * string each time.
     */
    public static String getMoblieEncrypt(String mobile) {
        try {
            // Parsed on every call. The decoded bytes are the X.509 key structure that
            // X509EncodedKeySpec expects.
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            // The transformation is spelled out because a bare "RSA" leaves the padding to the
            // provider, and providers differ between platforms.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 with a 1024-bit key takes at most 128 - 11 = 117 bytes of input.
            byte[] encrypted = cipher.doFinal(mobile.getBytes(Charset.forName("UTF-8")));
            // NO_WRAP, because DEFAULT would add line breaks to the string sent to the server.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // The key and the algorithms are fixed, so this only fails on a broken platform.
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
