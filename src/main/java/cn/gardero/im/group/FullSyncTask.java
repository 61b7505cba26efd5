package cn.gardero.im.group;

import im.sdk.log.Logger;
import common.util.CollectionUtils;

class FullSyncTask implements Runnable {
    final FullSyncCallback callback;
    final GroupMembersResult result;

    FullSyncTask(FullSyncCallback callback, GroupMembersResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        Logger.debug(GroupBizModule.TAG, "fetchAll groupMembers = " + CollectionUtils.toString(result.members) + ", membersResult.hasNext= " + result.hasNext);
        callback.members.addAll(result.members);
        if (result.hasNext) {
            callback.module.fetchAllMembersByPage(callback.members, callback.groupId, callback.page + 1);
        } else {
            // Saves the whole list with the flag true, then stores the server time so the next sync
            // can be incremental from it.
            callback.module.memberStore.saveMembers(callback.groupId, callback.members, true);
            callback.module.syncPrefs.edit().putLong("" + callback.groupId, result.serverTime).apply();
        }
    }
}
