package com.dravira.earlyaccess.chat.bean.model.msgdata;

/**
 * 加群结果消息
 */
public class JoinGroupResultMessageData extends CustomMessageData {

    /**
     * 群id
     */
    public long groupId;
    /**
     * 群名字
     */
    public String groupName;
    /**
     * 群头像
     */
    public String groupIcon;
    /**
     * 拒绝原因
     */
    public String remark;
    /**
     * 审批状态
     */
    public int state;

}
