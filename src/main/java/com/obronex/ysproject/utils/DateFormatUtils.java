/*
 * Turns a millisecond timestamp into a date string, picking the date-only or the date-and-minutes
 * pattern by one flag.
 */
package com.obronex.ysproject.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择结果格式化
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_WITH_TIME = "yyyy-MM-dd HH:mm";

    /**
     * 时间戳转字符串
     *
     * @param timestamp     毫秒时间戳
     * @param isPreciseTime 是否包含时分
     */
    public static String long2Str(long timestamp, boolean isPreciseTime) {
        String pattern = isPreciseTime ? DATE_FORMAT_PATTERN_WITH_TIME : DATE_FORMAT_PATTERN;
        // A new SimpleDateFormat is built on each call and formats in the device's default time
        // zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }
}
