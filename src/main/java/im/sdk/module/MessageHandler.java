package im.sdk.module;

import im.kit.sdk.core.task.TaskExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands out the SDK's worker executors by kind (1: message model, 2: storage and I/O, 4:
 * background sync). Each kind is one thread, so the tasks of one kind run in the order they were
 * queued.
 */
public class MessageHandler {

    private final Map<Integer, TaskExecutor> executors = new HashMap<>();

    public synchronized TaskExecutor getExecutor(final int kind) {
        TaskExecutor executor = executors.get(kind);
        if (executor == null) {
            final ExecutorService service = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "im-worker-" + kind);
                thread.setDaemon(true);
                return thread;
            });
            executor = service::execute;
            executors.put(kind, executor);
        }
        return executor;
    }
}
