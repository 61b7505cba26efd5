/*
 * Empty implementation of ten listener interfaces, so a subclass overrides only the callbacks it
 * needs. Most methods do nothing. The IM core conversation callbacks, however, convert the SDK
 * ConversationInfo with MessageConverter and route it into the app-level hooks. Added and removed
 * conversations reach onConversation; a changed conversation reaches onTopChanged with true, then
 * onConversation. ChatFacade registers instances of this class as a GroupIdListener.
 */
package com.dravira.earlyaccess.chat;

import app.chat.lifecycle.Lifecycle2;

import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.model.GroupAnnouncement;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.listener.ConversationInfoListener;
import com.dravira.earlyaccess.chat.listener.ConversationListener;
import com.dravira.earlyaccess.chat.listener.CountCallback;
import com.dravira.earlyaccess.chat.listener.GroupAnnouncementListener;
import com.dravira.earlyaccess.chat.listener.GroupIdListener;
import com.dravira.earlyaccess.chat.listener.GroupListListener;
import com.dravira.earlyaccess.chat.listener.GroupMembersListener;
import com.dravira.earlyaccess.chat.listener.RefreshListener;
import com.dravira.earlyaccess.chat.listener.UserListListener;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;

import java.util.List;

/**
 * 无操作监听
 * 继承 {@link NoOpChatListener} 来简便的创建一个事件监听
 */
public class NoOpChatListener implements ConversationListener, RefreshListener, CountCallback, GroupListListener, GroupAnnouncementListener, GroupMembersListener, GroupIdListener, UserListListener, ConversationInfoListener, Lifecycle2 {

    @Override
    public void onAnnouncement(long groupId, GroupAnnouncement announcement) {

    }

    @Override
    public void onGroupMembers(String tag, String groupId, List<GroupMember> members) {

    }

    @Override
    public void onGroupIds(List<String> groupIds) {

    }

    @Override
    public void onTopChanged(com.dravira.earlyaccess.chat.bean.model.ConversationInfo info, boolean noStory) {

    }

    @Override
    public void onAliasUpdated(com.dravira.earlyaccess.chat.bean.model.ConversationInfo info, String alias) {

    }

    @Override
    public void onMuteChanged(com.dravira.earlyaccess.chat.bean.model.ConversationInfo info, boolean muteChanged) {

    }

    @Override
    public void onUsers(List<UserInfo> users) {

    }

    @Override
    public void onInfoUpdated(com.dravira.earlyaccess.chat.bean.model.ConversationInfo info) {

    }

    @Override
    public void onConversation(Conversation conversation) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onCount(int count) {

    }

    public void onConversationChanged(ConversationInfo conversationInfo) {
        // Reports every conversation change as a top-state change with true as the second
        // argument, whatever the converted info contains.
        onTopChanged(MessageConverter.toConversationInfo(conversationInfo), true);
    }

    @Override
    public void onGroupList(String from, List<GroupInfo> groupList) {

    }

    public void onConversationUpdated(ConversationInfo conversationInfo) {
        // Has the same effect as onConversationChanged, converting the info on its own.
        onTopChanged(MessageConverter.toConversationInfo(conversationInfo), true);
    }

    @Override
    public void onDone() {

    }

    public void onConversationInfoUpdated(ConversationInfo conversationInfo) {
        // Only the conversation field of the converted info reaches onConversation; the rest of
        // the info is dropped.
        onConversation(MessageConverter.toConversationInfo(conversationInfo).conversation);
    }

    /**
     * Conversation list changes of the IM core reach onConversation like the other updates.
     */
    @Override
    public void onConversationAdded2(ConversationInfo info) {
        onConversationInfoUpdated(info);
    }

    @Override
    public void onConversationChanged2(ConversationInfo info) {
        // Order matters for subclasses: onTopChanged fires before onConversation. The SDK info is
        // converted twice, once for each path.
        onConversationChanged(info);
        onConversationInfoUpdated(info);
    }

    @Override
    public void onConversationRemoved2(ConversationInfo info) {
        // A removed conversation goes through the same onConversation hook as an added one, so a
        // subclass cannot tell the two apart there.
        onConversationInfoUpdated(info);
    }
}
