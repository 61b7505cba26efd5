/*
 * Codec for beta task messages, where one content class serves several item types. matchesType
 * accepts any name in CustomMessageType.typeNameList, and the name written out is looked up from
 * the content's item type in codeToNameMap. Decoding looks the incoming name up in nameToCodeMap
 * to set itemType back, so a round trip keeps the type only while the two maps stay inverse. Both
 * directions copy the same fourteen task fields after the shared ones, and Fastjson does the
 * parsing.
 */
package com.dravira.earlyaccess.interlayer.transformer.gamemsg;

import cn.gardero.im.core.entity.message.MessageData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageType;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.GameBetaTaskMessageData;
import com.dravira.earlyaccess.interlayer.message.codec.MessageCodec;

public class GameBetaTaskTransformer extends MessageCodec {

    public static final boolean ENABLED = false;

    @Override
    protected Class<?> getContentClass() {
        return GameBetaTaskMessageContent.class;
    }

    @Override
    public boolean matchesType(String typeName) {
        // It comes ahead of the other game codecs in MessageService's list, so those codecs never
        // see a name in typeNameList.
        return CustomMessageType.typeNameList.contains(typeName);
    }

    @Override
    public String getTypeName(MessageContent content) {
        GameBetaTaskMessageContent gameBetaTaskMessage = (GameBetaTaskMessageContent) content;
        // An item type with no entry in codeToNameMap yields null as the type name.
        return CustomMessageType.codeToNameMap.get(gameBetaTaskMessage.getItemType());
    }

    @Override
    public boolean isSupported(MessageContent content) {
        // A plain instanceof check, so subclasses of GameBetaTaskMessageContent are accepted too.
        return content instanceof GameBetaTaskMessageContent;
    }

    @Override
    public MessageData toMessageData(Message message) {
        GameBetaTaskMessageContent content = (GameBetaTaskMessageContent) message.content;
        GameBetaTaskMessageData gameBetaTaskMessageData = new GameBetaTaskMessageData();
        MessageCodec.parseExtra(gameBetaTaskMessageData, content);
        gameBetaTaskMessageData.joinMode = content.joinMode;
        gameBetaTaskMessageData.verifyType = content.verifyType;
        gameBetaTaskMessageData.beginTime = content.beginTime;
        gameBetaTaskMessageData.endTime = content.endTime;
        gameBetaTaskMessageData.type = content.type;
        gameBetaTaskMessageData.description = content.description;
        gameBetaTaskMessageData.userLimit = content.userLimit;
        gameBetaTaskMessageData.planId = content.planId;
        gameBetaTaskMessageData.groupId = content.groupId;
        gameBetaTaskMessageData.coverImage = content.coverImage;
        gameBetaTaskMessageData.url = content.url;
        gameBetaTaskMessageData.taskId = content.taskId;
        gameBetaTaskMessageData.gameId = content.gameId;
        gameBetaTaskMessageData.betaId = content.betaId;
        return gameBetaTaskMessageData;
    }

    @Override
    public MessageContent toMessageContent(String messageId, String typeName, String contentIn) {
        GameBetaTaskMessageContent content = new GameBetaTaskMessageContent();
        GameBetaTaskMessageData gameBetaTaskMessageData = JSON.parseObject(contentIn, GameBetaTaskMessageData.class);
        MessageCodec.fromCustomData(content, gameBetaTaskMessageData);
        content.joinMode = gameBetaTaskMessageData.joinMode;
        content.verifyType = gameBetaTaskMessageData.verifyType;
        content.beginTime = gameBetaTaskMessageData.beginTime;
        content.endTime = gameBetaTaskMessageData.endTime;
        content.type = gameBetaTaskMessageData.type;
        content.description = gameBetaTaskMessageData.description;
        content.userLimit = gameBetaTaskMessageData.userLimit;
        content.planId = gameBetaTaskMessageData.planId;
        content.groupId = gameBetaTaskMessageData.groupId;
        content.coverImage = gameBetaTaskMessageData.coverImage;
        content.url = gameBetaTaskMessageData.url;
        content.taskId = gameBetaTaskMessageData.taskId;
        content.betaId = gameBetaTaskMessageData.betaId;
        content.gameId = gameBetaTaskMessageData.gameId;
        // A name present in nameToCodeMap gets its code. A name accepted through typeNameList but
        // missing from nameToCodeMap falls back to item type 100.
        Integer code = CustomMessageType.nameToCodeMap.get(typeName);
        content.itemType = code != null ? code : 100;
        return content;
    }
}
