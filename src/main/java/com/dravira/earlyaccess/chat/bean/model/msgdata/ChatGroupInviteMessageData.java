/*
 * Group invite card payload carrying its own jump link beside the inherited fields.
 */
package com.dravira.earlyaccess.chat.bean.model.msgdata;

import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;

/**
 * 组邀请卡片
 */
public class ChatGroupInviteMessageData extends CustomMessageData {
    public CommonJumpLink commonJumpLink;
}
