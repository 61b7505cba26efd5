package cn.gardero.im.common.stat;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Files the logs of one stat type with their manager and counts them.
 */
class StatTracker {

    private final String bizType;
    private final AtomicLong tracked = new AtomicLong();

    StatTracker(String bizType) {
        this.bizType = bizType;
    }

    void track(BizLog bizLog) {
        tracked.incrementAndGet();
        StatLogger.log("track " + bizType + " #" + tracked.get() + ": " + bizLog.get(BizLogBuilder.AC_ACTION_PARAM));
        bizLog.commit();
    }
}
