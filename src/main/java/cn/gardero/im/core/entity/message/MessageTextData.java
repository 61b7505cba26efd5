package cn.gardero.im.core.entity.message;

import androidx.annotation.Keep;

/**
 * Payload of a text message ("text"): the text; mentions and quotes come from MessageData.
 */
@Keep
public class MessageTextData extends MessageData {
    public String content;
}
