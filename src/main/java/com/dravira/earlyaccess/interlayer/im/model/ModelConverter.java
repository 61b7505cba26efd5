/*
 * Maps the IM library's group and member models, and game list results, into the app's GroupInfo,
 * GroupMember and UserInfo models. Group and member conversion parse JSON strings (group extra,
 * member userExtensions and extensions) into typed fields. A JSONException is only printed, so the
 * affected fields keep their defaults. Some paths read group data through
 * ChatFacade.getTranslator(): toUserInfoList uses it for the anonymous flag, and
 * convertGroupMember uses the cached group for BIZ_ADMIN permissions. Those permissions come from
 * the rolePermits object that convertGroupInfo fills in. selectDisplayMembers builds a capped,
 * ordered member preview for display.
 */
package com.dravira.earlyaccess.interlayer.im.model;

import android.text.TextUtils;

import cn.gardero.im.model.GroupAnnouncement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementBean;
import com.dravira.earlyaccess.chat.kit.utils.GroupMemberUtils;
import com.dravira.earlyaccess.fragment.bean.ListAllGameResult;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.service.GroupService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe data structure converter
 */
public class ModelConverter {

    /**
     * Converts the numeric group target to its decimal string so every member carries it as
     * groupId.
     */
    public static List<GroupMember> convertGroupMembersByTarget(long groupTarget, List<cn.gardero.im.model.GroupMember> agGroupMembers) {
        return convertGroupMembers(String.valueOf(groupTarget), agGroupMembers);
    }

    /**
     * Presents a group as a user entry: target becomes uid, name becomes display name, and the
     * portrait is copied.
     */
    public static UserInfo toUserInfoFromGroup(GroupInfo groupInfo) {
        UserInfo userInfo = new UserInfo();
        userInfo.uid = groupInfo.target;
        userInfo.displayName = groupInfo.name;
        userInfo.portrait = groupInfo.portrait;

        return userInfo;
    }

    /**
     * Maps each library group through convertGroupInfo in input order; a null list throws.
     */
    public static List<GroupInfo> convertGroupInfos(List<cn.gardero.im.model.GroupInfo> agGroupInfos) {
        List<GroupInfo> groupInfos = new ArrayList<>();
        for (cn.gardero.im.model.GroupInfo agGroupInfo : agGroupInfos) {
            groupInfos.add(convertGroupInfo(agGroupInfo));
        }
        return groupInfos;
    }

    /**
     * Looks the group up once, using the first member's groupId, so all members are expected to
     * belong to the same group. The groupId must parse as a long. When the group is not found,
     * members are treated as non-anonymous. A null or empty input gives an empty list.
     */
    public static List<UserInfo> toUserInfoList(List<GroupMember> members) {
        List<UserInfo> userInfos = new ArrayList<>();
        if (members != null && !members.isEmpty()) {
            GroupService groupService = ChatFacade.getTranslator();
            GroupInfo info = groupService.getGroupInfo(Long.parseLong(members.get(0).groupId));
            boolean isGroupAnonymous = info != null && info.anonymous;
            for (GroupMember member : members) {
                UserInfo userInfo = toUserInfo(member);
                GroupMemberUtils.fillMemberFlags(userInfo, isGroupAnonymous, GroupMember.isAdmin(member));
                userInfos.add(userInfo);
            }
        }
        return userInfos;
    }

    /**
     * Returns the first ADMIN in list order as a UserInfo, or null when there is none.
     */
    private static UserInfo findAdminUser(List<GroupMember> members) {
        for (GroupMember member : members) {
            if (member.type == GroupMember.GroupMemberType.ADMIN) {
                return toUserInfo(member);
            }
        }
        return null;
    }

    public static List<GroupInfo> convertGroupInfoList(List<cn.gardero.im.model.GroupInfo> list) {
        List<GroupInfo> groupInfos = new ArrayList<>();
        for (cn.gardero.im.model.GroupInfo agGroupInfo : list) {
            groupInfos.add(convertGroupInfo(agGroupInfo));
        }
        return groupInfos;
    }

    /**
     * Every converted member receives the same given groupId, whatever group the library entry
     * belongs to.
     */
    public static List<GroupMember> convertGroupMembers(String groupId,
                                                        List<cn.gardero.im.model.GroupMember> agGroupMembers) {
        List<GroupMember> groupMembers = new ArrayList<>();


        for (cn.gardero.im.model.GroupMember agGroupMember : agGroupMembers) {
            groupMembers.add(convertGroupMember(groupId, agGroupMember));
        }
        return groupMembers;
    }

