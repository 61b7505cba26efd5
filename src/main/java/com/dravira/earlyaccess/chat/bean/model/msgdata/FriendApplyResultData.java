/*
 * Friend request result payload carrying the apply ID, a user's uid, name, avatar and state.
 */
package com.dravira.earlyaccess.chat.bean.model.msgdata;

/**
 * 好友申请结果消息
 */
public class FriendApplyResultData extends CustomMessageData {
    /**
     * 申请 ID
     */
    public long applyId;

    public long uid;

    public String userName;

    public String avatar;
    /**
     * 同意状态
     */
    public int state;

}
