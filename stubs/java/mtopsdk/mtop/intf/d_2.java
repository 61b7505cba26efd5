// Stand-in for the MTOP SDK's per-instance setup: the app key index and the app version of a named instance, sent by
// MtopBuilder as the x-appkey and x-app-ver headers.
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class d_2 {
    static final Map<String, Integer> APP_KEY_INDEX = new ConcurrentHashMap<>();
    static final Map<String, String> APP_VERSION = new ConcurrentHashMap<>();

    private d_2() {
    }

    /** The daily (test) index is not kept: the stand-in has only the online environment. */
    public static void a(String instanceId, int onlineIndex, int dailyIndex) {
        APP_KEY_INDEX.put(instanceId, onlineIndex);
    }

    public static void b(String instanceId, String appVersion) {
        APP_VERSION.put(instanceId, appVersion);
    }
}
