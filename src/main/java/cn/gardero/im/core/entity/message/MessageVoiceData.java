package cn.gardero.im.core.entity.message;

import androidx.annotation.Keep;

/**
 * Payload of a voice message ("voice").
 */
@Keep
public class MessageVoiceData extends MessageFileData {
    public long duration;
}
