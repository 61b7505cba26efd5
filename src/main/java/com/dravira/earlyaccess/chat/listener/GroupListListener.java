/*
 * Listener receiving a list of GroupInfo together with an extra string value.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.model.GroupInfo;

import java.util.List;

public interface GroupListListener {
    void onGroupList(String extra, List<GroupInfo> groupList);
}
