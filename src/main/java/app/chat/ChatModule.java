/*
 * Combines four sub-modules (conversations, messages, drafts and files) behind the single ChatApi
 * type, building them in onCreate and forwarding most calls to one of them. onCreate initialises
 * the shared ChatConfig from the ImConfig, constructs the sub-modules and wires them as listeners
 * of one another, so drafts, conversations and messages notify each other directly rather than
 * through this class. onStart, onStop and onDestroy pass the lifecycle on to the four sub-modules
 * in the same order each time: conversation, message, draft, file. A started flag keeps repeated
 * starts from reaching them twice. A few methods do work of their own: analytics events through
 * BizLogBuilder, logging, or calls into two sub-modules at once.
 */
package app.chat;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.kit.callback.ResultCallback;
import im.draft.callback.Callback;
import im.draft.callback.ValueCallback2;
import app.im.kit.chat.callback.FileCallback;
import im.draft.module.DraftModuleApi;
import app.im.kit.chat.callback.MessageEventListener;
import im.kit.sdk.chat.result.ResultListener;
import app.im.kit.chat.callback.SendCallback;
import app.im.kit.chat.callback.SendCallback2;
import im.sdk.module.StateListener;
import imsdk.lib.core.client.ChatConfig;
import im.draft.module.DraftModule;
import app.im.kit.chat.file.FileModule;
import im.sdk.ImConfig;
import im.sdk.log.Logger;
import app.chat.BaseModule;
import app.im.storage.file.FileStore;
import cn.gardero.im.common.stat.BizLogBuilder;
import cn.gardero.im.core.conversation.ConversationManager;
import cn.gardero.im.core.conversation.ConversationModule;
import cn.gardero.im.core.conversation.MergeMode;
import cn.gardero.im.core.conversation.constant.ConversationKeys;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.DraftInfo;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageList;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.MessageFileData;
import cn.gardero.im.core.entity.message.command.RecallMessageCommand;
import cn.gardero.im.core.entity.message.forbidaccess.ForbidAccessResponse;
import cn.gardero.im.core.entity.message.recall.RecallMessageResult;
import cn.gardero.im.core.entity.message.topic.TopicMessageDetail;
import cn.gardero.im.core.message.MessageListener;
import cn.gardero.im.core.message.MessageMode;
import cn.gardero.im.core.message.MessageModule;
import cn.gardero.im.core.message.model.MessageRemoteModel;
import cn.gardero.im.core.strategy.FetchStrategy;
import cn.gardero.im.core.strategy.MergeType;
import cn.gardero.netadapter.protocal.model.PageResult;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every sub-module field is assigned only in onCreate, so onCreate must run before any other
 * method here; otherwise the delegating calls dereference null fields.
 */
public class ChatModule extends BaseModule implements ChatApi {
    /**
     * Log tag used by the quit and join watching logs further down.
     */
    private static final String TAG = "ChatModule#ChatModule";

    /**
     * Public, unlike the other three fields, so callers can reach the conversation module
     * directly. It is also the hub of the wiring: it listens to both the draft and the message
     * modules and reports to both of them.
     */
    public ConversationModule conversation;    // 会话模块
    /**
     * Reached from outside only through getMessageManager and the delegating methods.
     */
    private MessageModule message;      // 消息模块
    /**
     * The draft module. It both listens to the conversation module and is listened to by it.
     */
    private DraftModule sync;           // 草稿箱模块
    /**
     * Serves getFileStore and every upload and download call at the end of the class.
     */
    private FileModule file;            // 文件上传、下载

    /**
     * Guards onStart against repeated calls. It is volatile so that a value written by one thread
     * is seen by another thread calling a lifecycle method.
     */
    private volatile boolean started = false;

