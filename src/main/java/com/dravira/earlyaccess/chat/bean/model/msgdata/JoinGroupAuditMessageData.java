package com.dravira.earlyaccess.chat.bean.model.msgdata;

/**
 * 加群审批消息
 */
public class JoinGroupAuditMessageData extends CustomMessageData {

    /**
     * 群id
     */
    public long groupId;
    /**
     * 群名
     */
    public String groupName;
    /**
     * 申请 ID
     */
    public long applyId;
    /**
     * 申请者用户名
     */
    public String appUname;
    /**
     * 申请者uid
     */
    public String appUid;
    /**
     * 申请者头像
     */
    public String avatar;
    /**
     * 审批状态
     */
    public int state;
}
