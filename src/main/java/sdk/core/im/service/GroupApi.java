package sdk.core.im.service;

import java.util.List;
import java.util.Map;

import cn.gardero.im.group.ModifyGroupInfoType;
import cn.gardero.im.group.SimpleGroupListener;
import cn.gardero.im.group.UserConfig;
import cn.gardero.im.model.GroupAnnouncement;
import cn.gardero.im.model.GroupInfo;
import cn.gardero.im.model.GroupMember;
import cn.gardero.im.model.MemberParam;
import cn.gardero.netadapter.RequestCallback;
import im.kit.callback.ResultCallback;
import im.sdk.module.ModuleApi;

/**
 * Groups: info, members (cached locally and kept in sync), announcements and the user's chat
 * settings, through the IM server's cs/app group APIs.
 */
public interface GroupApi extends ModuleApi {

    void setGroupExtensions(long groupId, Map<String, Object> map, RequestCallback callback);

    void removeGroupExtensions(long groupId, List<String> list, RequestCallback callback);

    void getGroupInfo(long groupId, boolean refresh, ResultCallback<GroupInfo> callback);

    void getGroupMembers(long groupId, boolean forceUpdate, ResultCallback<List<GroupMember>> callback);

    void getGroupMuteMembers(long groupId, boolean forceUpdate, ResultCallback<List<GroupMember>> callback);

    void getGroupMembersPage(long groupId, int pageNo, int pageSize, ResultCallback<List<GroupMember>> callback);

    void addGroupMembers(long groupId, List<MemberParam> memberIds, RequestCallback callback);

    void getGroupMember(long groupId, String targetId, boolean forceUpdate, ResultCallback<GroupMember> callback);

    void modifyGroupAlias(long groupId, String modifyName, RequestCallback callback);

    void removeGroupMembers(long groupId, List<String> memberIds, RequestCallback callback);

    void quitGroup(long groupId, RequestCallback callback);

    void removeListener(SimpleGroupListener listener);

    void dismissGroup(long groupId, RequestCallback callback);

    void setMuteConfig(String targetId, int chatType, boolean mute, RequestCallback callback);

    void sendJoinGroupRequest(long groupId, Map<String, Object> map, RequestCallback callback);

    void getUserConfigs(ResultCallback<List<UserConfig>> callback);

    String getMemberAlias(long groupId, String targetId);

    void modifyGroupInfo(long groupId, ModifyGroupInfoType modifyType, String newValue, RequestCallback callback);

    void createGroup(long cloudContactId, String name, String portrait, int groupType, List<MemberParam> memberIds, ResultCallback<Long> callback);

    void getUserGroupList(ResultCallback<List<GroupInfo>> callback);

    void setGroupManager(long groupId, int role, List<String> list, RequestCallback callback);

    void banGroupMembers(long groupId, boolean ban, List<String> targetIds, int time, RequestCallback callback);

    void getGroupAnnouncements(long groupId, ResultCallback<List<GroupAnnouncement>> callback);

    void removeGroupAnnouncement(long groupId, String announcementId, RequestCallback callback);

    void createGroupAnnouncement(long groupId, String content, String extension, ResultCallback<String> callback);

    void updateGroupAnnouncement(long groupId, String announcementId, String content, String extension, RequestCallback callback);

    void stickGroupAnnouncement(long groupId, boolean ban, String announcementId, RequestCallback callback);

    void searchGroups(String keyword, ResultCallback<List<GroupInfo>> callback);

    void addListener(SimpleGroupListener listener);

    void setStickConfig(String targetId, int chatType, boolean stick, RequestCallback callback);

    void updateMemberExtensions(long groupId, String targetId, String extensions);

    void removeMember(long groupId, String targetId);

    void syncGroupMembers(long groupId);
}
