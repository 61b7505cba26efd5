package com.dravira.earlyaccess.chat.kit.conversation;

import android.view.View;

import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.widget.ContextMenuPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the long-press menu on a group member. members holds the menu labels, and the action is
 * chosen by label text, so these strings must match the menu entries exactly.
 */
class GroupMemberLongPressListener implements ContextMenuPopup.ContextMenuListener {

    final ConversationFragment fragment;
    final List members;
    final GroupMember member;
    final UserInfo info;
    final List memberList;

    GroupMemberLongPressListener(ConversationFragment conversationFragment, List list, UserInfo userInfo, GroupMember member, List arrayList) {
        this.fragment = conversationFragment;
        this.members = list;
        this.info = userInfo;
        this.member = member;
        this.memberList = arrayList;
    }

    @Override
    public void onItemClick(View view, int groupId, int index) {
        // index must be within members.
        if (((String) members.get(index)).equals("@此人")) {
            fragment.mentionUser(info);
            fragment.logChatGroupClick("longpress_at", fragment.getRoleName(member));
        } else if (((String) members.get(index)).equals("禁言此人")) {
            fragment.showMuteDialog(memberList);
            fragment.logChatGroupClick("longpress_ban", fragment.getRoleName(member));
        } else if (((String) members.get(index)).equals("踢出群聊")) {
            fragment.removeMembersWithConfirm(memberList);
            fragment.logChatGroupClick("longpress_delete", fragment.getRoleName(member));
        } else if (((String) members.get(index)).equals("设管理员")) {
            // Only this member's uid is passed as the new admin.
            List list = new ArrayList<>();
            list.add(info.uid);
            fragment.setAdmins(list);
            fragment.logChatGroupClick("longpress_manage", fragment.getRoleName(member));
        }
    }


    @Override
    public boolean canShow(View view, View view2, int index) {
        // Always consumes the long click.
        return true;
    }
}
