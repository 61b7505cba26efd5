/*
 * Sends encryption errors to WsInitStat keyed by the from code; the exception itself is not
 * forwarded. The mapping goes by the code, not the names: reportWarning records a failure and
 * reportFatal records a warning, and ignore does nothing.
 */
package com.dravira.earlyaccess.module.security;

public class ErrorReporter {
    private static final String EXCEPTION_TAG = "encrypt_exception";
    public static final int ERROR_CODE = -1;
    public static void reportError(Exception e, int from) {
        WsInitStat.reportError(from);
    }
    public static void reportWarning(Exception e, int from) {
        WsInitStat.reportFailure(from);
    }
    public static void reportFatal(Exception e, int from) {
        WsInitStat.reportWarning(from);
    }
    public static void ignore(Exception e) {
    }
}
