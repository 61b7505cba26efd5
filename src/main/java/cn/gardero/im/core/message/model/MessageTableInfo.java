/*
 * Holds the bookkeeping for one message table: its name, numeric id, chat type, owning app uid,
 * and its lowest, highest and capacity message indexes. MessageTableManager fills one per stored
 * index row or per new table and passes it to a MessageTable.
 */
package cn.gardero.im.core.message.model;

import cn.gardero.im.core.entity.ChatType;

/**
 * 消息数据表索引实体类。
 *
 */
public class MessageTableInfo {
    private String tableName;
    private int id;
    private @ChatType int chatType;
    private String appUid;
    private int minIndex;
    private int maxIndex;
    /**
     * Highest index the table is sized for; MessageTableManager sets it to minIndex plus 29999, or
     * to maxIndex when that is larger.
     */
    private int capacityIndex;

    /**
     * The key becomes appUid; every other field keeps its default of 0 or null until set.
     */
    public MessageTableInfo(String key) {
        this.appUid = key;
    }

    public String getAppUid() {
        return appUid;
    }

    /**
     * 设置表名。
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 设置表 ID。
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return 返回表 ID。
     */
    public int getId() {
        return id;
    }

    /**
     * 设置当前表最小索引。
     */
    public void setMinIndex(int index) {
        this.minIndex = index;
    }

    /**
     * @return 返回当前表最小索引。
     */
    public int getMinIndex() {
        return minIndex;
    }

    /**
     * @return 返回表名。
     */
    public String getTableName() {
        return tableName;
    }

    @Override
    public String toString() {
        return "MessageTableInfo{" + "tableName='" + tableName + '\'' + ", id=" + id + ", chatType=" + chatType + ", appUid='" + appUid + '\'' + ", minIndex=" + minIndex + ", maxIndex=" + maxIndex + ", capacityIndex=" + capacityIndex + '}';
    }

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    /**
     * 设置会话类型。
     */
    public void setChatType(@ChatType int chatType) {
        this.chatType = chatType;
    }

    /**
     * @return 返回当前会话类型。
     */
    public @ChatType int getChatType() {
        return chatType;
    }

    /**
     * 更新当前表最大消息索引。
     */
    public void updateMaxIndex(int index) {
        // maxIndex only grows: with maxIndex 120, updateMaxIndex(90) keeps 120 while
        // updateMaxIndex(150) makes it 150, and since it starts at 0 a negative index leaves it at
        // 0.
        maxIndex = Math.max(maxIndex, index);
    }

    /**
     * @return 返回当前表最大消息索引。
     */
    public int getMaxIndex() {
        return maxIndex;
    }

    /**
     * 设置当前会话索引容量。
     */
    public void setCapacityIndex(int index) {
        capacityIndex = index;
    }

    /**
     * @return 当前会话索引容量。
     */
    public int getCapacityIndex() {
        return capacityIndex;
    }
}
