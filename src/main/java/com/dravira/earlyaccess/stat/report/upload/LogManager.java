/*
 * Holds one logging core for the process and offers static getters and setters over it. init()
 * builds the core once, wiring a SingleThreadQueue and a LogUploader around a single
 * AppLogStorage, and passes the core its own single-thread executor. shutdown() closes the store
 * and clears the core so that init() can run again. Every method that calls into core needs init()
 * to have run first and shutdown() not since.
 */
package com.dravira.earlyaccess.stat.report.upload;

import android.content.Context;

import c.a.a.k;
import c.a.a.l;
import c.a.a.m;
import c.a.a.n;
import c.a.a.r;

import java.util.concurrent.Executors;

public class LogManager {

    /**
     * Millisecond units as int: DAY_MS is 86,400,000 and WEEK_MS is 604,800,000, both below
     * Integer.MAX_VALUE (2,147,483,647), so the products do not overflow.
     */
    public static final int SECOND_MS = 1000;
    public static final int MINUTE_MS = 60 * SECOND_MS;
    public static final int HOUR_MS = 60 * MINUTE_MS;
    public static final int DAY_MS = 24 * HOUR_MS;
    public static final int WEEK_MS = 7 * DAY_MS;

    private static c.a.a.b_2 core;
    // config for r
    private static c.a.a.a_2 config;

    /**
     * Synchronized with init() so that a concurrent init cannot see a half-cleared core;
     * afterwards, methods that call into core cannot be used until init() runs again.
     */
    public static synchronized void shutdown() {
        if (core != null) {
            core.d().close();
            r.k(config);
            core = null;
            r.b();
        }
    }

    /**
     * set the flush interval in milliseconds
     *
     * @param flushInterval the given interval
     */
    public static void setFlushInterval(int flushInterval) {
        if (!r.a(flushInterval, config)) {
            r.b(flushInterval, config);
            core.c(flushInterval);
        }
    }

    /**
     * set the expire interval in milliseconds
     *
     * @param expireInterval the given interval
     */
    public static void setExpireInterval(int expireInterval) {
        if (!r.a(expireInterval, config)) {
            r.b(expireInterval, config);
            core.d(expireInterval);
        }
    }

    public static l getAppender() {
        return core.c();
    }

    public static m getStore() {
        return core.d();
    }

    public static n getUploader() {
        return core.e();
    }

    /**
     * Creates a new KvLogger on every call rather than reusing one.
     */
    public static KvLogger getProductLogger() {
        return newLogger("product");
    }

    public static void flush2() {
        core.g();
    }

    public static synchronized void init(Context context, String appKey, String version) {
        // Only the first call builds the core; later calls leave it unchanged.
        if (core == null) {
            // The same store instance goes to the queue and to the core.
            AppLogStorage store = new AppLogStorage(context);
            core = new c.a.a.b_2(new SingleThreadQueue(store), store, new LogUploader(context),
                    new EmptyConfig(context));
            r.a(context);
            // The anonymous config returns 10,000, 30,000 and 120,000 ms from a(), b() and c(),
            // and its flush() routes to flush2().
            config = new c.a.a.a_2() {

                @Override
                public void a(int expireInterval) {
                    core.c(expireInterval);
                }

                @Override
                public void flush() {
                    flush2();
                }

                @Override
                public int a() {
                    return 10 * SECOND_MS;
                }

                @Override
                public int b() {
                    // 30s
                    return 30 * SECOND_MS;
                }

                @Override
                public int c() {
                    // 2 minutes
                    return 2 * MINUTE_MS;

                }
            };
            core.a(Executors.newSingleThreadExecutor());
            r.j(config);
        }
    }

    public static k getQueue() {
        return core.b();
    }

    public static long getQueueSize() {
        return core.a();
    }

    public static KvLogger newLogger(String namesuffix) {
        return new KvLogger(core, namesuffix);
    }

    /**
     * setCacheSize passes a long and setBatchSize an int, so Java picks different overloads of
     * core.b; changing a parameter type here would change which overload runs. setFlushDelay and
     * setBufferSize do the same with core.a.
     */
    public static void setCacheSize(long maxSize) {
        core.b(maxSize);
    }

    public static void setBatchSize(int batchSize) {
        core.b(batchSize);
    }

    public static void setFlushDelay(long delay) {
        core.a(delay);
    }

    public static void setBufferSize(int size) {
        core.a(size);
    }

    public static void setUserId(String userId) {
        core.a(userId);
    }

}
