/*
 * Receives one page of an incremental member sync, keeping the shared accumulators, the page
 * number and the timestamp the sync began with. Success is handed to an IncrementalSyncTask on the
 * background executor. A failure code is matched by substring to start a full fetch, store an
 * opt-out, stop silently or release the group for a retry.
 */
package cn.gardero.im.group;

import im.sdk.log.Logger;
import im.kit.callback.ResultCallback;

import cn.gardero.im.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

class IncrementalSyncCallback implements ResultCallback<GroupBizModule.GroupMemberListResponse> {
    final List<GroupMember> members;
    final List<String> removedIds;
    final long groupId;
    final int page;
    final GroupBizModule module;
    final long lastSyncTime;

    IncrementalSyncCallback(GroupBizModule module, long lastSyncTime, List<GroupMember> allMembers, List<String> allRemoveIds, long groupId, int page) {
        this.module = module;
        this.lastSyncTime = lastSyncTime;
        this.members = allMembers;
        this.removedIds = allRemoveIds;
        this.groupId = groupId;
        this.page = page;
    }

    @Override
    public void onSuccess(final GroupBizModule.GroupMemberListResponse response) {
        module.backgroundExecutor.execute(new IncrementalSyncTask(this, response));
    }

    @Override
    public void onFailure(String code, String message) {
        if (code != null && code.contains("4001400")) {
            Logger.debug(GroupBizModule.TAG, "fetchByPage 4001400 全量拉取");
            // 不支持增量  全量拉取
            List<GroupMember> allMembers = new ArrayList<>();
            // A fresh list is used, so members and removals already collected incrementally are
            // dropped and the full fetch starts at page 1.
            module.fetchAllMembersByPage(allMembers, groupId, 1);
        } else if (code != null && code.contains("4001401")) {
            Logger.debug(GroupBizModule.TAG, "fetchByPage 4001401 不允许该业务增量同步群成员");
            // 业务侧不允许该业务增量同步群成员
            GroupBizModule.canFetchMemberIncrement = false;
            // Written as a literal that must match CAN_FETCH_INCREMENT_KEY, which syncGroupMembers
            // rereads on each call.
            module.syncPrefs.edit().putBoolean("CAN_FETCH_GROUP_MEMBER_INCREMENT", GroupBizModule.canFetchMemberIncrement).apply();
        } else if (code != null && code.contains("4001399")) {
            Logger.debug(GroupBizModule.TAG, "fetchByPage 4001399 用户不在群中");
        } else {
            // Only this branch takes the group out of syncingGroupIds, letting a later
            // syncGroupMembers call begin again.
            module.syncingGroupIds.remove(groupId);
            Logger.debug(GroupBizModule.TAG, "fetchByPage onFailure() called with: s = [" + code + "], s1 = [" + message + "]");
        }
    }
}
