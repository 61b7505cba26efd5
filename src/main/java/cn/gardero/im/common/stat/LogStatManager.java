/*
 * Wires the upload library for one log category: a BizLogPersist store shared by a LogSender and a
 * LogManager, with a BizLogReporter in its default offline mode as the uploader. The LogManager is
 * subclassed so that createItem returns BizLog items bound to it, and createStat then tags each
 * item with a mode. Finished entries go to a StatTracker through addStat. The instance listens to
 * session changes so that going to the background flushes pending logs.
 */
package cn.gardero.im.common.stat;

import android.content.Context;

import java.util.concurrent.Executor;

import lib.log.upload.LogBuffer;
import lib.log.upload.LogItem;
import lib.log.upload.LogManager;
import lib.log.upload.LogSender;
import im.sdk.util.SessionManager;
import im.sdk.log.Logger;
import im.sdk.task.DelayedTasks;

class LogStatManager implements LogBuffer, SessionManager.SessionListener {

    static final String LOG_ALIAS = "ac_log_alias";
    private final LogManager logger;
    private final String bizType;
    private final Executor executor = DelayedTasks.getExecutor();
    private final StatTracker tracker;

    LogStatManager(Context context, String bizType) {
        this.bizType = bizType;
        BizLogPersist persist = new BizLogPersist(context, bizType);
        LogSender sender = new LogSender(persist);
        sender.setExecutor(executor);
        // The same persist instance backs both the sender and the manager, so both work on the
        // same stored logs.
        this.logger = new LogManager(sender, persist, new BizLogReporter(bizType), null) {
            @Override
            public LogItem createItem(String name) {
                return new BizLog(LogStatManager.this.logger, name);
            }
        };
        logger.setExecutor(DelayedTasks.getExecutor());
        logger.setConfig(BizLogConfig.getConfig(bizType));
        this.tracker = new StatTracker(bizType);
        SessionManager.getInstance().addListener(this);
        // Expired logs are cleared on the shared executor rather than on the constructing thread.
        triggerRemoveExpires2();
    }

    private void triggerRemoveExpires2() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logger.removeExpired();
                Logger.info("IM_SDK", "LogStat#%s#triggerRemoveExpires()", bizType);
            }
        });
    }

    @Override
    public int getRetentionDays() {
        return BizLogConfig.getRetentionDays(bizType);
    }

    @Override
    public void onBackground() {
        flush();
        // Only the stat category changes the logger priority after the flush; tech logs keep
        // theirs.
        if (StatType.TYPE_STAT.equals(bizType)) {
            logger.setPriority(2);
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void flush() {
        logger.flush();
    }

    public BizLog createStat(String actionName, String type) {
        BizLog bizLog = (BizLog) logger.createItem(actionName);
        bizLog.setMode(type);
        return bizLog;
    }

    @Override
    public int getBatchSize() {
        return BizLogConfig.getBatchSize(bizType);
    }

    /**
     * Entries go to the tracker, not straight to the LogManager.
     */
    public void addStat(BizLog bizLog) {
        tracker.track(bizLog);
    }

    /**
     * Changes the live logger, while getBatchSize still reports the configured value.
     */
    @Override
    public void setBatchSize(int batchSize) {
        logger.setBatchSize(batchSize);
    }

    @Override
    public int getMaxSize() {
        return BizLogConfig.getMaxSize(bizType);
    }
}
