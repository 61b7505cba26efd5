package lib.log.upload;

import java.util.concurrent.Executor;

/**
 * Collects committed log items into a store and uploads them through the reporter once a batch
 * is full, on flush(), or right away for a high priority (>= 2).
 */
public abstract class LogManager {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final LogSender sender;
    private final LogStore store;
    private final Reporter reporter;
    private LogBuffer config;
    private Executor executor = Runnable::run;
    private int priority;
    private int batchSize = -1;

    protected LogManager(LogSender sender, LogStore store, Reporter reporter, LogBuffer config) {
        this.sender = sender;
        this.store = store;
        this.reporter = reporter;
        this.config = config;
    }

    public abstract LogItem createItem(String name);

    public void setExecutor(Executor executor) {
        this.executor = executor;
        sender.setExecutor(executor);
    }

    public void setConfig(LogBuffer config) {
        this.config = config;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    private int batchSize() {
        if (batchSize > 0) {
            return batchSize;
        }
        return config != null ? config.getBatchSize() : 50;
    }

    void add(final LogItem item) {
        executor.execute(() -> {
            store.append(item.serialize());
            if (priority >= 2 || store.size() >= batchSize()) {
                sender.send(reporter, batchSize());
            }
        });
    }

    public void flush() {
        sender.send(reporter, batchSize());
    }

    public void removeExpired() {
        int days = config != null ? config.getRetentionDays() : 7;
        int maxSize = config != null ? config.getMaxSize() : 1000;
        store.trim(System.currentTimeMillis() - days * DAY_MS, maxSize);
    }
}
