// Stand-in for the UC WebView core SDK (no public registry): entry of the core setup (see
// SetupTask).
package com.uc.webview.export.extension;

import com.uc.webview.export.utility.SetupTask;

import java.util.ArrayList;
import java.util.List;

public class UCCore {
    private static boolean printLog;
    private static final List<String> PARAMS = new ArrayList<>();

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    /** A "key=value" switch of the core. */
    public static void setParam(String param) {
        PARAMS.add(param);
    }

    public static SetupTask setup(String key, Object value) {
        return new SetupTask().setup(key, value);
    }
}
