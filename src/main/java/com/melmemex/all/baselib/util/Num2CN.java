package com.melmemex.all.baselib.util;

/**
 * Writes a non-negative whole number in Chinese numerals, as used in labels such as "成员一" or
 * "车辆十二": 1 → 一, 10 → 十, 12 → 十二, 20 → 二十, 105 → 一百零五, 1010 → 一千零一十,
 * 10005 → 一万零五, 20000 → 二万.
 */
public class Num2CN {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTION_UNITS = {"", "万", "亿"};

    /**
     * Takes 0 and above. Three sections cover every int, because the highest section is at most
     * 21.
     */
    public String cvt(int num) {
        if (num == 0) {
            return DIGITS[0];
        }
        // Sections of four digits, highest first: 123456789 → 1, 2345, 6789.
        int[] sections = {num / 100000000, num / 10000 % 10000, num % 10000};
        StringBuilder result = new StringBuilder();
        boolean pendingZero = false;
        for (int i = 0; i < sections.length; i++) {
            int section = sections[i];
            if (section == 0) {
                // A zero section marks a gap only after digits have been written. Leading zero
                // sections add nothing.
                pendingZero = result.length() > 0;
                continue;
            }
            // A gap of zeros inside the number is read as one 零.
            if (result.length() > 0 && (pendingZero || section < 1000)) {
                result.append(DIGITS[0]);
            }
            pendingZero = false;
            // Index 0 of SECTION_UNITS belongs to the lowest section, so i = 0 takes 亿 and i = 2
            // takes no unit.
            result.append(sectionToCN(section)).append(SECTION_UNITS[sections.length - 1 - i]);
        }
        // 一十 is read 十 at the start: 10 → 十, 15 → 十五, 100000 → 十万.
        if (result.length() >= 2 && result.charAt(0) == '一' && result.charAt(1) == '十') {
            result.deleteCharAt(0);
        }
        return result.toString();
    }

    /**
     * 1..9999 without a section unit, e.g. 1005 → 一千零五, 30 → 三十.
     */
    private String sectionToCN(int section) {
        StringBuilder text = new StringBuilder();
        boolean zero = false;
        for (int unit = 3, divisor = 1000; unit >= 0; unit--, divisor /= 10) {
            int digit = section / divisor % 10;
            if (digit == 0) {
                // zero is set only after a nonzero digit, so leading zeros are skipped. Trailing
                // zeros are never written: 30 → 三十.
                zero = text.length() > 0;
            } else {
                if (zero) {
                    text.append(DIGITS[0]);
                    zero = false;
                }
                text.append(DIGITS[digit]).append(UNITS[unit]);
            }
        }
        return text.toString();
    }
}
