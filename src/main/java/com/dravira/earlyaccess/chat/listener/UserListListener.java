/*
 * Listener receiving a list of UserInfo entries.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.model.UserInfo;

import java.util.List;

public interface UserListListener {
    void onUsers(List<UserInfo> useInfos);
}
