/*
 * Receives a group's announcement list, turns each entry into a bean, and fills in its author by
 * one member lookup per announcement through GroupRepository. The AuthorFillCallback instances
 * share pendingCount, and the one that brings it to zero reports the whole list.
 */
package com.dravira.earlyaccess.interlayer.ag.im;

import im.kit.callback.ResultCallback;

import cn.gardero.im.model.GroupAnnouncement;

import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementBean;
import com.dravira.earlyaccess.interlayer.im.model.ModelConverter;

import java.util.ArrayList;
import java.util.List;

class AnnouncementLoader implements ResultCallback<List<GroupAnnouncement>> {
    final ResultCallback callback;
    final GroupRepository repository;
    final long groupId;
    /**
     * Counts the lookups still outstanding. Each AuthorFillCallback decrements it, and the one
     * that brings it to zero delivers the list.
     */
    int pendingCount;

    AnnouncementLoader(GroupRepository repository, ResultCallback callback, long groupId) {
        this.repository = repository;
        this.callback = callback;
        this.groupId = groupId;
    }

    @Override
    public void onSuccess(List<GroupAnnouncement> list) {
        // The counter is set to the full size before the loop, so a lookup that answers
        // synchronously from the member cache cannot reach zero early.
        pendingCount = list.size();
        // An empty list is reported as null rather than as an empty list, because no lookup would
        // ever deliver it.
        if (pendingCount == 0) {
            callback.onSuccess(null);
            return;
        }
        List beans = new ArrayList();
        for (GroupAnnouncement announcement :
                list) {
            AnnouncementBean announcementBean = ModelConverter.createAnnouncementBean(announcement, null);
            // The bean is added before its lookup answers, so the delivered list keeps the order
            // the SDK returned.
            beans.add(announcementBean);
            repository.fetchGroupMemberCached(String.valueOf(groupId), announcement.author, new AuthorFillCallback(this, announcementBean, beans));
        }
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