    @Override
    public void onCreate(ImConfig config) {
        // The base class runs first. The config is then initialised before any sub-module exists,
        // so it is already in place when their constructors run.
        super.onCreate(config);

        // 0. init config
        ChatConfig.getInstance().init(config);

        // 1. create sub modules
        conversation = new ConversationModule(config);
        message = new MessageModule(config);
        sync = new DraftModule(config);
        file = new FileModule(config);

        // 2. build relationships
        // sync -> conv.
        sync.addListener(conversation);
        // conv -> sync.
        conversation.addDraftListener(sync);
        // Together with the neighbouring lines this forms a loop. The draft module reports to
        // conversation, and conversation reports drafts and conversation changes back to the draft
        // module. Conversation also reports conversation changes and entity state to the message
        // module, and the message module reports back to conversation through attachListener.
        conversation.addConversationListener(sync);
        // conv -> msg.
        conversation.addConversationListener(message);
        // conv -> msg. 会话实体状态更新
        conversation.addConversationEntity(message);
        // msg -> conv.
        message.attachListener(conversation);
    }

    @Override
    public void onDestroy() {
        // Destroys the sub-modules in creation order after the base class. The started flag is not
        // reset here; only onStop clears it.
        super.onDestroy();
        conversation.onDestroy();
        message.onDestroy();
        sync.onDestroy();
        file.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A second onStart without an onStop in between returns here. super.onStart has already
        // run by then, so the base class sees every call while the sub-modules are started only
        // once.
        if (started) {
            return;
        }

        started = true;

        conversation.onStart();
        message.onStart();
        sync.onStart();
        file.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The flag is cleared unconditionally, so the next onStart starts all four sub-modules
        // again. Their onStop runs even if this module was never started.
        started = false;

        conversation.onStop();
        message.onStop();
        sync.onStop();
        file.onStop();
    }

    /**
     * Returns the message module object itself, which is null until onCreate has run.
     */
    public MessageModule getMessageManager() {
        return message;
    }

    /**
     * Deprecated helper that asks the message module to clear the messages of one chat.
     */
    @Deprecated
    private void flushState(int chatType, String targetId) {
        message.clearMessages(chatType, targetId);
    }

    /**
     * Registers the identity with the conversation module and gives the message module a reference
     * to it, then logs a chat_show event.
     */
    @Override
    public void addConversationIdentity(ConversationIdentity identity) {
        conversation.addConversationIdentity(identity);
        message.addConversationRef(identity);

        int chatType = identity.chatType;
        String targetId = identity.targetId;

        // Only the event is skipped when chatType is 0 or targetId is null or empty; the
        // registration above happens either way. For example, chatType 2 and targetId "u1" send
        // chat_type=2 and target_id=u1.
        if (chatType != 0 && !TextUtils.isEmpty(targetId)) {
            HashMap<String, String> args = new HashMap<>(2);
            args.put("chat_type", String.valueOf(chatType));
            args.put("target_id", targetId);
            BizLogBuilder.stat("chat_show")
                    .addMap(args)
                    .commitAndEnqueue();
        }
    }

    /**
     * Removes nothing from any sub-module here. It only reports a shown_message stat built from
     * the message's own stat map plus timing and direction.
     */
    @Override
    public void removeMessage(MessageInfo message) {
        Map paramMap = message.buildStatMap();
        // k2 is the time since the message's start time: a start time of 1000 with a current
        // uptime of 1500 gives "500", and a start time of 0 or less gives 0. The difference only
        // means something if the start time was taken from the same uptimeMillis clock.
        long timeConsume = message.getStartTime() > 0 ?
                SystemClock.uptimeMillis() - message.getStartTime() : 0;
        BizLogBuilder.stat("shown_message")
                .put("module", "message")
                .addMap(paramMap)
                .put("k2", timeConsume + "")
                .put("k3", message.isReceived())
                .report();
    }

    /**
     * Calls from here to deleteDraftById forward to the conversation module, with two exceptions:
     * getFileStore is served by the file module, and clearConversation also uses the message
     * module.
     */
    @Override
    public ConversationInfo getCurrentConversation() {
        return conversation.getCurrentConversation();
    }

    @Override
    public FileStore getFileStore() {
        return file.getFileStore();
    }

    @Override
    public void reportConversationShown(ConversationList list) {
        // cost_time is the current uptime minus the list's last update time, with no guard. A last
        // update time of 0 therefore reports the whole uptime. k6 carries the list id.
        BizLogBuilder.stat("shown_conversation")
                .put("k6", list.getListId())
                .put("cost_time", String.valueOf(SystemClock.uptimeMillis() - list.getLastUpdateTime()))
                .report();
    }

