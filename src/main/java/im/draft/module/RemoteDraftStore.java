/*
 * Queues each DraftStore call onto an executor from the SDK handler and runs it against the
 * LocalDraftStore obtained from ChatConfig. Save and delete give no result back. loadDrafts
 * reports through its callback, which the local store calls on this executor's thread.
 */
package im.draft.module;

import im.kit.callback.ResultCallback;
import im.draft.store.DraftStore;
import im.draft.store.LocalDraftStore;
import imsdk.lib.core.client.ChatConfig;
import im.sdk.ImConfig;
import im.kit.sdk.core.task.TaskExecutor;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.DraftInfo;

import java.util.List;

public class RemoteDraftStore implements DraftStore {

    private TaskExecutor executor;
    private LocalDraftStore store;

    public RemoteDraftStore(ImConfig config) {
        executor = config.getHandler().getExecutor(2);
        // Obtained from the ChatConfig instance, so these calls act on the store object it hands
        // out.
        store = ChatConfig.getInstance().getLocalDraftStore();
    }

    @Override
    public void loadDraft(final String userId, @ChatType final int type, final String id, final ResultCallback<DraftInfo> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                store.loadDraft(userId, type, id, callback);
            }
        });
    }

    @Override
    public void loadDrafts(final String userId, final ResultCallback<List<DraftInfo>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                store.loadDrafts(userId, callback);
            }
        });
    }

    @Override
    public void deleteDraft(final String userId, @ChatType final int type, final String id) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                store.deleteDraft(userId, type, id);
            }
        });
    }

    /**
     * DraftManager has already cached the draft when this runs; DraftTable logs a failed write and
     * reports it no further.
     */
    @Override
    public void saveDraft(final String userId, final DraftInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                store.saveDraft(userId, info);
            }
        });
    }
}
