/*
 * A serializable key that names a conversation by chat type and target id, with an optional
 * bizType, mapped to fastjson keys of the same names. The static obtain overloads simply call the
 * matching constructors; the copying overload carries over all three fields. equals and hashCode
 * look only at chatType and targetId, so two identities that differ only in bizType count as the
 * same key in hash maps and sets.
 */
package cn.gardero.im.core.entity.conversation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gardero.im.core.entity.ChatType;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ConversationIdentity implements Serializable {
    @JSONField(name = "chatType")
    @ChatType
    public int chatType;

    @JSONField(name = "targetId")
    @NonNull
    public String targetId = "";

    @JSONField(name = "bizType")
    private int bizType;

    public static ConversationIdentity obtain(ConversationIdentity conversationIdentity) {
        return new ConversationIdentity(conversationIdentity.chatType, conversationIdentity.targetId, conversationIdentity.bizType);
    }

    public static ConversationIdentity obtain(@ChatType int chatType, @NonNull String targetId) {
        return new ConversationIdentity(chatType, targetId);
    }

    public static ConversationIdentity obtain(@ChatType int chatType, @NonNull String targetId, int bizType) {
        return new ConversationIdentity(chatType, targetId, bizType);
    }

    public ConversationIdentity() {

    }

    public ConversationIdentity(@ChatType int chatType, @NonNull String targetId) {
        this.chatType = chatType;
        this.targetId = targetId;
    }

    public ConversationIdentity(@ChatType int chatType, @NonNull String targetId, int bizType) {
        this.chatType = chatType;
        this.targetId = targetId;
        this.bizType = bizType;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ConversationIdentity) {
            ConversationIdentity target = (ConversationIdentity) obj;
            // TextUtils.equals treats two null targetIds as equal, matching the null branch of
            // hashCode.
            return target.chatType == chatType && TextUtils.equals(targetId, target.targetId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (targetId != null) {
            // Adds the chat type to the string hash, so equal identities hash alike; for example
            // chatType 1 and targetId "a" (hash 97) give 98.
            return chatType + targetId.hashCode();
        }
        return chatType;
    }
}