    /**
     * Copies the plain fields, then fills profile data from the userExtensions JSON and title and
     * permission data from the extensions JSON. An empty string skips its parse, and malformed
     * JSON leaves the remaining fields at defaults.
     */
    public static GroupMember convertGroupMember(String groupId, cn.gardero.im.model.GroupMember agGroupMember) {
        GroupMember groupMember = new GroupMember();
        groupMember.groupId = groupId;
        groupMember.memberId = agGroupMember.memberId;
        groupMember.alias = agGroupMember.alias;
        try {
            // If the library type cannot be mapped and the lookup throws, the member falls back to
            // USER.
            groupMember.type = GroupMember.GroupMemberType.type(agGroupMember.type);
        } catch (Exception e) {
            e.printStackTrace();
            groupMember.type = GroupMember.GroupMemberType.USER;
        }
        groupMember.updateDt = agGroupMember.updateDt;
        groupMember.freeTime = agGroupMember.freeTime;
        groupMember.createTime = agGroupMember.createTime;

        if (!TextUtils.isEmpty(agGroupMember.userExtensions)) {
            try {
                JSONObject jsonObject = new JSONObject(agGroupMember.userExtensions);
                // optString returns an empty string for a missing key, so nickname and avatar are
                // never null once this block runs.
                groupMember.nickname = jsonObject.optString("nickname");
                groupMember.avatar = jsonObject.optString("avatar");
                groupMember.certifiedIcon = jsonObject.optString("certifiedIcon");
                groupMember.certifiedTitle = jsonObject.optString("certifiedTitle");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(agGroupMember.extensions)) {
            try {
                JSONObject jsonObject = new JSONObject(agGroupMember.extensions);
                groupMember.normalTitleLevel = jsonObject.optString("normalTitleLevel");
                groupMember.specialTitleLevel = jsonObject.optString("specialTitleLevel");
                groupMember.customTitle = jsonObject.optString("customTitle");
                groupMember.gameTime = jsonObject.optString("gameTime");
                groupMember.specialTitleExpireTime = jsonObject.optLong("specialTitleExpireTime");
                // -1 marks a permission that is missing from the extensions.
                groupMember.permission = jsonObject.optLong("permission", -1);
                // Only a BIZ_ADMIN without its own permission falls back to the group's role
                // table. The table is read from the cached group only, and the entry is keyed by
                // the decimal string of the type's value(). When the group or the table is absent,
                // the permission stays -1, and a missing key gives 0. groupId must parse as a long
                // here, because the handler below catches only JSONException.
                if (groupMember.permission == -1 && groupMember.type == GroupMember.GroupMemberType.BIZ_ADMIN) {
                    long groupIdLong = Long.parseLong(groupId);
                    GroupInfo groupInfo = ChatFacade.getTranslator().getGroupInfoCached(groupIdLong, false);
                    if (groupInfo != null && groupInfo.rolePermits != null) {
                        long permission = groupInfo.rolePermits.optLong(String.valueOf(groupMember.type.value()));
                        groupMember.permission = permission;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return groupMember;
    }

    /**
     * Maps each group to a user entry through toUserInfoFromGroup, keeping input order.
     */
    public static List<UserInfo> toUserInfos(List<GroupInfo> groupInfos) {
        List<UserInfo> userInfos = new ArrayList<>();
        for (GroupInfo groupInfo : groupInfos) {
            userInfos.add(toUserInfoFromGroup(groupInfo));
        }
        return userInfos;
    }

    /**
     * Copies the scalar fields, then parses the extra JSON. A missing tags or shortcuts key
     * becomes an empty string, which Gson turns into null. rolePermits stays a JSONObject, or null
     * when absent, for convertGroupMember to look up later.
     */
    public static GroupInfo convertGroupInfo(cn.gardero.im.model.GroupInfo agGroupInfo) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.target = String.valueOf(agGroupInfo.target);
        groupInfo.name = agGroupInfo.name;
        groupInfo.portrait = agGroupInfo.portrait;
        groupInfo.owner = agGroupInfo.owner;
        groupInfo.type = agGroupInfo.type;
        groupInfo.memberCount = agGroupInfo.memberCount;
        groupInfo.extra = agGroupInfo.extra;
        groupInfo.updateDt = agGroupInfo.updateDt;
        groupInfo.mute = agGroupInfo.mute;

        try {
            String extra = agGroupInfo.extra;
            JSONObject jsonObject = new JSONObject(extra);
            groupInfo.coverImage = jsonObject.optString("coverImage");
            groupInfo.description = jsonObject.optString("description");
            Type tagsType = new TypeToken<List<String>>() {
            }.getType();
            groupInfo.tags = new Gson().fromJson(jsonObject.optString("tags"), tagsType);
            groupInfo.noticeType = jsonObject.optInt("noticeType");

            Type type2 = new TypeToken<List<CommonJumpLink>>() {
            }.getType();
            groupInfo.banType = jsonObject.optInt("banType");
            groupInfo.shortcuts = new Gson().fromJson(jsonObject.optString("shortcuts"), type2);
            groupInfo.anonymous = jsonObject.optBoolean("anonymous", false);
            groupInfo.rolePermits = jsonObject.optJSONObject("rolePermits");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupInfo;
    }

    /**
     * Parses the same extra keys as convertGroupInfo, but in place on an app GroupInfo, and
     * returns that same object. Unlike convertGroupInfo, it leaves rolePermits untouched.
     */
    public static GroupInfo parseGroupInfoExtra(GroupInfo agGroupInfo) {
        try {
            String extra = agGroupInfo.extra;
            JSONObject jsonObject = new JSONObject(extra);
            agGroupInfo.coverImage = jsonObject.optString("coverImage");
            agGroupInfo.description = jsonObject.optString("description");
            Type tagsType = new TypeToken<List<String>>() {
            }.getType();
            agGroupInfo.tags = new Gson().fromJson(jsonObject.optString("tags"), tagsType);
            agGroupInfo.noticeType = jsonObject.optInt("noticeType");
            Type type2 = new TypeToken<List<CommonJumpLink>>() {
            }.getType();
            agGroupInfo.banType = jsonObject.optInt("banType");
            agGroupInfo.shortcuts = new Gson().fromJson(jsonObject.optString("shortcuts"), type2);
            agGroupInfo.anonymous = jsonObject.optBoolean("anonymous", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return agGroupInfo;
    }


    /**
     * The display name is the alias when it is non-empty and the nickname otherwise. member.type
     * must be non-null because its numeric value is copied. The member itself is kept on the
     * UserInfo.
     */
    public static UserInfo toUserInfo(GroupMember member) {
        UserInfo userInfo = new UserInfo();
        userInfo.uid = member.memberId;
        userInfo.displayName = TextUtils.isEmpty(member.alias) ? member.nickname : member.alias;
        userInfo.silented = member.isSilent();
        userInfo.portrait = member.avatar;
        userInfo.type = member.type.value();
        userInfo.groupMember = member;
        return userInfo;
    }

    /**
     * Returns at most limit entries: the first ADMIN, then BIZ_ADMIN and SUPER_USER in input order,
     * then the others. For example, with limit=3 and [USER a, SUPER b, ADMIN c, BIZ d], the loop
     * builds [b, d, a]. The admin is then prepended to give [c, b, d, a], which is trimmed to [c,
     * b, d].
     */
    public static List<UserInfo> selectDisplayMembers(List<GroupMember> list, int limit) {
        // count is the number of BIZ_ADMIN and SUPER_USER members inserted so far. Inserting each
        // at index count keeps them in input order ahead of every regular member.
        List<UserInfo> selectMembers = new ArrayList<>();
        int count = 0;
        UserInfo admin = findAdminUser(list);
        for (GroupMember agGroupMember : list) {
            switch (agGroupMember.type) {
                // Every ADMIN is skipped here; only the first one, already found by findAdminUser,
                // is added after the loop.
                case ADMIN:
                    break;
                case BIZ_ADMIN:
                case SUPER_USER:
                    selectMembers.add(count, toUserInfo(agGroupMember));
                    count++;
                    break;
                default:
                    selectMembers.add(toUserInfo(agGroupMember));
                    break;
            }
            // The loop stops only once more than limit privileged members are collected. Regular
            // members keep accumulating, so the list can exceed limit before the final trim.
            if (count > limit) {
                break;
            }
        }
        if (admin != null) {
            // A non-null admin implies the list is non-empty, so the first member's groupId is
            // available for the flag lookup.
            GroupMemberUtils.fillMemberFlagsByGroup(admin, list.get(0).groupId, true);
            selectMembers.add(0, admin);
        }
        // subList returns a view backed by selectMembers rather than a separate list; with limit 0
        // the result is empty.
        return selectMembers.size() > limit ? selectMembers.subList(0, limit) : selectMembers;
    }

    /**
     * Maps each game to a user entry: its id as a decimal string, its name and its icon URL.
     */
    public static List<UserInfo> toUserInfosFromGames(List<ListAllGameResult.ResultBean> games) {
        List<UserInfo> userInfos = new ArrayList<>();
        for (ListAllGameResult.ResultBean game : games) {
            userInfos.add(toUserInfoFromGame(game));
        }
        return userInfos;
    }

    public static UserInfo toUserInfoFromGame(ListAllGameResult.ResultBean game) {
        UserInfo info = new UserInfo();
        info.uid = String.valueOf(game.getId());
        info.displayName = game.getName();
        info.portrait = game.getIconUrl();
        return info;
    }

    /**
     * Wraps the announcement and the given member in a new AnnouncementBean.
     */
    public static AnnouncementBean createAnnouncementBean(GroupAnnouncement groupAnnouncement, GroupMember groupMember) {
        return new AnnouncementBean(groupAnnouncement, groupMember);
    }

}
