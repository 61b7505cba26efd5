/*
 * Turns millisecond timestamps into Chinese display labels by comparing them with the current
 * time. Day-based labels count local calendar days through localDayNumber. formatChatTime uses
 * Joda LocalDate in the default zone, and the year, month and week checks use Calendar fields.
 * Every formatter reads the clock itself, so the result depends on when it is called.
 */
package com.dravira.earlyaccess.chat.kit.toast;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class DateUtils {

    /**
     * 86,400,000 ms; the multiplication is done in int and fits without overflow.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    private static final long MILLIS_PER_MINUTE = 60 * 1000;
    private static final long MILLIS_PER_HOUR = 60 * 60 * 1000;

    @NonNull
    private static String formatTime(DateTime dateTime) {
        return dateTime.toString("HH:mm");
    }

    private static int localDayNumber(long millis) {
        // Shifts UTC millis by the default zone's offset at that instant, then divides by whole
        // days. At UTC+8, a moment at 20:00 UTC moves to 04:00 and so takes the next day's number.
        return (int) ((millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_PER_DAY);
    }

    /**
     * 格式化日期时间
     * 格式：日期标签 + 时间，如 今天 12:00
     */
    public static String formatDateTime(long time) {
        StringBuilder sb = new StringBuilder();
        return sb.append(formatDayLabel(time))
                .append(" ")
                .append(formatTime(new DateTime(time)))
                .toString();
    }

    /**
     * 格式化相对日期
     * 格式：* 分钟前，* 小时前，昨天，前天，03月11日，2014年02月05日
     */
    public static String formatRelativeDate(long time) {
        long now = System.currentTimeMillis();
        long delta = now - time;
        // Under one hour, 1 is added to the truncated minute count, and this sum is a long
        // addition done before the string is appended. So 0 to 59 seconds gives 1分钟前, and 5
        // minutes 30 seconds gives 6分钟前.
        if (delta < 1L * MILLIS_PER_HOUR) {
            long minutes = delta / MILLIS_PER_MINUTE;
            return minutes + 1 + "分钟前";
        }
        // Between one and 24 hours the hours are truncated, so 90 minutes reads 1小时前.
        if (delta < 24L * MILLIS_PER_HOUR) {
            long hours = delta / MILLIS_PER_HOUR;
            return hours + "小时前";
        }
        // Day numbers here are whole days since the epoch, counted in the default time zone, so
        // the yesterday and day-before boundaries fall at local midnight.
        int todayDayOfYear = localDayNumber(now);
        int dayOfYear = localDayNumber(time);
        // Deltas under 24 hours have already returned, so a time on yesterday's date that is less
        // than 24 hours old shows hours, not 昨天.
        if (dayOfYear + 1 == todayDayOfYear) {
            return "昨天";
        } else if (dayOfYear + 2 == todayDayOfYear) {
            return "前天";
        }
        if (isSameYear(time)) {
            return new DateTime(time).toString("MM月dd日");
        } else {
            return new DateTime(time).toString("yyyy年MM月dd日");
        }
    }

    /**
     * 格式化聊天时间，当天显示具体时间，昨天、前天带前缀，否则显示月日时间
     * 格式：04月02日 13:01
     */
    public static String formatChatTime(long timestamp) {
        // Zero counts as no timestamp and is replaced with now, which formats as today's HH:mm.
        if (timestamp == 0)
            timestamp = System.currentTimeMillis();
        DateTime messageDateTime = new DateTime(timestamp);

        LocalDate now = LocalDate.now();
        LocalDate date = LocalDate.fromDateFields(new Date(timestamp));
        // Compares local dates, not elapsed time. So 23:59 yesterday and 00:01 today read as
        // yesterday and today, though only minutes apart.
        if (now.equals(date)) {
            return formatTime(messageDateTime);
        } else if (now.minusDays(1).equals(date)) {
            return "昨天 " + formatTime(messageDateTime);
        } else if (now.minusDays(2).equals(date)) {
            return "前天 " + formatTime(messageDateTime);
        } else {
            // Both dates more than two days back and any future date fall through to here, shown
            // without a year.
            return messageDateTime.toString("MM月dd日 HH:mm");
        }
    }

    /**
     * 格式化年月
     * 格式：2013年12月
     */
    public static String formatYearMonth(long time) {
        return new DateTime(time).toString("yyyy年MM月");
    }


    /**
     * 是否同一月
     */
    public static boolean isSameMonth(long time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        return year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH);
    }

    /**
     * 是否同一星期
     */
    public static boolean isSameWeek(long time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        // Week numbers follow the default locale's Calendar rules for the first day of the week.
        return year == calendar.get(Calendar.YEAR) && week == calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * 同一年
     */
    public static boolean isSameYear(long time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        return year == calendar.get(Calendar.YEAR);
    }

    /**
     * 格式化日期标签
     *
     * @return 格式：今天，昨天，前天，明天，后天，10月01日，2014年02月
     */
    public static String formatDayLabel(long time) {
        final long now = System.currentTimeMillis();
        DateTime dateTime = new DateTime(time);
        int todayDayOfYear = localDayNumber(now);
        int currentDayOfYear = localDayNumber(time);

        // Uses the same local day counting as formatRelativeDate; future times within two days get
        // 明天 or 后天.
        if (todayDayOfYear == currentDayOfYear) {
            return "今天";
        } else if (currentDayOfYear + 1 == todayDayOfYear) {
            return "昨天";
        } else if (currentDayOfYear + 2 == todayDayOfYear) {
            return "前天";
        } else if (currentDayOfYear - 1 == todayDayOfYear) {
            return "明天";
        } else if (currentDayOfYear - 2 == todayDayOfYear) {
            return "后天";
        } else {
            // Beyond two days in either direction, only the year decides the format: the same year
            // gives month and day, and another year gives year and month with no day.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int todayYear = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(time);
            int currentYear = calendar.get(Calendar.YEAR);
            if (todayYear == currentYear) {
                return dateTime.toString("MM月dd日");
            } else {
                return dateTime.toString("yyyy年MM月");
            }
        }
    }

    /**
     * 格式化日期范围
     */
    public static String formatRange(long start, long end) {
        StringBuilder sb = new StringBuilder();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int todayYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(start);
        int startYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(end);
        int endYear = calendar.get(Calendar.YEAR);
        // Each end is checked against the current year separately, so one side can show a day and
        // the other only a year and month.
        if (startYear == todayYear) {
            sb.append(new DateTime(start).toString("MM月dd日"));
        } else {
            sb.append(new DateTime(start).toString("yyyy年MM月"));
        }
        sb.append("-");
        if (endYear == todayYear) {
            sb.append(new DateTime(end).toString("MM月dd日"));
        } else {
            sb.append(new DateTime(end).toString("yyyy年MM月"));
        }
        return sb.toString();
    }
}
