package com.melmemex.all.baselib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting for time labels and chart values.
 */
public class NumberUtil {

    /**
     * Two-digit time field: 5 → "05", 12 → "12".
     */
    public static String Time(int value) {
        // Negative values are not padded, e.g. -5 → "-5".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Rounds to two decimals and drops trailing zeros: 100.0 → "100", 37.50 → "37.5",
     * 33.3333 → "33.33".
     */
    public static String removeZero(double value) {
        // valueOf uses the double's shortest decimal text, so 2.675 becomes 2.68 rather than the
        // 2.67 its binary value would give.
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
        // Zero is written "0" whatever its scale or sign (-0.001 rounds to 0 too).
        if (rounded.signum() == 0) {
            return "0";
        }
        // toPlainString avoids exponent form: 100 with its zeros stripped prints as 1E+2 through
        // toString.
        return rounded.stripTrailingZeros().toPlainString();
    }
}
