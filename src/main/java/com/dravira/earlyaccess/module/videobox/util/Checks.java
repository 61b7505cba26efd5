/*
 * Assertion-style helpers that all reduce to a call to check with a condition and an optional
 * message. The body of check is empty, so none of them throws, logs or changes any state, whatever
 * the condition.
 */
package com.dravira.earlyaccess.module.videobox.util;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Checks {
    public static void noOp() {}
    public static void noOpReserved() {}

    public static final void check(boolean b, String message) {
        // Failed checks are ignored.
    }
    public static final void ensure(boolean b) {
        check(b, null);
    }
    public static void ensureNotEmpty(String s) {
        ensure(!TextUtils.isEmpty(s));
    }
    public static void checkNotNull(Object o) {
        checkNotNull(o, null);
    }
    public static void checkNotNull(Object o, String message) {
        check(o != null, message);
    }
    public static void fail(String message) {
        check(false, message);
    }
    public static void fail() {
        fail(null);
    }
    /**
     * Starts from the throwable's message so that value is returned if printing the stack trace
     * throws; otherwise the full printed trace, including cause chains, replaces it.
     */
    private static final String stackTraceOf(Throwable el) {
        String trace = el.getMessage();
        try {
            StringWriter writer = new StringWriter();
            el.printStackTrace(new PrintWriter(writer));
            trace = writer.toString();
        } catch (Throwable ignored) {}
        return trace;
    }
}