    @Override
    @Deprecated
    public void archiveConversation(@ChatType int chatType, String targetId) {
        conversation.archiveConversation(chatType, targetId);
    }

    @Override
    public void restoreConversation(@ChatType int chatType, String targetId) {
        conversation.restoreConversation(chatType, targetId);
    }

    @Override
    public int countConversations(@ChatType int chatType, String targetId) {
        return conversation.countConversations(chatType, targetId);
    }

    @Override
    public void fetchConversationsAsync(FetchStrategy strategy, ValueCallback2<List<ConversationInfo>> callback) {
        conversation.fetchConversationsAsync(strategy, callback);
    }

    @Override
    public void removeDraftListener(DraftModuleApi listener) {
        conversation.removeDraftListener(listener);
    }

    @Override
    public void addDraftListener(DraftModuleApi listener) {
        conversation.addDraftListener(listener);
    }

    /**
     * Unread-count listeners and queries live in the conversation module, not the message module.
     */
    @Override
    public void addUnreadListener(@NonNull ResultListener<Integer> listener) {
        conversation.addUnreadListener(listener);
    }

    @Override
    public void removeUnreadListener(ResultListener<Integer> listener) {
        conversation.removeUnreadListener(listener);
    }

    @Override
    public void queryUnreadCount(@ChatType int chatType, String targetId, @NonNull ResultListener<Integer> callback) {
        conversation.queryUnreadCount(chatType, targetId, callback);
    }

    @Override
    public void clearConversation(@ChatType int chatType, String targetId) {
        // Clears the chat's local messages through the message module first, then clears the
        // conversation. clearLocalMessages below does only the first step and makes no call to the
        // conversation module.
        message.clearLocalMessages(chatType, targetId);
        conversation.clearConversation(chatType, targetId);
    }

    @Override
    public void deleteDraft(DraftInfo info) {
        conversation.deleteDraft(info);
    }

    @Override
    public void deleteDraftById(@ChatType int chatType, String targetId) {
        conversation.deleteDraftById(chatType, targetId);
    }

    @Override
    public void clearLocalMessages(@ChatType int chatType, String targetId) {
        message.clearLocalMessages(chatType, targetId);
    }

    /**
     * Message state listeners are registered with the conversation module. MessageListener and
     * MessageEventListener registrations go to the message module instead.
     */
    @Override
    public void addMessageListener(StateListener callback) {
        conversation.addMessageListener(callback);
    }

    @Override
    public void removeMessageListener(StateListener callback) {
        conversation.removeMessageListener(callback);
    }

    /**
     * From here to getLastSequence every call forwards its arguments unchanged to the message
     * module. this.message is required wherever a parameter is also named message, because the
     * parameter shadows the field.
     */
    @Override
    public void sendMessage(MessageInfo message, SendCallback2 msgCallback) {
        this.message.sendMessage(message, msgCallback);
    }

    @Override
    public void sendMessageWithCallback(MessageInfo message, SendCallback2 msgCallback, SendCallback callback) {
        this.message.sendMessageWithCallback(message, msgCallback, callback);
    }

    @Override
    public void recallMessage(String conversationId, RecallMessageCommand command) {
        this.message.recallMessage(conversationId, command);
    }

    @Override
    public void resendMessage(MessageInfo message, SendCallback2 callback) {
        this.message.resendMessage(message, callback);
    }

    @Override
    public void resendMessageWithCallback(MessageInfo message, SendCallback2 msgCallback, SendCallback callback) {
        this.message.resendMessageWithCallback(message, msgCallback, callback);
    }

    @Override
    public void updateMessage(@NonNull MessageInfo message, SendCallback callback) {
        this.message.updateMessage(message, callback);
    }

    @Override
    public void addMessages(@NonNull Collection<MessageInfo> messages) {
        this.message.addMessages(messages);
    }

    @Override
    public void mergeMessages(Collection<MessageInfo> messages, MergeMode mode) {
        this.message.mergeMessages(messages, mode);
    }

    @Override
    public void mergeMessageList(@NonNull List<MessageInfo> messages, MergeMode mode) {
        this.message.mergeMessageList(messages, mode);
    }

    @Override
    public void deleteMessages(@ChatType int chatType, String targetId, int start, int limit, @NonNull ResultListener<List<MessageInfo>> callback) {
        this.message.deleteMessages(chatType, targetId, start, limit, callback);
    }

