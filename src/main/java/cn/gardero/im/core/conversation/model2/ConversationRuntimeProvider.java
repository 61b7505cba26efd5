package cn.gardero.im.core.conversation.model2;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.gardero.im.core.conversation.ConversationModule;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.DraftInfo;
import cn.gardero.im.core.entity.EntityKeys;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import im.draft.callback.SuccessValueCallback;
import im.kit.callback.ResultCallback;

/**
 * In-memory conversation list of the signed-in user, kept in step with the store. Message events
 * go through the store (last message, unread count) and come back here with updateConversations,
 * which tells the module what was added or changed. Conversations can be opened (retainSync),
 * hidden (retainRef) and watched (markActive).
 */
class ConversationRuntimeProvider {

    // Fields updateConversations copies, by mask bit.
    static final long MASK_UNREAD = 4L;
    static final long MASK_POSITION = 8L;
    static final long MASK_REMIND = 16L;
    static final long MASK_MESSAGE = 32L;
    static final long MASK_LOCAL_DATA = 128L;
    static final long MASK_REMOTE_DATA = 256L;
    static final long MASK_DRAFT = 512L;

    private final ConversationModel model;
    private final ConversationModule module;
    private final Map<String, ConversationInfo> conversations = new LinkedHashMap<>();
    private final Map<ConversationIdentity, Integer> syncRefs = new HashMap<>();
    private final Map<ConversationIdentity, Integer> hideRefs = new HashMap<>();
    private final Set<ConversationIdentity> active = new HashSet<>();
    private volatile boolean loaded;

    ConversationRuntimeProvider(ConversationModel model, ConversationModule module) {
        this.model = model;
        this.module = module;
    }

    private static String key(ConversationInfo info) {
        return EntityKeys.buildKey(info.getChatType(), info.getTargetId());
    }

    /**
     * Delivers the conversation list, loading it (local, then merged with the server's) the
     * first time or when {@code force}.
     */
    void loadConversationList(String appUid, boolean force, final ResultCallback<ConversationList> callback) {
        if (loaded && !force) {
            callback.onSuccess(new ConversationList(snapshot()));
            return;
        }
        model.fetchConversationList(appUid, new SuccessValueCallback<List<ConversationInfo>>() {
            @Override
            public void accept(List<ConversationInfo> list) {
                refreshConversations(list);
            }

            @Override
            public void onSuccess() {
                loaded = true;
                callback.onSuccess(new ConversationList(snapshot()));
            }

            @Override
            public void onError(int code, String message, Object... args) {
                callback.onFailure(String.valueOf(code), message);
            }
        });
    }

    synchronized List<ConversationInfo> snapshot() {
        List<ConversationInfo> list = new ArrayList<>(conversations.values());
        Collections.sort(list, ConversationList.DEFAULT_COMPARATOR);
        return list;
    }

    /**
     * Puts the given conversations in place of the cached ones.
     */
    void refreshConversations(List<ConversationInfo> list) {
        List<ConversationInfo> added = new ArrayList<>();
        List<ConversationInfo> changed = new ArrayList<>();
        synchronized (this) {
            for (ConversationInfo info : list) {
                if (info == null) {
                    continue;
                }
                (conversations.put(key(info), info) == null ? added : changed).add(info);
            }
        }
        module.onConversationsChanged(added, changed);
    }

    /**
     * Copies the fields named by {@code mask} from each given conversation into the cached one
     * (a conversation not cached yet is added whole).
     */
    void updateConversations(List<ConversationInfo> list, long mask) {
        List<ConversationInfo> added = new ArrayList<>();
        List<ConversationInfo> changed = new ArrayList<>();
        synchronized (this) {
            for (ConversationInfo info : list) {
                if (info == null) {
                    continue;
                }
                ConversationInfo cached = conversations.get(key(info));
                if (cached == null) {
                    conversations.put(key(info), info);
                    added.add(info);
                    continue;
                }
                if ((mask & MASK_UNREAD) != 0) {
                    cached.setUnreadCount(info.getUnreadCount());
                }
                if ((mask & MASK_POSITION) != 0) {
                    cached.setPosition(info.getPosition());
                }
                if ((mask & MASK_REMIND) != 0) {
                    cached.setRemindType(info.getRemindType());
                }
                if ((mask & MASK_MESSAGE) != 0) {
                    cached.setLastMessage(info.getLastMessage());
                    cached.setUnreadCount(info.getUnreadCount());
                    cached.setModifyTime(info.getModifyTime());
                    cached.setStatus(info.getStatus());
                }
                if ((mask & MASK_LOCAL_DATA) != 0) {
                    cached.setLocalData(info.getLocalData());
                }
                if ((mask & MASK_REMOTE_DATA) != 0) {
                    cached.setRemoteData(info.getRemoteData());
                }
                if ((mask & MASK_DRAFT) != 0) {
                    cached.setDraftInfo(info.getDraftInfo());
                    cached.setAtUserMessage(info.getAtUserMessage());
                }
                changed.add(cached);
            }
        }
        module.onConversationsChanged(added, changed);
    }

    void deleteConversation(String appUid, int chatType, String targetId) {
        ConversationInfo removed;
        synchronized (this) {
            removed = conversations.remove(EntityKeys.buildKey(chatType, targetId));
        }
        if (removed != null) {
            module.onConversationRemoved(removed);
        }
    }

