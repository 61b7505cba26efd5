/*
 * Periodic tick that calls RollListener.onRoll on the main looper thread every intervalMs once
 * schedule is called, until cancel. Changes to task and scheduled run on the injected
 * SerialExecutor, while the tick itself runs on the main-thread Handler. After each onRoll the
 * runnable re-posts itself through the executor only if it is still the current task, so once
 * cancel has run the loop stops.
 */
package com.dravira.earlyaccess.core.stat;

import android.os.Handler;
import android.os.Looper;

import com.dravira.earlyaccess.module.videobox.thread.SerialExecutor;

public class RollTimer {
    private long intervalMs = 60 * 1000; // 1 minute
    private Handler handler;
    private RollListener listener;
    private RollRunnable task;
    boolean scheduled = false;
    private SerialExecutor executor;

    /**
     * Clearing task is what stops the loop, because the re-post check in RollRunnable compares
     * against it; it also lets the next schedule build a task with the current intervalMs.
     */
    public void cancel() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(task);
                scheduled = false;
                task = null;
            }
        });
    }

    public interface RollListener {
        void onRoll();
    }

    class RollRunnable implements Runnable {
        private long interval;
        private static final String TAG = "Roll";

        public RollRunnable(long intervalMs) {
            interval = intervalMs;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onRoll();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (task == RollRunnable.this) {
                        handler.postDelayed(task, interval);
                    }
                }
            });
        }
    }

    public RollTimer(long intervalMs) {
        handler = new Handler(Looper.getMainLooper());
        this.intervalMs = intervalMs;
    }

    public void setInterval(long interval) {
        intervalMs = interval;
    }

    /**
     * A second schedule while one is pending is ignored, so repeated writes never push the tick
     * later.
     */
    public void schedule() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (scheduled) {
                    // ignore
                } else {
                    scheduled = true;
                    if (task == null) {
                        task = new RollRunnable(intervalMs);
                    } else {
                        handler.removeCallbacks(task);
                    }
                    handler.postDelayed(task, intervalMs);
                }
            }
        });
    }

    public void setListener(RollListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before schedule or cancel, since both post through executor.
     */
    public void setExecutor(SerialExecutor executor) {
        this.executor = executor;
    }
}
