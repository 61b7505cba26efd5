/*
 * Base for the message codecs: each subclass names its content class and wire type string, and
 * this class turns those into isSupported and matchesType. It also holds the helpers the
 * subclasses chain together. The file-data helpers move media fields and tag ext with the sender
 * uid. The custom-data helpers copy the common card fields. parseExtra and fillExtra move the
 * extra JSON between content and ext, and fillExtra also sets the unread and last-message flags.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import androidx.annotation.Nullable;

import cn.gardero.im.core.entity.message.ConversationFeature;
import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.MessageFileData;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.FileMessageContent;
import com.dravira.earlyaccess.chat.bean.message.MediaMessageContent;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.CustomMessageData;
import com.dravira.earlyaccess.interlayer.messageservice.MessageExtUtils;
import com.dravira.earlyaccess.module.videobox.util.FileUtils;

import java.io.File;

public abstract class MessageCodec implements MessageConverter {

    protected abstract Class<?> getContentClass();

    @Override
    public boolean isSupported(MessageContent content) {
        // isInstance also matches subclasses of the returned class, and it is false for null
        // content.
        return getContentClass().isInstance(content);
    }

    @Override
    public boolean matchesType(String type) {
        // Calls getTypeName with null, so a subclass must return its type without reading the
        // argument; the codecs shown return a fixed string. The match is exact and case-sensitive.
        return getTypeName(null).equals(type);
    }

    /**
     * 根据实际情况来对该消息内容类型分配并查找key
     */
    public abstract String getTypeName(@Nullable MessageContent mixed);

    static void toFileData(String uid, MessageFileData messageData, MediaMessageContent content) {
        // A path that is empty or points to a missing file is reset to "", so no File is attached
        // and ext records an empty localPath.
        if (StringUtils.isEmpty(content.localPath) || !FileUtils.exists2(content.localPath)) {
            content.localPath = "";
        } else {
            messageData.file = new File(content.localPath);
        }
        messageData.format = content.format;
        messageData.url = content.remoteUrl;
        messageData.fileSize = content.size;
        // Storing localUid next to localPath lets fromFileData hand the path back only when
        // decoding for the same uid.
        MessageExtUtils.putExtArray(messageData, "localPath", content.localPath, "localUid", uid);
        if (content instanceof FileMessageContent) {
            FileMessageContent audioMessageContent = (FileMessageContent) content;
            // Only FileMessageContent carries a name, and FileMessageCodec reads it back from this
            // key.
            messageData.ext.put("fileName", audioMessageContent.getName());
        }
        // Copies ext, which now holds localPath, localUid and any fileName, into content.extra and
        // refreshes the flags.
        fillExtra(content, messageData);
    }

    public static boolean isDisableUnread(MessageData messageData) {
        if (messageData == null) {
            return false;
        }
        // Null data or a missing feature leaves unread counting on; only the exact value 1
        // disables it.
        ConversationFeature conversationFeature = messageData.getConversationFeature();
        if (conversationFeature == null) {
            return false;
        } else {
            return conversationFeature.getDisableUnread() == 1;
        }
    }

    /**
     * 判断消息能否作为最后一条消息进行显示
     */
    public static boolean isDisableLastMsg(MessageData messageData) {
        if (messageData == null) {
            return false;
        }
        ConversationFeature conversationFeature = messageData.getConversationFeature();
        if (conversationFeature == null) {
            return false;
        } else {
            return conversationFeature.getDisableLastMsg() == 1;
        }
    }

    protected static void fillFlags(MessageContent content, MessageData messageData) {
        content.disableUnread = isDisableUnread(messageData);
        content.disableLastMsg = isDisableLastMsg(messageData);
    }

    public static void fillExtra(MessageContent content, MessageData messageData) {
        // A null ext becomes the literal {}, so extra is never null after this call.
        content.extra = messageData.ext != null ? messageData.ext.toJSONString() : "{}";
        fillFlags(content, messageData);
    }

    public static void parseExtra(MessageData messageData, MessageContent content) {
        // A null extra gives a null ext, not an empty object.
        messageData.ext = content.extra == null ? null : JSON.parseObject(content.extra);
    }

    static void fromFileData(String localUid, MediaMessageContent content, MessageFileData messageData) {
        content.remoteUrl = messageData.url;
        content.size = messageData.fileSize;
        content.format = messageData.format;

        // Example: a file sent by uid A stored localUid A. Decoding for A restores the path if the
        // file still exists, while decoding for B leaves localPath untouched. localUid must not be
        // null here.
        if (messageData.ext != null && localUid.equals(messageData.ext.getString("localUid"))) {
            content.localPath = messageData.ext.getString("localPath");
            // A path whose file has been removed since sending is cleared to "".
            if (!FileUtils.exists2(content.localPath)) {
                content.localPath = "";
            }
        }
    }

    public static void toCustomData(CustomMessageData messageData, CustomMessageContent content) {
        messageData.icon = content.icon;
        messageData.title = content.title;
        messageData.subject = content.subject;
        messageData.mainText = content.mainText;
        messageData.thumbnail = content.thumbnail;
        messageData.expireTimeAt = content.expireTimeAt;
        messageData.displayMode = content.displayMode;
        messageData.msgType = content.msgType;
        messageData.crowdType = content.crowdType;
        messageData.jumpLink = content.jumpLink;
        messageData.labelJumpLinks = content.labelJumpLinks;
        messageData.gameId = content.gameId;
        parseExtra(messageData, content);
    }

    public static void fromCustomData(CustomMessageContent content, CustomMessageData messageData) {
        content.icon = messageData.icon;
        content.title = messageData.title;
        content.subject = messageData.subject;
        content.mainText = messageData.mainText;
        content.thumbnail = messageData.thumbnail;
        content.expireTimeAt = messageData.expireTimeAt;
        content.displayMode = messageData.displayMode;
        content.msgType = messageData.msgType;
        content.crowdType = messageData.crowdType;
        content.jumpLink = messageData.jumpLink;
        content.labelJumpLinks = messageData.labelJumpLinks;
        content.gameId = messageData.gameId;
        fillExtra(content, messageData);
    }

}
