package com.garnedor.mp.uicore.util;

import com.garnedor.mp.sdk.core.utils.CutTimeUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * 时间显示；the work is CutTimeUtils' (sdk), this is the UI side's name for it.
 */
public class CutTimeUtil {

    private CutTimeUtil() {
    }

    /**
     * @param str "yyyy-MM-dd HH:mm:ss"
     */
    public static Date stringToDate(String str) throws ParseException {
        return CutTimeUtils.stringToDate(str);
    }

    /**
     * 如 "刚刚"、"5分钟前"、"2天前"
     */
    public static String formatDataFriendly(Date date) {
        return CutTimeUtils.formatDataFriendly(date);
    }

    /**
     * 如 3725 -> "1小时2分5秒"
     */
    public static String formatSecondToHour(long second) {
        return CutTimeUtils.formatSecondToHour(second);
    }
}