    @Override
    public void removeMessages(List<MessageInfo> messages) {
        this.message.removeMessages(messages);
    }

    @Override
    public void loadSingleMessage(int chatType, String targetId, @NonNull ResultListener<MessageInfo> callback) {
        this.message.loadSingleMessage(chatType, targetId, callback);
    }

    @Override
    public void detachListener(MessageListener listener) {
        this.message.detachListener(listener);
    }

    @Override
    public void fetchEntityById(@ChatType int chatType, String targetId, int messageId, @NonNull ResultListener<MessageList> callback) {
        this.message.fetchEntityById(chatType, targetId, messageId, callback);
    }

    @Override
    public void loadMessageEntity(@ChatType int chatType, String targetId, int messageId, int limit, @NonNull ResultListener<MessageList> callback) {
        this.message.loadMessageEntity(chatType, targetId, messageId, limit, callback);
    }

    @Override
    public void loadEntityMessages(@NonNull MessageList entity, int limit, @NonNull ResultListener<MessageList> callback) {
        this.message.loadEntityMessages(entity, limit, callback);
    }

    @Override
    public void loadMessageRange(@ChatType int chatType, String targetId, int entityId, int type, int limit, @NonNull ResultListener<List<MessageInfo>> callback) {
        this.message.loadMessageRange(chatType, targetId, entityId, type, limit, callback);
    }

    @Override
    public void loadSenderEntity(int chatType, String targetId, String ccid, int ftOffset, int btOffet, @NonNull ResultCallback<MessageList> callback) {
        this.message.loadSenderEntity(chatType, targetId, ccid, ftOffset, btOffet, callback);
    }

    @Override
    public void loadMessagePage(int chatType, String targetId, int entityType, String cid, int size, ResultCallback<PageResult<MessageInfo>> callback) {
        this.message.loadMessagePage(chatType, targetId, entityType, cid, size, callback);
    }

    @Override
    public void loadMessagesWithStrategy(ConversationIdentity identity, int chatType, String targetId, int id, FetchStrategy strategy, ResultCallback<List<MessageInfo>> callback) {
        this.message.loadMessagesWithStrategy(identity, chatType, targetId, id, strategy, callback);
    }

    @Override
    public void loadAnchorPage(ConversationIdentity identity, int chatType, long topicId, boolean isGroupTopic, String targetId, long anchorId, long anchorTime, ResultCallback<MessageRemoteModel.AnchorPageResult<MessageInfo>> callback) {
        this.message.loadAnchorPage(identity, chatType, topicId, isGroupTopic, targetId, anchorId, anchorTime, callback);
    }

    @Override
    public void loadMessagesByTopics(@ChatType int chatType, String targetCid, String[] topics, int startTime, int endTime, @NonNull ResultListener<List<MessageInfo>> callback) {
        this.message.loadMessagesByTopics(chatType, targetCid, topics, startTime, endTime, callback);
    }

    @Override
    public void loadMessagesFromSender(@ChatType int chatType, String targetCid, String senderId, int startTime, int endTime, @NonNull ResultListener<List<MessageInfo>> callback) {
        this.message.loadMessagesFromSender(chatType, targetCid, senderId, startTime, endTime, callback);
    }

    @Override
    public void loadMessagesByIds(int chatType, String targetId, int entityType, int[] ids, int startTime, int endTime, @NonNull ResultListener<List<MessageInfo>> callback) {
        this.message.loadMessagesByIds(chatType, targetId, entityType, ids, startTime, endTime, callback);
    }

    @Override
    public void loadMessagePair(String conversationId, int entityId, String topic, ResultCallback<Pair<MessageInfo, MessageInfo>> callback) {
        this.message.loadMessagePair(conversationId, entityId, topic, callback);
    }

    @Override
    public void saveMessage(@NonNull MessageInfo info, @Nullable ResultCallback<Long> callback) {
        this.message.saveMessage(info, callback);
    }

    @Override
    public void loadMessagesSince(String topic, long timestamp, @Nullable ResultCallback<List<MessageInfo>> callback) {
        this.message.loadMessagesSince(topic, timestamp, callback);
    }

