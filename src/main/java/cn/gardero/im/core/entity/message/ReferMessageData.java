/*
 * Holds the data of a message that quotes another message: a cloned copy of the quoted message,
 * its id, the id of the first message in the reply chain, and a lazily created set of mentioned
 * uids. setSourceMessage keeps nesting one level deep by stripping any reference the quoted
 * message itself carries.
 */
package cn.gardero.im.core.entity.message;

import androidx.annotation.Keep;

import cn.gardero.im.core.entity.MessageInfo;

import com.alibaba.fastjson.JSON;

import java.util.HashSet;
import java.util.Set;

@Deprecated
@Keep
public class ReferMessageData extends MessageData {
    public MessageInfo source;
    public String sourceMsgId;
    /**
     * Id of the message the chain started from. It equals sourceMsgId unless the quoted message
     * was itself a reply.
     */
    public String rootMsgId;
    public Set<String> atUids;

    @Override
    public void addAtAppUid(String uid) {
        if (this.atUids == null) {
            this.atUids = new HashSet<>();
        }
        this.atUids.add(uid);
    }

    @Override
    public boolean containsAtAppUid(String uid) {
        // Creates an empty set when none exists, so a null set answers false.
        if (this.atUids == null) {
            this.atUids = new HashSet<>();
        }
        return this.atUids.contains(uid);
    }

    @Override
    public void removeAtAppUid(String uid) {
        if (this.atUids != null) {
            this.atUids.remove(uid);
        }
    }

    @Override
    public void setSourceMessage(MessageInfo sourceMessage) {
        if (sourceMessage != null) {
            sourceMessage = sourceMessage.clone();
            this.rootMsgId = null;
            Object dataObject = sourceMessage.getDataObject();
            if (dataObject instanceof ReferMessageData) {
                ReferMessageData data = (ReferMessageData) dataObject;
                // Example: quoting B, which replied to A and so has rootMsgId A, gives rootMsgId A
                // and sourceMsgId B. B's stored data is re-serialized without its own source,
                // sourceMsgId and rootMsgId.
                if (data.source != null) {
                    this.rootMsgId = data.rootMsgId;
                    data.source = null;
                    data.sourceMsgId = null;
                    data.rootMsgId = null;
                    sourceMessage.setData(JSON.toJSONString(data));
                }
            }
            this.source = sourceMessage;
            this.sourceMsgId = sourceMessage.getMessageId();
            // Reached when the quoted message was not a reply, or was a reply that carried no root
            // id.
            if (this.rootMsgId == null) {
                this.rootMsgId = sourceMessage.getMessageId();
            }
        } else {
            this.source = null;
            this.sourceMsgId = null;
            this.rootMsgId = null;
        }
    }
}
