/*
 * Static logging facade. Each level method passes its tag, text and any throwable straight to the
 * `LogPrinter` method of the same level, so callers never use `LogPrinter` directly.
 */
package com.dravira.earlyaccess.util;

/**
 * APP内日志输出
 * 
 */
public class AppLog {
    private final static boolean SWITCH = false;

    public static void logError(String tag, String text, Throwable e) {
    	LogPrinter.printError(tag, text, e);
    }
    
    public static void logVerbose(String tag, String text) {
    	LogPrinter.printVerbose(tag, text);
    }
    
    public static void logDebug(String tag, String text) {
    	LogPrinter.printDebug(tag, text);
    }
    
    public static void logInfo(String tag, String text) {
    	LogPrinter.printInfo(tag, text);
    }
    
    public static void logLine(String tag) {
    }

    public static void logWarn(String tag, String text) {
    	LogPrinter.printWarn(tag, text);
    }
    
    public static void logNotice(String tag, String text) {
    	LogPrinter.printNotice(tag, text);
    }
    
    public static void logFatal(String tag, String text, Throwable e) {
        LogPrinter.printFatal(tag, text, e);
    }
    
    /**
     * Builds the text with `String.format` before forwarding, and always routes it to the notice
     * level. A format that does not match its args throws here, before `LogPrinter` is reached.
     */
    public static void logFormatted(String tag, String format, Object... args) {
    	LogPrinter.printNotice(tag, String.format(format, args));
    }

}
