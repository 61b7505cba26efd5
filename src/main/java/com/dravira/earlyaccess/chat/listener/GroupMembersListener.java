/*
 * Listener receiving a group's member list, with the group id and an extra string.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.model.GroupMember;

import java.util.List;

public interface GroupMembersListener {
    void onGroupMembers(String groupId, String extra, List<GroupMember> members);
}
