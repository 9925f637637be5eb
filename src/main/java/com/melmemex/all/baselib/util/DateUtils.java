/*
 * Date, time and duration formatting helpers built on Calendar and SimpleDateFormat in the default
 * locale and time zone. fromToday and toToday measure the gap between a date and the current clock
 * in whole seconds and pick a wording by range, using the constants below, where a month is 30
 * days and a year 360. The secondTest methods read a string as Unix seconds and format it through
 * secondToDate with fixed patterns. The getYear-style methods return single current fields as
 * strings.
 */
package com.melmemex.all.baselib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private final static long ONE_MINUTE = 60L;// 1分钟 60秒
    private final static long ONE_HOUR = 3600L;// 1小时3600
    private final static long ONE_DAY = 86400L;// 1天86400(24小时)
    private final static long HELF_MONTH = 1296000L;// 半个月1296000(15天)
    private final static long ONE_MONTH = 2592000L;// 一个月2592000(30天)
    /**
     * 12 times 30 days, so year and month counts from these constants differ from calendar years
     * and months.
     */
    private final static long ONE_YEAR = 31104000L;// 一年31104000(30天*12个月)
    /**
     * 格式化为日期：yyyy-MM-dd
     *
     * @param date
     * @return
     */
    public static String formatDate(Date date) {
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * 格式化为日期：yyyy 年 MM 月 dd 日 KK:mm a
     *
     * @param date
     * @return
     */
    public static String formatDate2(Date date) {
        // KK is the hour 0 to 11 and a is the AM/PM marker in the US locale, so 13:30 prints as
        // 01:30 PM.
        SimpleDateFormat format = new SimpleDateFormat("yyyy 年 MM 月 dd 日 KK:mm a",Locale.US);
        return format.format(date);
    }
    /**
     * 当前日期(yyyy-MM-dd)
     */
    public static String getCurrentDayStr() {
        Calendar calendarStaticValue = Calendar.getInstance();
        StringBuilder stringBuilder = new StringBuilder();
        int currentYear = calendarStaticValue.get(Calendar.YEAR);
        int currentMonth = calendarStaticValue.get(Calendar.MONTH) + 1;
        int currentDay = calendarStaticValue.get(Calendar.DAY_OF_MONTH);
        // Both labels lead to the same code, so every weekday returns the zero-padded form; month
        // 3 and day 7 end as -03-07.
        switch (calendarStaticValue.get(Calendar.DAY_OF_WEEK)) {
            case 2:
            default:
                String monthStr = currentMonth + "";
                String dayStr = currentDay + "";
                return stringBuilder.append(currentYear).append("-")
                        .append((currentMonth < 10) ? "0" + monthStr :
                                monthStr).append("-")
                        .append((currentDay < 10) ? "0" + dayStr : dayStr)
                        .toString();
        }
    }

    /**
     * 指定日期(yyyy-MM-dd)
     */
    public static String getCurrentDayStr(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        StringBuilder stringBuilder = new StringBuilder();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH) + 1;
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        // Same padding as the method above, taken from the given date instead of now.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 2:
            default:
                String monthStr = currentMonth + "";
                String dayStr = currentDay + "";
                return stringBuilder.append(currentYear).append("-").append((currentMonth < 10) ? "0" + monthStr : monthStr).append("-").append((currentDay < 10) ? "0" + dayStr : dayStr).toString();
        }
    }

    /**
     * 获取某一天是星期几
     */
    public static String getWeekend(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int mWay = c.get(Calendar.DAY_OF_WEEK);
        // Stays empty only if DAY_OF_WEEK were outside Calendar's 1 to 7 range.
        String week = "";
        switch (mWay) {
            case Calendar.SUNDAY:
                week = "星期日";
                break;
            case Calendar.MONDAY:
                week = "星期一";
                break;
            case Calendar.TUESDAY:
                week = "星期二";
                break;
            case Calendar.WEDNESDAY:
                week = "星期三";
                break;
            case Calendar.THURSDAY:
                week = "星期四";
                break;
            case Calendar.FRIDAY:
                week = "星期五";
                break;
            case Calendar.SATURDAY:
                week = "星期六";
                break;
        }
        return week;
    }

    /**
     * 格式化为时间：HH:mm
     *
     * @param date
     * @return
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * 格式化为时间：yyyy-MM-dd HH:mm
     *
     * @param date
     * @return
     */
    public static String getTime2(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 获取当前年份
     *
     * @return
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取当前月（1-12）
     *
     * @return
     */
    public static int getCurrentMonth() {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        return month + 1;
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The pattern comes from the caller; an invalid pattern makes SimpleDateFormat throw
     * IllegalArgumentException.
     */
    public static String getDate(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    public static String getDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    public static String getFullDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    public static String fromToday(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Both times are cut to whole seconds; diffTime is positive for past dates and negative
        // for future ones.
        long messageTime = date.getTime() / 1000;
        long currentTime = (System.currentTimeMillis()) / 1000;
        long diffTime = currentTime - messageTime;

        // Under a minute gives 0 minutes, 90 seconds gives 1 minute; a future date also lands here
        // with a negative count.
        if (diffTime <= ONE_HOUR) {// 1小时内
            return (diffTime / ONE_MINUTE) + "分钟前";
        } else if (diffTime <= ONE_DAY) {// 24小时内
            return (diffTime / ONE_HOUR) + "小时前";
        } else if (diffTime <= HELF_MONTH) {// 半个月内
            return (diffTime / ONE_DAY) + "天前";
        } else if (diffTime <= ONE_YEAR) {// 一年内
            // From 15 days to 360 days the date's own month and day are shown instead of a count.
            return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
        } else {
            // 400 days is 34560000 seconds, divided by 31104000 gives 1, followed by the date's
            // month and day.
            return (diffTime / ONE_YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"
                    + c.get(Calendar.DAY_OF_MONTH) + "日";
        }
    }

    /**
     * Expects yyyy-MM-dd HH:mm:ss text; text rejected by TextUtil.isValidate or not parsable
     * returns an empty string.
     */
    public static String fromToday(String date ) {
        if (!TextUtil.isValidate(date)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = format.parse(date);
            return fromToday(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Each branch splits the gap into whole units and carries the remainder down; the hours and
     * minutes shown in the yesterday and day-before branches are time elapsed past one or two
     * days, not the clock time. A gap of 90000 seconds is over one day, leaves 3600 and reads 1
     * hour 0 minutes yesterday.
     */
    public static String toToday(Date date) {
        long messageTime = date.getTime() / 1000;
        long currentTime = (System.currentTimeMillis()) / 1000;
        long diffTime = currentTime - messageTime;
        if (diffTime <= ONE_HOUR) {// 1小时内
            return (diffTime / ONE_MINUTE) + "分钟";
        } else if (diffTime <= ONE_DAY) {// 24小时内
            long h = diffTime / ONE_HOUR;
            long m = diffTime % ONE_HOUR / ONE_MINUTE;
            return h + "小时" + m + "分钟";
        } else if (diffTime <= ONE_DAY * 2) {// 前天内
            diffTime = diffTime - ONE_DAY;
            long h = diffTime / ONE_HOUR;
            long m = diffTime % ONE_HOUR / ONE_MINUTE;
            return "昨天" + h + "点" + m + "分";
        } else if (diffTime <= ONE_DAY * 3) {// 大前天内
            diffTime = diffTime - ONE_DAY * 2;
            long h = diffTime / ONE_HOUR;
            long m = diffTime % ONE_HOUR / ONE_MINUTE;
            return "前天" + h + "点" + m + "分";
        } else if (diffTime <= ONE_MONTH) {//一个月内
            // A gap of 5 days, 3 hours and 20 minutes gives d 5, h 3, m 20.
            long d = diffTime / ONE_DAY;
            diffTime = diffTime % ONE_DAY;
            long h = diffTime / ONE_HOUR;
            long m = diffTime % ONE_HOUR / ONE_MINUTE;
            return d + "天前" + h + "点" + m + "分";
        } else if (diffTime <= ONE_YEAR) {//一个月到1年
            long month = diffTime / ONE_MONTH;
            diffTime = diffTime % ONE_MONTH;
            long d = diffTime / ONE_DAY;
            diffTime = diffTime % ONE_DAY;
            long h = diffTime / ONE_HOUR;
            long m = diffTime % ONE_HOUR / ONE_MINUTE;
            return month + "个月" + d + "天" + h + "点" + m + "分前";
        } else {
            // Over 360 days only years, 30-day months and days are shown; hours and minutes are
            // dropped.
            long y = diffTime / ONE_YEAR;
            diffTime = diffTime % ONE_YEAR;
            long month = diffTime / ONE_MONTH;
            diffTime = diffTime % ONE_MONTH;
            long d = diffTime / ONE_DAY;
            return y + "年前" + month + "月" + d + "天";

        }
    }

    public static String getYear() {
        return Calendar.getInstance().get(Calendar.YEAR) + "";
    }

    public static String getMonth() {
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "";
    }

    public static String getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "";
    }

    public static String get24Hour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "";
    }

    public static String getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE) + "";
    }

    public static String getSecond() {
        return Calendar.getInstance().get(Calendar.SECOND) + "";
    }

    /**
     * 3725 seconds gives s 5, min 62, m 2, h 1, shown as 1 hour 2 minutes with seconds dropped;
     * 125 seconds gives 2 minutes 5 seconds.
     */
    public static String getTimeString(long recordDuration) {
        int s = (int) (recordDuration % 60);
        int min =(int) (recordDuration / 60);
        int m = min%60;
        int h= min/60;
        return h>0? h + "小时"+m +"分钟" : m + "分钟" + s + "秒";
    }
    public static String getTimeString2(long recordDuration) {
        int s = (int) (recordDuration % 60);
        int min =(int) (recordDuration / 60);
        int m = min%60;
        int h= min/60;
        return h>0? h + "h"+m +"m" : m + "m" + s + "s";
    }

    public static String getTimeString3(long recordDuration) {
        int s = (int) (recordDuration % 60);
        int min =(int) (recordDuration / 60);
        int m = min%60;
        int h= min/60;
        // Each part is passed through NumberUtil.Time; the hour part appears only when it is above
        // zero.
        return h>0? NumberUtil.Time(h) + ":"+NumberUtil.Time(m) +":"+NumberUtil.Time(s) : NumberUtil.Time(m) + ":" + NumberUtil.Time(s);
    }

    /**
     * Long.valueOf throws NumberFormatException for text that is not a whole number; among these
     * helpers only secondTest2 catches it and returns an empty string.
     */
    public static String secondTest(String second){
        return secondToDate(Long.valueOf(second), "yyyy-MM-dd");
    }
    public static String secondTest2(String second){
        try{
            return  secondToDate(Long.valueOf(second), "yyyy-MM-dd HH:mm");
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static String secondTest3(String second){
        return secondToDate(Long.valueOf(second), "yyyy/MM/dd HH:mm");
    }

    public static String secondTest4(String second){
        return secondToDate(Long.valueOf(second), "yyyy/MM/dd");
    }
    public static String secondTest5(String second){
        return secondToDate(Long.valueOf(second), "yyyy.MM.dd HH:mm");
    }
    public static String secondTest6(String second){
        return simplify(secondToDate(Long.valueOf(second), "yyyy.MM.dd"));
    }

    /**
     * Removes the leading zero of month and day in a yyyy.MM.dd string, so month 03 and day 07
     * come out as 3 and 7. It relies on month and day being two digits each, which the fixed
     * pattern in secondTest6 provides.
     */
    private static  String simplify(String date){
        int firstIndex = date.indexOf(".");
        int  lastIndex = date.lastIndexOf(".");
        int year = Integer.parseInt(date.substring(0,firstIndex));
        String monthStr = date.substring(firstIndex+1,firstIndex+2);
        int month = 0;
        if (monthStr.equals("0")){
             month =Integer.parseInt(date.substring(firstIndex+2,firstIndex+3));
        }else {
         month =Integer.parseInt(date.substring(firstIndex+1,firstIndex+3));
        }
        String dayStr = date.substring(lastIndex+1,lastIndex+2);
        int day = 0;
        if (dayStr.equals("0")){
            day =Integer.parseInt(date.substring(lastIndex+2,lastIndex+3));
        }else {
            day =Integer.parseInt(date.substring(lastIndex+1,lastIndex+3));
        }
        return year+"."+month+"."+day;
    }



    private static String secondToDate(long second, String format) {
        Calendar calendar = Calendar.getInstance();
        // Seconds become milliseconds; the result is shown in the default time zone.
        long timestamp = second * 1000;
        calendar.setTimeInMillis(timestamp);
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }



}
