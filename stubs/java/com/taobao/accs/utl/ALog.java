// Stand-in for the ACCS push channel's logger (Taobao, no public registry): writes to logcat.
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** msg followed by key/value pairs, e.g. i(tag, "onMessage", "messageId", id). */
    public static void i(String tag, String msg, Object... keyValues) {
        StringBuilder sb = new StringBuilder(msg);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Log.i(tag, sb.toString());
    }
}
