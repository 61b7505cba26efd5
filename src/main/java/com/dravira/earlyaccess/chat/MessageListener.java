package com.dravira.earlyaccess.chat;

import com.dravira.earlyaccess.chat.bean.message.Message;

import java.util.List;

/**
 * 消息数据变更监听类
 */
public interface MessageListener {

    /**
     * 消息替换
     *
     * @param changed 变换后的消息
     */
    void onMessagesReplaced(List<Message> changed);

    /**
     * 消息插入
     *
     * @param insertMessages 插入的消息
     * @param positionStart  何处插入
     */
    void onMessagesInserted(List<Message> insertMessages, int positionStart);

    /**
     * 消息移除
     *
     * @param removeMessages 移除的消息
     * @param positionStart  何处移除
     * @param itemCount      影响 item 个数
     */
    void onMessagesRemoved(List<Message> removeMessages, int positionStart, int itemCount);


    /**
     * 消息移动
     *
     * @param rangeMessages 移动的消息
     * @param fromPosition  从哪移动
     * @param toPosition    移动到哪
     * @param itemCount     移动的个数
     */
    void onMessagesMoved(List<Message> rangeMessages, int fromPosition, int toPosition, int itemCount);

    /**
     * 消息改变
     *
     * @param changedMessages 被改变的消息
     * @param positionStart   何处改变
     */
    void onMessagesChanged(List<Message> changedMessages, int positionStart);

}
