/*
 * Process-wide statistics logger: records are serialized to bytes and added to an in-memory
 * MemStatCache, containers are handed to a StatDispatcher, and containers reported through
 * onContainerCreated go to a DiskStatCache built with the config's ByteTransform. The logger
 * registers itself as listener of the dispatcher and both caches, and routes each container they
 * report back to the dispatcher or the disk cache. Work from the static entry points is queued on
 * one SerialExecutor, except unrolled writes from logAsync. The same executor drives RollTimer,
 * whose periodic onRoll flushes the memory cache or stops the timer once the cache is empty.
 */
package com.dravira.earlyaccess.core.stat;

import android.util.Log;

import com.dravira.earlyaccess.stat.cache.DiskStatCache;
import com.dravira.earlyaccess.stat.cache.MemStatCache;
import com.dravira.earlyaccess.stat.config.ChunksListener;
import com.dravira.earlyaccess.stat.config.ContainerListener;
import com.dravira.earlyaccess.stat.config.ContainerSentListener;
import com.dravira.earlyaccess.stat.config.DebugStatConfig;
import com.dravira.earlyaccess.stat.config.StatConfig;
import com.dravira.earlyaccess.stat.container.BufferContainer;
import com.dravira.earlyaccess.stat.container.Container;
import com.dravira.earlyaccess.stat.container.SerializingContainer;
import com.dravira.earlyaccess.stat.sender.StatDispatcher;
import com.dravira.earlyaccess.module.videobox.thread.SerialExecutor;
import com.dravira.earlyaccess.orange.OrangeHelper;

import java.util.List;

public class KvStatLogger implements ChunksListener, ContainerListener, ContainerSentListener, RollTimer.RollListener {
    protected final static String TAG = "KvStatLogger";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed logger
     * to other threads.
     */
    protected static volatile KvStatLogger instance = null;

    protected MemStatCache storage;
    protected StatDispatcher uploader;
    protected ByteTransform transform;
    protected DiskStatCache cache;
    private RollTimer roller;
    private SerialExecutor executor;

    /**
     * The executor must reach the timer before any write, because write calls roller.schedule and
     * the timer posts through that executor; sharing it keeps timer bookkeeping in the same queue
     * as log tasks.
     */
    protected KvStatLogger(StatConfig config) {
        this.transform = config.getSink();
        this.uploader = new StatDispatcher(config.getStoragePolicy(), this);
        this.storage = new MemStatCache(config.getBufferSize(), this, this);
        this.cache = new DiskStatCache(config.getDirectory(), config.getMaxSize(), this, this.transform);
        this.roller = new RollTimer(config.getFlushInterval());
        this.roller.setListener(this);
        this.executor = new SerialExecutor();
        this.roller.setExecutor(executor);
    }

    public static void log(StatRecord item) {
        KvStatLogger statLogger = getInstance();
        if (item == null || statLogger == null) return;
        statLogger.write(item, true);
    }

    /**
     * Does nothing unless the boolean config key_cache_log_upload is true; its default is false.
     */
    public static void uploadCache() {
        if (!OrangeHelper.getBooleanConfig("key_cache_log_upload", false)) {
            return;
        }
        KvStatLogger statLogger = getInstance();
        if (statLogger == null) return;
        statLogger.flushAll();
    }

    public static void flushCache() {
        KvStatLogger statLogger = getInstance();
        if (statLogger == null) return;
        statLogger.flushCacheAsync();
    }

    public static void flushStorage() {
        KvStatLogger statLogger = getInstance();
        if (statLogger == null) return;
        statLogger.flushDb();
    }

    /**
     * Queues storage.uploadPending via compact; it does not call storage.flush.
     */
    public static void flush() {
        KvStatLogger statLogger = getInstance();
        if (statLogger == null) {
            Log.e(TAG, "method:flush. StatLogger is null;");
            return;
        }
        statLogger.compact();
    }

    /**
     * Lazily builds the singleton from a DebugStatConfig under a class lock, checking instance
     * twice so the lock is taken only until the first construction.
     */
    private final static KvStatLogger getInstance() {
        if (instance == null) {
            synchronized (KvStatLogger.class) {
                if (instance == null) {
                    StatConfig statConfig = new DebugStatConfig();
                    instance = new KvStatLogger(statConfig);
                }
            }
        }
        return instance;
    }

