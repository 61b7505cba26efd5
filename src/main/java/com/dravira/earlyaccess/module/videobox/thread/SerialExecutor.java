/*
 * Runs tasks one at a time, in submission order, on the AsyncPool threads. Each task is wrapped so
 * that finishing it schedules the next queued one. A new chain starts only when nothing is
 * running. Tasks that implement Removable decide how they match objects passed to removeTask and
 * contains.
 */
package com.dravira.earlyaccess.module.videobox.thread;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {

    private static SerialExecutor instance;

    public static synchronized void submit(Runnable r) {
        if (instance == null) {
            instance = new SerialExecutor();
        }
        instance.execute(r);
    }

    final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    /**
     * Null means no task is in flight; scheduleNext sets it back to null once the queue is empty.
     */
    Runnable running;

    public synchronized boolean isIdle() {
        // The running task has already been polled, so this can return true while it is still
        // executing.
        return queue.isEmpty();
    }

    public synchronized boolean removeTask(Object task) {
        for (Iterator<Runnable> it = queue.iterator(); it.hasNext(); ) {
            // Only the first matching queued task is removed, and a running task is never
            // affected.
            if (it.next().equals(task)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    public synchronized void execute(final Runnable task) {
        queue.offer(new Runnable() {
            @Override
            public boolean equals(Object object) {
                if (task instanceof Removable) {
                    return ((Removable) task).matchesTask(object);
                }
                // Without Removable, the match is the wrapper's own identity, so passing the
                // original plain Runnable never matches.
                return super.equals(object);
            }

            public void run() {
                try {
                    task.run();
                } finally {
                    // finally keeps the chain going even if the task throws.
                    scheduleNext();
                }
            }
        });
        if (running == null) {
            scheduleNext();
        }
    }

    public synchronized boolean contains(Object obj) {
        for (Runnable queued : queue) {
            if (queued.equals(obj)) {
                return true;
            }
        }
        return false;
    }

    protected synchronized void scheduleNext() {
        if ((running = queue.poll()) != null) {
            AsyncPool.getInstance().execute(running);
        }
    }

    public interface Removable extends Runnable {
        boolean matchesTask(Object task);
    }
}
