package com.dravira.earlyaccess.chat.service;

import imsdk.client.callback.RequestCallback;
import imsdk.client.callback.ResultCallback;

import cn.gardero.im.model.MemberParam;

import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.ModifyGroupInfoType;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementBean;
import com.dravira.earlyaccess.chat.listener.GroupAnnouncementListener;
import com.dravira.earlyaccess.chat.listener.GroupListListener;
import com.dravira.earlyaccess.chat.listener.GroupMembersListener;
import com.dravira.earlyaccess.imclient.api.listener.ProgressCallback;

import java.util.List;
import java.util.Map;

/**
 * Group ids are long in the fetch and member-page methods but String in the modify, quit, dismiss
 * and manager methods, so callers convert between the two forms.
 */
public interface GroupService {

    void fetchGroupInfo(long groupId, boolean refresh, ResultCallback<GroupInfo> callback);

    GroupInfo getGroupInfoCached(long groupId, boolean refresh);

    GroupInfo getGroupInfo(long groupId);

    void modifyGroupInfo(String groupId, ModifyGroupInfoType modifyGroupInfoType, String value, ProgressCallback progressCallback);

    void quitGroup(String groupId, ProgressCallback progressCallback);

    void dismissGroup(String groupId, ProgressCallback progressCallback);

    void refreshGroupMembers(long groupId, boolean refresh, ResultCallback<List<GroupMember>> callback);

    void fetchMemberPage(long groupId, int index, int count, ResultCallback<List<GroupMember>> callback);

    void addGroupManagers(final String groupId, final List<String> memberIds, ProgressCallback progressCallback);

    /**
     * Takes a numeric group id and an int mute value alongside the admin flag, and reports through
     * RequestCallback rather than ProgressCallback like setGroupAdmins.
     */
    void setMemberRoles(long groupId, boolean admin, List<String> userIds, int mute, RequestCallback callback);

    void muteGroupMember(String groupId, String memberId, ProgressCallback progressCallback);

    void transferGroupOwner(String groupId, List<String> memberIds, ProgressCallback progressCallback);

    void fetchAnnouncements(long groupId, ResultCallback<List<AnnouncementBean>> listener);

    void setGroupAdmins(String groupId, boolean admins, List<String> userIds, ProgressCallback progressCallback);

    GroupMember getGroupMember(String groupId, String memberId);

    void inviteGroupMembers(GroupInfo groupInfo, List<String> userIds, RequestCallback callback);

    /**
     * The result arrives as a Long through the listener.
     */
    void createGroup(String groupName, String extra, String subject, int groupType, List<MemberParam> users, ResultCallback<Long> listener);

    void updateGroupExtras(GroupInfo groupInfo, Map<String, Object> map, RequestCallback callback);

    /**
     * Differs from the three-argument fetchGroupMember only by the refresh flag.
     */
    void fetchGroupMember(String groupId, String memberId, boolean refresh, ResultCallback<GroupMember> callback);

    void fetchGroupList(ResultCallback<List<GroupInfo>> callback);

    void fetchGroupMember(String groupId, String memberId, ResultCallback<GroupMember> callback);

    /**
     * Paired with removeGroupUpdateCallback; both take GroupMembersListener.
     */
    void addGroupUpdateCallback(GroupMembersListener listener);

    void fetchGroupMembers(long groupId, boolean refresh, ResultCallback<List<GroupMember>> callback);

    String getGroupNickname(String groupId, String memberId);

    void addGroupEventListener(GroupListListener groupListListener);

    void removeGroupEventListener(GroupListListener groupListListener);

    /**
     * Takes an announcement listener; unregister it through removeGroupListener.
     */
    void addGroupListener(GroupAnnouncementListener groupAnnouncementListener);

    void removeGroupListener(GroupAnnouncementListener groupAnnouncementListener);

    void removeGroupUpdateCallback(GroupMembersListener listener);
}
