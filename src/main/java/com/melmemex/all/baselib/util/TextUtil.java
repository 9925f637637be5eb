package com.melmemex.all.baselib.util;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Checks on text and lists that come from the server or from input fields.
 */
public class TextUtil {

    /**
     * Requires digits on both sides of a point, so ".5" and "5." are rejected.
     */
    private static final Pattern DECIMAL = Pattern.compile("[+-]?\\d+(\\.\\d+)?");

    /**
     * True for a string with visible content: null, "" and blanks such as "  " are not valid.
     */
    public static boolean isValidate(String str) {
        // trim removes only characters up to U+0020, so a full-width space (U+3000) counts as
        // content.
        return str != null && str.trim().length() > 0;
    }

    /**
     * True for a list with at least one element; null and empty lists are not valid.
     */
    public static boolean isValidate(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * True if the text is a plain decimal number such as "12", "-3" or "4.5" (surrounding blanks
     * are ignored); false for null, "" and any other text, including "1e5", "NaN" or "12f".
     */
    public static boolean isDouble(String str) {
        return str != null && DECIMAL.matcher(str.trim()).matches();
    }
}