    /**
     * The record skips the memory cache: on the executor thread it is wrapped with its callback in
     * meta and enqueued on the dispatcher.
     */
    void dispatch(final StatRecord item, final ResultCallback callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                SerializingContainer container = new SerializingContainer();
                container.setItem(item);
                container.meta = callback;
                sendRecord(container);
            }
        });
    }

    /**
     * Both steps run in one executor task, with the disk cache's pending send first and the memory
     * flush second.
     */
    void flushAll() {
        execute(new Runnable() {
            @Override
            public void run() {
                cache.sendPending();
                storage.flush();
            }
        });
    }

    void flushDb() {
        execute(new Runnable() {
            @Override
            public void run() {
                storage.flush();
            }
        });
    }

    void compact() {
        execute(new Runnable() {
            @Override
            public void run() {
                storage.uploadPending();
            }
        });
    }

    void dispatchAll(final List<StatRecord> items, final ResultCallback callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                SerializingContainer container = new SerializingContainer();
                container.setItems(items);
                container.meta = callback;
                sendRecord(container);
            }
        });
    }

    /**
     * Chunk lists become a BufferContainer and go straight to the dispatcher, on whatever thread
     * calls this.
     */
    @Override
    public void onChunksReady(List<StatPayload> chunks) {
        BufferContainer container = new BufferContainer();
        container.setItems(chunks);
        sendRecord(container);
    }

    @Override
    public void onContainerCreated(Container<?> container) {
        // Containers the dispatcher could not send are kept in the disk cache (a cached file
        // counts one more try) until a later sendPending sends them.
        cache.enqueueRequest(container);
    }

    @Override
    public void onContainerFlushed(Container<?> container) {
        // A flushed memory buffer is sent at once.
        sendRecord(container);
    }

    @Override
    public void onContainerSent(Container<?> container) {
        uploader.enqueue(container);
    }

    void flushCacheAsync() {
        execute(new Runnable() {
            @Override
            public void run() {
                cache.sendPending();
            }
        });
    }

    /**
     * Runs on the main looper thread. An empty memory cache cancels the timer so it stops ticking,
     * and the next write schedules it again because cancel clears scheduled. Otherwise the memory
     * cache is flushed directly on this thread, not through the executor.
     */
    @Override
    public void onRoll() {
        if (storage.getCurrentSize() == 0) {
            roller.cancel();
        } else {
            storage.flush();
        }
    }

    /**
     * Unlike log, lets the caller choose roll; false runs prepare and serialize on the calling
     * thread.
     */
    public static void logAsync(StatRecord item, boolean roll) {
        KvStatLogger statLogger = getInstance();
        if (item == null || statLogger == null) return;
        statLogger.write(item, roll);
    }

    void write(final StatRecord item, final boolean roll) {
        if (roll) {
            execute(new Runnable() {
                @Override
                public void run() {
                    item.prepare();
                    // prepare must come before serialize; getBytes uses the platform default
                    // charset.
                    writeBytes(item.serialize().getBytes());
                }
            });
        } else {
            onContainerCreated(item);
        }
        // Runs once the task is merely queued, so the timer may start before the payload reaches
        // the memory cache; when the timer is already scheduled this call has no effect.
        roller.schedule();
    }

    /**
     * Synchronous path used by write when roll is false; it is unrelated to the Container listener
     * method of the same name.
     */
    void onContainerCreated(StatRecord item) {
        item.prepare();
        writeBytes(item.serialize().getBytes());
    }

    void writeBytes(byte[] data) {
        // The byte array is stored by reference in a new StatPayload, not copied.
        storage.add(new StatPayload(data));

    }

    /**
     * With no logger, the callback, if given, is told success at once and the record is dropped.
     */
    public static void logWithCallback(StatRecord item, ResultCallback callback) {
        KvStatLogger statLogger = getInstance();
        if (statLogger == null) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        statLogger.dispatch(item, callback);
    }

    public static void logBatch(List<StatRecord> items, ResultCallback callback) {
        KvStatLogger statLogger = getInstance();
        if (statLogger == null) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        statLogger.dispatchAll(items, callback);
    }

    public static void post(Runnable runnable) {
        KvStatLogger statLogger = getInstance();
        if (runnable == null || statLogger == null) return;
        statLogger.execute(runnable);
    }

    void sendRecord(Container<?> container) {
        uploader.enqueue(container);
    }

    void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
