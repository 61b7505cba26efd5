/*
 * Runs on the background executor for each incremental page. It appends the page's members and
 * removed ids to the shared lists, then either requests the next page with the unchanged timestamp
 * or applies everything to the store.
 */
package cn.gardero.im.group;

import im.sdk.log.Logger;
import common.util.CollectionUtils;

class IncrementalSyncTask implements Runnable {
    final IncrementalSyncCallback callback;
    final GroupBizModule.GroupMemberListResponse response;

    IncrementalSyncTask(IncrementalSyncCallback callback, GroupBizModule.GroupMemberListResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        Logger.debug(GroupBizModule.TAG, "fetchByPage lastSyncGroupMemberTime = " + callback.lastSyncTime
                + ", groupMembers = " + CollectionUtils.toString(response.groupMembers)
                + ", removeMemberList = " + CollectionUtils.toString(response.removeMemberList));
        callback.members.addAll(response.groupMembers);
        callback.removedIds.addAll(response.removeMemberList);
        if (response.hasNext) {
            callback.module.begin(callback.groupId, callback.page + 1, callback.lastSyncTime, callback.members, callback.removedIds);
        } else {
            // Removed ids are deleted before the collected members are saved. The new serverTime
            // is written last, so if either store call throws, the old timestamp remains for the
            // next sync.
            callback.module.memberStore.deleteMembers(callback.groupId, callback.removedIds);
            callback.module.memberStore.saveMembers(callback.groupId, callback.members, false);
            callback.module.syncPrefs.edit().putLong("" + callback.groupId, response.serverTime).apply();
        }
    }
}
