/*
 * Holds a message count result read from the "count" and "isCache" keys. The isCache flag records
 * whether the count came from a cache.
 */
package cn.gardero.im.core.entity.message.msgcount;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 消息数量统计的响应类
 */
@Keep
public class MsgCountResponse {
    /**
     * 消息数量统计
     */
    @JSONField(name = "count")
    private long count;
    @JSONField(name = "isCache")
    private boolean isCache;

    public long getCount() {
        return count;
    }

    public boolean isCache() {
        return isCache;
    }

    /**
     * The setter is named setCache, while the JSON key stays "isCache" through the field
     * annotation.
     */
    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
