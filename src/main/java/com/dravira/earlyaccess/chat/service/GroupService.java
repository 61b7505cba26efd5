/*
 * Declares the group layer. Lookups of group info and members either return a value directly or
 * deliver it through ResultCallback. Changes to info, alias, managers, admins, mutes, ownership,
 * membership and creation report through ProgressCallback or the network adapter's
 * RequestCallback. Three listener kinds (group list, announcements, members) are registered and
 * removed in pairs. The default methods at the end hold no logic of their own: each forwards its
 * arguments unchanged to one abstract method, so an implementation only supplies the abstract set.
 */
package com.dravira.earlyaccess.chat.service;

import cn.gardero.im.model.MemberParam;
import cn.gardero.netadapter.RequestCallback;
import im.kit.callback.ResultCallback;

import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.ModifyGroupInfoType;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementBean;
import com.dravira.earlyaccess.chat.listener.GroupAnnouncementListener;
import com.dravira.earlyaccess.chat.listener.GroupListListener;
import com.dravira.earlyaccess.chat.listener.GroupMembersListener;
import com.dravira.earlyaccess.chat.listener.ProgressCallback;

import java.util.List;
import java.util.Map;

/**
 * Groups through the IM core. Group ids are long in the fetch and page methods but String in the
 * modify, quit, dismiss and manager methods, so callers convert between the two forms.
 */
public interface GroupService {
    /**
     * Asynchronous form. getGroupInfoCached returns a GroupInfo directly for the same id and
     * refresh flag, while getGroupInfo takes no refresh flag at all.
     */
    void fetchGroupInfo(long groupId, boolean refresh, ResultCallback<GroupInfo> callback);

    GroupInfo getGroupInfoCached(long groupId, boolean refresh);

    GroupInfo getGroupInfo(long groupId);

    void modifyGroupInfo(String groupId, ModifyGroupInfoType modifyGroupInfoType, String value, ProgressCallback progressCallback);

    void quitGroup(String groupId, ProgressCallback progressCallback);

    void dismissGroup(String groupId, ProgressCallback progressCallback);

    /**
     * fetchGroupMembers and queryGroupMembers share one signature, so the method name alone
     * selects which implementation path runs.
     */
    void fetchGroupMembers(long groupId, boolean refresh, ResultCallback<List<GroupMember>> callback);

    void queryGroupMembers(long groupId, boolean refresh, ResultCallback<List<GroupMember>> callback);

    /**
     * The members under a mute.
     */
    void fetchMutedMembers(long groupId, boolean refresh, ResultCallback<List<GroupMember>> callback);

    /**
     * Sets the user's own alias in the group.
     */
    void modifyGroupAlias(String groupId, String alias, RequestCallback callback);

    /**
     * page and pageSize select one slice of the member list. Unlike fetchGroupMembers, there is no
     * refresh flag.
     */
    void getGroupMembersPage(long groupId, int page, int pageSize, ResultCallback<List<GroupMember>> callback);

    /**
     * Takes String ids, unlike the long-id member list methods. The callback overload of
     * getGroupMember forwards to fetchGroupMemberCached, and queryGroupMember forwards here.
     */
    void fetchGroupMember(String groupId, String memberId, boolean refresh, ResultCallback<GroupMember> callback);

    void fetchGroupMemberCached(String groupId, String memberId, ResultCallback<GroupMember> callback);

    /**
     * Memory cache only; null when the member was not loaded.
     */
    GroupMember getGroupMember(String groupId, String memberId);

    void addGroupManagers(String groupId, List<String> memberIds, ProgressCallback progressCallback);

    /**
     * The admin flag carries the direction, so one call grants or clears the role for every listed
     * id together.
     */
    void setGroupAdmins(String groupId, boolean admin, List<String> userIds, ProgressCallback progressCallback);

    void muteGroupMember(String groupId, String memberId, ProgressCallback progressCallback);

    /**
     * The new owner is passed as a list of ids rather than a single id.
     */
    void transferGroupOwner(String groupId, List<String> memberIds, ProgressCallback progressCallback);

    /**
     * The new group's id arrives through the callback.
     */
    void createGroup(String userId, String name, String icon, int groupType, List<MemberParam> members, ResultCallback<Long> callback);

    String getGroupNickname(String groupId, String memberId);

    void queryGroups(ResultCallback<List<GroupInfo>> callback);

    void loadAnnouncements(long groupId, ResultCallback<List<AnnouncementBean>> callback);

    /**
     * Mutes (state 1) or unmutes (state 0) members, or adds/removes them with add.
     */
    void updateMembersStatus(long groupId, boolean add, List<String> members, int state, RequestCallback callback);

    /**
     * Takes the whole GroupInfo rather than an id, unlike the other membership methods.
     */
    void addMembersToGroup(GroupInfo info, List<String> members, RequestCallback callback);

    /**
     * fields maps field names to new values, so several fields change in one request.
     * modifyGroupInfo, by contrast, changes one field chosen by ModifyGroupInfoType.
     */
    void updateGroupInfoFields(GroupInfo groupInfo, Map<String, Object> fields, RequestCallback callback);

    void addGroupEventListener(GroupListListener listener);

    void removeGroupEventListener(GroupListListener listener);

    void addGroupAnnouncementListener(GroupAnnouncementListener listener);

    void removeGroupAnnouncementListener(GroupAnnouncementListener listener);

    void addGroupMembersListener(GroupMembersListener listener);

    void removeGroupMembersListener(GroupMembersListener listener);

    /**
     * Overloads the synchronous getGroupMember by adding a callback. It forwards to
     * fetchGroupMemberCached, so this form has no refresh flag.
     */
    default void getGroupMember(String groupId, String memberId, ResultCallback<GroupMember> callback) {
        fetchGroupMemberCached(groupId, memberId, callback);
    }

    /**
     * Alias for addGroupMembersListener. There is no matching remove alias, so a listener added
     * here is removed with removeGroupMembersListener.
     */
    default void addListener(GroupMembersListener listener) {
        addGroupMembersListener(listener);
    }

    /**
     * Alias for loadAnnouncements; the group id stays in its long form.
     */
    default void getGroupAnnouncements(long groupId, ResultCallback<List<AnnouncementBean>> callback) {
        loadAnnouncements(groupId, callback);
    }

    /**
     * Alias for fetchGroupMember, passing the refresh flag through unchanged.
     */
    default void queryGroupMember(String groupId, String memberId, boolean refresh, ResultCallback<GroupMember> callback) {
        fetchGroupMember(groupId, memberId, refresh, callback);
    }

    /**
     * Alias for createGroup. The new group's id comes back in the same ResultCallback<Long>.
     */
    default void submitGroupInfo(String userId, String name, String icon, int groupType, List<MemberParam> members, ResultCallback<Long> callback) {
        createGroup(userId, name, icon, groupType, members, callback);
    }
}
