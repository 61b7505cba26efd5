/*
 * Moves draft operations off the caller's thread. Each operation wraps its arguments in a Runnable
 * on an executor taken from the module's SDK handler, and calls the matching DraftManager method
 * there. DraftStore calls map one-to-one, while clearDrafts, handleSdkEvent and
 * onConversationChanged forward user switches, conversation-list updates and conversation
 * deletions. Methods return at once, so results arrive only through callbacks and listener
 * notifications.
 */
package im.draft.module;

import im.kit.callback.ResultCallback;
import im.draft.store.DraftManager;
import im.draft.store.DraftStore;
import im.kit.sdk.core.task.TaskExecutor;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.DraftInfo;

import java.util.List;

/**
 * 在逻辑执行器上异步调用 {@link DraftManager}
 */
public class AsyncDraftManager implements DraftStore {

    /**
     * Fixed at construction; the DraftManager receives the same executor.
     */
    private TaskExecutor executor;
    private DraftManager manager;

    public AsyncDraftManager(DraftModule module) {
        executor = module.getSdkContext().getHandler().getExecutor(1);

        manager = new DraftManager(module, executor);
    }

    @Override
    public void loadDraft(final String userId, @ChatType final int type, final String id, final ResultCallback<DraftInfo> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                manager.loadDraft(userId, type, id, callback);
            }
        });
    }

    public TaskExecutor getExecutor() {
        return executor;
    }

    /**
     * Returns before the delete runs; DraftManager only logs drafts that are invalid or not
     * cached.
     */
    @Override
    public void deleteDraft(final String userId, @ChatType final int type, final String id) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                manager.deleteDraft(userId, type, id);
            }
        });
    }

    @Override
    public void loadDrafts(final String userId, final ResultCallback<List<DraftInfo>> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                manager.loadDrafts(userId, callback);
            }
        });
    }

    @Override
    public void saveDraft(final String userId, final DraftInfo info) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                manager.saveDraft(userId, info);
            }
        });
    }

    /**
     * Both ids are passed on, but DraftManager only empties its memory cache; stored drafts stay.
     */
    public void clearDrafts(final String oldUserId, final String newUserId) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                manager.onUserIdChanged(oldUserId, newUserId);
            }
        });
    }

    /**
     * Whatever the list holds, this triggers a full reload of the user's drafts.
     */
    public void handleSdkEvent(final ConversationList list) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                manager.onConversationEntityUpdated(list);
            }
        });
    }

    /**
     * Forwards to onConversationDeleted, so the conversation's draft is removed from the cache and
     * the store.
     */
    public void onConversationChanged(final ConversationInfo info) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                manager.onConversationDeleted(info);
            }
        });
    }
}
