/*
 * Wraps AppLog with printf-style helpers under the AGIMLog tag: each method formats its arguments
 * with String.format and writes at one fixed AppLog level. Any exception from formatting or
 * logging, such as a format string that does not match its arguments, is caught and logged as an
 * error instead of reaching the caller.
 */
package com.dravira.earlyaccess.interlayer.ag;

import com.dravira.earlyaccess.util.AppLog;

public class AgimLog {
    public static final boolean DEBUG = true;
    private static final String TAG = "AGIMLog";

    public static void info(String format, Object... args) {
        try {
            AppLog.logNotice(TAG, String.format(format , args));
        } catch (Exception e) {
            AppLog.logError(TAG, "log error", e);
        }
    }

    public static void infoAdapter(String format, Object... args) {
        try {
            AppLog.logNotice(TAG + "_Adapter", String.format(format , args));
        } catch (Exception e) {
            AppLog.logError(TAG, "log error", e);
        }
    }

    /**
     * The tag parameter is used as the format string, not as the log tag; output always goes to
     * AGIM_STACK, and the new Exception is passed only so its stack trace shows where this was
     * called from.
     */
    public static void traceStack(String tag, Object... args) {
        try {
            AppLog.logFatal("AGIM_STACK", String.format(tag, args), new Exception("detailStackLog"));
        } catch (Exception e) {
            AppLog.logError(TAG, "log error", e);
        }
    }

    public static void debug(String format, Object... args) {
        try {
            AppLog.logVerbose(TAG, String.format(format , args));
        } catch (Exception e) {
            AppLog.logError(TAG, "log error", e);
        }
    }

    /**
     * Written at warn level through logWarn; messages that carry a throwable go through
     * logException, which uses logError.
     */
    public static void error(String format, Object... args) {
        try {
            AppLog.logWarn(TAG, String.format(format , args));
        } catch (Exception e) {
            AppLog.logError(TAG, "log error", e);
        }
    }

    public static void logException(String format, Throwable throwable, Object... args) {
        try {
            AppLog.logError(TAG, String.format(format, args), throwable);
        } catch (Exception e) {
            AppLog.logError(TAG, "log error", e);
        }
    }
}