    @Override
    public void queryMessages(@ChatType int targetType, String targetId, int entityId, @MessageMode int direction, String topic, int limit, ResultCallback<List<MessageInfo>> callback) {
        this.message.queryMessages(targetType, targetId, entityId, direction, topic, limit, callback);
    }

    /**
     * Takes no callback, so this call hands nothing back to its caller.
     */
    @Override
    public void loadLatestMessages(@ChatType int chatType, String targetId, int entityId, int limit) {
        this.message.loadLatestMessages(chatType, targetId, entityId, limit);
    }

    @Override
    public void loadTopicDetail(String conversationId, int entityId, int limit, ResultCallback<TopicMessageDetail> callback) {
        this.message.loadTopicDetail(conversationId, entityId, limit, callback);
    }

    @Override
    public void loadTopicSummary(String conversationId, int entityId, ResultCallback<ForbidAccessResponse> callback) {
        this.message.loadTopicSummary(conversationId, entityId, callback);
    }

    @Override
    public void recallMessages(@ChatType int chatType, List<String> idList, String targetId, boolean isGroupMessage, boolean isTopicMessage, ResultCallback<RecallMessageResult> callback) {
        this.message.recallMessages(chatType, idList, targetId, isGroupMessage, isTopicMessage, callback);
    }

    @Override
    public void sendTextMessage(@NonNull String cid, @NonNull MessageInfo targetMessage, boolean isMute, @NonNull String senders, @NonNull String targetId, @NonNull String content, @Nullable ResultCallback<String> callback) {
        this.message.sendTextMessage(cid, targetMessage, isMute, senders, targetId, content, callback);
    }

    @Override
    public void replyTextMessage(@NonNull String messageCid, @NonNull MessageInfo targetMessage, boolean isMute, @NonNull String senders, @NonNull String targetId, @NonNull String content, @Nullable ResultCallback<String> callback) {
        this.message.replyTextMessage(messageCid, targetMessage, isMute, senders, targetId, content, callback);
    }

    @Override
    public void markMessagesRead(@NonNull List<MessageInfo> messages) {
        this.message.markMessagesRead(messages);
    }

    @Override
    public void markMessagesSent(@NonNull List<MessageInfo> messages) {
        this.message.markMessagesSent(messages);
    }

    @Override
    public void markMessagesFailed(@NonNull List<MessageInfo> messages) {
        this.message.markMessagesFailed(messages);
    }

    @Override
    public void markMessageRead(@NonNull MessageInfo messages) {
        this.message.markMessageRead(messages);
    }

    @Override
    public void registerListener(@NonNull MessageEventListener listener) {
        this.message.registerListener(listener);
    }

    @Override
    public void unregisterListener(@NonNull MessageEventListener listener) {
        this.message.unregisterListener(listener);
    }

    /**
     * Read straight from the message module on each call; nothing is cached here.
     */
    @Override
    public long getLastSequence() {
        return this.message.getLastSequence();
    }

    /**
     * Calls from here to deleteConversation forward to the conversation module, with two
     * exceptions: clearUserConversation goes to the message module, and pinConversation also calls
     * into it.
     */
    @Override
    public void loadConversation(ConversationIdentity identity, Callback callback) {
        conversation.loadConversation(identity, callback);
    }

    @Override
    public void saveDraft(DraftInfo draft) {
        conversation.saveDraft(draft);
    }

    @Override
    public void setObserver(ConversationManager.ConversationObserver observer) {
        conversation.setObserver(observer);
    }

    @Override
    @Deprecated
    public void addConversationObserver(ConversationManager.ConversationObserver observer) {
        conversation.addConversationObserver(observer);
    }

    @Override
    @Deprecated
    public void addConversationInfo(ConversationInfo info) {
        conversation.addConversationInfo(info);
    }

    @Override
    @Deprecated
    public void addConversationInfoWithMode(ConversationInfo info, MergeMode mode) {
        conversation.addConversationInfoWithMode(info, mode);
    }

    @Override
    public void setConversationExtra(ConversationIdentity identity, Map<String, Object> extra, MergeType type, ValueCallback2<Map<String, Object>> callback) {
        conversation.setConversationExtra(identity, extra, type, callback);
    }

