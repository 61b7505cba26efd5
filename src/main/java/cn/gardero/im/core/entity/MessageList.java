/*
 * Holds the messages of one chat as an observable list and folds incoming messages into it.
 * mergeMessages merges each incoming message that equals a local one into it and drops it from the
 * batch, lets the event callback prune the rest, then appends, prepends or inserts message by
 * message using DEFAULT_COMPARATOR. A status switch backs up the contents: setStatus(STATUS_TEMP)
 * copies them to tempList, appendToTemp adds to that copy, and restoreFromTemp replaces the list
 * with it. Before inserting into a non-empty list, mergeMessages, appendMessages and
 * notifyObjectRemoved pass the first incoming message and the local tail to
 * MessageStats.reportBadSeq.
 */
package cn.gardero.im.core.entity;

import android.text.TextUtils;

import im.sdk.log.Logger;
import cn.gardero.im.core.message.MessageEventCallback;
import cn.gardero.im.core.message.stats.MessageStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息列表
 */
public class MessageList extends ObservableList<MessageInfo> {

    private final static String TAG = "MessageList";

    /**
     * statusLock guards status and tempList. mergeMessages locks the list object itself, and element
     * writes take the base lock.
     */
    private MessageEventCallback eventCallback;

    /**
     * 状态锁
     */
    private final Object statusLock = new Object();

    public static final int STATUS_NORMAL = 0;

    public static final int STATUS_TEMP = 1;

    /**
     * 默认的比较器
     */
    public static final Comparator<MessageInfo> DEFAULT_COMPARATOR = new MessageInfo.MessageComparator();

    private int chatType;

    private String targetId;

    /**
     * 消息列表状态
     */
    private int status = STATUS_NORMAL;

    /**
     * 存储切换前的消息列表数据
     */
    private List<MessageInfo> tempList = new ArrayList<>();

    /**
     * Chat type 0 and a null target id.
     */
    public MessageList() {
        this(0, null);
    }

    /**
     * Linear scan by equals through the locking iterator; returns the first equal message or null.
     */
    private MessageInfo findEqual(MessageInfo messageInfo) {
        for (MessageInfo item : this) {
            if (item.equals(messageInfo)) {
                return item;
            }
        }
        return null;
    }

    public boolean containsMessageId(String messageId) {
        Iterator<MessageInfo> iterator = iterator();
        while (iterator.hasNext()) {
            MessageInfo messageInfo = iterator.next();
            // TextUtils.equals is null-safe, so a null messageId matches a message whose id is
            // null.
            if (TextUtils.equals(messageInfo.getMessageId(), messageId)) {
                return true;
            }
        }
        return false;
    }

    public void appendToTemp(List<MessageInfo> items) {
        synchronized (statusLock) {
            // Outside STATUS_TEMP the items are dropped silently.
            if (status == STATUS_TEMP) {
                tempList.addAll(items);
            }
        }
    }

