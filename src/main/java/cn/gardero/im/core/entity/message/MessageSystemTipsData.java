package cn.gardero.im.core.entity.message;

import androidx.annotation.Keep;

/**
 * Payload of a system tip ("system_tips") shown in the conversation.
 */
@Keep
public class MessageSystemTipsData extends MessageData {
    public String content;
}
