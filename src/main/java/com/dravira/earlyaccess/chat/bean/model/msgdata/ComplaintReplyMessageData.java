package com.dravira.earlyaccess.chat.bean.model.msgdata;

/**
 *  举报回复卡片
 */
public class ComplaintReplyMessageData extends CustomMessageData {
    /**
     * 被回复人的昵称
     */
    public String posterNickname;
    /**
     * 被回复人的uid
     */
    public long posterUid;

    /**
     * 被回复人的头像
     */
    public String posterAvatar;
    /**
     * 回复内容
     */
    public String replyContent;

}
