package com.melmemex.all.baselib.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filter for an amount of money: digits with at most two decimals, and never more than the
 * given maximum. An edit that would break either rule is dropped, e.g. with a maximum of 100
 * typing "1" after "100" or a third decimal after "12.34" does nothing.
 */
public class MoneyFilter implements InputFilter {

    /**
     * Digits are required before the point, so a leading "." is refused. "12." passes as a step
     * towards "12.5".
     */
    private static final Pattern MONEY = Pattern.compile("\\d+(\\.\\d{0,2})?");

    private final Double maxValue;

    public MoneyFilter(Double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would read after the edit: the kept prefix, the new characters, then the
        // kept suffix.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Clearing the field is always allowed.
        if (result.isEmpty()) {
            return null;
        }
        if (!MONEY.matcher(result).matches() || Double.parseDouble(result) > maxValue) {
            // Keep the replaced text, so the field stays as it was.
            return dest.subSequence(dstart, dend);
        }
        // null accepts the edit unchanged.
        return null;
    }
}
