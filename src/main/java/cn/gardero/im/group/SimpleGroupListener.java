package cn.gardero.im.group;

import java.util.List;

import cn.gardero.im.model.GroupAnnouncement;
import cn.gardero.im.model.GroupInfo;
import cn.gardero.im.model.GroupMember;

/**
 * Group events; a listener overrides the ones it wants. source is the operator, eventType what
 * happened (e.g. "MODIFY_GROUP_ALIAS").
 */
public interface SimpleGroupListener {

    default void onGroupInfoUpdate(String source, String eventType, List<GroupInfo> groupInfo) {
    }

    default void onGroupMembersUpdate(String source, String eventType, long groupId, List<GroupMember> groupMembers) {
    }

    default void onGroupAnnouncementUpdate(String source, String eventType, long groupId, GroupAnnouncement groupAnnouncement) {
    }
}
