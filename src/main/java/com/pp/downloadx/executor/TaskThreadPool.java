/*
 * Shared pool of six worker threads named "AsyncTask #1", "AsyncTask #2" and so on, created lazily
 * through double-checked locking on a volatile field.
 */
package com.pp.downloadx.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskThreadPool extends ThreadPoolExecutor {
    private static volatile TaskThreadPool instance;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + this.counter.getAndIncrement());
        }
    };
    private static int corePoolSize = 6;
    private static int keepAliveSeconds = 10;

    private TaskThreadPool() {
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
        // queue instead of adding threads; the ten-second keep-alive applies only to threads above
        // the core size.
        super(corePoolSize, corePoolSize, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    public static TaskThreadPool getInstance() {
        if (instance == null) {
            synchronized (TaskThreadPool.class) {
                if (instance == null) {
                    instance = new TaskThreadPool();
                }
            }
        }
        return instance;
    }

}
