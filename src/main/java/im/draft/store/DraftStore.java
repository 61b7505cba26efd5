package im.draft.store;

import im.kit.callback.ResultCallback;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.DraftInfo;

import java.util.List;

/**
 * Draft contract shared by the in-memory manager, its async wrapper and the table-backed stores;
 * several implementations return before the work finishes, so results arrive only through
 * callbacks.
 */
public interface DraftStore {

    /**
     * 载入草稿数据
     *
     * @param userId   拉取草稿的用户ID
     * @param chatType 草稿对应的聊天 ID 类型
     * @param targetId 草稿对应的聊天 ID
     * @param callback 结果回调
     */
    void loadDraft(String userId, @ChatType int chatType, String targetId, ResultCallback<DraftInfo> callback);

    /**
     * 加载用户的草稿数据
     *
     * @param userId   拉取草稿的用户ID
     * @param callback 结果回调
     */
    void loadDrafts(String userId, ResultCallback<List<DraftInfo>> callback);

    /**
     * 移除草稿
     *
     * @param userId   删除草稿的用户ID
     * @param chatType 草稿对应的聊天 ID 类型
     * @param targetId 草稿对应的聊天 ID
     */
    void deleteDraft(String userId, @ChatType int chatType, String targetId);

    /**
     * 更新或添加草稿
     *
     * @param userId 添加草稿的用户ID
     * @param info   草稿对象
     */
    void saveDraft(String userId, DraftInfo info);

}