    @Override
    public void pinConversation(ConversationIdentity identity) {
        // After the conversation module pins the conversation, the message module is asked to
        // release it. Unpinning makes no call to the message module.
        conversation.pinConversation(identity);
        message.releaseConversation(identity);
    }

    @Override
    public void unpinConversation(ConversationIdentity identity) {
        conversation.unpinConversation(identity);
    }

    @Override
    public void hideConversationIdentity(ConversationIdentity identity) {
        conversation.hideConversationIdentity(identity);
    }

    @Override
    public void setConversationOptionAsync(ConversationIdentity target, @ConversationKeys.ModeFlags int mode, Callback callback) {
        conversation.setConversationOptionAsync(target, mode, callback);
    }

    @Override
    public void getConversationOption(ConversationIdentity target, @ConversationKeys.TypeFlags int mode, Callback callback) {
        conversation.getConversationOption(target, mode, callback);
    }

    @Override
    public void updateConversationAsync(ConversationIdentity identity, ValueCallback2<ConversationInfo> callback) {
        conversation.updateConversationAsync(identity, callback);
    }

    @Override
    public void mergeConversationExtraAsync(ConversationIdentity target, Map<String, Object> extra, MergeType type, ValueCallback2<Map<String, Object>> callback) {
        conversation.mergeConversationExtraAsync(target, extra, type, callback);
    }

    @Override
    public void loadDraft(@ChatType int chatType, String targetId, @NonNull ResultListener<DraftInfo> callback) {
        conversation.loadDraft(chatType, targetId, callback);
    }

    @Override
    public void queryConversationInfo(@ChatType int chatType, String targetId, @NonNull ResultListener<ConversationInfo> callback) {
        conversation.queryConversationInfo(chatType, targetId, callback);
    }

    @Override
    public void clearUserConversation(String userCid, int chatType, String targetId) {
        // Routed to the message module, not the conversation module, with the user id passed
        // along.
        message.clearUserConversation(userCid, chatType, targetId);
    }

    @Override
    public void quitWatchingConversation(int chatType, String targetId, final ResultCallback<ConversationInfo> callback) {
        // Logs the chat type and target before delegating, so each quit and join request leaves a
        // line under TAG.
        Logger.info(TAG, "quitWatchingConversation >> %s %s", chatType, targetId);
        conversation.quitWatchingConversation(chatType, targetId, callback);
    }

    @Override
    public void joinWatchingConversation(int chatType, String targetId, ResultCallback<ConversationInfo> callback) {
        Logger.info(TAG, "joinWatchingConversation >> %s %s", chatType, targetId);
        conversation.joinWatchingConversation(chatType, targetId, callback);
    }

    @Override
    public void getConversationAsync(ConversationIdentity identity, Callback callback) {
        conversation.getConversationAsync(identity, callback);
    }

    @Override
    public void deleteConversation(@ChatType int chatType, String conversationId) {
        // The second argument is passed as it stands, in the position where the other conversation
        // calls take a targetId.
        this.conversation.deleteConversation(chatType, conversationId);
    }

    @Override
    public void attachListener(MessageListener listener) {
        // The same call onCreate uses to connect message events to the conversation module.
        // Callers' listeners are added through it as well.
        this.message.attachListener(listener);
    }

    @Override
    public String uploadFile(File file) {
        // The only file call here that returns a value directly; the other upload and download
        // calls report through a FileCallback.
        return this.file.uploadFile(file);
    }

    @Override
    public void uploadFileData(MessageFileData fileData, FileCallback callback) {
        this.file.uploadFileData(fileData, callback);
    }

    @Override
    public void downloadFile(File file, FileCallback callback) {
        this.file.downloadFile(file, callback);
    }

    @Override
    public void downloadFileTo(File file, String filePath, FileCallback callback) {
        this.file.downloadFileTo(file, filePath, callback);
    }

    @Override
    public void uploadFiles(List<File> files, FileCallback callback) {
        this.file.uploadFiles(files, callback);
    }

    @Override
    public void uploadFilesTo(List<File> files, String modeName, FileCallback callback) {
        // Same as uploadFiles, except that a mode name is passed through to the file module.
        this.file.uploadFilesTo(files, modeName, callback);
    }

}
