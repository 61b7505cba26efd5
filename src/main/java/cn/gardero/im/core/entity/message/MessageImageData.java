package cn.gardero.im.core.entity.message;

import androidx.annotation.Keep;

/**
 * Payload of a picture message ("pic").
 */
@Keep
public class MessageImageData extends MessageFileData {
    public int width;
    public int height;
}
