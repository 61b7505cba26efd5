package cn.gardero.im.core.conversation.model2;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import im.sdk.log.Logger;
import im.sdk.module.ModuleListener;
import im.sdk.module.ModuleRegistry;
import im.kit.sdk.core.task.TaskExecutor;
import app.chat.BaseDataModule;
import app.chat.ChatApi;
import app.chat.ChatModule;
import im.draft.callback.Callback;
import im.draft.callback.SuccessValueCallback;
import im.draft.callback.ValueCallback2;
import im.draft.module.DraftListener;
import lib.im.sdk.chat.sender.ConversationContext;
import im.kit.sdk.chat.result.ResultListener;
import common.util.CollectionUtils;
import common.util.JsonParser;
import common.util.Md5Utils;
import im.kit.callback.ResultCallback;
import cn.gardero.netadapter.ApiResponse;

import cn.gardero.im.common.stat.BizLogBuilder;
import cn.gardero.im.core.conversation.ConversationApi;
import cn.gardero.im.core.conversation.ConversationDataProcessor;
import cn.gardero.im.core.conversation.ConversationModule;
import cn.gardero.im.core.conversation.constant.ConversationKeys;
import cn.gardero.im.core.conversation.callback.ConversationLoader;
import cn.gardero.im.core.conversation.stat.ConversationStats;
import cn.gardero.im.core.conversation.model.ConversationInfoUtils;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.DraftInfo;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.message.MessageListener;
import cn.gardero.im.core.message.MessageModule;
import cn.gardero.im.core.strategy.FetchStrategy;
import cn.gardero.im.core.strategy.MergeHelper;
import cn.gardero.im.core.strategy.MergeType;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ties together the local store (conversationStore), the in-memory cache (conversationCache) and
 * the remote client, and forwards message and draft events to the cache.
 */
