/*
 * Formats timestamps and durations, and turns a stored "yyyy-MM-dd HH:mm" string into a short
 * chat-list label relative to the current day.
 */
package com.obronex.ysproject.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 毫秒时间戳 → "yyyy-MM-dd HH:mm"
     */
    public static String getDateToString(long milSecond) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date(milSecond));
    }

    /**
     * 剩余毫秒数 → "mm:ss"
     */
    public static String longToStringTimes(long milSecond) {
        long seconds = milSecond / 1000;
        // Minutes are not folded into hours; e.g. 125000 ms gives 125 s, shown as "02:05", and
        // 3600000 ms gives "60:00".
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * "yyyy-MM-dd HH:mm" → 聊天列表时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd"
     */
    public static String StringtoChatTime(String dateString) {
        Date date;
        try {
            date = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(dateString);
        } catch (ParseException e) {
            // Input that cannot be parsed is returned unchanged.
            return dateString;
        }
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so on the first day of a year,
        // yesterday is the last day of the previous year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        // Checked in order: same day, then yesterday, then same year; a future time within the
        // current year lands in the "MM-dd HH:mm" branch.
        if (isSameDay(time, now)) {
            pattern = "HH:mm";
        } else if (isSameDay(time, yesterday)) {
            pattern = "昨天 HH:mm";
        } else if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
