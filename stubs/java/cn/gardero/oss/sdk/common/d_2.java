// Stand-in for the OSS object-storage client the app embeds under cn.gardero.oss.sdk (obfuscated
// names kept; no registry serves it): its log switch.
package cn.gardero.oss.sdk.common;

import android.util.Log;

public class d_2 {
    private static volatile boolean enabled;

    /** Turns the client's log on. */
    public static void b() {
        enabled = true;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d("OSS", msg);
        }
    }
}
