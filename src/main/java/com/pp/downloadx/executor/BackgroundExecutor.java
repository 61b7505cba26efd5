package com.pp.downloadx.executor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The engine's background thread. Work posted here runs one item at a time in posting order, so
 * the schedulers, tasks and listener lists it touches need no locks.
 */
public final class BackgroundExecutor {

    private static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread("FlyStream-background");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private BackgroundExecutor() {
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Drops every pending run of the runnable, delayed or not.
     */
    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
