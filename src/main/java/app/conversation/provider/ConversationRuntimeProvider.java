/*
 * Keeps an observable, comparator-ordered list of conversations that is filled by one full listing
 * from the chat SDK's conversation module and then kept current by its add, change and remove
 * callbacks. onCreate registers this object as the module's listener, and onDestroy unregisters
 * it, drops queued requests and empties the list. The destroyed flag makes queued tasks and late
 * listing results do nothing. bindStrategy queues a paging request on the task runner, and
 * loadNextPending fetches the list for the head of that queue and reports the outcome to that
 * request's listener. The list-changing callbacks must run on the main thread, and checkMainThread
 * throws otherwise.
 */
package app.conversation.provider;

import android.os.Looper;

import androidx.annotation.MainThread;

import app.chat.lifecycle.Lifecycle2;
import app.strategy.paging.PageController;
import app.strategy.paging.PagedStrategy;

import imsdk.lib.core.client.ChatManager;

import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.reactive.ObservableArrayList;
import cn.gardero.im.core.reactive.ObservableList;
import cn.gardero.im.core.strategy.FetchStrategy;

import common.util.CollectionUtils;

import im.draft.callback.ValueCallback2;
import im.sdk.concurrent.task.TaskRunner;
import im.sdk.log.Logger;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ConversationRuntimeProvider implements PageController<ConversationInfo>, Lifecycle2 {

    private static final String LOG_TAG = "ConversationRuntimeProv";
    private final String providerName;
    /**
     * The same comparator orders the observable list and drives the manual insert and move logic
     * below, so both agree on positions.
     */
    private final Comparator<ConversationInfo> comparator = ConversationList.DEFAULT_COMPARATOR;
    private final ObservableArrayList<ConversationInfo> conversations = new ObservableArrayList<>(comparator);
    private TaskRunner taskRunner = new TaskRunner();
    /**
     * Requests waiting for a listing; a load starts only when an add brings the queue to exactly
     * one entry.
     */
    private Queue<PagedStrategy<ConversationInfo>> pendingLoads = new ConcurrentLinkedQueue<>();
    /**
     * Set by onDestroy and cleared by onCreate; checked before queueing a request and when a
     * listing returns.
     */
    private boolean destroyed = false;

    public ConversationRuntimeProvider(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public void onCreate() {
        // Clearing the flag lets an instance be used again after onDestroy.
        destroyed = false;
        ChatManager.getInstance().getConversationModule().registerListener(this);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        ChatManager.getInstance().getConversationModule().unregisterListener(this);
        // Queued requests are dropped so none of them starts a listing after destroy.
        pendingLoads.clear();
        conversations.clear();
    }

    /**
     * Throws unless the current thread is the main Looper's thread; guards every path that mutates
     * the observable list.
     */
    private void checkMainThread() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return;
        }
        throw new RuntimeException("必须在主线程调用");
    }

    @MainThread
    private void loadNextPending() {
        if (pendingLoads.isEmpty()) {
            return;
        }
        // Polling removes the served request, so a later bindStrategy that brings the queue back
        // to one entry starts the next load.
        final PagedStrategy<ConversationInfo> strategy = pendingLoads.poll();
        // The whole conversation list comes back in one call, so a request receives every
        // conversation at once rather than a slice.
        ChatManager.getInstance().getConversationModule().listAllConversation(FetchStrategy.FORCE_REMOTE, new ValueCallback2<List<ConversationInfo>>() {
            @Override
            public void accept(List<ConversationInfo> list) {
                checkMainThread();
                // A load still in flight at onDestroy is dropped when it returns.
                if (destroyed) {
                    return;
                }

                // conversations中可能有数据
                conversations.clear();
                conversations.addAll(list);
                Logger.d(LOG_TAG, "listAllConversation success data.size = " + CollectionUtils.size(list));
                // The listener is read from the strategy at call time, so a strategy whose
                // listener is null gets no notification but the list is still filled.
                PageController.LoadListener listener = strategy.listener;
                if (listener != null) {
                    listener.onLoadSuccess(strategy, list, -1);
                }
                listener = strategy.listener;
                if (listener != null) {
                    listener.onLoadStart(strategy);
                }
            }

            @Override
            public void onError(int code, String message, Object... args) {
                PageController.LoadListener listener = strategy.listener;
                if (listener != null) {
                    listener.onLoadError(strategy, code, message);
                }
            }
        });
    }

    /**
     * Gives the list its own instance: the three data maps are copied into new HashMaps, so later
     * map edits on the SDK's object do not show here, while the other fields, such as the last
     * message and draft, share references.
     */
    private ConversationInfo copyConversation(ConversationInfo conversation) {
        ConversationInfo info = new ConversationInfo();
        info.setInternalData(new HashMap<>(conversation.getInternalData()));
        info.setAtUserMessage(conversation.getAtUserMessage());
        info.setChatType(conversation.getChatType());
        info.setCreateTime(conversation.getCreateTime());
        info.setDraftInfo(conversation.getDraftInfo());
        info.setIconUrl(conversation.getIconUrl());
        info.setLastMessage(conversation.getLastMessage());
        info.setLocalData(new HashMap<>(conversation.getLocalData()));
        info.setPosition(conversation.getPosition());
        info.setModifyTime(conversation.getModifyTime());
        info.setRemindType(conversation.getRemindType());
        info.setStatus(conversation.getStatus());
        info.setTag(conversation.getTag());
        info.setTargetId(conversation.getTargetId());
        info.setTitle(conversation.getTitle());
        info.setUnreadCount(conversation.getUnreadCount());
        info.setRemoteData(new HashMap<>(conversation.getRemoteData()));
        return info;
    }

    @Override
    public void bindStrategy(final PagedStrategy<ConversationInfo> strategy) {
        Logger.d(LOG_TAG, "startLoad param = " + strategy);
        // A null request is rejected before anything reaches the task runner.
        if (strategy == null) {
            throw new NullPointerException();
        }

        // The queue work runs on the task runner; the destroyed check inside it drops a request
        // that was bound just before onDestroy but reached only afterwards.
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                pendingLoads.add(strategy);
                if (pendingLoads.size() == 1) {
                    loadNextPending();
                }
            }
        });
    }

    @Override
    public void onConversationAdded2(ConversationInfo info) {
        checkMainThread();
        Logger.d(LOG_TAG, "onConversationAdded() called with: info = [" + info + "]");
        info = copyConversation(info);
        synchronized (conversations) {
            // Lookup uses ConversationInfo equality; an entry already present is left untouched
            // here, since updates arrive through onConversationChanged2.
            if (conversations.indexOf(info) < 0) {
                int i = 0;
                // Linear scan: the copy goes before the first entry that sorts after it, replaces
                // an entry that compares equal, or is appended when none sorts after it.
                while (true) {
                    if (i >= conversations.size()) {
                        conversations.add(info);
                        break;
                    }

                    ConversationInfo conversationInfo = conversations.get(i);
                    int order = comparator.compare(info, conversationInfo);
                    if (order < 0) {
                        conversations.add(i, info);
                        break;
                    } else if (order == 0) {
                        conversations.set(i, info);
                        break;
                    }
                    i++;
                }
            }
        }
    }

    @Override
    public ObservableList<ConversationInfo> getDataSource() {
        return conversations;
    }

    @Override
    public void onConversationChanged2(ConversationInfo info) {
        Logger.d(LOG_TAG, "onConversationChanged() called with: info = [" + info + "]");
        checkMainThread();
        info = copyConversation(info);
        synchronized (this) {
            // The entry is first replaced in place, then moved to the slot its new values call
            // for.
            int index = conversations.indexOf(info);
            if (index >= 0) {
                // 替换旧的
                conversations.set(index, info);
                int targetIndex = -1;
                // Finds the first other entry that sorts after the updated one. When no such entry
                // exists, the updated entry goes last.
                for (int i = 0; i < conversations.size(); i++) {
                    if (i == index) {
                        continue;
                    }
                    ConversationInfo other = conversations.get(i);
                    if (comparator.compare(info, other) < 0) {
                        // Entries past the current slot shift down by one once it is vacated: an
                        // entry at index 1 that must precede the entry at index 4 gets target 3.
                        if (i < index) {
                            targetIndex = i;
                        } else {
                            targetIndex = i - 1;
                        }
                        break;
                    }
                }
                conversations.move(index, targetIndex != -1 ? targetIndex : conversations.size() - 1);
            }
        }
    }

    @Override
    public void onConversationRemoved2(ConversationInfo info) {
        Logger.d(LOG_TAG, "onConversationRemoved() called with: info = [" + info + "]");
        checkMainThread();
        // Removal goes by equality, so the SDK's object is not copied first.
        conversations.remove(info);
    }
}
