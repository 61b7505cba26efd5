/*
 * Listener receiving lists of users and, in a separate call, an integer page number.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.model.UserInfo;

import java.util.List;

public interface UserPagedListener {
    void onUsers(List<UserInfo> userList);
    void onPage(int page);
}
