package cn.gardero.im.core.conversation;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import cn.gardero.im.core.conversation.constant.ConversationKeys;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.strategy.FetchStrategy;
import cn.gardero.im.core.strategy.MergeType;
import im.draft.callback.Callback;
import im.draft.callback.ValueCallback2;
import im.draft.module.DraftModuleApi;
import im.kit.callback.ResultCallback;
import im.kit.sdk.chat.result.ResultListener;
import im.sdk.module.StateListener;

/**
 * The conversation part of the chat API (ChatApi): the conversation list of the signed-in user,
 * its unread counts, drafts, options and extra data, and which conversations are open or
 * watched.
 */
public interface ConversationManager {

    /**
     * Told when a conversation appears in or leaves the list.
     */
    interface ConversationObserver {
        void onConversationAdded(ConversationIdentity identity);

        void onConversationRemoved(ConversationIdentity identity);
    }

    void setObserver(ConversationObserver observer);

    @Deprecated
    void addConversationObserver(ConversationObserver observer);

    /** Opens a conversation: it is read from now on. */
    void addConversationIdentity(ConversationIdentity identity);

    /** Closes a conversation opened with addConversationIdentity. */
    void pinConversation(ConversationIdentity identity);

    void unpinConversation(ConversationIdentity identity);

    void hideConversationIdentity(ConversationIdentity identity);

    ConversationInfo getCurrentConversation();

    void reportConversationShown(ConversationList list);

    @Deprecated
    void archiveConversation(@ChatType int chatType, String targetId);

    void restoreConversation(@ChatType int chatType, String targetId);

    int countConversations(@ChatType int chatType, String targetId);

    void fetchConversationsAsync(FetchStrategy strategy, ValueCallback2<List<ConversationInfo>> callback);

    void addDraftListener(DraftModuleApi listener);

    void removeDraftListener(DraftModuleApi listener);

    void addUnreadListener(@NonNull ResultListener<Integer> listener);

    void removeUnreadListener(ResultListener<Integer> listener);

    void queryUnreadCount(@ChatType int chatType, String targetId, @NonNull ResultListener<Integer> callback);

    /** Clears the unread count of a conversation. */
    void clearConversation(@ChatType int chatType, String targetId);

    void addMessageListener(StateListener callback);

    void removeMessageListener(StateListener callback);

    void loadConversation(ConversationIdentity identity, Callback callback);

    void getConversationAsync(ConversationIdentity identity, Callback callback);

    @Deprecated
    void addConversationInfo(ConversationInfo info);

    @Deprecated
    void addConversationInfoWithMode(ConversationInfo info, MergeMode mode);

    /** Merges into the conversation's remote (server-kept) extra data. */
    void setConversationExtra(ConversationIdentity identity, Map<String, Object> extra, MergeType type, ValueCallback2<Map<String, Object>> callback);

    /** Merges into the conversation's local extra data. */
    void mergeConversationExtraAsync(ConversationIdentity target, Map<String, Object> extra, MergeType type, ValueCallback2<Map<String, Object>> callback);

    void setConversationOptionAsync(ConversationIdentity target, @ConversationKeys.ModeFlags int mode, Callback callback);

    void getConversationOption(ConversationIdentity target, @ConversationKeys.TypeFlags int mode, Callback callback);

    void updateConversationAsync(ConversationIdentity identity, ValueCallback2<ConversationInfo> callback);

    void queryConversationInfo(@ChatType int chatType, String targetId, @NonNull ResultListener<ConversationInfo> callback);

    void joinWatchingConversation(int chatType, String targetId, ResultCallback<ConversationInfo> callback);

    void quitWatchingConversation(int chatType, String targetId, ResultCallback<ConversationInfo> callback);

    void deleteConversation(@ChatType int chatType, String conversationId);
}
