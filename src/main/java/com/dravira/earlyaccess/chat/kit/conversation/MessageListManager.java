/*
 * Keeps the list of SelectableMessage wrappers that a MessageAdapter displays, and keeps the
 * adapter in step with every change. Raw Message objects are wrapped through
 * MessageViewModel.wrapMessages before they go in. Each edit changes the shared list in place and
 * then notifies the adapter of only the affected range. The full setNewInstance call is used only
 * when the adapter holds a different list object. Updates search from the newest end for a message
 * that isSameMessage matches, and the serverTime checks report out-of-order arrivals to
 * StatsReporter.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;
import com.dravira.earlyaccess.interlayer.ag.AgimLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MessageListManager {

    /**
     * The adapter is given this same list object, and the add methods compare by reference
     * (adapter.getData() != messages) to choose between a full reset and a range notification.
     * setUiMessages replaces the reference itself.
     */
    List<SelectableMessage> messages = new ArrayList<>();
    /**
     * Orders by serverTime ascending; Long.compare avoids the overflow a subtraction of two longs
     * could cause.
     */
    private Comparator<Message> serverTimeComparator = (o1, o2) -> Long.compare(o1.serverTime, o2.serverTime);
    private MessageAdapter adapter;

    public MessageListManager(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Appends at the end and ignores null or empty input. If the adapter does not hold this list
     * yet, the whole list goes to setNewInstance; otherwise only the appended range is notified
     * (setNewInstance ignores the list the adapter already holds).
     */
    public void addNewMessages(List<Message> newMessages) {
        if(newMessages == null || newMessages.isEmpty()) {
            return;
        }
        AgimLog.info("addNewMessages:%s", newMessages.size());
        int oldSize = messages.size();
        List<SelectableMessage> messageModels = MessageViewModel.wrapMessages(newMessages);
        messages.addAll(messageModels);
        if (adapter.getData() != messages) {
            adapter.setNewInstance(messages);
        } else {
            adapter.notifyItemRangeInserted(oldSize, messageModels.size());
        }
    }

    /**
     * Replaces the whole list with a new object, so setNewInstance is always needed. A null input
     * gives an empty list rather than null, so later add and remove calls still work.
     */
    public void setUiMessages(List<Message> newMessages) {
        AgimLog.infoAdapter("setUiMessages, old size:%s", messages == null ? "null" : messages.size());
        if(newMessages == null) {
            this.messages = new ArrayList<>();
        } else {
            this.messages = MessageViewModel.wrapMessages(newMessages);
        }

        this.adapter.setNewInstance(this.messages);
    }

    /**
     * True only when the last item has a positive serverTime and the given message is strictly
     * earlier. Example: last 1000, incoming 900 gives true; equal times give false; a last
     * serverTime of 0 always gives false.
     */
    public static boolean isOlderThanLast(List<SelectableMessage> messages, SelectableMessage message) {
        if(message == null || messages == null || messages.isEmpty()) {
            return false;
        }
        Message last = messages.get(messages.size() - 1).message;
        return last.serverTime > 0 && message.message.serverTime < last.serverTime;
    }

    public void notifyOlderMessage(final Conversation conversation, SelectableMessage message) {
        if (isOlderThanLast(this.messages, message)) {
            // The index comes from the adapter's item count, which equals messages.size() while
            // the adapter holds this list.
            SelectableMessage lastMessage = this.messages.get(adapter.getItemCount() - 1);
            StatsReporter.reportMessageGap(conversation.target, lastMessage.message, message.message);
        }
    }

    public void addUiMessagesAt(List<SelectableMessage> newMessages, int index) {
        if(newMessages == null || newMessages.isEmpty()) {
            return;
        }
        AgimLog.info("addUiMessagesAtPos:%s, %s", newMessages.size(), index);
        // An index past the end is clamped to the size, which turns the insert into an append; a
        // negative index goes to addAll unchanged.
        if(index > messages.size()) {
            index = messages.size();
        }
        messages.addAll(index, newMessages);
        // A list the adapter does not hold yet gets a full setNewInstance; otherwise only the
        // inserted range is notified.
        if (adapter.getData() != messages) {
            adapter.setNewInstance(messages);
        } else {
            adapter.notifyItemRangeInserted(index, newMessages.size());
        }
    }

    public void addMessages(List<Message> newMessages) {
        // Index 0 makes this a prepend, so the new messages come before all existing ones.
        addMessagesAt(newMessages, 0);
    }

    public void addMessagesAt(List<Message> newMessages, int index) {
        if (newMessages == null || newMessages.isEmpty()) {
            return;
        }
        addUiMessagesAt(MessageViewModel.wrapMessages(newMessages), index);
    }

    /**
     * Returns false without scanning when the content is null, or when no match is found (an empty
     * messageId never matches). A match is replaced by a fresh SelectableMessage wrapper and that
     * one row is notified.
     */
    public boolean updateMessage(Message message) {
        AgimLog.info("updateMessage:%s", message);
        if (!hasContent(message)) {
            return false;
        }
        int pos = -1;
        // Scanning from the end finds the most recent match first, and the break means only one
        // entry is replaced even when several match.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (!StringUtils.isEmpty(message.messageId)
                    && messages.get(i).message.isSameMessage(message)) {
                messages.set(i, new SelectableMessage(message));
                pos = i;
                break;
            }
        }
        if (pos > -1) {
            adapter.notifyItemChanged(pos);
        }
        return pos > -1;
    }

    private boolean hasContent(Message message) {
        return message.content != null;
    }

    private boolean hasContent(SelectableMessage message) {
        return message.message.content != null;
    }

    /**
     * Same search as updateMessage, but it stores the caller's wrapper instance itself and reports
     * nothing back.
     */
    public void replaceUiMessage(SelectableMessage message) {
        if(!hasContent(message)) {
            return ;
        }
        int pos = -1;
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (!StringUtils.isEmpty(message.message.messageId)
                    && messages.get(i).message.isSameMessage(message.message)) {
                messages.set(i, message);
                pos = i;
                break;
            }
        }
        if (pos > -1) {
            adapter.notifyItemChanged(pos);
        }
    }

    public int getMessageCount() {
        // The count comes from the adapter, not from the local list.
        return this.adapter.getItemCount();
    }

    /**
     * Only the start position is bounds-checked. Each removal at the same position shifts later
     * items down, so pos 2 with count 3 removes the original items 2, 3 and 4. A count of zero
     * removes nothing.
     */
    public void removeMessages(int pos, int count) {
        AgimLog.infoAdapter("remove, pos:%s, count:%s", pos, count);
        if (pos >= messages.size()) {
            AgimLog.infoAdapter("remove out of bound, pos:%s, %s", pos, messages.size());
            return;
        }
        int removeCount = count;
        while (removeCount-- > 0){
            messages.remove(pos);
        }
        adapter.notifyItemRangeRemoved(pos, count);
    }
}
