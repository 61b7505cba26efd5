/*
 * Reads the stored "enable_product_plan_b" flag each time init() runs and sets up LogManager only
 * when it is on. LogEvent.Builder checks isEnabled() before using LogManager, so while the flag is
 * off the uninitialized core is never touched.
 */
package com.dravira.earlyaccess.stat.report.upload;

import android.content.Context;
import android.os.Environment;

import com.dravira.earlyaccess.module.storage.ShareDataAccessor;

public class LogBootstrap {

    private static final c.a.b.a_2 logger = c.a.b.a_2.c(c.a.a.b_2.class.getName());

    /**
     * False until init() runs, and stays false, with LogManager left uninitialized, when the
     * stored flag is off.
     */
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void init(Context context, String appKey, String version) {
        enabled = ShareDataAccessor.getInstance().getBoolean("enable_product_plan_b");

        if (!enabled) {
            return;
        }
        c.a.b.a_2.g(Environment.getExternalStorageDirectory().getPath()
                + "/NGLog.conf");
        LogManager.init(context, appKey, version);
    }
}
