// Stand-in for com.aliyun.utils.VcPlayerLog (Aliyun player SDK, not served by a registry): debug log of the player.
package com.aliyun.utils;

import android.util.Log;

public class VcPlayerLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
