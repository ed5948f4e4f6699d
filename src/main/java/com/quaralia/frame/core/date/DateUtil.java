/*
 * Static date helpers built on Calendar and SimpleDateFormat, mostly passing dates around as
 * strings. relativeDay chains now and previousDay to compare a record's date part with today,
 * yesterday and the day before. Each call builds its own SimpleDateFormat, so no formatter state
 * is shared between calls. parse and formatTime print parse failures and return null or an empty
 * string.
 */
package com.quaralia.frame.core.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * "hh" is the 1–12 hour and the pattern has no AM/PM marker, so morning and evening times
     * format alike.
     */
    public static String DATE_TIME_12H = "yyyy-MM-dd hh:mm:ss";

    public static String DATE_TIME_24H = "yyyy-MM-dd HH:mm:ss";

    /**
     * month is 1-based; the day is set to 1 and then rolled back by one, which wraps to the last
     * day of that same month because roll never changes the month, so February of a leap year
     * gives 29.
     */
    public static int daysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DAY_OF_MONTH, -1);

        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return 当前时间
     */
    public static String now() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Prepends a single zero to anything not exactly two characters long: 5 gives "05", but 123
     * gives "0123" and -5 gives "0-5".
     */
    public static String padTwoDigits(int number) {
        String s = number + "";
        if (s.length() != 2) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Only the text before the first space is compared, as a yyyy-MM-dd string, against today,
     * yesterday and the day before; any other day returns the whole input unchanged and null
     * returns "".
     */
    public static String relativeDay(String sdate) {
        String result = "";
        if (sdate == null) {
            sdate = "";
        } else {
            String recordDay = sdate.split(" ")[0];
            String today = DateUtil.now().split(" ")[0];
            String yesterday = DateUtil.previousDay(today);
            String dayBeforeYesterday = DateUtil.previousDay(yesterday);

            if (recordDay.equals(today)) {
                result = "今天";
            } else if (yesterday.equals(recordDay)) {
                result = "昨天";
            } else if (dayBeforeYesterday.equals(recordDay)) {
                result = "前天";
            } else {
                result = sdate;
            }
        }

        return result;
    }

    /**
     * @param d
     * @return 指定Date的中文星期
     */
    public static String weekdayName(Date d) {
        String name = "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);

        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                name = "日";
                break;
            case Calendar.MONDAY:
                name = "一";
                break;
            case Calendar.TUESDAY:
                name = "二";
                break;
            case Calendar.WEDNESDAY:
                name = "三";
                break;
            case Calendar.THURSDAY:
                name = "四";
                break;
            case Calendar.FRIDAY:
                name = "五";
                break;
            case Calendar.SATURDAY:
                name = "六";
                break;
        }

        return name;
    }

    /**
     * @param d
     * @param pattern
     * @return 指定pattern格式的str
     */
    public static String format(Date d, String pattern) {
        // A null date returns "" instead of reaching SimpleDateFormat.
        String result = "";
        if (d != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            result = sdf.format(d);
        }
        return result;
    }

    /**
     * Returns null when str does not match pattern; the ParseException is only printed.
     */
    public static Date parse(String str, String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        Date d = null;
        try {
            d = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 返回当前时间的HH:mm格式
     *
     * @return 返回当前时间的HH:mm格式
     */
    public static String currentTime() {
        return format(new Date(), "HH:mm");
    }

    /**
     * 获取指定日期的yyyy-MM-dd格式的前一天
     *
     * @param currentDay 格式为yyyy-MM-dd
     * @return 指定日期的yyyy-MM-dd格式的前一天
     */
    public static String previousDay(String currentDay) {
        // 创建日历，取得当前时间
        Calendar calendar = Calendar.getInstance();

        // 设置时间格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Date static Date parse(String source)
        // Parses text from the beginning of the given string to produce a date.
        Date currentDate = null;
        try {
            currentDate = dateFormat.parse(currentDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(currentDate);

        // 天数减1，重新设置Calendar
        calendar.set(Calendar.DAY_OF_MONTH, (calendar.get(Calendar.DAY_OF_MONTH) - 1));
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Expects yyyy/MM/dd HH:mm:ss with slashes, unlike the other helpers, and returns only HH:mm;
     * any other input gives "".
     */
    public static String formatTime(String d) {
        String result = "";
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
        try {
            result = dateFormat2.format(dateFormat1.parse(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }
}
