package com.dravira.earlyaccess.chat.bean.message.core;

import com.dravira.earlyaccess.chat.bean.message.MessageContentMediaType;

import java.util.List;

/**
 * The encoded form of a message content (MessageContent.encode / decode): searchable text, the
 * content string (often JSON), binary data such as thumbnails, and the media fields.
 */
public class MessagePayload {
    public int contentType;
    public String searchableContent;
    public String pushContent;
    public String content;
    public byte[] binaryContent;
    public int mentionedType;
    public List<String> mentionedTargets;
    public MessageContentMediaType mediaType;
    public String remoteMediaUrl;
    public String localMediaPath;
    public String extra;

    public MessagePayload() {
    }
}
