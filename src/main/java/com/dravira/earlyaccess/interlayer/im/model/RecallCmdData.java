/*
 * Plain data holder for a message recall: chat type, group id, recall type, message id and an
 * offline value. @Keep stops code shrinking from removing or renaming it.
 */
package com.dravira.earlyaccess.interlayer.im.model;

import androidx.annotation.Keep;

import cn.gardero.im.core.entity.ListStatus;

@Keep
public class RecallCmdData {

    public int chatType;
    public String groupId;
    /**
     * recallType is meant to hold values of the library's ListStatus annotation.
     */
    @ListStatus
    public int recallType;
    public String msgId;
    public int offline;

    @Override
    public String toString() {
        return "RecallCmdData{" +
                "chatType=" + chatType +
                ", groupId='" + groupId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", offline=" + offline +
                ", recallType=" + recallType +
                '}';
    }
}
