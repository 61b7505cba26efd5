package cn.gardero.im.core.entity.message;

import androidx.annotation.Keep;

/**
 * Payload of a video message ("video"): size, cover picture URL and duration.
 */
@Keep
public class MessageVideoData extends MessageFileData {
    public int width;
    public int height;
    public String thumb;
    public long duration;
}
