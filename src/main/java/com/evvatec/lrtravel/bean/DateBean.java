/*
 * Wraps one calendar cell: a Calendar that may be null for a blank cell, plus a rest-day flag that
 * defaults to false.
 */
package com.evvatec.lrtravel.bean;

import java.util.Calendar;

/**
 * 日历上显示的日期
 */

public class DateBean {
    private Calendar calendar;//如果是null的话,就显示空

    private boolean isRest=false;//true-是休息日,false-不是休息日

    public boolean isRest() {
        return isRest;
    }

    public void setRest(boolean rest) {
        isRest = rest;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * Returns seconds since the epoch, cut down by integer division: 1500 ms gives 1. A null
     * calendar gives 0.
     */
    public long getTime() {
        if (calendar == null)
            return 0;
        return calendar.getTimeInMillis()/1000;
    }
}
