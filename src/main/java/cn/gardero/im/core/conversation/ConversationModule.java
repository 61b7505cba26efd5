package cn.gardero.im.core.conversation;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.chat.BaseModule;
import app.chat.lifecycle.Lifecycle2;
import cn.gardero.im.core.conversation.model2.ConversationModel;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.DraftInfo;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.message.MessageListener;
import cn.gardero.im.core.strategy.FetchStrategy;
import cn.gardero.im.core.strategy.MergeType;
import im.draft.callback.Callback;
import im.draft.callback.ValueCallback2;
import im.draft.module.DraftListener;
import im.draft.module.DraftModuleApi;
import im.kit.callback.ResultCallback;
import im.kit.sdk.chat.result.ResultListener;
import im.sdk.ImConfig;
import im.sdk.concurrent.task.TaskRunner;
import im.sdk.module.StateListener;
import sdk.lib.im.chat.listener.ConversationStateListener;

/**
 * Conversation module of ChatModule: the conversation list of the signed-in user (through
 * ConversationModel), fed by message and draft events, and the listeners that follow it. Changes
 * reach the list listeners (Lifecycle2) on the main thread.
 */
public class ConversationModule extends BaseModule implements MessageListener, DraftListener {

    private final Set<ConversationListener> conversationListeners = new CopyOnWriteArraySet<>();
    private final Set<ConversationStateListener> entities = new CopyOnWriteArraySet<>();
    private final Set<DraftModuleApi> draftModules = new CopyOnWriteArraySet<>();
    private final Set<StateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final Set<ResultListener> unreadListeners = new CopyOnWriteArraySet<>();
    private final Set<ConversationManager.ConversationObserver> observers = new CopyOnWriteArraySet<>();
    private final Set<Lifecycle2> listListeners = new CopyOnWriteArraySet<>();
    private final TaskRunner mainThread = new TaskRunner();
    private ConversationModel model;
    private volatile ConversationIdentity current;

    public ConversationModule(ImConfig config) {
        onCreate(config);
    }

