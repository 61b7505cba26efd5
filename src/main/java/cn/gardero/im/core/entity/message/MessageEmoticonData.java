package cn.gardero.im.core.entity.message;

import androidx.annotation.Keep;

/**
 * Payload of an emoticon message ("emoticon"): the emoticon, its package and picture.
 */
@Keep
public class MessageEmoticonData extends MessageData {
    public String id;
    public String packageId;
    public String url;
    public String alt;
    public int width;
    public int height;
}
