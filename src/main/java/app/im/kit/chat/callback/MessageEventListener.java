package app.im.kit.chat.callback;

import java.util.List;

import cn.gardero.im.core.entity.ListStatus;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.message.command.RecallMessageCommand;

/**
 * The app's view of message traffic (MessageModule's listeners). The boolean methods let a
 * listener claim a message (handled) or block it; a claimed message is not passed on.
 */
public interface MessageEventListener {

    /** A received message; true if this listener handled it. */
    boolean isMessageHandled(MessageInfo message);

    /** A batch of received (offline) messages; true if this listener handled them. */
    boolean isMessageListHandled(List<MessageInfo> messages);

    /** A message about to be stored; true to keep it from being stored. */
    boolean isMessageBlocked(MessageInfo message);

    /** A message that was just sent off. */
    void onMessageReceived(MessageInfo message);

    /** Messages about to be stored (received, merged or loaded). */
    void onMessagesChanged(List<MessageInfo> messages);

    /** Messages that quoted a recalled message and were updated. */
    void onMessagesPersisted(@ListStatus int recallType, List<MessageInfo> messages);

    void onMessageRecalled(@ListStatus int recallType, MessageInfo message, RecallMessageCommand command);
}
