/*
 * Handles the response for one page of a full member fetch. It holds the shared member list, the
 * group id and the page number. On success it hands the page to a FullSyncTask, which appends it
 * and then either requests the next page or saves the whole list. A failure is only logged.
 */
package cn.gardero.im.group;

import im.sdk.log.Logger;
import im.kit.callback.ResultCallback;

import cn.gardero.im.model.GroupMember;

import java.util.List;

class FullSyncCallback implements ResultCallback<GroupMembersResult> {
    final List<GroupMember> members;
    final long groupId;
    final int page;
    final GroupBizModule module;

    FullSyncCallback(GroupBizModule module, List<GroupMember> allMembers, long groupId, int page) {
        this.module = module;
        this.members = allMembers;
        this.groupId = groupId;
        this.page = page;
    }

    @Override
    public void onSuccess(final GroupMembersResult result) {
        // The page is processed on the module's background executor rather than on the network
        // callback, and the next request is made from there.
        module.backgroundExecutor.execute(new FullSyncTask(this, result));
    }

    @Override
    public void onFailure(String code, String message) {
        Logger.debug(GroupBizModule.TAG, "fetchAll onFailure() called with: s = [" + code + "], s1 = [" + message + "]");
    }
}
