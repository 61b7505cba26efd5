/*
 * Relays change events about lists of SDK MessageInfo objects to one MessageListener. Each method
 * logs the event, converts the batch with MessageConverter.toMessages, and calls the matching
 * listener method with the same positions and counts. A whole-list change maps to
 * onMessagesReplaced, and the range events map to the inserted, changed, removed and moved
 * callbacks.
 */
package com.dravira.earlyaccess.chat;

import cn.gardero.im.core.entity.MessageInfo;

import com.dravira.earlyaccess.interlayer.ag.AgimLog;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;

import java.util.List;

/**
 * 消息数据变更类，作为消息流的中介，将 SDK 消息转换后传递给消息监听
 */
public class MessageChangeDispatcher {
    /**
     * This field is public and not final, so the target can be replaced after construction. Each
     * method reads it at call time and needs it to be non-null.
     */
    public MessageListener listener;
    public static final boolean DEBUG = false;

    public MessageChangeDispatcher(MessageListener listener) {
        this.listener = listener;
    }


    /**
     * 消息变动回调
     *
     * @param changed 变更的消息
     */
    public void onChanged2(List<MessageInfo> changed) {
        // The log call reads the list size first, so a null list fails here before any conversion.
        AgimLog.info("onChanged():%s", changed.size());
        listener.onMessagesReplaced(MessageConverter.toMessages(changed));
    }

    /**
     * @param insertMessages 插入的消息
     * @param positionStart  位置
     */
    public void onItemRangeInserted2(List<MessageInfo> insertMessages, int positionStart) {
        AgimLog.info("onItemRangeInserted() called with: insertMessages = [%s], positionStart = [%d]", insertMessages.size(), positionStart);
        listener.onMessagesInserted(MessageConverter.toMessages(insertMessages), positionStart);
    }


    /**
     * @param changedMessages 需要更新的消息
     * @param positionStart   位置
     */
    public void onItemRangeChanged2(List<MessageInfo> changedMessages, int positionStart) {
        AgimLog.info("onItemRangeChanged() called with: changedMessages = [%s], positionStart = [%d]", changedMessages.size(), positionStart);
        listener.onMessagesChanged(MessageConverter.toMessages(changedMessages), positionStart);
    }


    /**
     * @param removeMessages 移除的消息
     * @param positionStart  位置
     * @param itemCount      影响条数
     */
    public void onItemRangeRemoved2(List<MessageInfo> removeMessages, int positionStart, int itemCount) {
        AgimLog.info("onItemRangeRemoved() called with: removeMessages = [%s], positionStart = [%d], itemCount = [%d]", removeMessages.size(), positionStart, itemCount);
        // itemCount is passed through as given, not derived from the list size, so the two values
        // can differ.
        listener.onMessagesRemoved(MessageConverter.toMessages(removeMessages), positionStart, itemCount);
    }


    /**
     * @param rangeMessages 移动的消息
     * @param fromPosition  出发点
     * @param toPosition    目标点
     * @param itemCount     移动条数
     */
    public void onItemRangeMoved2(List<MessageInfo> rangeMessages, int fromPosition, int toPosition, int itemCount) {
        AgimLog.info("onItemRangeMoved() called with: rangeMessages = [%s], fromPosition = [%d], toPosition = [%d], itemCount=[%s]", rangeMessages.size(), fromPosition, toPosition, itemCount);
        // The three position and count values are forwarded unchanged; the converted list carries
        // the moved messages themselves.
        listener.onMessagesMoved(MessageConverter.toMessages(rangeMessages), fromPosition, toPosition, itemCount);
    }

}
