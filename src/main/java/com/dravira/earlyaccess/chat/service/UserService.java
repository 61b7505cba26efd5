/*
 * Declares the user layer: the current user id, user listeners, and UserInfo lookups by id with
 * optional group context, singly or as lists. It also supplies display-name helpers. Most default
 * methods are aliases that forward to one abstract method. getUserAvatar and findUserByKey add a
 * little logic on top of getUserInfoCached, and findUserByKey also reads cached group info and
 * converts it into a UserInfo.
 */
package com.dravira.earlyaccess.chat.service;

import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.interlayer.im.model.ModelConverter;
import com.dravira.earlyaccess.chat.listener.UserListListener;

import java.util.List;

public interface UserService {

    String getUserId();

    void addUserListener(UserListListener listener);

    void removeUserListener(UserListListener listener);

    /**
     * The groupId lets a lookup carry group context. The two-argument getUserInfo below does not
     * reach this method.
     */
    UserInfo getUserInfo(String targetId, String groupId, boolean refresh);

    UserInfo getUserInfoCached(String userId, boolean refresh);

    List<UserInfo> getUserInfoList(List<String> ids, String groupId);

    String getUserDisplayName(UserInfo userInfo);

    String getUserDisplayName(String userId);

    /**
     * The portrait of a known user, or null while the user is not loaded yet.
     */
    default String getUserAvatar(String userId) {
        // Reads with refresh false, so the avatar comes only from what is already loaded.
        UserInfo userInfo = getUserInfoCached(userId, false);
        return userInfo == null ? null : userInfo.portrait;
    }

    /**
     * Overloads the three-argument getUserInfo but routes to getUserInfoCached, so no group
     * context is involved.
     */
    default UserInfo getUserInfo(String userId, boolean refresh) {
        return getUserInfoCached(userId, refresh);
    }

    default String getDisplayName(String userId) {
        return getUserDisplayName(userId);
    }

    default String getDisplayName(UserInfo userInfo) {
        return getUserDisplayName(userInfo);
    }

    /**
     * Alias for the three-argument getUserInfo, with the group id and refresh flag passed through.
     */
    default UserInfo findUser(String userId, String groupId, boolean refresh) {
        return getUserInfo(userId, groupId, refresh);
    }

    /**
     * Alias for getUserInfoList.
     */
    default List<UserInfo> findUsers(List<String> userIds, String groupId) {
        return getUserInfoList(userIds, groupId);
    }

    /**
     * The user with this id, or with isGroup the group with this id shown as a user.
     */
    default UserInfo findUserByKey(String key, boolean isGroup) {
        // For groups, the key must be a decimal long: Long.parseLong throws NumberFormatException
        // otherwise. The group is read from the translator's cache with refresh false and
        // converted by ModelConverter. The result is null when the group is not cached.
        if (isGroup) {
            GroupInfo groupInfo = ChatFacade.getTranslator().getGroupInfoCached(Long.parseLong(key), false);
            return groupInfo == null ? null : ModelConverter.toUserInfoFromGroup(groupInfo);
        }
        // User keys use the cached lookup without a refresh, matching the group branch.
        return getUserInfoCached(key, false);
    }
}
