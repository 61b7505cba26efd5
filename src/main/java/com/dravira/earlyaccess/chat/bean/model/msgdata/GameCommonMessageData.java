package com.dravira.earlyaccess.chat.bean.model.msgdata;

/**
 * 游戏自定义公共消息的字段的 MsgData
 */
public class GameCommonMessageData extends CustomMessageData {
    /**
     * 任务ID
     */
    public long taskId;

    /**
     * betaId信息
     */
    public long betaId;
}