    public boolean containsIndex(int index) {
        Iterator<MessageInfo> iterator = iterator();
        while (iterator.hasNext()) {
            MessageInfo messageInfo = iterator.next();
            if (messageInfo.getIndex() == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * 切换临时消息列表
     *
     * @param status 消息列表要切换的状态
     */
    public void setStatus(int status) {
        Logger.log(TAG, "switchStatus = " + status);
        synchronized (statusLock) {
            // Entering STATUS_TEMP copies the current elements into tempList; entering it again
            // keeps the existing backup. Any other status discards the backup.
            if (status == STATUS_TEMP) {
                if (this.status != STATUS_TEMP) {
                    tempList.addAll(this);
                }
            } else {
                tempList.clear();
            }
            this.status = status;
        }
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * A copy of the messages, safe to walk while the list changes.
     */
    public List<MessageInfo> getMessages() {
        return snapshot();
    }

    /**
     * 从尾部开始查找第一个非空的消息id
     */
    public String getLastMessageId() {
        // Returns null when the list is empty or every id is null or empty.
        if (size() > 0) {
            for (int i = size() - 1; i >= 0; i--) {
                MessageInfo mi = get(i);
                String id = mi.getMessageId();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
        }
        return null;
    }

    /**
     * 从尾部开始查找第一个非负的消息索引
     */
    public int getLastIndex() {
        // Returns -1 when the list is empty or every index is negative.
        if (size() > 0) {
            for (int i = size() - 1; i >= 0; i--) {
                MessageInfo mi = get(i);
                int index = mi.getIndex();
                if (index >= 0) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * 从头部开始查找第一个非空的消息id
     */
    public String getFirstMessageId() {
        if (size() > 0) {
            for (int i = 0; i < size(); i++) {
                MessageInfo mi = get(i);
                String id = mi.getMessageId();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
        }
        return null;
    }

    /**
     * 从头部开始查找第一个非负的消息索引
     */
    public int getFirstIndex() {
        if (size() > 0) {
            for (int i = 0; i < size(); i++) {
                MessageInfo mi = get(i);
                int index = mi.getIndex();
                if (index >= 0) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Read under statusLock so it sees the latest write from setStatus or restoreFromTemp.
     */
    public int getStatus() {
        synchronized (statusLock) {
            return status;
        }
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * 使用备份的列表数据进行恢复
     */
    public void restoreFromTemp() {
        Logger.log(TAG, "replaceByTempAddList preStatus = " + status);
        synchronized (statusLock) {
            // A normal status means no backup is kept, so there is nothing to restore.
            if (status == STATUS_NORMAL) {
                return;
            }
            status = STATUS_NORMAL;
            // clear sends onChanged and addAll sends onInserted for the whole backup; status is
            // already normal, so appendToTemp calls waiting on the lock are dropped.
            clear();
            addAll(tempList);
            tempList.clear();
        }
    }

    /**
     * Backed by a new ArrayList, so index access in the merge loop is constant time.
     */
    public MessageList(@ChatType int chatType, String targetId) {
        super(new ArrayList<>());
        this.chatType = chatType;
        this.targetId = targetId;
    }

    public void setListener(MessageEventCallback listener) {
        // Overloads rather than overrides the base setListener: this sets the message callback,
        // and the ChangeListener is set separately.
        this.eventCallback = listener;
    }

    /**
     * 合并消息
     */
    public synchronized void mergeMessages(List<MessageInfo> newMessages) {
        // batch is the working copy of messages still to insert; newMessages itself is left
        // unchanged.
        List<MessageInfo> batch = new CopyOnWriteArrayList<>(newMessages);
        int mask;
        // Iterates newMessages while removals go to batch, a CopyOnWriteArrayList whose remove
        // drops the first equal element.
        for (MessageInfo messageInfo : newMessages) {
            int state = messageInfo.getState();
            // The mask chosen depends only on whether the state is 1.
            if (state == 1) {
                mask = 3080192;
            } else {
                mask = 72125960;
            }
            // 在本地消息列表查找内容相同的消息列表项
            MessageInfo equalMi = findEqual(messageInfo);
            if (equalMi != null) {
                // 存在内容相同的消息，将新消息合并到本地已有的消息中
                equalMi.merge(messageInfo, mask);
                // A null id also passes this check, since hasTemporaryId returns false for it.
                if (!hasTemporaryId(messageInfo)) {
                    // 新消息不是临时ID时，再把本地消息反向合并到新消息
                    mask = 2293760;
                    messageInfo.merge(equalMi, mask);
                }
                // The merged message leaves the batch, and since it is already in the list,
                // notifyObjectRemoved sends only a change notice for it.
                batch.remove(messageInfo);
                notifyObjectRemoved(equalMi);
            }
        }
        if (batch.isEmpty()) {
            // 新添加的消息全部是已经存在的消息
            return;
        }
        // 回调监听，在新消息到达即将插入的时候回调。
        // 假定监听器处理完消息数据，认为可以添加的消息，保留在列表中，
        // 去除不能被添加的消息
        if (eventCallback != null) {
            // The callback gets a plain ArrayList copy and the current size; whatever it leaves in
            // the copy is inserted.
            batch = new ArrayList<>(batch);
            eventCallback.onMessagesReceived(this, size(), batch);
            if (batch.isEmpty()) {
                return;
            }
        }
        if (this.isEmpty()) {
            // 当前的消息列表是空的，那么直接将新的消息添加到最后
            addAll(batch);
            return;
        }
        // The fast paths below treat batch as ordered by DEFAULT_COMPARATOR. Either the whole
        // batch follows the last local message or it precedes the first.
        MessageInfo newMi0 = batch.get(0);
        MessageInfo oldMi0 = get(size() - 1);
        // 上报断号
        MessageStats.reportBadSeq(newMi0, oldMi0);
        int compareResult = MessageList.DEFAULT_COMPARATOR.compare(newMi0, oldMi0);
        if (compareResult > 0) {
            // 新来的消息，在本地消息的尾部之后，直接添加到尾部
            addAll(batch);
            return;
        }
        MessageInfo newMi1 = batch.get(batch.size() - 1);
        oldMi0 = get(0);
        compareResult = MessageList.DEFAULT_COMPARATOR.compare(newMi1, oldMi0);
        if (compareResult < 0) {
            // 新来的一批消息，都在本地消息之前
            addAll(0, batch);
            return;
        }
        // 原来消息列表的个数
        int listSize = size();
        // 临时消息中还有未处理完的消息个数
        int remainCount = batch.size() - 1;
        // 从后往前遍历每条新进入的消息
        for (int i = remainCount; i >= 0; i--) {
            // Walks the batch from last to first, scanning the local list backwards from listSize
            // for the first message this one sorts after. Example with messages the comparator
            // orders as numbers: local [10, 20, 30], batch [15, 25]; 25 passes 30 and lands after
            // 20 at index 2, then 15 passes 25 and 20 and lands after 10 at index 1, giving [10,
            // 15, 20, 25, 30].
            MessageInfo mi = batch.get(i);
            if (listSize == 0) {
                // 如果当前的消息列表是空的，那么直接将消息添加到消息列表即可
                listIterator(listSize).add(mi);
                listSize++;
                //消息添加后，通知观察者
                notifyAdded(listSize);
                continue;
            }
            // 从后往前遍历原来消息列表中的每条消息
            MessageInfo oldMi = null;
            for (int j = listSize; j >= 0; j--) {
                if (j == 0) {
                    // 比本地所有消息都早，插在头部
                    listIterator(0).add(mi);
                    notifyAdded(0);
                    break;
                }
                oldMi = get(j - 1);
                // 状态为1的消息直接插在当前位置
                if (mi.getState() == 1) {
                    // A state-1 message is inserted at the first position checked, index listSize,
                    // without comparing.
                    listIterator(j).add(mi);
                    //消息添加后，通知观察者
                    notifyAdded(j);
                    break;
                }
                // 判断mi（新的这条消息）是否在oldMi之后
                int result = MessageList.DEFAULT_COMPARATOR.compare(mi, oldMi);
                if (result > 0) {
                    // 插在oldMi之后
                    listIterator(j).add(mi);
                    notifyAdded(j);
                    break;
                } else if (result == 0) {
                    // 相同的消息已经存在，不再插入
                    if (mi.equals(oldMi)) {
                        // A fully equal message is not inserted; one that only compares equal
                        // keeps scanning toward the head.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 检查是否含有临时ID
     */
    private boolean hasTemporaryId(MessageInfo mi) {
        // A null message or an empty id counts as not temporary.
        if (mi != null && !TextUtils.isEmpty(mi.getMessageId())) {
            // 长度不是32位的ID视为临时ID
            return mi.getMessageId().length() != 32;
        }
        return false;
    }

    /**
     * 这里的消息，是历史消息，不存在需要合并的情况
     */
    public void appendMessages(List<MessageInfo> historyMessages) {
        if (!isEmpty() && historyMessages != null && !historyMessages.isEmpty()) {
            MessageInfo newMi = historyMessages.get(0);
            MessageInfo oldMi = this.get(this.size() - 1);
            MessageStats.reportBadSeq(newMi, oldMi);
        }
        // 回调监听，在新消息到达即将插入的时候回调。
        if (eventCallback != null) {
            // The callback receives the caller's list itself, so removals it makes change both
            // that list and what addAll adds; a null list reaches the callback as null and the
            // base addAll ignores it.
            eventCallback.onMessagesReceived(this, size(), historyMessages);
        }
        addAll(historyMessages);
    }

    /**
     * 直接添加消息
     */
    @Override
    public void notifyObjectRemoved(MessageInfo messageInfo) {
        // Overrides the base change notice. A message not yet present is appended, and one already
        // present gets the base change notice.
        if (messageInfo != null && !contains(messageInfo)) {
            if (!this.isEmpty()) {
                MessageStats.reportBadSeq(messageInfo, get(size() - 1));
            }

            if (eventCallback != null) {
                // The callback gets a one-element list, but the add below uses messageInfo
                // whatever the callback does with that list.
                eventCallback.onMessagesReceived(this, size(), new ArrayList<>(Collections.singletonList(messageInfo)));
            }
            add(messageInfo);
        } else if (messageInfo != null) {
            super.notifyObjectRemoved(messageInfo);
        }
    }
}
