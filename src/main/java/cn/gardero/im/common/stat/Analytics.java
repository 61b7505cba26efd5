package cn.gardero.im.common.stat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import base.framework.core.env.app.ContextProvider;
import im.sdk.task.DelayedTasks;

/**
 * Entry of the stat pipeline: makes stat logs, files committed ones with the manager of their
 * type ("stat" or "tech"), and runs the pipeline's work on the SDK's background thread.
 */
public final class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    private final Map<String, LogStatManager> managers = new HashMap<>();
    private Context context;

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        ContextProvider.getInstance().setContext(this.context);
    }

    private synchronized LogStatManager manager(String type) {
        String bizType = StatType.TYPE_TECH.equals(type) ? StatType.TYPE_TECH : StatType.TYPE_STAT;
        LogStatManager manager = managers.get(bizType);
        if (manager == null) {
            manager = new LogStatManager(context, bizType);
            managers.put(bizType, manager);
        }
        return manager;
    }

    public BizLog createStat(String actionName, String type) {
        return manager(type).createStat(actionName, type);
    }

    public void addStat(BizLog bizLog) {
        manager(bizLog.getMode()).addStat(bizLog);
    }

    public void execute(Runnable task) {
        DelayedTasks.post(task);
    }
}
