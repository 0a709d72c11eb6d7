/*
 * Formats and parses the chat timestamp strings and turns epoch milliseconds into relative labels
 * for the session list and the chat view. Parsing tries the millisecond pattern first and then
 * falls back to whole seconds. The labels choose a pattern from the number of calendar days back
 * from now and from whether the year matches the current one. getShowMessageTime combines parsing
 * and labelling to decide whether a time divider appears between two messages.
 */
package com.garnedor.mp.sdk.core.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。消息时间统一为 "yyyy-MM-dd HH:mm:ss:SSS"
 */
public class DateUtil {

    public static final String MSG_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";

    /** 两条消息间隔超过该值（毫秒）时显示时间 */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss:SSS
     */
    public static String getCurrentTime() {
        return date2Str(new Date(), MSG_TIME_FORMAT);
    }

    /**
     * 当前时间，用作图片文件名，格式 yyyyMMdd_HHmmss
     */
    public static String getPicCurrentTime() {
        return date2Str(new Date(), "yyyyMMdd_HHmmss");
    }

    public static String date2Str(Date date, String format) {
        if (date == null) {
            return "";
        }
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe,
        // across threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * 按 yyyy-MM-dd HH:mm:ss:SSS 解析，不带毫秒的时间也可解析；失败返回 null
     */
    public static Date str2Date(String str) {
        Date date = str2Date(str, MSG_TIME_FORMAT);
        // A string without milliseconds fails the first pattern and is tried again at seconds
        // precision.
        return date != null ? date : str2Date(str, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 解析失败返回 null
     */
    public static Date str2Date(String str, String format) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 会话列表时间：今天 HH:mm，昨天 "昨天"，今年 MM-dd，更早 yyyy-MM-dd
     */
    public static String getMsgListTime(long time) {
        // Future times give a negative day count and fall through to the date branch.
        switch (dayDiff(time)) {
            case 0:
                return date2Str(new Date(time), "HH:mm");
            case 1:
                return "昨天";
            default:
                return date2Str(new Date(time), isThisYear(time) ? "MM-dd" : "yyyy-MM-dd");
        }
    }

    /**
     * 聊天记录中的时间点：今天 HH:mm，昨天 "昨天 HH:mm"，今年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm
     */
    public static String getTimePoint(long time) {
        switch (dayDiff(time)) {
            case 0:
                return date2Str(new Date(time), "HH:mm");
            case 1:
                return "昨天 " + date2Str(new Date(time), "HH:mm");
            default:
                return date2Str(new Date(time), isThisYear(time) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
        }
    }

    /**
     * 与上一条消息相隔 5 分钟以上时返回当前消息的时间点，否则返回 ""
     */
    public static String getShowMessageTime(String lastTime, String currentTime) {
        Date current = str2Date(currentTime);
        if (current == null) {
            return "";
        }
        Date last = str2Date(lastTime);
        // A missing or unparsable previous time always shows the divider, and abs makes the check
        // work whichever message is older. Example: 10:00:00:000 and 10:04:59:000 are 299000 ms
        // apart, which is not over 300000, so the result is "".
        if (last == null || Math.abs(current.getTime() - last.getTime()) > SHOW_TIME_INTERVAL) {
            return getTimePoint(current.getTime());
        }
        return "";
    }

    /** time 距今天的天数（今天 0，昨天 1） */
    private static int dayDiff(long time) {
        Calendar today = startOfDay(System.currentTimeMillis());
        Calendar day = startOfDay(time);
        // Both ends are midnights, so the gap is whole days except across a daylight-saving
        // change; rounding absorbs that, since 23 h divided by 24 h is 0.958, which rounds to 1.
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24 * 3600 * 1000.0));
    }

    private static Calendar startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static boolean isThisYear(long time) {
        Calendar c = Calendar.getInstance();
        // The year is read before setTimeInMillis, so it is the current year.
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == year;
    }
}
