/*
 * Codec for the common game message, which four custom type names share. Two parallel lists pair
 * each name with an item type by index. matchesType checks the name list, getTypeName maps the
 * content's item type to a name, and toMessageContent maps a name back to an item type; both
 * lookups fall back to the first entry. Beyond the shared fields, only betaId and taskId are
 * copied, and Gson does the parsing.
 */
package com.dravira.earlyaccess.interlayer.transformer.gamemsg;

import cn.gardero.im.core.entity.message.MessageData;

import com.google.gson.Gson;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameMsgCommonContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.GameCommonMessageData;
import com.dravira.earlyaccess.interlayer.message.codec.MessageCodec;

import java.util.ArrayList;
import java.util.List;

public class GameMsgCommonTransformer extends MessageCodec {

    /**
     * Aligned by index with itemTypes: entry i here pairs with entry i there, so the two lists
     * must be edited together.
     */
    private List<String> customTypes = new ArrayList<String>() {
        {
            add("custom_gameMsg_common");
            add("custom_gameMsg_betaCommon");
            add("custom_msg_common");
            add("custom_official_common");
        }
    };

    /**
     * Three names share 115, and indexOf returns the first match, so 115 always maps back to index
     * 0. Content decoded from "custom_official_common" gets 115 and is re-encoded as
     * "custom_gameMsg_common", while 1008 maps to index 2, "custom_msg_common".
     */
    private List<Integer> itemTypes = new ArrayList<Integer>() {
        {
            add(115);
            add(115);
            add(1008);
            add(115);
        }
    };

    @Override
    protected Class<?> getContentClass() {
        return GameMsgCommonContent.class;
    }

    @Override
    public boolean matchesType(String typeName) {
        return customTypes.contains(typeName);
    }

    @Override
    public String getTypeName(MessageContent content) {
        GameMsgCommonContent gameCommonContent = (GameMsgCommonContent) content;
        int indexOf = itemTypes.indexOf(gameCommonContent.itemType);
        // An item type missing from the list, e.g. 0, falls back to the first name.
        if (indexOf >= 0) {
            return customTypes.get(indexOf);
        } else {
            // default value
            return customTypes.get(0);
        }
    }

    @Override
    public MessageData toMessageData(Message message) {
        GameMsgCommonContent gameCommonContent = (GameMsgCommonContent) message.content;
        GameCommonMessageData gameCommonMessageData = new GameCommonMessageData();
        MessageCodec.parseExtra(gameCommonMessageData, gameCommonContent);
        gameCommonMessageData.betaId = gameCommonContent.betaId;
        gameCommonMessageData.taskId = gameCommonContent.taskId;
        return gameCommonMessageData;
    }

    @Override
    public MessageContent toMessageContent(String messageId, String typeName, String contentIn) {
        GameMsgCommonContent contentObj = new GameMsgCommonContent();
        Gson gson = new Gson();
        final GameCommonMessageData data = gson.fromJson(contentIn, GameCommonMessageData.class);
        MessageCodec.fromCustomData(contentObj, data);
        contentObj.betaId = data.betaId;
        contentObj.taskId = data.taskId;
        int defaultType = itemTypes.get(0);
        int indexOf = customTypes.indexOf(typeName);
        // A name missing from customTypes gets the first item type, 115.
        contentObj.itemType = indexOf >= 0 ? itemTypes.get(indexOf) : defaultType;
        return contentObj;
    }
}
