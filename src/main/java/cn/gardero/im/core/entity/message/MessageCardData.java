package cn.gardero.im.core.entity.message;

import androidx.annotation.Keep;

/**
 * Payload of a card message ("card"): a titled link with a picture.
 */
@Keep
public class MessageCardData extends MessageData {
    public String title;
    public String content;
    public String imageUrl;
    public String link;
}
