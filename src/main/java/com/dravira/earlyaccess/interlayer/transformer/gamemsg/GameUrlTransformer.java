/*
 * Codec for game URL messages that reuses the news message's data class and field layout.
 * GameUrlMessageContent is handled through a GameNewsMessageContent variable, so it must be a
 * subtype of it. Both directions copy coverImage and link besides the shared fields, and only the
 * type name and content class set it apart from the news codec.
 */
package com.dravira.earlyaccess.interlayer.transformer.gamemsg;

import androidx.annotation.Nullable;

import cn.gardero.im.core.entity.message.MessageData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameNewsMessageContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameUrlMessageContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.GameNewsMessageData;
import com.dravira.earlyaccess.interlayer.message.codec.MessageCodec;

public class GameUrlTransformer extends MessageCodec {

    @Override
    protected Class<?> getContentClass() {
        return GameUrlMessageContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        // The cast targets the subclass, so plain news content is rejected here even though the
        // variable has the parent type.
        GameNewsMessageContent gameNewsMessageContent = (GameUrlMessageContent) message.content;
        GameNewsMessageData gameNewsMessageData = new GameNewsMessageData();
        MessageCodec.parseExtra(gameNewsMessageData, gameNewsMessageContent);
        gameNewsMessageData.coverImage = gameNewsMessageContent.coverImage;
        gameNewsMessageData.link = gameNewsMessageContent.link;
        return gameNewsMessageData;
    }

    @Override
    public MessageContent toMessageContent(String messageId, String typeName, String contentIn) {
        // Creating the subclass here is what makes decoded URL messages come back as
        // GameUrlMessageContent rather than news content.
        GameNewsMessageContent content = new GameUrlMessageContent();
        GameNewsMessageData gameNewsMessageData = JSON.parseObject(contentIn, GameNewsMessageData.class);
        MessageCodec.fromCustomData(content, gameNewsMessageData);
        content.coverImage = gameNewsMessageData.coverImage;
        content.link = gameNewsMessageData.link;
        return content;
    }

    @Override
    public String getTypeName(@Nullable MessageContent content) {
        // The content argument is not read, so every content, null included, gets this name.
        return "custom_gameMsg_Url";
    }
}
