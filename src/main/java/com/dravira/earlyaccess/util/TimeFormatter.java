package com.dravira.earlyaccess.util;

/**
 * Player time labels.
 */
public class TimeFormatter {

    /**
     * A position in milliseconds as "mm:ss" ("h:mm:ss" from one hour on).
     */
    public static String formatTime(long millis) {
        return TimeUtils.formatElapsed(millis);
    }
}
