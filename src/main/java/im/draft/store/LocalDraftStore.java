/*
 * Persists drafts through a DraftTable whose database file is opened in the constructor and named
 * after the app id, e.g. appId abc gives im-draft-abc.db. Save and delete go straight to the
 * table, and loadDrafts reports the query result synchronously through its callback.
 */
package im.draft.store;

import cn.gardero.im.core.entity.DraftInfo;

import im.kit.callback.ResultCallback;

import im.sdk.ImConfig;

import java.util.List;

/**
 * 本地草稿管理器
 */
public class LocalDraftStore implements DraftStore {

    private final DraftTable table = new DraftTable();

    public LocalDraftStore(ImConfig config) {
        table.openDatabase(config, "im-draft-" + config.getAppId() + ".db", 1, "draft");
    }

    public DraftTable getTable() {
        return table;
    }

    @Override
    public void loadDraft(String userId, int chatType, String targetId, ResultCallback<DraftInfo> callback) {

    }

    @Override
    public void deleteDraft(String userId, int chatType, String targetId) {
        table.removeDraft(userId, chatType, targetId);
    }

    @Override
    public void loadDrafts(String userId, ResultCallback<List<DraftInfo>> callback) {
        // A failed query is reported as a failure, not as an empty list.
        List<DraftInfo> draftList;
        try {
            draftList = table.queryDrafts(userId);
        } catch (RuntimeException e) {
            // Any query failure maps to code "-1" with a fixed message; the cause is logged by
            // DraftTable.
            callback.onFailure("-1", "load draft list error");
            return;
        }
        // 从数据库中加载草稿
        callback.onSuccess(draftList);
    }

    @Override
    public void saveDraft(String userId, DraftInfo info) {
        table.upsertDraft(info, userId);
    }
}
