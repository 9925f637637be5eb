/*
 * Stand-in for Android-PickerView 4.x TimePickerView: one column per shown field (setType: year,
 * month, day, hour, minute, second), kept inside the setRangDate range; starts at the current
 * time. returnData hands the chosen date to OnTimeSelectListener.onTimeSelect.
 */
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Holds the chosen time in one Calendar, set at construction with milliseconds cleared and clamped
 * to the range. Any wheel change reads every shown wheel into it, clamps it again and redraws
 * every wheel's bounds and value. returnData does the same read before it calls the listener.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final Calendar current = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        current.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type[i]) {
                final String unit = UNITS[i];
                pickers[i] = addWheel();
                pickers[i].setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + unit;
                    }
                });
                pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        readWheels();
                        showCurrent();
                    }
                });
            }
        }
        clamp();
        showCurrent();
    }

    @Override
    public void returnData() {
        readWheels();
        options.timeSelectListener.onTimeSelect(current.getTime(), null);
    }

    /** Takes the wheel values into current (day kept valid for the month), then clamps to the range. */
    private void readWheels() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] == null) {
                continue;
            }
            int field = FIELDS[i];
            int value = pickers[i].getValue();
            if (field == Calendar.YEAR || field == Calendar.MONTH) {
                int day = current.get(Calendar.DAY_OF_MONTH);
                current.set(Calendar.DAY_OF_MONTH, 1);
                current.set(field, field == Calendar.MONTH ? value - 1 : value);
                current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
            } else if (field == Calendar.DAY_OF_MONTH) {
                current.set(field, Math.min(value, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
            } else {
                current.set(field, value);
            }
        }
        clamp();
    }

    /**
     * Months, days and times keep their full span even in the first or last year of the range, so
     * an out-of-range pick is moved to the bound here; the library instead narrows those columns.
     */
    private void clamp() {
        if (options.startDate != null && current.before(options.startDate)) {
            current.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && current.after(options.endDate)) {
            current.setTimeInMillis(options.endDate.getTimeInMillis());
        }
    }

    private void showCurrent() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            int field = FIELDS[i];
            int min;
            int max;
            if (field == Calendar.YEAR) {
                min = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
                max = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
            } else if (field == Calendar.MONTH) {
                min = 1;
                max = 12;
            } else if (field == Calendar.DAY_OF_MONTH) {
                min = 1;
                max = current.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                min = 0;
                max = field == Calendar.HOUR_OF_DAY ? 23 : 59;
            }
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(field == Calendar.MONTH ? current.get(field) + 1 : current.get(field));
            picker.setWrapSelectorWheel(false);
        }
    }
}
