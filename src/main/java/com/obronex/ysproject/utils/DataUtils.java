/*
 * Converts between date strings, Date objects and epoch milliseconds with SimpleDateFormat, and
 * builds a one-month calendar grid. getMonth parses a year-month string and makes one DataTimeBean
 * per day, filling each through getWeekName and isToday. It pads the front with empty beans so day
 * one lands in its weekday column, counting from Sunday. It then stores in the shared static
 * selectPosition the index whose date equals the input. getStringToDate, getSomeMonthDay and
 * getMonth fall back to the current time when parsing fails, while formateChangeTime throws
 * IllegalArgumentException.
 */
package com.obronex.ysproject.utils;

import com.obronex.ysproject.entity.DataTimeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public class DataUtils {

    /**
     * Set by getMonth to the padded-list index whose date equals its input. It stays -1 until a
     * first match, and it is left unchanged when nothing matches, so it can hold an index from an
     * earlier call.
     */
    public static int selectPosition = -1;

    // 线程安全
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // SimpleDateFormat is not synchronized, so the ThreadLocal gives each thread its own
            // instance, created on that thread's first get().
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * One instance shared by every caller; isToday uses it to parse.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * @param format ："yyyyMMddHHmmss"
     * @return 当前时间
     */
    public static String getCurrDate(String format) {
        // Builds a formatter from the caller's pattern on each call. For example, "yyyyMMddHHmmss"
        // at 08:30:05 on 12 May 2024 gives "20240512083005".
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    public static String formatDate(String dateStr, String format) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Parses and re-formats with the same pattern, which pads fields. With "yyyy-MM-dd",
        // "2024-5-3" comes back as "2024-05-03".
        return sdf.format(date);
    }

    public static long getStringToDate(String dateString, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        // date starts as now, so when parsing fails the method returns the current time in millis.
        Date date = new Date();

        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * @param time        时间字符串
     * @param datePattern 解析 time 所用的格式，为空时使用 "yyyy-MM-dd HH:mm:ss"
     * @return "yyyy年MM月" 格式的时间
     */
    public static String formateChangeTime(String time, String datePattern) {
        // Default pattern, used when datePattern is null or empty.
        String format = "yyyy-MM-dd HH:mm:ss";
        if (!(datePattern == null || datePattern.isEmpty())) {
            format = datePattern;
        }

        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINESE);
        // Input is read as GMT+8, but the output formatter uses the default zone. With a default
        // zone of UTC, "2024-06-01 03:00:00" becomes "2024年05月".
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date date = null;
        try {
            date = formatter.parse(time);
        } catch (Exception e) {
            // A bad or null time is rethrown, wrapped as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        return sdf.format(date);
    }

    /**
     * 计算某月往后推若干月的日期
     */
    public static String getSomeMonthDay(String date, int add) {
        Calendar c = Calendar.getInstance();
        try {
            // Only year and month are read, so the day becomes 1. If parsing fails, c keeps the
            // current date and time.
            c.setTime(new SimpleDateFormat("yyyy-MM").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar is lenient by default, so a month past December rolls into the next year:
        // "2024-11" with add 3 gives "2025-02-01".
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) + add);
        Date acutale_date = c.getTime();
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
        return simple.format(acutale_date);
    }

    public static List<DataTimeBean> getMonth(String date) {
        List<DataTimeBean> dateList = new ArrayList<DataTimeBean>();
        Calendar c = Calendar.getInstance();//当前日期
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // On failure, the grid is built from the first day of the current month.
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        // Days in the parsed month, for example 29 for "2024-02".
        int monthCount = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= monthCount; i++) {
            DataTimeBean dateVo = new DataTimeBean();
            // MONTH is zero-based, hence +1. Values below 10 get a leading zero so that date reads
            // yyyy-MM-dd, the form isToday parses.
            int month = (c.get(Calendar.MONTH) + 1);
            int day = c.get(Calendar.DAY_OF_MONTH);
            dateVo.date = c.get(Calendar.YEAR) + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
            dateVo.million = c.getTimeInMillis();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
            dateVo.weekNum = c.get(Calendar.DAY_OF_WEEK);
            dateVo.day = c.get(Calendar.DAY_OF_MONTH) + "";
            dateVo.weekName = getWeekName(dateVo.weekNum);
            dateVo.isToday = isToday(dateVo.date);
            // Advances only after all fields for this day have been read.
            c.add(Calendar.DAY_OF_MONTH, 1);
            dateList.add(dateVo);
        }
        // 在首日之前补空位，使首日对齐到所在星期列
        int cz = dateList.get(0).weekNum;
        // Adds weekNum minus one blanks. For May 2024, day one is a Wednesday (4), so three empty
        // beans go in front and the list has 34 entries.
        cz--;
        for (int j = 0; j < cz; j++) {
            dateList.add(0, new DataTimeBean());
        }
        for (int i = 0; i < dateList.size(); i++) {
            // Compares against the raw input. Parsing reads only the leading yyyy-MM, so
            // "2024-05-12" matches day 12 at index 14, while a bare "2024-05" matches no day.
            if (date.equals(dateList.get(i).date)) {
                selectPosition = i;
            }
        }

        return dateList;
    }

    /**
     * 是否是今天
     **/
    public static boolean isToday(String sdate) {
        Date time = null;
        try {
            // Text after yyyy-MM-dd is ignored by parse. An unparseable string leaves time null,
            // so the result is false.
            time = dateFormat.parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 取当前日期：
        Date today = new Date();
        if (time != null) {
            // Both dates are formatted to yyyy-MM-dd, so only the calendar day is compared and the
            // time of day is ignored.
            String nowDate = dateFormater.get().format(today);
            String timeDate = dateFormater.get().format(time);
            if (nowDate.equals(timeDate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 得到今年
     **/
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 得到本月
     **/
    public static int getMonth() {
        // Converts the zero-based MONTH to the range 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 得到本天
     **/
    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 得到本小时
     **/
    public static int getHour() {
        // HOUR is the 12-hour field, 0 to 11, so 13:00 gives 1.
        return Calendar.getInstance().get(Calendar.HOUR);
    }

    /**
     * 得到本分钟
     **/
    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static String getDateToString(long milSecond, String pattern) {
        // milSecond is read as epoch millis and shown in the default zone. With "yyyy-MM-dd", 0
        // gives "1970-01-01" in UTC.
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static String parseDateToString(Date time) {
        // Returns null both for null input and when formatting throws.
        if ( time == null) {
            return null;
        }

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return formatter.format(time);
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Maps Calendar DAY_OF_WEEK values 1 to 7 (Sunday first) to Chinese day names; any other value
     * gives an empty string.
     */
    private static String getWeekName(int weekNum) {
        String weekName = "";
        switch (weekNum) {
            case 1:
                weekName = "星期日";
                break;
            case 2:
                weekName = "星期一";
                break;
            case 3:
                weekName = "星期二";
                break;
            case 4:
                weekName = "星期三";
                break;
            case 5:
                weekName = "星期四";
                break;
            case 6:
                weekName = "星期五";
                break;
            case 7:
                weekName = "星期六";
                break;

        }
        return weekName;
    }

}
