/*
 * Holds the data payload of a message: reply linkage (source, sourceMsgId, rootMsgId), reaction
 * attributes, named @ mentions, an operator and conversation flags. setSourceMessage keeps reply
 * chains one level deep by storing a clone of the replied-to message with that clone's own reply
 * fields stripped, and by inheriting its root id. The at-uid helpers create the set lazily when it
 * is first needed.
 */
package cn.gardero.im.core.entity.message;

import androidx.annotation.Keep;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.message.attitude.MessageAttribute;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息Data字段
 *
 */
@Keep
public class MessageData {
    /**
     * 原消息, 用于回复消息记录
     * 此时不需要将其转换为String, 直接转成Object, 否则会出现套娃嵌套, 如果当前消息是回复消息则需将最底层的消息取出作为当前的原消息
     */
    public MessageInfo source;
    /**
     * 原消息id
     */
    public String sourceMsgId;
    /**
     * 根消息id
     */
    public String rootMsgId;
    /**
     * 回复数量
     */
    @JSONField(serialize = true, deserialize = false)
    public int replyCount;
    @Deprecated
    public JSONObject ext;
    /**
     * 消息扩展字段
     */
    @JSONField(name = "conv")
    private ConversationFeature conversationFeature;
    /**
     * attribute 对消息进行态度标记
     */
    @JSONField(name = "attributes")
    public List<MessageAttribute> attributes;
    /**
     * 具名的at
     */
    public Set<String> atUids;

    /**
     * 操作人
     */
    @JSONField(name = "operator")
    public String operator = "";

    /**
     * A HashSet stores each uid once, so adding the same uid again changes nothing.
     */
    public void addAtAppUid(String appUid) {
        if (atUids == null) {
            atUids = new HashSet<>();
        }
        atUids.add(appUid);
    }

    /**
     * As a side effect, creates an empty set when none exists, so atUids is non-null after this
     * call.
     */
    public boolean containsAtAppUid(String appUid) {
        if (atUids == null) {
            atUids = new HashSet<>();
        }
        return atUids.contains(appUid);
    }

    public ConversationFeature getConversationFeature() {
        return conversationFeature;
    }

    public void removeAtAppUid(String appUid) {
        if (atUids != null) {
            atUids.remove(appUid);
        }
    }

    public void setConversationFeature(ConversationFeature conversationFeature) {
        this.conversationFeature = conversationFeature;
    }

    /**
     * Example: replying to C, whose data has source B and rootMsgId A, gives rootMsgId A and
     * sourceMsgId C. If C is not itself a reply, both ids become C's id.
     */
    public void setSourceMessage(MessageInfo messageInfo) {
        if (messageInfo != null) {
            // Everything below edits the clone, not messageInfo.
            MessageInfo cloneMessageInfo = messageInfo.clone();
            Object data = cloneMessageInfo.getDataObject();
            // Cleared first so that an inherited root is only kept when one of the branches below
            // finds it.
            rootMsgId = null;
            /**
             * 消息嵌套处理：
             * 若原消息包含原消息需要把原消息的原消息id作为当前消息的rootId, 并将原消息的原消息删除
             */
            if (data instanceof MessageData && ((MessageData) data).source != null) {
                // May be null if the nested data held a source but no root; the fallback below
                // then uses the source's own id.
                rootMsgId = ((MessageData) data).rootMsgId;
                ((MessageData) data).source = null;
                ((MessageData) data).sourceMsgId = null;
                ((MessageData) data).rootMsgId = null;
                // Writes the stripped data back into the clone, so the stored source carries no
                // nested source.
                cloneMessageInfo.setData(JSON.toJSONString(data));
            } else if (data instanceof JSONObject) {
                // For raw JSON the root is read whether or not a "source" key exists; a missing
                // key yields null and triggers the fallback.
                rootMsgId = ((JSONObject) data).getString("rootMsgId");
                ((JSONObject) data).remove("source");
                ((JSONObject) data).remove("sourceMsgId");
                ((JSONObject) data).remove("rootMsgId");
                cloneMessageInfo.setData(JSON.toJSONString(data));
            }
            source = cloneMessageInfo;
            sourceMsgId = cloneMessageInfo.getMessageId();
            if (rootMsgId == null) {
                rootMsgId = cloneMessageInfo.getMessageId();
            }
        } else {
            // Passing null clears all three reply fields together.
            this.source = null;
            this.sourceMsgId = null;
            this.rootMsgId = null;
        }
    }
}
