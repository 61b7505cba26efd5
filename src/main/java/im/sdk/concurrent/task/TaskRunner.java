package im.sdk.concurrent.task;

import android.os.Handler;
import android.os.Looper;

import im.kit.sdk.core.task.TaskExecutor;

/**
 * Posts every task to the main thread, in order; a task is never run inline, even when posted
 * from the main thread.
 */
public class TaskRunner implements TaskExecutor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}