    synchronized ConversationInfo get(int chatType, String targetId) {
        return conversations.get(EntityKeys.buildKey(chatType, targetId));
    }

    // ---------- message events ----------

    /**
     * New messages: each one passes through the store, which moves the last message and the
     * unread count on.
     */
    void onMessagesRemoved(String appUid, List<MessageInfo> messages) {
        for (MessageInfo message : messages) {
            saveMessage(appUid, message);
        }
    }

    /**
     * Stored messages that changed (state, payload): the conversation whose last message one of
     * them is shows the change.
     */
    void onMessagesLoaded(String appUid, List<MessageInfo> messages) {
        for (MessageInfo message : messages) {
            saveMessage(appUid, message);
        }
    }

    void onMessageRemoved(String appUid, MessageInfo message) {
        saveMessage(appUid, message);
    }

    void onMessagePairChanged(String appUid, int chatType, String targetId, Pair<MessageInfo, MessageInfo> messages) {
        if (messages != null && messages.second != null) {
            saveMessage(appUid, messages.second);
        }
    }

    void onMessageCompared(String appUid, MessageInfo old, Pair<MessageInfo, MessageInfo> messages) {
        if (messages != null && messages.second != null) {
            saveMessage(appUid, messages.second);
        }
    }

    /**
     * A field of the conversation's messages changed in the store: the conversation is read
     * back.
     */
    void onMessageChanged(String appUid, int chatType, String targetId) {
        model.queryConversationPage(appUid, chatType, targetId, new ResultCallback<ConversationInfo>() {
            @Override
            public void onSuccess(ConversationInfo result) {
                if (result != null) {
                    updateConversations(Collections.singletonList(result), MASK_MESSAGE);
                }
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    private void saveMessage(String appUid, MessageInfo message) {
        if (message == null || TextUtils.isEmpty(message.getTargetId())) {
            return;
        }
        model.saveConversationMessage(get(message.getChatType(), message.getTargetId()), appUid,
                message.getChatType(), message.getTargetId(), message);
    }

    // ---------- drafts ----------

    void onDraftDeleted(DraftInfo draft) {
        ConversationInfo cached = get(draft.getChatType(), draft.getTargetId());
        if (cached != null) {
            cached.setDraftInfo(null);
            module.onConversationsChanged(Collections.<ConversationInfo>emptyList(), Collections.singletonList(cached));
        }
    }

    void onDraftsLoaded(List<DraftInfo> drafts) {
        List<ConversationInfo> changed = new ArrayList<>();
        for (DraftInfo draft : drafts) {
            ConversationInfo cached = get(draft.getChatType(), draft.getTargetId());
            if (cached != null) {
                cached.setDraftInfo(draft);
                changed.add(cached);
            }
        }
        module.onConversationsChanged(Collections.<ConversationInfo>emptyList(), changed);
    }

    // ---------- open, hidden and watched conversations ----------

    private static void retain(Map<ConversationIdentity, Integer> refs, ConversationIdentity identity) {
        Integer count = refs.get(identity);
        refs.put(ConversationIdentity.obtain(identity), count == null ? 1 : count + 1);
    }

    private static void release(Map<ConversationIdentity, Integer> refs, ConversationIdentity identity) {
        Integer count = refs.get(identity);
        if (count == null || count <= 1) {
            refs.remove(identity);
        } else {
            refs.put(identity, count - 1);
        }
    }

    synchronized void retainSync(ConversationIdentity identity) {
        retain(syncRefs, identity);
    }

    synchronized void releaseSync(ConversationIdentity identity) {
        release(syncRefs, identity);
    }

    synchronized void retainRef(ConversationIdentity identity) {
        retain(hideRefs, identity);
    }

    synchronized void releaseRef(ConversationIdentity identity) {
        release(hideRefs, identity);
    }

    synchronized void markActive(int chatType, String targetId) {
        active.add(ConversationIdentity.obtain(chatType, targetId));
    }

    synchronized void markInactive(int chatType, String targetId) {
        active.remove(ConversationIdentity.obtain(chatType, targetId));
    }

    /**
     * The open and the watched conversations (cached entries only).
     */
    synchronized Set<ConversationInfo> getSyncingConversations() {
        Set<ConversationIdentity> identities = new HashSet<>(syncRefs.keySet());
        identities.addAll(active);
        Set<ConversationInfo> result = new HashSet<>();
        for (ConversationIdentity identity : identities) {
            ConversationInfo info = conversations.get(EntityKeys.buildKey(identity.chatType, identity.targetId));
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Unread messages of all conversations that are not hidden.
     */
    int getTotalUnreadCount() {
        return getUnreadCount2(0, null);
    }

    /**
     * Unread messages of the conversations of one chat type (0: all) and, when given, one target.
     */
    synchronized int getUnreadCount2(int chatType, String targetId) {
        int total = 0;
        for (ConversationInfo info : conversations.values()) {
            if ((chatType == 0 || info.getChatType() == chatType)
                    && (TextUtils.isEmpty(targetId) || TextUtils.equals(targetId, info.getTargetId()))
                    && !hideRefs.containsKey(info.getConversationIdentity())) {
                total += info.getUnreadCount();
            }
        }
        return total;
    }

    /**
     * Another user signed in: everything cached belongs to the previous one.
     */
    synchronized void reset(String appUid, String previousAppUid) {
        conversations.clear();
        syncRefs.clear();
        hideRefs.clear();
        active.clear();
        loaded = false;
    }
}
