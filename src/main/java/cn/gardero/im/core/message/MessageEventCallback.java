/*
 * Declares one callback that receives a message list, an event code and the affected messages.
 */
package cn.gardero.im.core.message;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageList;

import java.util.List;

public interface MessageEventCallback {

    void onMessagesReceived(MessageList messageList, int event, List<MessageInfo> messages);
}
