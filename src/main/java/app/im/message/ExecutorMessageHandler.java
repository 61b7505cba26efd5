/*
 * Moves every MessageHandler call off the caller's thread: each method wraps its arguments in a
 * Runnable, submits it to a TaskExecutor taken from the config, and the task then calls the same
 * method on a delegate. The delegate starts as a LocalSearchModule built from the same config and
 * can be replaced with setDelegate. Methods return before the work runs, so the load methods can
 * answer callers only through the ResultCallback they pass along.
 */
package app.im.message;

import app.im.message.handler.MessageHandler;
import app.im.message.handler.MessageTextProvider;
import app.im.search.local.LocalSearchModule;

import im.kit.sdk.core.task.TaskExecutor;
import im.kit.callback.ResultCallback;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;

import im.sdk.ImConfig;

import java.util.List;

public class ExecutorMessageHandler implements MessageHandler {

    /**
     * Fetched once in the constructor and shared by every method.
     */
    private TaskExecutor executor;
    /**
     * Read when each queued task runs, not when it is submitted, so replacing it before a pending
     * task executes sends that task to the new delegate.
     */
    private MessageHandler delegate;

    public ExecutorMessageHandler(ImConfig config) {
        executor = config.getHandler().getExecutor(2);
        delegate = new LocalSearchModule(config);
    }

    @Override
    public void deleteMessages(final String targetId, final @ChatType int chatType,
                               final String key) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.deleteMessages(targetId, chatType, key);
            }
        });
    }

    @Override
    public void saveMessages(final String targetId, final List<MessageInfo> data) {
        // The list is passed along by reference with no copy made here, so changes the caller
        // makes to it before the task runs are seen by the delegate.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.saveMessages(targetId, data);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the other methods, so it is not queued behind tasks
     * already submitted.
     */
    public void setDelegate(MessageHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setTextProvider(MessageTextProvider provider) {
        // The provider also reaches the delegate through the executor, so a save or query
        // submitted earlier may still run before the delegate receives it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.setTextProvider(provider);
            }
        });
    }

    @Override
    public void onMessage(final String targetId, final MessageInfo item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.onMessage(targetId, item);
            }
        });
    }

    @Override
    public void removeMessage(final String targetId, final String messageId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.removeMessage(targetId, messageId);
            }
        });
    }

    @Override
    public void loadHistory(final String conversationId, final String msgId,
                            final ResultCallback<List<MessageInfo>> c) {
        // Returns before any lookup happens; only the delegate, running on the executor, can
        // answer through c.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.loadHistory(conversationId, msgId, c);
            }
        });
    }

    @Override
    public void loadHistoryByType(final String conversationId, final String messageId, final @ChatType int chatType,
                                  final String type, final ResultCallback<List<MessageInfo>> c) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.loadHistoryByType(conversationId, messageId, chatType, type, c);
            }
        });

    }

    @Override
    public void loadHistoryByTypes(final String conversationId, final String messageId,
                                   final @ChatType int chatType, final String key, final String[] types,
                                   final ResultCallback<List<MessageInfo>> c) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.loadHistoryByTypes(conversationId, messageId, chatType, key, types, c);
            }
        });

    }

    @Override
    public void loadHistoryByExtra(final String conversationId, final String messageId, final @ChatType int chatType,
                                   final String key, final String value, final ResultCallback<List<MessageInfo>> c) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.loadHistoryByExtra(conversationId, messageId, chatType, key, value, c);
            }
        });
    }
}
