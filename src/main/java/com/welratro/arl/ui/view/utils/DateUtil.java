/*
 * Static helpers that convert between epoch milliseconds and date strings in fixed patterns, plus
 * weekday names and a media-style duration. Each call builds its own SimpleDateFormat or Calendar
 * in the default time zone and locale, so no formatter is shared between calls. The
 * single-argument parse helpers return -1 for text that does not match. parseTime(String, String)
 * throws instead.
 */
package com.welratro.arl.ui.view.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;

public class DateUtil {
    /** 解析中文日期-年月日 */
    public static long parseChineseDate(String str) {
        Calendar c = Calendar.getInstance();
        // Expects a year, month and day written with the Chinese unit characters between them.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date date = sdf.parse(str);
            c.setTime(date);
            return c.getTimeInMillis();
        } catch (ParseException e) {
            // -1 is the failure marker, although it is also a real instant one millisecond before
            // the epoch.
            return -1;
        }
    }

    public static String getTodayWeekday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 for
        // Sunday through 6 for Saturday.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) {
            return "星期天";
        } else if (week == 1) {
            return "星期一";
        } else if (week == 2) {
            return "星期二";
        } else if (week == 3) {
            return "星期三";
        } else if (week == 4) {
            return "星期四";
        } else if (week == 5) {
            return "星期五";
        } else if (week == 6) {
            return "星期六";
        }
        // DAY_OF_WEEK always yields 1 to 7, so this fallback is not reached.
        return "";
    }

    public static String formatDuration(long millSeconds) {
        // Example: 3,725,000 ms gives 3725 s, so sec is 5, min is 2 and hour is 1, printed as
        // "01:02:05".
        long seconds = millSeconds / 1000;
        long sec = seconds % 60;
        long min = seconds / 60 % 60;
        long hour = seconds / 60 / 60;
        // Hours above 12 become 0: 47,100,000 ms is 13 h 5 min 0 s and prints as "05:00"; exactly
        // 12 hours keeps the hour.
        hour = (hour > 12) ? 0 : hour;
        Formatter formatter = (hour <= 0) ? new Formatter().format("%02d:%02d", min, sec) : new Formatter().format("%02d:%02d:%02d", hour, min, sec);
        return formatter.toString();
    }

    public static String formatDate(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The Long is unboxed here, so a null time throws NullPointerException.
        return sdf.format(new Date(time));
    }

    /**
     * 解析日期时间-年月日时分
     */
    public static long parseDateTimeMinutes(String str) {
        Calendar c = Calendar.getInstance();
        // Minute precision; seconds in the text make the parse fail and return -1.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = sdf.parse(str);
            c.setTime(date);
            return c.getTimeInMillis();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static String formatMonthDay(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(new Date(time));
    }

    /**
     * 解析日期年月日
     */
    public static long parseDate(String str) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(str);
            c.setTime(date);
            return c.getTimeInMillis();
        } catch (ParseException e) {
            return -1;
        }
    }
    public static String formatTime(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }

    /**
     * 解析时间-时分
     */
    public static long parseTime(String str) {
        Calendar c = Calendar.getInstance();
        // Only hour and minute are parsed, so the result is that time on the epoch day in the
        // local zone; "08:30" in UTC gives 30,600,000.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date date = sdf.parse(str);
            c.setTime(date);
            return c.getTimeInMillis();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** 日期格式化 */
    public static String formatChineseMonthDay(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(new Date(time));
    }

    public static String formatChineseDate(Long time) {
        // The four spaces between year and month are carried into the output.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年    MM月dd日");
        return sdf.format(new Date(time));
    }

    public static String formatYear(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(new Date(time));
    }

    public static String getWeekdayName(Long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) {
            // Sunday is named "星期日" here, whereas getTodayWeekday returns "星期天".
            return "星期日";
        } else if (week == 1) {
            return "星期一";
        } else if (week == 2) {
            return "星期二";
        } else if (week == 3) {
            return "星期三";
        } else if (week == 4) {
            return "星期四";
        } else if (week == 5) {
            return "星期五";
        } else if (week == 6) {
            return "星期六";
        }
        return "";
    }

    /** 获取这一天是星期+日期 */
    public static String formatDateWithWeekday(Long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) {
            // The weekday name and the month-day are joined by two spaces.
            return "星期日" + "  " + formatChineseMonthDay(time);
        } else if (week == 1) {
            return "星期一" + "  " + formatChineseMonthDay(time);
        } else if (week == 2) {
            return "星期二" + "  " + formatChineseMonthDay(time);
        } else if (week == 3) {
            return "星期三" + "  " + formatChineseMonthDay(time);
        } else if (week == 4) {
            return "星期四" + "  " + formatChineseMonthDay(time);
        } else if (week == 5) {
            return "星期五" + "  " + formatChineseMonthDay(time);
        } else if (week == 6) {
            return "星期六" + "  " + formatChineseMonthDay(time);
        }
        return "";
    }

    /** 按给定格式解析日期时间，格式不符时抛出 */
    public static long parseTime(String str, String pattern) throws ParseException {
        // Unlike the other parse helpers, a mismatch throws ParseException rather than returning
        // -1.
        return new SimpleDateFormat(pattern).parse(str).getTime();
    }

    /** 按给定格式格式化 */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** 格式化日期时间-年月日时分 */
    public static String formatMillis(long time) {
        // Same pattern as parseDateTimeMinutes, so the two round-trip at minute precision.
        return format(time, "yyyy-MM-dd HH:mm");
    }
}
