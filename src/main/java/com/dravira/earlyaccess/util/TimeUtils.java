package com.dravira.earlyaccess.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date and duration formatting used by profile, video and gift screens.
 */
public class TimeUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SLASH_DATE_TIME = "yyyy/MM/dd HH:mm";

    /**
     * "yyyy-MM-dd", the form birthdays are shown and sent in.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE, Locale.CHINA).format(date);
    }

    /**
     * Parses a "yyyy-MM-dd" date; an unparsable text gives the current day.
     */
    public static Calendar parseDate(String text) {
        Calendar calendar = Calendar.getInstance();
        Date date = parse(text);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * True when the text is a "yyyy-MM-dd" date after 1970-01-01 and not in the future.
     */
    public static boolean isAfterEpoch(String text) {
        Date date = parse(text);
        return date != null && date.getTime() > 0 && date.getTime() <= System.currentTimeMillis();
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date(millis));
    }

    public static String formatSlashDateTime(long millis) {
        return new SimpleDateFormat(SLASH_DATE_TIME, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Player position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatElapsed(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Milliseconds as "mm:ss" (minutes may exceed 59); a builder so callers can append a suffix.
     */
    public static StringBuilder formatMinutesSeconds(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return new StringBuilder(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public static long daysToMillis(int days) {
        return TimeUnit.DAYS.toMillis(days);
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
