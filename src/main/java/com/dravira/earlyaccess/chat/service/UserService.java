package com.dravira.earlyaccess.chat.service;

import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.listener.UserListListener;

import java.util.List;

public interface UserService {

    String getUserId();

    void addUserListener(UserListListener listener);

    void removeUserListener(UserListListener listener);

    /**
     * Takes a groupId alongside the user id, unlike getUserInfoCached; getUserInfoList also takes
     * one.
     */
    UserInfo getUserInfo(String targetId, String groupId, boolean refresh);

    UserInfo getUserInfoCached(String userId, boolean refresh);

    List<UserInfo> getUserInfoList(List<String> ids, String groupId);

    String getUserDisplayName(UserInfo userInfo);

    String getUserAvatar(String userId);
}
