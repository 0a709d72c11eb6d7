/*
 * Converts between epoch timestamps, yyyy-MM-dd HH:mm:ss strings and seconds, cuts fixed-width
 * pieces out of such strings, and renders durations as Chinese text. The cutting methods count
 * characters from the end, so they assume the 19-character yyyy-MM-dd HH:mm:ss shape that
 * paserTime produces; cutOutTime chains paserTime with two of them. paserTime also resets the JVM
 * default time zone to Asia/Shanghai. That changes every later default-zone parse or format in the
 * process, including stringToDate and time.
 */
package com.garnedor.mp.sdk.core.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CutTimeUtils {
    private static final String TAG = CutTimeUtils.class.getSimpleName();
    public static String cutOutTime(String ly_time, String sy_time) {
        // Both arguments are decimal epoch seconds within int range; parseInt throws
        // NumberFormatException otherwise.
        String ly_time1 = paserTime(Integer.parseInt(ly_time));
        String sy_time1 = paserTime(Integer.parseInt(sy_time));
        String str1 = cutOutStartTime(ly_time1);
        String str2 = cutOutEndTime(sy_time1);
        return str1 + "-" + str2;
    }

    private static String cutOutEndTime(String time) {
        // Drops :ss, then keeps the last five characters, so yyyy-MM-dd HH:mm:ss becomes HH:mm.
        String zw = time.substring(0, time.length() - 3);
        String s_time = zw.substring(zw.length() - 5);
        return s_time;
    }

    private static String cutOutStartTime(String time) {
        // Drops :ss, then keeps the last eleven, so yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm, the
        // start side of the MM-dd HH:mm-HH:mm result.
        String zw = time.substring(0, time.length() - 3);
        String s_time = zw.substring(zw.length() - 11);
        return s_time;
    }

    /**
     * 格式化时间；
     */
    public static java.util.Date stringToDate(String str) throws ParseException, ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = format.parse(str);
        return date;
    }

    public static String initDate(String time) {

        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // time is epoch milliseconds as text; a non-numeric value throws NumberFormatException.
        String time1 = format1.format(new Date(Long.valueOf(time)));
        return time1;

    }

    public static String initDates(Long time,String format) {
        DateFormat format1 = new SimpleDateFormat(format);
        String time1 = format1.format(new Date(time));
        return time1;

    }


    /**
     * 当前时间转换
     *
     * @param s_time 秒级时间戳
     */
    public static String paserTime(int s_time) {
        // Sets the system property and the default TimeZone on every call before formatting, which
        // affects the whole process.
        System.setProperty("user.timezone","Asia/Shanghai");
        TimeZone mTimeZone = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(mTimeZone);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The cast to long comes before the multiplication, since 2,000,000,000 * 1000 would
        // overflow int.
        long uxTime = (long) s_time *1000;
        String c_time = sdf.format(new Date(uxTime));
        return c_time;

    }

    /**
     * 传说中的时间转换
     */
    public static long time(String str) {
        // str01 is the whole string. The last eight characters are HH:mm:ss, and after dropping
        // the space and time the last ten are yyyy-MM-dd, so input needs at least 19 characters.
        // Example: a time part of 08:30:15 adds 30,615 seconds to the date's midnight.
        String str01 = str.substring(0, str.length());


        long outHMSTime = outTime(str01.substring(str01.length() - 8));
        String outYMDTime = str01.substring(0, str01.length() - 9);
        String outYMDTime1 = outYMDTime.substring(outYMDTime.length() - 10);
        long stampTime = getSecondsFromDate(outYMDTime1);

        return (outHMSTime + stampTime);

    }

    private static long getSecondsFromDate(String outYMDTime) {
        if (null == outYMDTime || "".equals(outYMDTime.trim())) {
            // Blank input yields 0 seconds, and so does a parse failure after its stack trace is
            // printed.
            return 0;
        }
        long until = 0;
        SimpleDateFormat outYMDFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Midnight of that date in the default time zone, as epoch seconds.
            until = outYMDFormat.parse(outYMDTime).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return until;
    }

    /**
     * 把时间转换成秒
     */
    private static long outTime(String outTime) {

        // Requires two colons; 08:30:15 gives 8*3600 + 30*60 + 15 = 30,615.
        int firstIndex = outTime.indexOf(":");
        int secondIndex = outTime.indexOf(":", firstIndex + 1);
        int hour = Integer.parseInt(outTime.substring(0, firstIndex));
        int minute = Integer.parseInt(outTime.substring(firstIndex + 1, secondIndex));
        int second = Integer.parseInt(outTime.substring(secondIndex + 1));

        return hour * 3600 + minute * 60 + second;

    }

    public static String cutOutSendTime(String time) {
        String zw = time.substring(0, time.length() - 3);
        String s_time = zw.substring(zw.length() - 5);
        return s_time;
    }

    public static String cutOutSendDate(String time) {
        // Drops the nine-character space-and-time tail, then keeps the last five characters,
        // MM-dd.
        String zw = time.substring(0, time.length() - 9);
        String s_time = zw.substring(zw.length() - 5);
        return s_time;
    }

    public static String cutOutSecondDate(String time) {
        String zw = time.substring(0, time.length() - 3);
        // Keeps the last sixteen characters after dropping :ss, which for a 19-character input is
        // yyyy-MM-dd HH:mm.
        String s_time = zw.substring(zw.length() - 16);
        return s_time;
    }

    /**
     * 格式化时间
     */
    public static String formatDataFriendly(Date date) {
        if (date == null) {
            return null;
        }

        // A date in the future gives a negative span, which falls through to 刚刚.
        return CutTimeUtils.formatLongTimeFriendly(new Date().getTime() - date.getTime());
    }
    /**
     * 把时间差转换成自然语言
     *
     * @param timespan 时间差
     * @return 自然语言时间
     */
    public static String formatLongTimeFriendly(long timespan) {
        // Comparisons are strict and quotients truncate: exactly 60,000 ms is still 刚刚, 90 minutes
        // gives 1小时前, 10 days gives 1周前, and 400 days gives 1年前 because a year here is 360 days.
        if (timespan > year) {
            return timespan / year + "年前";
        } else if (timespan > month) {
            return timespan / month + "个月前";
        } else if (timespan > day * 7) { // 超过一周
            return timespan / (day * 7) + "周前";
        } else if (timespan > day) { // 超过一天
            return timespan / day + "天前";
        } else if (timespan > hour) {
            return timespan / hour + "小时前";
        } else if (timespan > minute) {
            return timespan / minute + "分钟前";
        } else {
            return "刚刚";
        }
    }
    /**
     * Millisecond units used above; static finals are set when the class loads, so their place
     * after the method does not matter.
     */
    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    private static final long month = 30 * day;// 月
    private static final long year = 12 * month;// 年

    public static String formatSecondToHour(long second){
        // The local hour shadows the millisecond constant. Example: 3725 s gives 1小时2分5秒, 3600
        // gives 1小时 because zero parts are skipped, and 0 gives 1秒.
        long hour = second / 3600;
        long minus = (second % 3600)/60;
        long seconds = second % 60;
        StringBuilder sb = new StringBuilder();
        if(hour != 0){
            sb.append(hour);
            sb.append("小时");
        }
        if(minus != 0){
            sb.append(minus);
            sb.append("分");
        }
        if(seconds != 0){
            sb.append(seconds);
            sb.append("秒");
        }
        if(hour == 0 && minus == 0 && seconds == 0){
            sb.append("1秒");
        }
        return sb.toString();
    }
}
