package com.dravira.earlyaccess.chat.bean.model.msgdata;

/**
 * 好友申请消息
 */
public class FriendApplyMsgData extends CustomMessageData {
    /**
     * 申请 ID
     */
    public long applyId;
    /**
     * 申请人的uid
     */
    public long appUid;

    /**
     * 申请者用户名
     */
    public String appUname;

    /**
     * 申请者头像
     */
    public String avatar;
    /**
     * 申请的原因
     */
    public String sourceText;
    /**
     * 同意状态
     */
    public int state;
    /**
     * 组ID
     */
    public long groupId;

}
