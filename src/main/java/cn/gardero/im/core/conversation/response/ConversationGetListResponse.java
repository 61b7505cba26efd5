/*
 * Holds a list response body, with fastjson mapping "timestamp" and "list" onto these fields; the
 * list type matches what ConversationConverter.toConversationInfoList accepts.
 */
package cn.gardero.im.core.conversation.response;

import cn.gardero.im.core.conversation.model.ConversationDO;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ConversationGetListResponse {
    @JSONField(name = "timestamp")
    public long timestamp;
    @JSONField(name = "list")
    public List<ConversationDO> conversationList;

    @Override
    public String toString() {
        return "ConversationGetListResponse{" +
                "timestamp=" + timestamp +
                ", list=" + conversationList +
                '}';
    }
}
