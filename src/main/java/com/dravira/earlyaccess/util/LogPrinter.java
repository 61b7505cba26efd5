/*
 * Holds the per-level print methods that `AppLog` forwards to, plus two helpers that shape a log
 * record. One builds the displayed line from a timestamp, level and message. The other limits the
 * message length and adds the tag.
 */
package com.dravira.earlyaccess.util;

import android.app.Application;

import com.elvishew.xlog.LogLevel;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * APP内日志输出
 * 
 */
public class LogPrinter {
    
    private final static boolean VERBOSE_SWITCH = false;
    private final static boolean DEBUG_SWITCH = false;
    private final static String TAG = "BIBI_LOG";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.CHINA);

    /**
     * Joins the month-day time with milliseconds, the short level name from xlog's `LogLevel`, and
     * the message with "|". The tag parameter is left out of the line.
     */
    private static CharSequence formatLogLine(long timestamp, int level, String tag, String msg) {
        String time = DATE_FORMAT.format(timestamp);
        String levelStr = LogLevel.getShortLevelName(level);
        return time + "|" + levelStr + "|" + msg;
    }

    // Truncates the text to at most 500 characters and prefixes it with the tag
    private static String buildLogMessage(String tag, String text) {
        if (text != null && text.length() > 500) {
            text = text.substring(0, 500);
        }
        // A null text skips the length check and is concatenated as "null".
        return tag + ":" + text;
    }

    public static void initLogger(Application app) {
    }
    
    public static void printError(String tag, String text, Throwable e) {
    }
    
    public static void printNotice(String tag, String text) {
    }
    
    public static void printFatal(String tag, String text, Throwable t) {
    }
    
    public static void printVerbose(String tag, String text) {
    }
    
    public static void printDebug(String tag, String text) {
    }
    
    public static void printInfo(String tag, String text) {
    }
    
    public static void printWarn(String tag, String text) {
    }

}
