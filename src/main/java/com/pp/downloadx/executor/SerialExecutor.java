/*
 * Runs submitted tasks one at a time, in submission order, on the shared TaskThreadPool. Each task
 * is wrapped so that, when it finishes or throws, the next queued task is handed to the pool.
 * activeTask is null when nothing is running or queued, and execute then starts the chain.
 */
package com.pp.downloadx.executor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    private static SerialExecutor instance;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque();
    private Runnable activeTask;

    public SerialExecutor() {
    }

    public synchronized void execute(final Runnable command) {
        this.tasks.offer(new Runnable() {
            public void run() {
                try {
                    command.run();
                } finally {
                    SerialExecutor.this.scheduleNext();
                }

            }

            // Keyed commands decide equality themselves so queued tasks can be matched by key
            @Override
            public boolean equals(Object o) {
                if(command instanceof KeyedRunnable) {
                    return ((KeyedRunnable)command).matches(o);
                }
                return super.equals(o);
            }
        });
        if (this.activeTask == null) {
            this.scheduleNext();
        }

    }

    /**
     * All callers of this method share one lazily created instance and therefore one queue.
     */
    public static synchronized void executeSerially(Runnable runnable) {
        if (instance == null) {
            instance = new SerialExecutor();
        }
        instance.execute(runnable);
    }

    /**
     * Leaving activeTask null when the queue is empty is what lets the next execute call restart
     * the chain.
     */
    private synchronized void scheduleNext() {
        if ((this.activeTask = this.tasks.poll()) != null) {
            TaskThreadPool.getInstance().execute(this.activeTask);
        }

    }

    public interface KeyedRunnable extends Runnable {
        boolean matches(Object key);
    }
}
