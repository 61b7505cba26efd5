/*
 * Attaches one prepared log event to the inherited logger under KV_LOG_KEY, and c() reads back the
 * value stored under that same key. addEvent also writes the line and the milliseconds it took to
 * the debug log.
 */
package com.dravira.earlyaccess.stat.report.upload;

import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.util.AppLog;

public class KvLogger extends c.a.a.d_2 {

    public static final String KV_LOG_KEY = "kvLog";

    KvLogger(c.a.a.b_2 core, String name) {
        super(core, name);
    }

    public KvLogger addEvent(LogEvent logEvent) {
        long now = System.currentTimeMillis();
        // Must come before serialize(), or the line would carry device values from an earlier
        // event or none at all.
        logEvent.prepare();
        a.put(KV_LOG_KEY, new String(logEvent.serialize().getBytes()));
        AppLog.logDebug("IAcLogReport", new String(logEvent.serialize().getBytes()));
        AppLog.logDebug("IAcLogReport", "time" + String.valueOf(System.currentTimeMillis() - now));
        return this;
    }

    @Override
    public String c() {
        return a.get(KV_LOG_KEY);
    }
}
