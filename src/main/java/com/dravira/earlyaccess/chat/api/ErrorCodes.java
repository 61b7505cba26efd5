/*
 * Fixed negative integer codes for failures: not logged in, network, timeout and cancellation.
 */
package com.dravira.earlyaccess.chat.api;

public class ErrorCodes {
    public static final int ERROR_NOT_LOGGED_IN = -1000;
    public static final int ERROR_NETWORK = -1001;
    public static final int ERROR_TIMEOUT = -1002;
    public static final int ERROR_CANCELLED = -1003;
}
