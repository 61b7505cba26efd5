package im.sdk.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared background thread for the SDK's small deferred jobs (listener calls, log uploads,
 * command handling), run in the order they were posted.
 */
public final class DelayedTasks {

    private static final ScheduledExecutorService EXECUTOR = new ScheduledThreadPoolExecutor(1, runnable -> {
        Thread thread = new Thread(runnable, "im-delayed-tasks");
        thread.setDaemon(true);
        return thread;
    });

    static final long RETRY_DELAY_MS = 500;

    private DelayedTasks() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService executor() {
        return EXECUTOR;
    }

    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Runs the task after a short pause (RETRY_DELAY_MS), e.g. a rebind after the service went
     * away.
     */
    public static void postDelayed(Runnable task) {
        EXECUTOR.schedule(task, RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
    }
}