public class ConversationModel extends BaseDataModule
        implements ConversationLoader,
        ConversationApi,
        ModuleListener,
        DraftListener,
        MessageListener {
    protected static final String TAG = "ChatModule#ConversationModule#ConversationModel";

    ConversationRemoteModel remoteClient = new ConversationRemoteModel();


    ConversationRuntimeProvider conversationCache;

    ConversationModule context;
    private TaskExecutor executor;

    ConversationDataProcessor conversationStore;

    public ConversationModel(ConversationModule context) {
        super(context.getContext());
        this.executor = context.getContext().getHandler().getExecutor(2);
        this.context = context;
        // The cache is built before this instance registers as a listener, since the forwarding
        // listener methods below call into it.
        this.conversationCache = new ConversationRuntimeProvider(this, this.context);
        this.context.getContext().addUserIdListener(this);
        this.conversationStore = new ConversationDataProcessor(context.getContext());
    }

    /**
     * Builds the extra request fields for the remote list load from a stored current-conversation
     * identity. The prefs file name is suffixed with the MD5 of appUid, so each account has its
     * own file. Returns null unless that conversation is in the given list and a last message can
     * be found for it.
     */
    final JSONObject getConversationExtra(String appUid, List<ConversationInfo> conversations) {
        SharedPreferences cache = context.getContext().getNamedPreferences(
                "PREF_NAME_CONVERSATION_EXTRA" + Md5Utils.stringMd5(appUid)
        );
        // With no conversations the method returns before touching the entry, so the entry
        // survives for a later call. Once past this check, the entry is consumed even if no
        // conversation matches it.
        if (cache == null || conversations == null || conversations.isEmpty()) {
            return null;
        }
        String string = null;
        // The read and the removal happen together under the lock, so the one-shot
        // "cur_conversation" entry is handed out at most once across concurrent callers. commit()
        // writes synchronously, so the removal is on disk before the lock is released.
        synchronized (this) {
            string = cache.getString("cur_conversation", null);
            cache.edit().remove("cur_conversation").commit();
        }
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        ConversationIdentity identity = JsonParser.parse(string, ConversationIdentity.class);
        if (identity == null) {
            return null;
        }
        int chatType = identity.chatType;
        String targetId = identity.targetId;
        if (TextUtils.isEmpty(targetId)) {
            return null;
        }
        for (ConversationInfo conversation : conversations) {
            if (conversation == null) {
                continue;
            }
            if (TextUtils.equals(conversation.getTargetId(), targetId)
                    && conversation.getChatType() == chatType) {
                // The lastMsgId sent is taken from the message module's query, not from the
                // ConversationInfo in the list.
                MessageInfo message = findLastMessage(appUid, chatType, targetId);
                if (message != null) {
                    JSONObject requestExtra = new JSONObject();
                    requestExtra.put("chatType", chatType);
                    requestExtra.put("targetId", targetId);
                    requestExtra.put("lastMsgId", message.getMessageId());
                    Logger.debug(TAG, "listAllConversation() called with: appUid = [" + appUid + "], lastMsgId = [" + conversation.getMessageId() + "]");
                    return requestExtra;
                }
            }
        }
        return null;
    }


    @Override
    public void fetchConversationInfo(String appUid, ResultCallback<ConversationList> callback) {
        conversationCache.loadConversationList(appUid, false, callback);

    }
    public Set<ConversationInfo> getCachedConversations() {
        return conversationCache.getSyncingConversations();
    }

    @Override
    public void queryConversationPage(String appUid, int chatType, String targetId, ResultCallback<ConversationInfo> callback) {
        // A null callback returns before appUid is checked; an invalid appUid fails on the posted
        // thread.
        if (callback == null) {
            Logger.error(TAG, "loadConversation >> callback is null!!!");
            return;
        }
        if (TextUtils.isEmpty(appUid)) {
            Logger.error(TAG, "loadConversationList >> appUid is invalid!!!");
            notifyFailure(callback, ConversationContext.INVALID_APP_UID);
            return;
        }
        this.conversationStore.loadConversation(appUid, chatType, targetId, callback);
    }

    @Override
    public void setConversationOption(
            String appUid,
            ConversationIdentity identity,
            @ConversationKeys.ModeFlags int position,
            Callback callback) {
        Logger.debug(TAG, "modifyConversationPosition() called with: appUid = [" + appUid + "], identity = [" + identity + "], position = [" + position + "]");
        // The change goes to the server first. The local store and cache are updated only on
        // success, so a remote error leaves local state as it was.
        remoteClient.modifyConversationPosition(appUid, context.getContext().getAppId(), identity, position, new Callback() {
            @Override
            public void onSuccess() {
                conversationStore.modifyConversationPosition(appUid, identity, position, null);
                // A bare ConversationInfo with only identity and the new position is enough for
                // the cache update.
                ConversationInfo info = new ConversationInfo(identity.chatType, identity.targetId);
                info.setPosition(position);
                conversationCache.updateConversations(CollectionUtils.listOf(info), 8L);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo, Object... args) {
                if (callback != null) {
                    callback.onError(errorCode, errorInfo, args);
                }
            }
        });
    }

    @Override
    public void markRead(String appUid, ConversationIdentity identity) {
        conversationCache.releaseRef(identity);
    }

    @Override
    public void mergeConversationExtra(
            String appUid,
            ConversationIdentity identity,
            Map<String, Object> localData,
            MergeType mergeType,
            ValueCallback2<Map<String, Object>> callback) {
        Logger.debug(TAG, "modifyConversationLocalData() called with: appUid = [" + appUid + "], identity = [" + identity + "], localData = [" + localData + "], mergeType = [" + mergeType + "]");
        conversationStore.modifyConversationLocalData(appUid, identity, localData, mergeType, new ValueCallback2<ConversationInfo>() {
            @Override
            public void accept(ConversationInfo info) {
                // The caller gets the merged local data before the cache is refreshed.
                if (callback != null) {
                    callback.accept(info.getLocalData());
                }
                conversationCache.updateConversations(CollectionUtils.listOf(info), 128L);
            }

            @Override
            public void onError(int errorCode, String errorInfo, Object... args) {
                if (callback != null) {
                    callback.onError(errorCode, errorInfo, args);
                }
            }
        });
    }

    /**
     * The callback is fed twice: first with a copy of the local list, then with the merged remote
     * result via onRemoteLoaded, which also calls onSuccess. uptimeMillis marks the start, so the
     * final stat covers both phases.
     */
    @Override
    public void fetchConversationList(String appUid, SuccessValueCallback<List<ConversationInfo>> callback) {
        Logger.debug(TAG, "listAllConversation() called with: appUid = [" + appUid + "]");

        final long uptimeMillis = SystemClock.uptimeMillis();
        ResultCallback<List<ConversationInfo>> localDataCallback = new ResultCallback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> list) {
                post(() -> {
                    if (callback != null) {
                        // The caller gets its own copy; the original list is still used as the
                        // local side of the later merge.
                        callback.accept(new ArrayList(list));
                    }

                    ConversationStats.reportLoadLocalConversationListSuccess(uptimeMillis);
                    // The remote load starts only after the local list has been delivered, from
                    // inside the posted task. It consumes the stored current-conversation entry
                    // through getConversationExtra.
                    reportRemoteLoad(list);
                });
            }
            @Override
            public void onFailure(String errorCode, String errorInfo) {
                // A local failure is treated as an empty local list, so the remote load still runs
                // and its result is delivered.
                onSuccess(new ArrayList<ConversationInfo>());
            }
            private void reportRemoteLoad(List<ConversationInfo> list) {
                final long sendTime = SystemClock.uptimeMillis();
                BizLogBuilder.stat("load_conversation_list_remote").put("send_time", String.valueOf(sendTime)).report();

                final JSONObject conversationExtra = getConversationExtra(appUid, list);
                remoteClient.loadConversationList2(appUid, conversationExtra, context.getContext(),
                        new ResultCallback<Map<ConversationInfo, List<MessageInfo>>>() {
                            @Override
                            public void onSuccess(Map<ConversationInfo, List<MessageInfo>> remoteMap) {
                                onRemoteLoaded(appUid, list, sendTime, remoteMap, uptimeMillis, callback);
                            }

                            @Override
                            public void onFailure(String errorCode, String errorInfo) {
                                BizLogBuilder.stat("load_conversation_list_remote_fail").put("code", errorCode).put("message", errorInfo).put("cost_time", String.valueOf(SystemClock.uptimeMillis() - sendTime)).report();
                                // A remote failure is turned into an empty map so onRemoteLoaded
                                // still runs. The caller then gets the local list again and its
                                // onSuccess.
                                onSuccess(new HashMap<ConversationInfo, List<MessageInfo>>());
                            }
                        }
                );
            }
        };

        conversationStore.loadAllConversations(appUid, localDataCallback);
    }

    /**
     * The conversation is resolved locally, and fetched remotely only if missing, before the
     * remote join. Only the first result is used.
     */
    @Override
    public void joinWatchingConversation(
            final int chatType,
            final String targetId,
            final ResultCallback<ConversationInfo> callback) {
        Logger.info(TAG, "joinWatchingConversation >> %s %s", chatType, targetId);

        final ConversationIdentity identity = ConversationIdentity.obtain(chatType, targetId);
        syncConversations(getSdkContext().getUserId(), CollectionUtils.listOf(identity),
                FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new ResultCallback<List<ConversationInfo>>() {
                    @Override
                    public void onSuccess(List<ConversationInfo> conversations) {
                        // An empty or null lookup is reported through the same failure path as a
                        // network error.
                        if (conversations == null || conversations.isEmpty()) {
                            onFailure("DB_NET_ERROR", "NO CONVERSATION");
                            return;
                        }
                        ConversationInfo mainConversation = conversations.get(0);
                        if (mainConversation == null) {
                            onFailure("DB_NET_ERROR", "NO CONVERSATION");
                            return;
                        }
                        joinRemoteWatch(mainConversation);
                    }

                    @Override
                    public void onFailure(final String code, final String message) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(code, message);
                                }
                            }
                        });
                    }

                    private void joinRemoteWatch(final ConversationInfo info) {
                        ConversationStats.reportJoinWatching(targetId);

                        remoteClient.joinWatching(chatType, targetId, new ResultCallback<ApiResponse>() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                // The cache is marked active before the caller is notified; both
                                // outcomes reach the caller on the posted thread.
                                conversationCache.markActive(chatType, targetId);
                                ConversationStats.reportJoinVisitConversation(getSdkContext().getUserId(), info);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(info);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final String code, final String message) {
                                ConversationStats.reportJoinVisitFailure(chatType, targetId, code, message);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onFailure(code, message);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }


    /**
     * Returns the cache's total unread count.
     */
    public int getConversationCount() {
        return conversationCache.getTotalUnreadCount();
    }



    @Override
    public void removeConversation(final String appUid, final ConversationIdentity identity) {
        // The store entry is removed only after the unread clear succeeds remotely. If that clear
        // fails, or appUid or targetId is empty (no callback is ever invoked then), the store row
        // stays.
        updateConversationUnreadCount2(appUid, identity.chatType, identity.targetId, 0, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                conversationStore.removeConversation(appUid, identity);
            }

            @Override
            public void onFailure(String errorCode, String errorInfo) {

            }
        });
        // These steps run right away without waiting for the remote unread clear.
        saveMessage(appUid, identity.chatType, identity.targetId, null);

        Map<String, Object> cleared = new HashMap<>();
        cleared.put("unreadSpMsgList", null);
        cleared.put("hasUnreadAtAll", null);
        cleared.put("hasUnreadAtMe", null);
        // MergeType.DELETE with these keys drops the unread special-message and @ markers from the
        // local data.
        mergeConversationExtra(appUid, identity, cleared, MergeType.DELETE, null);
        conversationCache.releaseSync(identity);

    }


    final void onRemoteLoaded(
            final String appUid,
            final List<ConversationInfo> list,
            long sendTime,
            Map<ConversationInfo, List<MessageInfo>> remoteMap, long uptimeMillis, SuccessValueCallback<List<ConversationInfo>> callback) {
        // The key set is copied because entries with status 1 are removed from this list, while
        // remoteMap itself must stay whole for the message persistence loop at the end.
        final List<ConversationInfo> remoteList = new ArrayList<>(remoteMap.keySet());
        Iterator<ConversationInfo> remoteIt = remoteList.iterator();
        final List<ConversationInfo> deletedList = new ArrayList<>();
        while (remoteIt.hasNext()) {
            ConversationInfo remote = remoteIt.next();
            // 远程已删除的会话
            if (remote.getStatus() == 1) {
                remoteIt.remove();
                deletedList.add(remote);
            }
        }
        // Cache entries for remotely deleted conversations are dropped only after the store has
        // marked them deleted. If marking fails, the cache keeps them.
        if (!deletedList.isEmpty()) {
            // 执行删除标记
            conversationStore.markConversationsDeleted(appUid, deletedList, new Callback() {
                @Override
                public void onError(int errorCode, String errorInfo, Object... args) {
                }

                @Override
                public void onSuccess() {
                    for (ConversationInfo conversation : deletedList) {
                        conversationCache.deleteConversation(
                                appUid, conversation.getChatType(), conversation.getTargetId());
                    }
                }
            });
        }

        List<ConversationInfo> changedList = new ArrayList<>();
        // Every entry taken from the remote side lands in changedList, so only those are written
        // back to the store. Local-only conversations are returned but not rewritten. With an
        // empty remote map the local list comes back unchanged and nothing is saved.
        final List<ConversationInfo> mergeList = mergeConversations2(list, remoteList, changedList);
        conversationStore.saveConversations(appUid, changedList);
        BizLogBuilder.stat("load_conversation_list_remote_success").put("cost_time", String.valueOf(SystemClock.uptimeMillis() - sendTime)).report();
        // accept always comes before onSuccess. fetchConversations relies on accept alone and
        // leaves onSuccess empty.
        if (callback != null) {
            callback.accept(mergeList);
            callback.onSuccess();
        }

        // Splits the merged list's message IDs by isReceived for the statistics report; rAmount is
        // the number of received ones.
        int rAmount = 0;
        JSONArray rIDs = new JSONArray();
        JSONArray sIDs = new JSONArray();
        for (ConversationInfo conversation : mergeList) {
            if (conversation.isReceived()) {
                rAmount++;
                rIDs.add(conversation.getMessageId());
            } else {
                sIDs.add(conversation.getMessageId());
            }
        }
        BizLogBuilder.stat("load_conversation_list_all_success")
                .put("cost_time", String.valueOf(SystemClock.uptimeMillis() - uptimeMillis))
                .put("k5", "" + remoteList.size()).put("k6", "" + mergeList.size())
                .put("k4", sIDs.toJSONString()).put("k8", rIDs.toJSONString())
                .put("k9", rAmount).report();

        // Messages are persisted only when the registered ChatApi service is a ChatModule;
        // otherwise this step is silently skipped.
        Object apiObject = ModuleRegistry.get(ChatApi.class);
        if (apiObject instanceof ChatModule) {
            MessageModule module = ((ChatModule) apiObject).getMessageManager();
            // 持久化最新的消息列表
            for (Map.Entry<ConversationInfo, List<MessageInfo>> entry : remoteMap.entrySet()) {
                if (entry == null || entry.getValue() == null || entry.getValue().isEmpty()) {
                    continue;
                }
                module.persistMessagesWithFlag(entry.getValue(), false);
            }
        }
    }

    @Override
    public void hideConversation(String appUid, ConversationIdentity identity) {
        conversationCache.retainRef(identity);
    }

    @Override
    public void onMessagesRemoved(String appUid, List<MessageInfo> removedInfos) {
        conversationCache.onMessagesRemoved(appUid, removedInfos);
    }

    @Override
    public void onMessageRemoved(String userId, MessageInfo info) {
        conversationCache.onMessageRemoved(userId, info);
    }

    @Override
    public void onDraftDeleted(DraftInfo draftInfo) {
        conversationCache.onDraftDeleted(draftInfo);
    }

    public void refreshConversationInfo(final String appUid, final int chatType, final String targetId) {
        conversationStore.deleteDraft(appUid, chatType, targetId, new ResultCallback<ConversationInfo>() {
            @Override
            public void onSuccess(ConversationInfo conversationInfo) {
                conversationCache.updateConversations(
                        CollectionUtils.listOf(conversationInfo), 512L);

            }

            @Override
            public void onFailure(String errorCode, String errorInfo) {

            }
        });
    }

    public void saveDraft(final String appUid, DraftInfo draftInfo) {
        conversationStore.saveDraft(appUid, draftInfo, new ResultCallback<ConversationInfo>() {
            @Override
            public void onSuccess(ConversationInfo conversationInfo) {
                conversationCache.updateConversations(
                        CollectionUtils.listOf(conversationInfo), 512L);
            }

            @Override
            public void onFailure(String errorCode, String errorInfo) {

            }
        });
    }


    private MessageInfo findLastMessage(String appUid, int chatType, String targetId) {
        Object apiObject = ModuleRegistry.get(ChatApi.class);
        if (apiObject instanceof ChatModule) {
            MessageModule module = ((ChatModule) apiObject).getMessageManager();
            return module.queryMessage(appUid, chatType, targetId);
        }
        return null;
    }

    /**
     * Result order is local order, with matched entries replaced by their remote counterpart,
     * followed by remote-only entries in HashMap iteration order (unspecified). Matching uses
     * ConversationInfo's equals and hashCode.
     */
    private List<ConversationInfo> mergeConversations2(
            List<ConversationInfo> localList,
            List<ConversationInfo> remoteList, List<ConversationInfo> changedList) {
        Logger.debug(TAG, "mergeConversations() local =" + CollectionUtils.toString(localList) + ", remote = " + CollectionUtils.toString(remoteList));
        List<ConversationInfo> ret = new ArrayList<>();
        // An empty or null local list means every remote entry is new and changed. An empty remote
        // list returns a copy of the local list with nothing marked changed.
        if (localList == null || localList.isEmpty()) {
            if (remoteList != null) {
                ret.addAll(remoteList);
                changedList.addAll(remoteList);
            }
            return ret;
        }
        if (remoteList == null || remoteList.isEmpty()) {
            ret.addAll(localList);
            return ret;
        }
        Map<ConversationInfo, ConversationInfo> mapRemote = new HashMap<>();
        for (ConversationInfo conversation : remoteList) {
            // If the remote list holds equal entries twice, the later one becomes the map value
            // and wins the merge.
            mapRemote.put(conversation, conversation);
        }

        for (ConversationInfo local : localList) {
            if (mapRemote.containsKey(local)) {
                // Removing the match leaves only remote-only entries in the map for the final
                // append. A second equal local entry finds no match and is kept as local.
                ConversationInfo remote = mapRemote.remove(local);

                // 合并 local data
                Map<String, Object> localData = MergeHelper.mergeLocalData(local.getLocalData(), remote.getLocalData(), MergeType.MERGE);
                remote.setLocalData(localData);
                // The draft always comes from the local copy, replacing whatever the remote entry
                // carried.
                remote.setDraftInfo(local.getDraftInfo());
                // 合并 last message
                MessageInfo remoteLast = remote.getLastMessage();
                MessageInfo localLast = local.getLastMessage();
                if (localLast != null) {
                    // The local last message replaces the remote one only when its state is 4 and
                    // it is strictly newer. For example, local sendTime 1000 against remote 900
                    // keeps the local message, while equal times keep the remote one.
                    if (localLast.getState() == 4 && (remoteLast == null || localLast.getSendTime() > remoteLast.getSendTime())) {
                        remote.setLastMessage(localLast);
                    }
                }
                remote.getModifyTime();
                local.getModifyTime();
                ret.add(remote);
                changedList.add(remote);
            } else {
                ret.add(local);
            }
        }
        ret.addAll(mapRemote.values());
        changedList.addAll(mapRemote.values());
        return ret;
    }

    public void listConversationWithDelete2(final String appUid, final List<ConversationIdentity> identities, final ResultCallback<List<ConversationInfo>> callback) {
        if (identities == null || identities.isEmpty()) {
            if (callback != null) {
                // Null or empty input fails synchronously on the caller's thread.
                callback.onFailure("Error", "identities IS NULL");
            }
            return;
        }
        Logger.debug(TAG, "listConversationWithDelete() called with: appUid = [" + appUid + "], identities = [" + identities + "]");
        List<ConversationInfo> ret = new ArrayList<>();
        conversationStore.listConversationsWithDelete(appUid, identities, callback);
    }

    @Override
    public void syncConversations(final String appUid,
                                  final List<ConversationIdentity> identities,
                                  final FetchStrategy strategy,
                                  final ResultCallback<List<ConversationInfo>> callback) {
        // A null list fails synchronously on the caller's thread, while an empty list succeeds
        // with an empty result on the executor. The two cases therefore reach the callback on
        // different threads.
        if (identities == null) {
            if (callback != null) {
                callback.onFailure("Error", "identities IS NULL");
            }
            return;
        }
        if (identities.isEmpty()) {
            executor.execute(()  -> {
                if (callback != null) {
                    callback.onSuccess(new ArrayList<ConversationInfo>());
                }
            });
            return;
        }

        Logger.debug(TAG, "listConversation() called with: appUid = [" + appUid + "], identities = [" + identities + "], fetchStrategy = [" + strategy + "]");
        final List<ConversationInfo> retList = new ArrayList<>();

        if (strategy == FetchStrategy.FORCE_LOCAL) {
            conversationStore.listConversations(appUid, identities, callback);
            return;
        }
        if (strategy == FetchStrategy.FORCE_REMOTE) {
            listConversationFromRemote2(appUid, identities, callback, retList);
            return;
        }
        ResultCallback<List<ConversationInfo>> localCallback = new ResultCallback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> cachedList) {
                // This removes found conversations from the caller's identities list, so that list
                // must be mutable and shrinks as a side effect. Whatever is left is what gets
                // fetched remotely.
                for (ConversationInfo conversationInfo : cachedList) {
                    identities.remove(ConversationIdentity.obtain(
                            conversationInfo.getChatType(), conversationInfo.getTargetId()));
                }
                retList.addAll(cachedList);
                // Only REMOTE_WHILE_LACK_LOCAL stops once everything was found locally. Any other
                // non-forced strategy still goes remote, even with an empty identities list.
                if (identities.isEmpty() && strategy == FetchStrategy.REMOTE_WHILE_LACK_LOCAL) {
                    if (callback != null) {
                        callback.onSuccess(retList);
                    }
                    return;
                }
                listConversationFromRemote2(appUid, identities, callback, retList);
            }

            @Override
            public void onFailure(String errorCode, String errorInfo) {
                // A local read failure counts as "nothing cached", so every identity goes to the
                // remote lookup.
                onSuccess(new ArrayList<ConversationInfo>());
            }
        };
        conversationStore.listConversations(appUid, identities, localCallback);
    }

    private void listConversationFromRemote2(
            String appUid,
            List<ConversationIdentity> identities,
            ResultCallback<List<ConversationInfo>> callback,
            List<ConversationInfo> retList) {
        Logger.debug(TAG, "listConversationFromRemote() called with: appUid = [" + appUid + "]");

        remoteClient.loadConversationByTarget2(appUid, context.getContext().getAppId(), identities, new ResultCallback<Map<ConversationInfo, List<MessageInfo>>>() {
            @Override
            public void onSuccess(final Map<ConversationInfo, List<MessageInfo>> remoteMap) {
                final List<ConversationInfo> list = new ArrayList<>(remoteMap.keySet());
                if (list.isEmpty()) {
                    if (callback != null) {
                        callback.onSuccess(retList);
                    }
                    return;
                }
                retList.addAll(list);

                Map<ConversationIdentity, ConversationInfo> map = new HashMap<>();
                for (ConversationInfo conversation : list) {
                    ConversationIdentity identity = ConversationIdentity.obtain(conversation.getChatType(), conversation.getTargetId());
                    map.put(identity, conversation);
                }
                List<ConversationIdentity> missIdentities = new ArrayList<>(map.keySet());
                // 将网络数据合并到 DB 中并通知更新
                conversationStore.listConversations(
                        appUid, missIdentities, new ResultCallback<List<ConversationInfo>>() {
                            @Override
                            public void onSuccess(List<ConversationInfo> cachedList) {
                                post(() -> {

                                    List<ConversationInfo> changedList = new ArrayList<>();

                                    // mergeConversations2 mutates the remote instances in place
                                    // (local data, draft, last message). retList holds those same
                                    // instances, so the caller still receives merged data even
                                    // though retList was filled before the merge.
                                    List<ConversationInfo> mergeList = mergeConversations2(cachedList, list, changedList);
                                    conversationStore.saveConversations(appUid, changedList);
                                    conversationCache.refreshConversations(mergeList);

                                    if (callback != null) {
                                        callback.onSuccess(retList);
                                    }

                                    Object apiObject = ModuleRegistry.get(ChatApi.class);
                                    if (apiObject instanceof ChatModule) {
                                        MessageModule module = ((ChatModule) apiObject).getMessageManager();
                                        // 持久化最新的消息列表
                                        for (Map.Entry<ConversationInfo, List<MessageInfo>> entry : remoteMap.entrySet()) {
                                            if (entry == null || entry.getValue() == null || entry.getValue().isEmpty()) {
                                                continue;
                                            }
                                            module.persistMessagesWithFlag(entry.getValue(), false);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String errorCode, String errorInfo) {
                                // A local read failure becomes a null list, which
                                // mergeConversations2 treats as "no local rows", so every remote
                                // conversation is kept and saved.
                                onSuccess(null);
                            }
                        }
                );
            }

            @Override
            public void onFailure(String errorCode, String errorInfo) {
                // A remote failure is not reported. Each requested identity becomes a placeholder
                // with create and modify time 0 and runs through the success path, so it is merged
                // with any local row, saved, and handed to the caller. With no identities the map
                // stays empty and the caller just gets retList.
                Map<ConversationInfo, List<MessageInfo>> remoteMap = new HashMap<>();
                for (ConversationIdentity identity : identities) {
                    ConversationInfo info = new ConversationInfo(identity.chatType, identity.targetId);
                    // 错误时覆盖会话创建时间
                    info.setCreateTime(0);
                    info.setModifyTime(info.getCreateTime());
                    // A null message list is allowed here; the persistence loop skips entries
                    // whose value is null or empty.
                    remoteMap.put(info, null);
                }
                onSuccess(remoteMap);
            }
        });
    }

    /**
     * Despite its name this deletes the conversation. Invalid targetId or appUid return silently
     * without calling the callback.
     */
    @Override
    public void getConversationState(final String appUid, final ConversationIdentity identity, final Callback callback) {
        if (TextUtils.isEmpty(identity.targetId)) {
            Logger.error(TAG, "deleteConversation >> targetId: %s args is invalid.", identity.chatType, identity.targetId);
            return;
        }
        if (TextUtils.isEmpty(appUid)) {
            Logger.error(TAG, "deleteConversation >> appUid is invalid!!!");
            return;
        }
        Logger.debug(TAG, "deleteConversation() called with: appUid = [" + appUid + "], identity = [" + identity + "]");
        conversationStore.deleteConversation(appUid, identity.chatType, identity.targetId, new Callback() {
            @Override
            public void onSuccess() {
                // The cache entry is dropped only after the local delete succeeds.
                conversationCache.deleteConversation(appUid, identity.chatType, identity.targetId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo, Object... args) {

                if (callback != null) {
                    callback.onError(errorCode, errorInfo, args);
                }
            }
        });


        // The remote delete is sent right away, independent of the local result, and its outcome
        // is not reported.
        remoteClient.deleteConversation(appUid, context.getContext().getAppId(), identity);
    }

    public void updateConversationUnreadCount2(
            final String appUid,
            final @ChatType int chatType,
            final String targetId,
            final int unreadCount,
            final ResultCallback<Boolean> callback) {
        // Invalid arguments return silently without calling the callback.
        if (TextUtils.isEmpty(targetId)) {
            Logger.error(TAG, "updateConversationUnreadCount >> targetId: %s args is invalid.", chatType, targetId);
            return;
        }
        if (TextUtils.isEmpty(appUid)) {
            Logger.error(TAG, "updateConversationUnreadCount >> appUid is invalid!!!");
            return;
        }
        Logger.debug(TAG, "updateConversationUnreadCount() called with: appUid = [" + appUid + "], chatType = [" + chatType + "], targetId = [" + targetId + "], unreadCount = [" + unreadCount + "]");
        conversationStore.updateUnreadCount(appUid, chatType, targetId, unreadCount);
        // Only a zero count triggers the remote clear, and only that call carries the callback.
        // For any non-zero count the callback is never invoked.
        if (unreadCount == 0) {
            remoteClient.clearConversationUnreadNum2(appUid, context.getContext().getAppId(), chatType, targetId, callback);
        }
        // The cache is updated immediately from a bare ConversationInfo holding only identity and
        // unread count, without waiting for the store or the remote call.
        ConversationInfo info = new ConversationInfo(chatType, targetId);
        info.setUnreadCount(unreadCount);
        conversationCache.updateConversations(CollectionUtils.listOf(info), 4L);
    }

    @Override
    public void saveConversationMessage(ConversationInfo cachedConversation, final String appUid, final int chatType, final String targetId, final MessageInfo messageInfo) {
        Logger.debug(TAG, "updateConversationLastMessage() called with: appUid = [" + appUid + "], chatType = [" + chatType + "], targetId = [" + targetId + "], messageInfo = [" + messageInfo + "]");
        conversationStore.insertOrUpdateConversation(cachedConversation,
                appUid, chatType, targetId, messageInfo, new ResultCallback<ConversationInfo>() {
                    @Override
                    public void onSuccess(ConversationInfo conversationInfo) {
                        conversationCache.updateConversations(
                                CollectionUtils.listOf(conversationInfo),
                                544L);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorInfo) {

                    }
                });
    }

    @Override
    public void saveMessage(final String appUid, final int chatType, final String targetId, final MessageInfo messageInfo) {
        Logger.debug(TAG, "updateConversationAtMessage() called with: appUid = [" + appUid + "], chatType = [" + chatType + "], targetId = [" + targetId + "], messageInfo = [" + messageInfo + "]");
        conversationStore.getOrCreateConversation(appUid, chatType, targetId, messageInfo,
                new ResultCallback<ConversationInfo>() {
                    @Override
                    public void onSuccess(ConversationInfo conversationInfo) {
                        conversationCache.updateConversations(
                                CollectionUtils.listOf(conversationInfo), 512L);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorInfo) {

                    }
                });
    }






    @Override
    public void queryConversationOption(
            String appUid,
            final ConversationIdentity identity,
            final int remindType,
            final Callback callback) {
        Logger.debug(TAG, "modifyConversationRemindType() called with: appUid = [" + appUid + "], identity = [" + identity + "], remindType = [" + remindType + "]");
        remoteClient.modifyConversationRemindType(appUid, context.getContext().getAppId(), identity, remindType, new Callback() {
            @Override
            public void onSuccess() {
                conversationStore.modifyConversation(appUid, identity.chatType, identity.targetId, remindType, null);
                ConversationInfo info = new ConversationInfo(identity.chatType, identity.targetId);
                info.setRemindType(remindType);
                conversationCache.updateConversations(
                        CollectionUtils.listOf(info), 16L);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo, Object... args) {
                if (callback != null) {
                    callback.onError(errorCode, errorInfo, args);
                }
            }
        });
    }

    @Override
    public void mergeExtra(
            String appUid,
            final ConversationIdentity identity,
            Map<String, Object> remoteData,
            MergeType mergeType,
            final ValueCallback2<Map<String, Object>> callback) {
        Logger.debug(TAG, "modifyConversationRemoteData() called with: appUid = [" + appUid + "], identity = [" + identity + "], remoteData = [" + remoteData + "], mergeType = [" + mergeType + "]");

        // The local store is updated first, then the full extension JSON of the stored result is
        // pushed remotely. If the push fails the local change stays and the caller gets the error.
        // The cache is refreshed only after a successful push.
        conversationStore.modifyConversationRemoteData(appUid, identity.chatType, identity.targetId, remoteData, mergeType, new ValueCallback2<ConversationInfo>() {
            @Override
            public void accept(final ConversationInfo info) {
                ConversationIdentity newIdentity = ConversationIdentity.obtain(info.getChatType(), info.getTargetId());
                remoteClient.modifyConversationRemoteData(appUid, context.getContext().getAppId(), newIdentity,
                        ConversationInfoUtils.toExtensionJson(info), new Callback() {
                            @Override
                            public void onError(int errorCode, String errorInfo, Object... args) {
                                if (callback != null) {
                                    callback.onError(errorCode, errorInfo, args);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (callback != null) {
                                    callback.accept(info.getRemoteData());
                                }
                                conversationCache.updateConversations(CollectionUtils.listOf(info),
                                        256L);
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String errorInfo, Object... args) {
                if (callback != null) {
                    callback.onError(errorCode, errorInfo, args);
                }
            }
        });
    }



    @Override
    public void updateConversation(final String appUid,
                                   final ConversationIdentity identity,
                                   final ValueCallback2<ConversationInfo> callback) {
        if (identity == null) {
            if (callback != null) {
                callback.onError(-1, "identities IS NULL");
            }
            return;
        }
        Logger.debug(TAG, "createConversation() called with: appUid = [" + appUid + "], identity = [" + identity + "]");

        ResultCallback<List<ConversationInfo>> listResultCallback = new ResultCallback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> list) {
                // A local miss, a null first entry, or a local failure falls back to the remote
                // lookup. Because that lookup turns remote errors into placeholders, the caller
                // can receive a conversation whose create time is 0.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    listConversationFromRemote2(appUid, CollectionUtils.listOf(identity), new ResultCallback<List<ConversationInfo>>() {

                        @Override
                        public void onSuccess(List<ConversationInfo> list) {
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            ConversationInfo info = list.get(0);
                            if (info != null && callback != null) {
                                callback.accept(info);
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorInfo) {
                            if (callback != null) {
                                callback.onError(-1, errorInfo);
                            }
                        }
                    }, new ArrayList<ConversationInfo>());
                    return;
                }

                ConversationInfo info = list.get(0);
                if (callback != null) {
                    callback.accept(info);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorInfo) {
                onSuccess(null);
            }
        };
        conversationStore.listConversations(appUid, CollectionUtils.listOf(identity), listResultCallback);
    }


    @Override
    public int countConversations(int categoryType, String searchKey) {
        // Delegates to the cache's unread count for the given category and search key.
        return conversationCache.getUnreadCount2(categoryType, searchKey);
    }
    @Override
    public void quitWatchingConversation(final int chatType, final String targetId, final ResultCallback<ConversationInfo> callback) {
        Logger.info(TAG, "quitWatchingConversation >> %s %s", chatType, targetId);

        ConversationStats.reportQuitWatching(targetId, chatType);

        // The cache is marked inactive only after the remote quit succeeds. After that, the caller
        // always gets onSuccess, with a bare ConversationInfo when the local lookup fails or finds
        // nothing.
        remoteClient.quitWatching(chatType, targetId, new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                conversationCache.markInactive(chatType, targetId);
                queryConversationPage(getSdkContext().getUserId(), chatType, targetId, new ResultCallback<ConversationInfo>() {
                    @Override
                    public void onSuccess(final ConversationInfo result) {
                        if (result == null) {
                            // A null result goes through this callback's own onFailure, which also
                            // reports success to the caller.
                            onFailure("DB_NET_ERROR", "NO CONVERSATION");
                            return;
                        }
                        ConversationStats.reportQuitVisitConversation(result);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorCode, String errorInfo) {
                        ConversationStats.reportQuitVisitSuccess(chatType, targetId, errorCode, errorInfo);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(new ConversationInfo(chatType, targetId));
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(final String code, final String message) {
                ConversationStats.reportQuitVisitFailure(chatType, targetId, code, message);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * The unread reset passes a null callback, so its outcome is not observed here.
     */
    @Override
    public void addConversation(final String appUid, final ConversationIdentity identity) {
        this.conversationStore.clearConversation(appUid, identity);
        updateConversationUnreadCount2(appUid, identity.chatType,
                identity.targetId, 0, null);

        Map<String, Object> cleared = new HashMap<>();
        cleared.put("unreadSpMsgList", null);
        cleared.put("hasUnreadAtAll", null);
        cleared.put("hasUnreadAtMe", null);
        mergeConversationExtra(appUid, identity, cleared, MergeType.DELETE, null);

        conversationCache.retainSync(identity);

    }


    /**
     * Failures are always delivered via post, never on the calling thread.
     */
    private <T> void notifyFailure(final ResultCallback<T> callback, final ConversationContext errorInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(String.valueOf(errorInfo.getCode()), errorInfo.getMessage());
                }
            }
        });
    }


    @Override
    public void onUserIdChanged(String appUid, String localExt) {
        conversationCache.reset(appUid, localExt);
    }

    @Override
    public void onMessagesLoaded(String appUid, List<MessageInfo> messages) {
        conversationCache.onMessagesLoaded(appUid, messages);
    }

    @Override
    public void onMessagePairChanged(String appUid, @ChatType int tag, String targetId, Pair<MessageInfo, MessageInfo> messages) {
        conversationCache.onMessagePairChanged(appUid, tag, targetId, messages);
    }

    @Override
    public void onMessageCompared(String appUid, MessageInfo old, Pair<MessageInfo, MessageInfo> messages) {
        conversationCache.onMessageCompared(appUid, old, messages);
    }

    @Override
    public void onMessageChanged(String appUid, @ChatType int tag, String targetId) {
        conversationCache.onMessageChanged(appUid, tag, targetId);
    }

    @Override
    public void onDraftsLoaded(List<DraftInfo> draftInfos) {
        conversationCache.onDraftsLoaded(draftInfos);
    }

    @Override
    public void onDraftSaved(DraftInfo info) {
        conversationCache.onDraftDeleted(info);
    }

    public void fetchConversations(
            final String appUid,
            FetchStrategy strategy,
            ValueCallback2<List<ConversationInfo>> callback) {
        // Only FORCE_LOCAL and FORCE_REMOTE are accepted; any other strategy throws
        // IllegalArgumentException synchronously.
        if (FetchStrategy.FORCE_LOCAL.equals(strategy) ||
                FetchStrategy.FORCE_REMOTE.equals(strategy)) {
            if (FetchStrategy.FORCE_LOCAL.equals(strategy)) {
                conversationStore.loadAllConversations(appUid, new ResultCallback<List<ConversationInfo>>() {
                    @Override
                    public void onSuccess(List<ConversationInfo> conversationInfos) {
                        if (callback != null) {
                            callback.accept(conversationInfos);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorInfo) {
                        if (callback != null) {
                            callback.onError(0, errorInfo);
                        }
                    }
                });
            } else {
                final long uptimeMillis = SystemClock.uptimeMillis();
                // FORCE_REMOTE still reads the local list first as the merge base. Unlike
                // fetchConversationList, a local failure ends here with error code 0.
                ResultCallback<List<ConversationInfo>> localDataCallback = new ResultCallback<List<ConversationInfo>>() {
                    @Override
                    public void onSuccess(List<ConversationInfo> list) {
                        BizLogBuilder.stat("load_conversation_list_remote").put("send_time", String.valueOf(uptimeMillis)).report();

                        final JSONObject conversationExtra = getConversationExtra(appUid, list);
                        remoteClient.loadConversationList2(appUid, conversationExtra, context.getContext(), new ResultCallback<Map<ConversationInfo, List<MessageInfo>>>() {
                            @Override
                            public void onSuccess(Map<ConversationInfo, List<MessageInfo>> remoteMap) {
                                onRemoteLoaded(appUid, list, uptimeMillis, remoteMap, 0, new SuccessValueCallback<List<ConversationInfo>>() {
                                    @Override
                                    public void accept(List<ConversationInfo> conversations) {
                                        // Only the remote path sorts, with
                                        // ConversationList.DEFAULT_COMPARATOR. The callback runs
                                        // on the thread that delivered the remote result, not via
                                        // post.
                                        Collections.sort(conversations, ConversationList.DEFAULT_COMPARATOR);
                                        if (callback != null) {
                                            callback.accept(conversations);
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorInfo, Object... args) {
                                        if (callback != null) {
                                            callback.onError(errorCode, errorInfo);
                                        }
                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                });
                            }

                            @Override
                            public void onFailure(String errorCode, String errorInfo) {
                                BizLogBuilder.stat("load_conversation_list_remote_fail").put("code", errorCode).put("message", errorInfo).put("cost_time", String.valueOf(SystemClock.uptimeMillis() - uptimeMillis)).report();
                                // A remote failure becomes an empty map, so the caller receives
                                // the local list, sorted.
                                onSuccess(new HashMap<ConversationInfo, List<MessageInfo>>());
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorCode, String errorInfo) {
                        if (callback != null) {
                            callback.onError(0, errorInfo);
                        }
                    }
                };
                conversationStore.loadAllConversations(appUid, localDataCallback);
            }
        } else {
            throw new IllegalArgumentException("暂时只支持 FORCE_LOCAL 和 FORCE_REMOTE");
        }
    }

    public void getDraft(String userId, int chatType, String targetId, ResultListener<DraftInfo> callback) {
        conversationStore.loadConversation(userId, chatType, targetId, new ResultCallback<ConversationInfo>() {
            @Override
            public void onSuccess(ConversationInfo conversationInfo) {
                // A missing conversation and a load failure both reach the caller as a null draft,
                // on the posted thread.
                DraftInfo result = conversationInfo == null ? null : conversationInfo.getDraftInfo();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String errorInfo) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
            }
        });
    }



}
