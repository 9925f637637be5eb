/*
 * Builds a device id by joining ANDROID_ID and Build.SERIAL and hashing the result with MD5 into
 * lowercase hex. If MD5 is unavailable the unhashed joined text is returned. getSystemModel
 * returns the model string unchanged.
 */
package com.melmemex.all.baselib.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {

    public static String getUniqueId(Context context) {
        String andriod_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serialNumber = Build.SERIAL;
        // String concatenation turns a null part into the text null rather than failing.
        String uniqueId = andriod_id + serialNumber;
        try {
            uniqueId = toMD5(uniqueId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return uniqueId;
    }

    private static String toMD5(String text) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        // Uses the platform default charset.
        byte[] bytes = text.getBytes();
        byte[] digest = messageDigest.digest(bytes);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // The mask turns a signed byte into 0 to 255, and one-digit values are padded, so 0x0a
            // gives 0a and the result is 32 characters.
            int b = digest[i] & 0xff;
            String hexString = Integer.toHexString(b);
            if (hexString.length() < 2) {
                builder.append(0);
            }
            builder.append(hexString);
        }
        return builder.toString();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

}
