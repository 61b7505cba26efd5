/*
 * Listener receiving lists of messages; the second overload also says whether the list is in
 * reverse order.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.message.Message;

import java.util.List;

public interface MessageListListener {
    void onMessages(List<Message> messages);
    void onMessages(List<Message> messages, boolean isReverse);
}
