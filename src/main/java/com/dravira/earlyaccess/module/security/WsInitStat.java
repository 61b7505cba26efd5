/*
 * Logs an initialization outcome at debug level under the statWSInit tag, as SUCCESS for true and
 * FAIL for false.
 */
package com.dravira.earlyaccess.module.security;

import android.util.Log;

/**
 * SDK 初始化统计
 */
class WsInitStat {


    public static void logInitResult(boolean result) {
        if(result) {
            Log.d("statWSInit", "SUCCESS");
        } else {
            Log.d("statWSInit", "FAIL");
        }
    }

    public static void reportWarning(int code) {
    }

    public static void reportFailure(int code) {
    }

    public static void reportError(int code) {
    }
}