    @Override
    public void onCreate(ImConfig config) {
        super.onCreate(config);
        model = new ConversationModel(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (ConversationStateListener entity : entities) {
            entity.prepare();
        }
        model.fetchConversationInfo(uid(), new ResultCallback<ConversationList>() {
            @Override
            public void onSuccess(ConversationList result) {
                notifyEntityUpdated(result);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    public ImConfig getContext() {
        return getSdkContext();
    }

    public ConversationModel getModel() {
        return model;
    }

    private String uid() {
        return getSdkContext().getUserId();
    }

    // ---------- listeners ----------

    public void addConversationListener(ConversationListener listener) {
        conversationListeners.add(listener);
    }

    public void addConversationEntity(ConversationStateListener entity) {
        entities.add(entity);
    }

    public void registerListener(Lifecycle2 listener) {
        listListeners.add(listener);
    }

    public void unregisterListener(Lifecycle2 listener) {
        listListeners.remove(listener);
    }

    public void addDraftListener(DraftModuleApi listener) {
        draftModules.add(listener);
    }

    public void removeDraftListener(DraftModuleApi listener) {
        draftModules.remove(listener);
    }

    public void addUnreadListener(@NonNull ResultListener<Integer> listener) {
        unreadListeners.add(listener);
    }

    public void removeUnreadListener(ResultListener<Integer> listener) {
        unreadListeners.remove(listener);
    }

    public void addMessageListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void removeMessageListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public void setObserver(ConversationManager.ConversationObserver observer) {
        observers.clear();
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void addConversationObserver(ConversationManager.ConversationObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    /**
     * Called by the conversation cache after the list changed.
     */
    @SuppressWarnings("unchecked")
    public void onConversationsChanged(final List<ConversationInfo> added, final List<ConversationInfo> changed) {
        if (added.isEmpty() && changed.isEmpty()) {
            return;
        }
        for (ConversationInfo info : added) {
            for (ConversationListener listener : conversationListeners) {
                listener.onConversationCreated(info);
            }
            for (ConversationManager.ConversationObserver observer : observers) {
                observer.onConversationAdded(info.getConversationIdentity());
            }
        }
        List<ConversationInfo> all = new ArrayList<>(added);
        all.addAll(changed);
        for (ConversationInfo info : changed) {
            for (ConversationListener listener : conversationListeners) {
                listener.onConversationUpdated(info);
            }
        }
        for (ConversationInfo info : all) {
            for (StateListener listener : stateListeners) {
                listener.onStateChanged(info.getChatType(), info.getTargetId(), info.getUnreadCount());
            }
        }
        int unread = model.getConversationCount();
        for (ResultListener listener : unreadListeners) {
            listener.onResult(unread);
        }
        mainThread.execute(() -> {
            for (Lifecycle2 listener : listListeners) {
                for (ConversationInfo info : added) {
                    listener.onConversationAdded2(info);
                }
                for (ConversationInfo info : changed) {
                    listener.onConversationChanged2(info);
                }
            }
        });
    }

    /**
     * Called by the conversation cache after a conversation left the list.
     */
    public void onConversationRemoved(final ConversationInfo info) {
        for (ConversationListener listener : conversationListeners) {
            listener.onConversationDeleted(info);
        }
        for (ConversationManager.ConversationObserver observer : observers) {
            observer.onConversationRemoved(info.getConversationIdentity());
        }
        mainThread.execute(() -> {
            for (Lifecycle2 listener : listListeners) {
                listener.onConversationRemoved2(info);
            }
        });
    }

    private void notifyEntityUpdated(ConversationList list) {
        for (ConversationListener listener : conversationListeners) {
            listener.onConversationEntityUpdated(list);
        }
    }

    // ---------- opening and watching ----------

    public void addConversationIdentity(ConversationIdentity identity) {
        current = ConversationIdentity.obtain(identity);
        model.addConversation(uid(), identity);
        for (ConversationStateListener entity : entities) {
            entity.prepareConversation(identity);
        }
    }

    public void pinConversation(ConversationIdentity identity) {
        if (identity.equals(current)) {
            current = null;
        }
        model.removeConversation(uid(), identity);
    }

    public void unpinConversation(ConversationIdentity identity) {
        model.markRead(uid(), identity);
    }

    public void hideConversationIdentity(ConversationIdentity identity) {
        model.hideConversation(uid(), identity);
    }

    public void archiveConversation(@ChatType int chatType, String targetId) {
        model.hideConversation(uid(), ConversationIdentity.obtain(chatType, targetId));
    }

    public void restoreConversation(@ChatType int chatType, String targetId) {
        model.markRead(uid(), ConversationIdentity.obtain(chatType, targetId));
    }

    public ConversationInfo getCurrentConversation() {
        ConversationIdentity identity = current;
        if (identity == null) {
            return null;
        }
        for (ConversationInfo info : model.getCachedConversations()) {
            if (identity.equals(info.getConversationIdentity())) {
                return info;
            }
        }
        return new ConversationInfo(identity.chatType, identity.targetId);
    }

    public void joinWatchingConversation(final int chatType, final String targetId, ResultCallback<ConversationInfo> callback) {
        model.joinWatchingConversation(chatType, targetId, callback);
        for (ConversationListener listener : conversationListeners) {
            listener.onUnreadChanged(chatType, targetId);
        }
    }

    public void quitWatchingConversation(final int chatType, final String targetId, ResultCallback<ConversationInfo> callback) {
        model.quitWatchingConversation(chatType, targetId, callback);
        for (ConversationListener listener : conversationListeners) {
            listener.onTypeChanged(chatType, targetId);
        }
    }

    // ---------- reads ----------

    public int countConversations(@ChatType int chatType, String targetId) {
        return model.countConversations(chatType, targetId);
    }

    public void fetchConversationsAsync(FetchStrategy strategy, ValueCallback2<List<ConversationInfo>> callback) {
        model.fetchConversations(uid(), strategy, callback);
    }

    public void listAllConversation(FetchStrategy strategy, ValueCallback2<List<ConversationInfo>> callback) {
        fetchConversationsAsync(strategy, callback);
    }

    public void queryUnreadCount(@ChatType int chatType, String targetId, @NonNull final ResultListener<Integer> callback) {
        queryConversationInfo(chatType, targetId, info -> callback.onResult(info != null ? info.getUnreadCount() : 0));
    }

    public void queryConversationInfo(@ChatType int chatType, String targetId, @NonNull final ResultListener<ConversationInfo> callback) {
        model.queryConversationPage(uid(), chatType, targetId, new ResultCallback<ConversationInfo>() {
            @Override
            public void onSuccess(ConversationInfo result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Loads the conversation: the local copy, or the server's when there is none.
     */
    public void loadConversation(ConversationIdentity identity, Callback callback) {
        sync(identity, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, callback);
    }

    /**
     * Loads the conversation from the server.
     */
    public void getConversationAsync(ConversationIdentity identity, Callback callback) {
        sync(identity, FetchStrategy.FORCE_REMOTE, callback);
    }

    private void sync(ConversationIdentity identity, FetchStrategy strategy, final Callback callback) {
        List<ConversationIdentity> identities = new ArrayList<>();
        identities.add(identity);
        model.syncConversations(uid(), identities, strategy, new ResultCallback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (callback != null) {
                    callback.onError(-1, message, code);
                }
            }
        });
    }

    /**
     * The stored conversations of the given identities, deleted ones included.
     */
    public void listConversations(String appUid, List<ConversationIdentity> identities, ResultCallback<List<ConversationInfo>> callback) {
        model.listConversationWithDelete2(appUid, identities, callback);
    }

    public void listConversations(String appUid, List<ConversationIdentity> identities, FetchStrategy strategy,
                                  ResultCallback<List<ConversationInfo>> callback) {
        model.syncConversations(appUid, identities, strategy, callback);
    }

    // ---------- changes ----------

    /**
     * Takes a conversation fetched elsewhere (e.g. from the server) into the list.
     */
    public void updateConversation(ConversationInfo info) {
        model.saveConversationMessage(info, uid(), info.getChatType(), info.getTargetId(), info.getLastMessage());
    }

    public void updateUnreadCount(@ChatType int chatType, String targetId, int unreadCount) {
        model.updateConversationUnreadCount2(uid(), chatType, targetId, unreadCount, null);
    }

    public void clearConversation(@ChatType int chatType, String targetId) {
        model.updateConversationUnreadCount2(uid(), chatType, targetId, 0, null);
    }

    public void deleteConversation(@ChatType int chatType, String targetId) {
        model.getConversationState(uid(), ConversationIdentity.obtain(chatType, targetId), null);
    }

    public void addConversationInfo(ConversationInfo info) {
        addConversationInfoWithMode(info, MergeMode.ALL);
    }

    /**
     * With MergeMode.ALL the conversation takes the info's last message (and its unread count);
     * with any other mode only its mention.
     */
    public void addConversationInfoWithMode(ConversationInfo info, MergeMode mode) {
        if (mode == MergeMode.ALL) {
            model.saveConversationMessage(info, uid(), info.getChatType(), info.getTargetId(), info.getLastMessage());
        } else {
            model.saveMessage(uid(), info.getChatType(), info.getTargetId(), info.getAtUserMessage());
        }
    }

    public void setConversationExtra(ConversationIdentity identity, Map<String, Object> extra, MergeType type, ValueCallback2<Map<String, Object>> callback) {
        model.mergeExtra(uid(), identity, extra, type, callback);
    }

    public void mergeConversationExtraAsync(ConversationIdentity identity, Map<String, Object> extra, MergeType type, ValueCallback2<Map<String, Object>> callback) {
        model.mergeConversationExtra(uid(), identity, extra, type, callback);
    }

    public void setConversationOptionAsync(ConversationIdentity identity, int position, Callback callback) {
        model.setConversationOption(uid(), identity, position, callback);
    }

    public void getConversationOption(ConversationIdentity identity, int remindType, Callback callback) {
        model.queryConversationOption(uid(), identity, remindType, callback);
    }

    public void updateConversationAsync(ConversationIdentity identity, ValueCallback2<ConversationInfo> callback) {
        model.updateConversation(uid(), identity, callback);
    }

    // ---------- drafts (kept by the draft module) ----------

    public void saveDraft(DraftInfo draft) {
        for (DraftModuleApi drafts : draftModules) {
            drafts.saveDraft(draft);
        }
        model.saveDraft(uid(), draft);
    }

    public void deleteDraft(DraftInfo draft) {
        for (DraftModuleApi drafts : draftModules) {
            drafts.deleteDraft(draft);
        }
        model.refreshConversationInfo(uid(), draft.getChatType(), draft.getTargetId());
    }

    public void deleteDraftById(@ChatType int chatType, String targetId) {
        for (DraftModuleApi drafts : draftModules) {
            drafts.deleteDraftById(chatType, targetId);
        }
        model.refreshConversationInfo(uid(), chatType, targetId);
    }

    public void loadDraft(@ChatType int chatType, String targetId, @NonNull ResultListener<DraftInfo> callback) {
        if (!draftModules.isEmpty()) {
            draftModules.iterator().next().loadDraft(chatType, targetId, callback);
        } else {
            model.getDraft(uid(), chatType, targetId, callback);
        }
    }

    @Override
    public void onDraftDeleted(DraftInfo info) {
        model.onDraftDeleted(info);
    }

    @Override
    public void onDraftsLoaded(List<DraftInfo> drafts) {
        model.onDraftsLoaded(drafts);
    }

    @Override
    public void onDraftSaved(DraftInfo info) {
        model.onDraftSaved(info);
    }

    // ---------- message events (from the message module) ----------

    @Override
    public void onMessagesLoaded(String markType, List<MessageInfo> messages) {
        model.onMessagesLoaded(uid(), messages);
    }

    @Override
    public void onMessageChanged(String markType, @ChatType int chatType, String targetId) {
        model.onMessageChanged(uid(), chatType, targetId);
    }

    @Override
    public void onMessageRemoved(String markType, MessageInfo messageInfo) {
        model.onMessageRemoved(uid(), messageInfo);
    }

    @Override
    public void onMessagesRemoved(String markType, List<MessageInfo> list) {
        model.onMessagesRemoved(uid(), list);
    }

    @Override
    public void onMessagePairChanged(String markType, @ChatType int chatType, String targetId, Pair<MessageInfo, MessageInfo> info) {
        model.onMessagePairChanged(uid(), chatType, targetId, info);
    }

    @Override
    public void onMessageCompared(String markType, MessageInfo messageInfo, Pair<MessageInfo, MessageInfo> compared) {
        model.onMessageCompared(uid(), messageInfo, compared);
    }
}
