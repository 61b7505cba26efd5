package im.draft.module;

import androidx.annotation.NonNull;

import im.kit.sdk.chat.result.ResultListener;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.DraftInfo;

/**
 * Draft operations for the signed-in user; the implementation takes the user ID from the SDK
 * context rather than from a parameter.
 */
public interface DraftModuleApi {

    void saveDraft(DraftInfo draftInfo);

    /**
     * @param type     聊天类型
     * @param targetId 聊天对象ID
     * @param callback 结果回调
     */
    void loadDraft(@ChatType int type, String targetId, @NonNull ResultListener<DraftInfo> callback);

    void deleteDraft(DraftInfo draftInfo);

    /**
     * 通过聊天类型和 ID 构建一个空的草稿对象 {@link DraftInfo} 并删除对应草稿
     *
     * @param type     草稿的聊天 ID 类型
     * @param targetId 草稿的聊天 ID
     */
    void deleteDraftById(@ChatType int type, String targetId);
}
