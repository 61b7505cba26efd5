/*
 * A lazily created singleton thread pool with a fixed thread count and an unbounded queue.
 * configure changes the static defaults before the pool exists, or resizes the live instance
 * after. shutdownPool stops it and clears the reference, so the next getInstance builds a new pool
 * with the current defaults.
 */
package com.dravira.earlyaccess.module.videobox.thread;

import androidx.annotation.NonNull;

import com.dravira.earlyaccess.module.videobox.util.Checks;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncPool extends ThreadPoolExecutor {

    /**
     * The default size, used for both core and maximum threads when the pool is built.
     */
    private static int corePoolSize = 6;

    private static int keepAliveSeconds = 10;
    /**
     * volatile is what makes the double-checked locking in getInstance see a fully built pool.
     */
    private static volatile AsyncPool instance;

    private AsyncPool() {
        // With an unbounded LinkedBlockingQueue, the pool never grows past the core size, so tasks
        // beyond six wait in the queue.
        super(corePoolSize, corePoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    public static synchronized void configure(int corePoolSize, int keepAliveSeconds) {
        Checks.ensure(corePoolSize > 0 && keepAliveSeconds >= 0);
        if (AsyncPool.instance != null) {
            AsyncPool.instance.setCorePoolSize(corePoolSize);
            AsyncPool.instance.setKeepAliveTime(keepAliveSeconds, TimeUnit.SECONDS);
        } else {
            AsyncPool.corePoolSize = corePoolSize;
            AsyncPool.keepAliveSeconds = keepAliveSeconds;
        }
    }

    public static synchronized void shutdownPool() {
        if (instance != null) {
            instance.shutdownNow();
            // shutdownNow interrupts running tasks and drops queued ones, and clearing the field
            // lets getInstance build a fresh pool.
            instance = null;
        }
    }

    public static AsyncPool getInstance() {
        AsyncPool result = instance;
        if (result == null) {
            synchronized (AsyncPool.class) {
                result = instance;
                if (result == null) {
                    result = new AsyncPool();
                    instance = result;
                }
            }
        }
        return result;
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // The counter lives in the static factory, so thread numbers start at 1 and keep
            // rising across pools rebuilt after shutdown.
            return new Thread(r, "AsyncTask #" + counter.getAndIncrement());
        }
    };
}
