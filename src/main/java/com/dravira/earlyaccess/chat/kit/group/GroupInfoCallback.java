/*
 * Callback interface that receives a loaded GroupInfo.
 */
package com.dravira.earlyaccess.chat.kit.group;

import com.dravira.earlyaccess.chat.bean.model.GroupInfo;

public interface GroupInfoCallback {
    void onGroupInfo(GroupInfo groupInfo);
}
