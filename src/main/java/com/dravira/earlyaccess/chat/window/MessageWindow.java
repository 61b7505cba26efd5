/*
 * Holds a contiguous run of a conversation's messages together with the send times of its first
 * and last entries. Every mutator keeps startTime and endTime in step with the list ends.
 * isInRange and overlaps use those bounds to test a message or another window without scanning the
 * list. indexOf binary-searches with the send-time comparator, so the list must stay ordered by
 * that comparator. Messages can be added at either end, inserted, replaced, removed, or trimmed
 * from the oldest side.
 */
package com.dravira.earlyaccess.chat.window;

import cn.gardero.im.core.entity.MessageInfo;

import com.dravira.earlyaccess.chat.ChatMessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageWindow {
    /**
     * Public, so code that edits this list directly leaves startTime and endTime unchanged.
     */
    public List<MessageInfo> messages = new ArrayList<>();
    private long startTime, endTime;

    /**
     * startTime moves to the first new message only when offset is 0 or the window was empty.
     * endTime is set only for an empty window, because prepending does not change the last
     * message.
     */
    public void prependMessages(int offset, List<MessageInfo> atMessages) {
        if (atMessages.isEmpty()) {
            return;
        }
        if (this.messages.isEmpty() || offset == 0) {
            this.startTime = atMessages.get(0).getSendTime();
        }
        if (this.messages.isEmpty()) {
            this.endTime = atMessages.get(atMessages.size() - 1).getSendTime();
        }
        this.messages.addAll(0, atMessages);
    }

    /**
     * Zeroes the bounds before appending, so they come only from localMessages. An empty list
     * leaves both at 0.
     */
    public void resetMessages(List<MessageInfo> localMessages) {
        startTime = 0;
        endTime = 0;
        messages.clear();
        appendMessages(localMessages);
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }

    public int size() {
        return messages.size();
    }

    /**
     * Caps only the upper side: on an empty list it yields -1, and negative indexes pass through
     * unchanged.
     */
    private int clampIndex(int i) {
        return i > messages.size() - 1 ? messages.size() - 1 : i;
    }

    /**
     * Collections.binarySearch returns -(insertion point) - 1 when the message is absent, so a
     * negative result means not found.
     */
    public int indexOf(MessageInfo mi) {
        return Collections.binarySearch(messages, mi, ChatMessageManager.SEND_TIME_COMPARATOR);
    }

    /**
     * Out-of-range indexes are moved to the last slot. Writing to either end moves the matching
     * bound.
     */
    public void setMessage(int i, MessageInfo mi) {
        i = clampIndex(i);
        if (i == 0) {
            startTime = mi.getSendTime();
        } else if (i == messages.size() - 1) {
            endTime = mi.getSendTime();
        }
        messages.set(i, mi);
    }

    public boolean isInRange(MessageInfo mi) {
        // Both bounds are inclusive. With start 100 and end 200, send times 100 and 200 are in
        // range but 201 is not.
        return (mi != null) && endTime >= mi.getSendTime() && mi.getSendTime() >= startTime;
    }

    public void appendMessages(List<MessageInfo> cachedMessages) {
        if (cachedMessages.isEmpty()) {
            return;
        }
        // Both bounds are re-read from the list ends. The appended messages must therefore sort
        // after the existing ones for endTime to be the latest time.
        messages.addAll(cachedMessages);
        startTime = messages.get(0).getSendTime();
        endTime = messages.get(messages.size() - 1).getSendTime();
    }

    public void removeMessage(int i) {
        // After removal, i == size means the old last message went, so endTime moves to the new
        // last one. Example: removing index 4 of 5 leaves size 4, and endTime is read from index
        // 3.
        this.messages.remove(i);
        if (this.messages.isEmpty()) {
            startTime = 0;
            endTime = 0;
        } else if (i == 0) {
            startTime = messages.get(0).getSendTime();
        } else if (i == this.messages.size()) {
            endTime = messages.get(i - 1).getSendTime();
        }
    }

    public MessageWindow(List<MessageInfo> cacheMessages) {
        appendMessages(cacheMessages);
    }

    /**
     * Drops the oldest messages from the front until pageSize remain. Example: 25 messages with
     * pageSize 20 removes indexes 0 to 4, then re-reads startTime. endTime is kept because the
     * newest message stays.
     */
    public void truncateTo(int pageSize) {
        if (pageSize == 0) {
            messages.clear();
            startTime = 0;
            endTime = 0;
            return;
        }
        if (this.messages.size() < pageSize) {
            return;
        }
        while (this.messages.size() > pageSize) {
            this.messages.remove(0);
        }
        this.startTime = messages.get(0).getSendTime();
    }

    public MessageWindow() {
    }

    public MessageInfo getMessage(int position) {
        return messages.get(position);
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * endTime always becomes msg's time. startTime is set only when the window was empty.
     */
    public void addMessage(MessageInfo msg) {
        if (this.messages.isEmpty()) {
            this.startTime = msg.getSendTime();
        }
        this.messages.add(msg);
        this.endTime = msg.getSendTime();
    }

    /**
     * Unlike setMessage, this leaves the bounds untouched, so the replacement should keep its
     * position's send time.
     */
    public void replaceMessage(int i, MessageInfo messageInfo) {
        this.messages.set(i, messageInfo);
    }

    /**
     * An index past the end is clamped to append. On an empty window, index 0 is also the end, so
     * both bounds take the new message's time.
     */
    public void insertMessage(int new_index, MessageInfo messageInfo) {
        if (new_index > messages.size()) {
            new_index = messages.size();
        }
        if (new_index == 0) {
            startTime = messageInfo.getSendTime();
        }
        if (new_index == messages.size()) {
            endTime = messageInfo.getSendTime();
        }
        this.messages.add(new_index, messageInfo);
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * True when either end of this window falls inside the other, or the other lies wholly inside
     * this one, with inclusive bounds. Example: this 100–200 and other 150–300 overlap because 200
     * lies in 150–300. An empty window never overlaps.
     */
    public boolean overlaps(MessageWindow anoter) {
        return !anoter.isEmpty() && !isEmpty()
                && ((anoter.startTime <= startTime && startTime <= anoter.endTime)
                || (anoter.startTime <= endTime && endTime <= anoter.endTime)
                || (anoter.startTime >= startTime && anoter.endTime <= endTime));
    }
}
