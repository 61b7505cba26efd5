package im.kit.sdk.core.task;

import java.util.concurrent.Executor;

/**
 * Runs tasks on a thread of its own choosing: a worker thread (MessageHandler.getExecutor) or the
 * main thread (TaskRunner).
 */
public interface TaskExecutor extends Executor {
}
