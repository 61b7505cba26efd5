package cn.gardero.im.core.conversation;

import java.util.List;
import java.util.Map;

import cn.gardero.im.core.conversation.constant.ConversationKeys;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.strategy.FetchStrategy;
import cn.gardero.im.core.strategy.MergeType;
import im.draft.callback.Callback;
import im.draft.callback.SuccessValueCallback;
import im.draft.callback.ValueCallback2;
import im.kit.callback.ResultCallback;

/**
 * The conversation data operations of ConversationModel, for the signed-in user (appUid): local
 * store, cache and the server's conversation APIs.
 */
public interface ConversationApi {

    void fetchConversationInfo(String appUid, ResultCallback<ConversationList> callback);

    void queryConversationPage(String appUid, int chatType, String targetId, ResultCallback<ConversationInfo> callback);

    void setConversationOption(String appUid, ConversationIdentity identity, @ConversationKeys.ModeFlags int position, Callback callback);

    void markRead(String appUid, ConversationIdentity identity);

    void mergeConversationExtra(String appUid, ConversationIdentity identity, Map<String, Object> localData, MergeType mergeType, ValueCallback2<Map<String, Object>> callback);

    void fetchConversationList(String appUid, SuccessValueCallback<List<ConversationInfo>> callback);

    void removeConversation(String appUid, ConversationIdentity identity);

    void hideConversation(String appUid, ConversationIdentity identity);

    void syncConversations(String appUid, List<ConversationIdentity> identities, FetchStrategy strategy, ResultCallback<List<ConversationInfo>> callback);

    void getConversationState(String appUid, ConversationIdentity identity, Callback callback);

    void saveConversationMessage(ConversationInfo cachedConversation, String appUid, int chatType, String targetId, MessageInfo messageInfo);

    void saveMessage(String appUid, int chatType, String targetId, MessageInfo messageInfo);

    void queryConversationOption(String appUid, ConversationIdentity identity, int remindType, Callback callback);

    void mergeExtra(String appUid, ConversationIdentity identity, Map<String, Object> remoteData, MergeType mergeType, ValueCallback2<Map<String, Object>> callback);

    void updateConversation(String appUid, ConversationIdentity identity, ValueCallback2<ConversationInfo> callback);

    int countConversations(int categoryType, String searchKey);

    void addConversation(String appUid, ConversationIdentity identity);
}
