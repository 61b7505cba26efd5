/*
 * Keeps the current user's drafts in a memory cache and mirrors changes to the database through
 * RemoteDraftStore. A conversation-list update triggers loadDrafts, which replaces the whole cache
 * with the stored list and reports it through DraftModule. Saves and deletes change the cache
 * first, notify DraftModule, then queue the store write. loadDraft answers from the cache alone, a
 * user-id change empties it, and all cache access happens inside synchronized blocks on the map.
 */
package im.draft.store;

import android.text.TextUtils;

import im.kit.callback.ResultCallback;
import app.chat.BaseDataModule;
import im.draft.module.DraftModule;
import im.draft.module.RemoteDraftStore;
import im.sdk.module.ModuleListener;
import im.sdk.log.Logger;
import im.kit.sdk.core.task.TaskExecutor;

import cn.gardero.im.core.conversation.ConversationListener;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.DraftInfo;
import cn.gardero.im.core.entity.EntityKeys;

import java.util.HashMap;
import java.util.List;

/**
 * 草稿箱管理器
 * <p>
 * 在内存中缓存草稿，并同步到存储。
 */
public class DraftManager extends BaseDataModule implements DraftStore, ModuleListener, ConversationListener {

    private DraftModule module;
    private RemoteDraftStore remoteStore;

    /**
     * Cache keyed by EntityKeys.buildKey(chatType, targetId), holding at most one draft per chat;
     * guarded by its own lock.
     */
    private HashMap<String, DraftInfo> drafts = new HashMap<>();

    public DraftManager(DraftModule module, TaskExecutor executor) {
        super(module.getSdkContext());

        this.module = module;

        remoteStore = new RemoteDraftStore(module.getSdkContext());

        // This registration delivers user switches straight to onUserIdChanged, besides
        // AsyncDraftManager.clearDrafts.
        getSdkContext().addUserIdListener(this);
    }

    /**
     * Iterates the HashMap, so callers must hold the drafts lock, as loadDrafts does.
     */
    private void dumpDrafts() {
        Logger.debug(tag, "dump drafts ----------------------");
        for (DraftInfo info : drafts.values()) {
            Logger.debug(tag, "    %s", info);
        }
        Logger.debug(tag, "end of dump drafts ---------------");
    }

    @Override
    public void onConversationEntityUpdated(ConversationList list) {
        // The conversation list of the user is in: its drafts are read into memory and handed to
        // the listeners (the conversation module shows them).
        loadDrafts(getSdkContext().getUserId(), new ResultCallback<List<DraftInfo>>() {
            @Override
            public void onSuccess(List<DraftInfo> data) {
                module.notifyDraftsLoaded(data);
            }

            @Override
            public void onFailure(String code, String error) {
                Logger.error(tag, "load drafts failed: %s %s", code, error);
            }
        });
    }

    @Override
    public void onConversationDeleted(ConversationInfo conversationInfo) {
        deleteDraft(getSdkContext().getUserId(), conversationInfo.getChatType(), conversationInfo.getTargetId());
    }

    @Override
    public void onConversationCreated(ConversationInfo info) {
    }

    @Override
    public void onUnreadChanged(int chatType, String targetId) {
    }

    @Override
    public void onTypeChanged(int chatType, String targetId) {
    }

    @Override
    public void onConversationUpdated(ConversationInfo info) {
    }

    @Override
    public void onUserIdChanged(String userId, String visitor) {
        // Only memory is cleared; the old user's rows stay in the database, and both ids are
        // ignored.
        synchronized (drafts) {
            drafts.clear();
        }
    }

    /**
     * userId is ignored: the lookup hits the cache only, so drafts appear here only after
     * loadDrafts or saveDraft has filled it.
     */
    @Override
    public void loadDraft(String userId, @ChatType final int type, final String id, final ResultCallback<DraftInfo> callback) {
        String key = EntityKeys.buildKey(type, id);
        final DraftInfo draft;
        synchronized (drafts) {
            draft = drafts.get(key);
        }
        Logger.trace(tag, "load draft: %s", draft);

        // The value is captured under the lock before posting; a missing draft is delivered as
        // onSuccess(null), not as a failure.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(draft);
                }
            }
        });
    }

    @Override
    public void loadDrafts(final String userId, final ResultCallback<List<DraftInfo>> callback) {
        remoteStore.loadDrafts(userId, new ResultCallback<List<DraftInfo>>() {
            @Override
            public void onSuccess(List<DraftInfo> data) {
                // Clear-then-fill makes the cache match the stored list exactly; null entries are
                // skipped for the cache but still reach the callback inside data.
                synchronized (drafts) {
                    drafts.clear();
                    if (data != null && !data.isEmpty()) {
                        for (DraftInfo info : data) {
                            if (info != null) {
                                String key = EntityKeys.buildKey(info);
                                drafts.put(key, info);
                            }
                        }
                    }
                    if (Logger.isEnabled(1)) {
                        dumpDrafts();
                    }
                }

                // Called outside the lock, so listener code never runs while the cache is held.
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(String code, String error) {
                callback.onFailure(code, error);
            }
        });
    }

    @Override
    public void saveDraft(final String userId, final DraftInfo info) {
        if (info == null || TextUtils.isEmpty(info.getTargetId())) {
            Logger.error(tag, "invalid draft on handleSaveDraft(): %s", info);
            return;
        }

        // Stamps the caller's object in place, so the cache, the listeners and the table all see
        // the same save time.
        info.setTimestamp(System.currentTimeMillis());
        String key = EntityKeys.buildKey(info);
        synchronized (drafts) {
            // A draft for the same chat key replaces the earlier one.
            drafts.put(key, info);
        }

        // Notified before the store write is queued, so listeners do not wait on the database.
        module.notifyDraftSaved(info);

        remoteStore.saveDraft(userId, info);
    }

    @Override
    public void deleteDraft(final String userId, @ChatType final int type, final String id) {
        // Rejects non-positive chat types and empty ids, e.g. type 0 or id "".
        if (type <= 0 || TextUtils.isEmpty(id)) {
            // 非法格式
            Logger.error(tag, "invalid draft on handleDeleteDraft(): %s", id);
            return;
        }
        String key = EntityKeys.buildKey(type, id);
        DraftInfo found;
        synchronized (drafts) {
            found = drafts.remove(key);
        }
        // Only cached drafts are deleted from the store and announced; a draft absent from memory
        // leaves its row untouched.
        if (found != null) {

            // Listeners get a fresh object carrying only the chat target, not the removed draft's
            // content.
            DraftInfo info = new DraftInfo();
            info.setTargetId(type, id);

            module.notifyDraftDeleted(info);
            remoteStore.deleteDraft(userId, type, id);
        } else {
            Logger.error(tag, "draft to remove is missing on memory: %s", id);
        }
    }
}
