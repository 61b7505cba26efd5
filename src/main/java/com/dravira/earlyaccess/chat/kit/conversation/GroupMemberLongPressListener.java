/*
 * Runs the chosen long-press menu action for one group member in a ConversationFragment. The
 * clicked label is compared against four fixed strings, and each match calls one fragment action
 * and then logs a click event tagged with the member's role name. A label matching none of them
 * does nothing. The mute and remove actions get memberIds as given, while the admin action builds
 * a one-element list from the user's uid.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.view.View;

import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.widget.ContextMenuPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the long-press menu on a group member. titles holds the menu labels, and the action is
 * chosen by label text, so these strings must match the menu entries exactly.
 */
class GroupMemberLongPressListener implements ContextMenuPopup.ContextMenuListener {

    final ConversationFragment fragment;
    /**
     * Raw lists; entries are cast to String when compared, so titles must hold strings.
     */
    final List titles;
    final GroupMember member;
    final UserInfo userInfo;
    final List memberIds;

    GroupMemberLongPressListener(ConversationFragment fragment, List titles, UserInfo userInfo, GroupMember member, List memberIds) {
        this.fragment = fragment;
        this.titles = titles;
        this.userInfo = userInfo;
        this.member = member;
        this.memberIds = memberIds;
    }

    @Override
    public void onItemClick(View parent, int position, int index) {
        // index must be within titles.
        if (((String) titles.get(index)).equals("@此人")) {
            fragment.mentionUser(userInfo);
            fragment.logChatGroupClick("longpress_at", fragment.getRoleName(member));
        } else if (((String) titles.get(index)).equals("禁言此人")) {
            fragment.showMuteDialog(memberIds);
            fragment.logChatGroupClick("longpress_ban", fragment.getRoleName(member));
        } else if (((String) titles.get(index)).equals("踢出群聊")) {
            fragment.removeMembersWithConfirm(memberIds);
            fragment.logChatGroupClick("longpress_delete", fragment.getRoleName(member));
        } else if (((String) titles.get(index)).equals("设管理员")) {
            // setAdmins takes a list, so the single uid is wrapped here and memberIds is not used.
            List list = new ArrayList<>();
            list.add(userInfo.uid);
            fragment.setAdmins(list);
            fragment.logChatGroupClick("longpress_manage", fragment.getRoleName(member));
        }
    }


    /**
     * Always true, so the menu is never held back for any anchor.
     */
    @Override
    public boolean canShow(View parent, View anchor, int position) {
        return true;
    }
}
