package cn.gardero.im.core.entity.message;

import androidx.annotation.Keep;

/**
 * Payload of a forwarded message ("forwarding"); the forwarded message is its source.
 */
@Keep
public class MessageForwardingData extends MessageData {
}
