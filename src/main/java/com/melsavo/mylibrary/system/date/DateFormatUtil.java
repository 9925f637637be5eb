/*
 * Converts between epoch milliseconds, formatted date strings and readable Chinese durations.
 * forString formats with SimpleDateFormat and falls back to yyyy-MM-dd, parseServerTime reads text
 * as GMT+8 and gives 0 on failure, and toHMS and getPlayTime split a length of time into hours,
 * minutes and seconds. getString(long) formats a timestamp and passes the text to
 * getString(String), which parses it again and measures its distance from the current time to pick
 * a relative phrase.
 */
package com.melsavo.mylibrary.system.date;

import com.melsavo.mylibrary.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtil {
    public static String forString(long time) {
        return forString(time, null);
    }

    public static String forString(long time, String format) {
        Date date = new Date(time);
        if (format==null||format.equals("")){
            format="yyyy-MM-dd";
        }
        // Uses the device's default locale and time zone, unlike parseServerTime, which fixes
        // both.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String date2No = sdf.format(date);
        return date2No;
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }

    public static String toHMS(long time) {
        // The input is milliseconds, truncated to whole seconds: 3725999 ms becomes 3725 s, then 5
        // s remain, divide is 62 so minutes are 2, and divide becomes 1 hour, giving 1小时2分钟5秒;
        // 3600 s gives 1小时0分钟0秒 because the minute part is written whenever divide is positive.
        time = time / 1000;
        String h = "";
        String m = "";
        String s = (time % 60) + "秒";
        int divide = (int) (time / 60);

        if (divide > 0) {
            m = (divide % 60) + "分钟";
        }
        divide = divide / 60;

        if (divide > 0) {
            h = divide + "小时";
        }

        return h + m + s;
    }

    /**
     * Same hour, minute and second split as toHMS, but the input is already in seconds, so 3725
     * gives 1小时2分钟5秒.
     */
    public static String getPlayTime(long time) {
        String h = "";
        String m = "";
        String s = (time % 60) + "秒";
        int divide = (int) (time / 60);

        if (divide > 0) {
            m = (divide % 60) + "分钟";
        }
        divide = divide / 60;

        if (divide > 0) {
            h = divide + "小时";
        }

        return h + m + s;
    }

    /**
     * 解析服务器时间
     */
    public static long parseServerTime(String timeStr, String dataFormate) {

        if (dataFormate == null || dataFormate.isEmpty()) {
            dataFormate = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat format = new SimpleDateFormat(dataFormate, Locale.CHINESE);
        // Fixing GMT+8 makes the same server text map to the same epoch value whatever the device
        // time zone is.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        try {
            Date date = format.parse(timeStr);
            return date.getTime();
        } catch (Exception e) {
            // Any exception while parsing yields 0 instead of propagating, so callers cannot tell
            // a failed parse from the epoch itself.
            return 0;
        }


    }


    public static String getString(long time) {
        LogUtil.e("------", "日期：" + forString(time, "yyyy-MM-dd HH:mm:ss"));
        // Formatting to yyyy-MM-dd HH:mm:ss in the default time zone truncates the timestamp to
        // whole seconds before it is compared with now.
        return getString(forString(time, "yyyy-MM-dd HH:mm:ss"));
    }

    public static String getString(String createTime) {
        String result = "刚才";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Now goes through the same format and parse so both ends of the difference are truncated
        // to the second in the same way.
        String nowTime = f.format(new Date(System.currentTimeMillis()));
        Date d1;
        try {
            d1 = f.parse(createTime);
            Date d2 = f.parse(nowTime);

            // diff is now minus createTime; minute and hour are remainders inside the hour and the
            // day, and day counts whole days, so 90061000 ms gives day 1, hour 1, minute 1.
            long diff = d2.getTime() - d1.getTime();
            long minute = diff / 60000 % 60;
            long hour = diff / 60 / 60 / 1000 % 24;
            long day = diff / 1000 / 60 / 60 / 24;
            // The first nonzero unit from days down to minutes picks the phrase, e.g. 5 days gives
            // 5天前 and 30 or more days gives 很久以前; less than a minute reaches the last branch.
            if (day != 0) {
                if (day < 30) {
                    if (1 < day && day < 2) {
                        result = "昨天";
                    } else if (1 < day && day < 2) {
                        result = "前天";
                    } else
                    {
                        result = day + "天前";
                    }
                } else {
                    result = "很久以前";
                }
            } else if (hour != 0) {
                result = hour + "小时前";
            } else if (minute != 0) {
                result = minute + "分钟前";
            } else {
                result = "刚刚";
            }
        } catch (Exception e) {
            // On a parse failure the initial value of result is returned.
            e.printStackTrace();
        }
        return result;
    }
}
