/*
 * Wraps a Message with per-row UI flags for the conversation list.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.item;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;

public class SelectableMessage {
    public boolean checked = false;
    public boolean playing, downloading, quaternaryFlag;
    /**
     * Set when the list jumps to this message; the row flashes once and clears it.
     */
    public boolean highlight;
    public int position;
    public Message message;

    public SelectableMessage(Message message) {
        this.message = message;
    }

    /**
     * Checks the exact class, so a subclass instance never equals a SelectableMessage. Equality
     * and hash both compare only the wrapped message, through Conversation's helpers. Two wrappers
     * whose checked, playing or position values differ still match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || SelectableMessage.class != obj.getClass()) {
            return false;
        }

        SelectableMessage selectableMessage = (SelectableMessage) obj;

        return Conversation.equals(message, selectableMessage.message);
    }

    @Override
    public int hashCode() {
        return Conversation.hashCode(message);
    }
}
