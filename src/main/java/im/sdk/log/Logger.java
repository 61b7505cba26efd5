package im.sdk.log;

import android.util.Log;

/**
 * The IM SDK's log facade: tagged lines to android.util.Log, with printf-style formatting.
 * Levels are bits of rising weight (1 trace/verbose, 2 debug, 4 info, 8 warn, 16 error); a line
 * is written when its level is at least the one set by setLevel (ImSdk sets 1 in debug, 16
 * otherwise) and logging is enabled.
 */
public class Logger {

    public static final int LEVEL_TRACE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_WARN = 8;
    public static final int LEVEL_ERROR = 16;

    private static final String DEFAULT_TAG = "IM_SDK";

    private static volatile int minLevel = LEVEL_TRACE;
    private static volatile boolean enabled = true;

    public static void setLevel(int level) {
        minLevel = level;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled(int level) {
        return enabled && level >= minLevel;
    }

    public static void d(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg, null);
    }

    public static void d(String msg) {
        write(LEVEL_DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void i(String msg) {
        write(LEVEL_INFO, DEFAULT_TAG, msg, null);
    }

    public static void e(String msg) {
        write(LEVEL_ERROR, DEFAULT_TAG, msg, null);
    }

    public static void e(Throwable e) {
        write(LEVEL_ERROR, DEFAULT_TAG, "", e);
    }

    public static void e(String tag, String format, Object... args) {
        write(LEVEL_ERROR, tag, format(format, args), null);
    }

    public static void log(String msg, Object... args) {
        write(LEVEL_INFO, DEFAULT_TAG, format(msg, args), null);
    }

    public static void log(String tag, String format, Object... args) {
        write(LEVEL_INFO, tag, format(format, args), null);
    }

    public static void logException(Throwable e) {
        write(LEVEL_ERROR, DEFAULT_TAG, "", e);
    }

    public static void trace(String tag, String format, Object... args) {
        write(LEVEL_TRACE, tag, format(format, args), null);
    }

    public static void verbose(String tag, String format, Object... args) {
        write(LEVEL_TRACE, tag, format(format, args), null);
    }

    public static void debug(String msg) {
        write(LEVEL_DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, String format, Object... args) {
        write(LEVEL_DEBUG, tag, format(format, args), null);
    }

    public static void info(String tag, String format, Object... args) {
        write(LEVEL_INFO, tag, format(format, args), null);
    }

    public static void info(String tag, Throwable e) {
        write(LEVEL_INFO, tag, "", e);
    }

    public static void infoFormat(String tag, String format, Object... args) {
        write(LEVEL_INFO, tag, format(format, args), null);
    }

    public static void warn(String msg) {
        write(LEVEL_WARN, DEFAULT_TAG, msg, null);
    }

    public static void warn(String tag, String format, Object... args) {
        write(LEVEL_WARN, tag, format(format, args), null);
    }

    public static void warn(String tag, Throwable e) {
        write(LEVEL_WARN, tag, "", e);
    }

    public static void error(String msg) {
        write(LEVEL_ERROR, DEFAULT_TAG, msg, null);
    }

    public static void error(String tag, String format, Object... args) {
        write(LEVEL_ERROR, tag, format(format, args), null);
    }

    public static void error(String tag, Throwable e) {
        write(LEVEL_ERROR, tag, "", e);
    }

    public static void w(String tag, Throwable e) {
        write(LEVEL_WARN, tag, "", e);
    }

    public static void e(String tag, Throwable e) {
        write(LEVEL_ERROR, tag, "", e);
    }

    private static void write(int level, String tag, String msg, Throwable e) {
        if (!isEnabled(level)) {
            return;
        }
        String text = e == null ? msg : msg + '\n' + Log.getStackTraceString(e);
        int priority = level >= LEVEL_ERROR ? Log.ERROR : level >= LEVEL_WARN ? Log.WARN
                : level >= LEVEL_INFO ? Log.INFO : level >= LEVEL_DEBUG ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text == null ? "null" : text);
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0 || format == null) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException badFormat) {
            // A message that is not a format (or whose args don't match) is logged as given.
            StringBuilder b = new StringBuilder(format);
            for (Object arg : args) {
                b.append(' ').append(arg);
            }
            return b.toString();
        }
    }
}
