/*
 * Converts between Date objects, strings and second-based Unix timestamps, and turns a timestamp
 * into a relative label such as minutes ago or yesterday. Two thread-local formatters for date and
 * date-time patterns are shared by the string methods, and getBegin builds a day's midnight by
 * formatting then reparsing through them; friendlyFormat and DayDifferenceFormat compare such
 * midnights to count whole days. Every method here uses the default locale and time zone.
 */
package com.dalritix.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 * 
 */
public class DateKit {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
    };

    private static final ThreadLocal<SimpleDateFormat> timeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    };

    /**
     * 友好格式化时间
     * 
     * @param curDate
     *            秒级时间戳
     * @return
     */
    public static String friendlyFormat(long curDate) {
        String stime = "";

        // Appending three zeros to the decimal text turns seconds into milliseconds, e.g.
        // 1700000000 becomes 1700000000000; a result too large for a long makes Long.valueOf
        // throw.
        curDate = Long.valueOf(curDate + "000");
        Date date = new Date(curDate);
        Calendar now = getCal();

        SimpleDateFormat curTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time = curTimeFormat.format(date);
        String curDateStr = dateFormat.get().format(now.getTime());
        String paramDate = dateFormat.get().format(date);

        if (curDateStr.equals(paramDate)) {
            // 相同的天
            int hour = (int) ((now.getTimeInMillis() - date.getTime()) / 3600000);
            if (hour >= 1)
                stime = hour + "小时前";
            else {
                int minuter = (int) ((now.getTimeInMillis() - date.getTime()) / 60000);
                // A time later today gives a negative difference and also lands here as 刚刚.
                stime = (minuter < 1) ? "刚刚" : minuter + "分钟前";
            }
        } else {
            // Counts whole days between the two midnights; only exactly one day earlier gets the
            // 昨天 prefix, while older and future dates show the plain date.
            int days = (int) ((getBegin(getDate()).getTime() - getBegin(date).getTime()) / 86400000);
            if (days == 1)
                stime = "昨天" + time;
            else
                stime = dateToStr(date);
        }
        return stime;
    }

    /**
     * 当前日期
     *
     * @return 当前日期
     */
    public static Date getDate() {
        return new Date();
    }

    /**
     * 当前日历
     *
     * @return 当前日历
     */
    public static Calendar getCal() {
        return Calendar.getInstance();
    }

    /**
     * yyyy-MM-dd 日期格式
     *
     * @param date
     * @return
     */
    public static String dateToStr(Date date) {
        return date != null ? dateFormat.get().format(date) : null;
    }

    /**
     * yyyy-MM-dd HH:mm:ss 日期格式
     *
     * @param date
     * @return
     */
    public static String timeToStr(Date date) {
        return date != null ? timeFormat.get().format(date) : null;
    }

    /**
     * String 转 Date
     *
     * @param str
     * @return
     */
    public static Date strToDate(String str) {
        Date date = null;
        try {
            // Any failure, including text that does not match the pattern, prints the trace and
            // yields null.
            date = dateFormat.get().parse(str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    /**
     * String 转 Date
     *
     * @param str
     * @return
     */
    public static Date strToTime(String str) {
        Date date = null;
        try {
            date = timeFormat.get().parse(str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    /**
     * 获取开始时间
     *
     * @param date
     * @return yyyy-MM-dd 00:00:00
     */
    public static Date getBegin(Date date) {
        // A null date formats to null, so the parse fails and the result is null.
        return strToTime(dateToStr(date) + " 00:00:00");
    }

    // 获取当前的秒级时间戳
    public static String getCurrTimestamp() {
        Date date = new Date();
        long timeStamp = date.getTime();
        String Stamp = timeStamp + "";
        // Keeps the first ten digits of the millisecond count, which equals the seconds while that
        // count has 13 digits.
        return Stamp.substring(0, 10);
    }
    /**
     * 格式化秒级时间戳为 yyyy-MM-dd HH:mm:ss
     * @param curDate
     * @return
     */
    public static String getTime(long curDate) {
        // Same seconds-to-milliseconds step as friendlyFormat.
        curDate = Long.valueOf(curDate + "000");
        Date date = new Date(curDate);

        SimpleDateFormat curTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = curTimeFormat.format(date);
        return time;
    }
    /**
     * 格式化秒级时间戳为 yyyy.MM.dd
     * @param curDate
     * @return
     */
    public static String getDataTime(long curDate) {
        curDate = Long.valueOf(curDate + "000");
        Date date = new Date(curDate);
        SimpleDateFormat curTimeFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        String time = curTimeFormat.format(date);
        return time;
    }

    /**
     * 格式化秒级时间戳为 yyyy/MM/dd
     * @param curDate
     * @return
     */
    public static String getFormatDataTime(long curDate) {
        curDate = Long.valueOf(curDate + "000");
        Date date = new Date(curDate);
        SimpleDateFormat curTimeFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        String time = curTimeFormat.format(date);
        return time;
    }

    /**
     * 获取与今天相差的天数
     * @param curDate
     * @return
     */
    public static String DayDifferenceFormat(long curDate) {
        String stime = "";

        curDate = Long.valueOf(curDate + "000");
        Date date = new Date(curDate);
        // Positive for future days and negative for past ones, e.g. tomorrow gives 1 and yesterday
        // -1; both branches return the plain number.
        int days = (int) ((getBegin(date).getTime() - getBegin(getDate()).getTime()) / 86400000);
        if(days<=3)
            stime = days+"";
        else
        stime = days+"";
        return stime;
    }

    /**
     * 格式化秒级时间戳为 yyyy-MM-dd HH:mm
     * @param curDate
     * @return
     */
    public static String getFormatTime(long curDate) {
        curDate = Long.valueOf(curDate + "000");
        Date date = new Date(curDate);

        SimpleDateFormat curTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String time = curTimeFormat.format(date);
        return time;
    }
}
