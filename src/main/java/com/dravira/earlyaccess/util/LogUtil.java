package com.dravira.earlyaccess.util;

/**
 * Short log calls of the emoticon and video code; they go to AppLog.
 */
public class LogUtil {

    public static void debug(String tag, String text) {
        AppLog.logDebug(tag, text);
    }

    public static void d(String tag, String text) {
        AppLog.logDebug(tag, text);
    }

    public static void error(String tag, String text) {
        AppLog.logError(tag, text, null);
    }

    public static void e(String tag, String text) {
        AppLog.logError(tag, text, null);
    }
}
