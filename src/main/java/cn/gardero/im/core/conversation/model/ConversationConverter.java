/*
 * Converts conversations between three forms: ConversationDO from the server, the ConversationInfo
 * entity, and ConversationRecord for storage. The server path copies scalar fields and splits the
 * extension JSON into remote and internal data. toRecord flattens local data, messages with draft,
 * and the extension maps into three JSON strings. recordToConversationInfo parses those same
 * strings back with the same key constants, so keys written and read must stay in step.
 */
package cn.gardero.im.core.conversation.model;

import android.text.TextUtils;

import cn.gardero.im.core.conversation.constant.ConversationKeys;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.DraftInfo;
import cn.gardero.im.core.entity.MessageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import common.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationConverter {

    /**
     * Maps each element one-to-one, so the output has the input's size; elements are not
     * null-checked, unlike the record variant. Null or empty input gives a new empty list.
     */
    public static List<ConversationInfo> toConversationInfoList(List<ConversationDO> doList) {
        List<ConversationInfo> conversationList = new ArrayList<>();
        if (doList == null || doList.isEmpty()) {
            return conversationList;
        }
        for (ConversationDO conversationDO : doList) {
            ConversationInfo conversation = toConversationInfo(conversationDO);
            conversationList.add(conversation);
        }
        return conversationList;
    }

    /**
     * Null records are dropped because recordToConversationInfo returns null for them: [r1, null,
     * r2] yields two infos.
     */
    public static List<ConversationInfo> toNonNullConversationInfoList(List<ConversationRecord> dataList) {
        List<ConversationInfo> conversationList = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) {
            return conversationList;
        }
        for (ConversationRecord conversationRecord : dataList) {
            ConversationInfo conversationInfo = recordToConversationInfo(conversationRecord);
            if (conversationInfo != null) {
                conversationList.add(conversationInfo);
            }
        }
        return conversationList;
    }

    /**
     * appUid and messageList from the DO are not carried over.
     */
    public static ConversationInfo toConversationInfo(ConversationDO conversationDO) {
        ConversationInfo conversationInfo = new ConversationInfo();
        conversationInfo.setChatType(conversationDO.chatType);
        conversationInfo.setTargetId(conversationDO.targetId);
        conversationInfo.setPosition(conversationDO.position);
        // The DO's dnd value becomes the info's remind type.
        conversationInfo.setRemindType(conversationDO.doNotDisturb);
        // A missing extension, a missing key, or a null section each leave that data at whatever a
        // new ConversationInfo starts with.
        if (conversationDO.extension != null) {
            if (conversationDO.extension.containsKey(ConversationKeys.ExtensionKeys.BUSINESS_KEY)) {
                JSONObject businessObject = conversationDO.extension.getJSONObject(ConversationKeys.ExtensionKeys.BUSINESS_KEY);
                if (businessObject != null) {
                    conversationInfo.setRemoteData(businessObject);
                }
            }
            if (conversationDO.extension.containsKey(ConversationKeys.ExtensionKeys.IM_SDK_KEY)) {
                JSONObject imSdkObject = conversationDO.extension.getJSONObject(ConversationKeys.ExtensionKeys.IM_SDK_KEY);
                if (imSdkObject != null) {
                    conversationInfo.setInternalData(imSdkObject);
                }
            }
        }
        // The at-me and at-all ints and the special unread list go into local data, not dedicated
        // fields, so toRecord persists them only inside localDataJson.
        conversationInfo.getLocalData().put(ConversationKeys.UnreadKeys.HAS_UNREAD_AT_ALL, conversationDO.hasUnreadAtAll);
        conversationInfo.getLocalData().put(ConversationKeys.UnreadKeys.HAS_UNREAD_AT_ME, conversationDO.hasUnreadAtMe);
        conversationInfo.getLocalData().put(ConversationKeys.UnreadKeys.UNREAD_SP_MSG_LIST, conversationDO.unreadSpMessageList);

        conversationInfo.setCreateTime(conversationDO.createTime);
        conversationInfo.setModifyTime(conversationDO.modifyTime);
        conversationInfo.setUnreadCount(conversationDO.unreadCount);
        // Any status other than 1 collapses to 0; a server status of 2 is stored as 0, while the
        // record path copies status unchanged.
        conversationInfo.setStatus(conversationDO.status == 1 ? 1 : 0);
        conversationInfo.setLastMessage(conversationDO.lastMessage);
        conversationInfo.setAtUserMessage(conversationDO.atLastMessage);
        return conversationInfo;
    }


    /**
     * Rebuilds an info from a stored record, one block per JSON column. A null record returns
     * null, and an empty column is skipped, so that part keeps the info's defaults.
     */
    public static ConversationInfo recordToConversationInfo(ConversationRecord conversationRecord) {
        if (conversationRecord == null) {
            return null;
        }
        ConversationInfo conversationInfo = new ConversationInfo();
        conversationInfo.setChatType(conversationRecord.getChatType());
        conversationInfo.setTargetId(conversationRecord.getTargetId());
        conversationInfo.setPosition(conversationRecord.getPosition());
        conversationInfo.setRemindType(conversationRecord.getRemindType());
        conversationInfo.setCreateTime(conversationRecord.getCreateTime());
        conversationInfo.setModifyTime(conversationRecord.getModifyTime());
        conversationInfo.setUnreadCount(conversationRecord.getUnreadCount());
        conversationInfo.setStatus(conversationRecord.getStatus());
        {
            String messageJsonStr = conversationRecord.getMessageJson();
            // toRecord writes "{}" when there is no message or draft; that passes this check but
            // matches none of the keys below.
            if (!TextUtils.isEmpty(messageJsonStr)) {
                JSONObject messageJson = JSON.parseObject(messageJsonStr);
                if (messageJson.containsKey(ConversationKeys.MessageKeys.LAST_MESSAGE_JSON)) {
                    // toRecord stored the message as a nested object; getString returns its JSON
                    // text, which JsonParser maps onto MessageInfo.
                    String lastMessageJson = messageJson.getString(ConversationKeys.MessageKeys.LAST_MESSAGE_JSON);
                    conversationInfo.setLastMessage(JsonParser.parse(lastMessageJson, MessageInfo.class));
                }
                if (messageJson.containsKey(ConversationKeys.MessageKeys.LAST_AT_MESSAGE_JSON)) {
                    String atLastMessageJson = messageJson.getString(ConversationKeys.MessageKeys.LAST_AT_MESSAGE_JSON);
                    conversationInfo.setAtUserMessage(JsonParser.parse(atLastMessageJson, MessageInfo.class));
                }
                if (messageJson.containsKey(ConversationKeys.MessageKeys.LOCAL_DRAFT)) {
                    String draft = messageJson.getString(ConversationKeys.MessageKeys.LOCAL_DRAFT);
                    conversationInfo.setDraftInfo(JsonParser.parse(draft, DraftInfo.class));
                }
            }
        }
        {
            String localDataJson = conversationRecord.getLocalDataJson();
            if (!TextUtils.isEmpty(localDataJson)) {
                // As a raw Map the special unread list comes back as untyped JSON values, so it is
                // serialized again, parsed as MessageInfo elements and put back under the same
                // key.
                Map localDataMap = JsonParser.parse(localDataJson, Map.class);
                if (localDataMap != null && localDataMap.containsKey(ConversationKeys.UnreadKeys.UNREAD_SP_MSG_LIST)) {
                    Object unreadValue = localDataMap.get(ConversationKeys.UnreadKeys.UNREAD_SP_MSG_LIST);
                    List<MessageInfo> unReadMessageList = JSON.parseArray(JSON.toJSONString(unreadValue), MessageInfo.class);
                    localDataMap.put(ConversationKeys.UnreadKeys.UNREAD_SP_MSG_LIST, unReadMessageList);
                }
                // The parsed map replaces local data wholesale, so other entries such as the at-me
                // and at-all flags keep whatever types the parser gave them.
                conversationInfo.setLocalData(localDataMap);
            }
        }
        {
            // 服务端对象序列化为 json
            String remoteJson = conversationRecord.getRemoteJson();
            if (!TextUtils.isEmpty(remoteJson)) {
                // fastjson leaves null map values out of its output by default, so a section that
                // was null when toExtensionJson ran is absent here.
                JSONObject extensionObject = JSON.parseObject(remoteJson);
                if (extensionObject.containsKey(ConversationKeys.ExtensionKeys.BUSINESS_KEY)) {
                    Map remoteData = extensionObject.getObject(ConversationKeys.ExtensionKeys.BUSINESS_KEY, Map.class);
                    conversationInfo.setRemoteData(remoteData);
                }
                if (extensionObject.containsKey(ConversationKeys.ExtensionKeys.IM_SDK_KEY)) {
                    Map internalData = extensionObject.getObject(ConversationKeys.ExtensionKeys.IM_SDK_KEY, Map.class);
                    conversationInfo.setInternalData(internalData);
                }
            }
        }
        return conversationInfo;
    }


    /**
     * Every record gets the same appUid; null or empty input gives an empty list.
     */
    public static List<ConversationRecord> toRecordList(String appUid, List<ConversationInfo> list) {
        List<ConversationRecord> dataList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return dataList;
        }
        for (ConversationInfo conversationInfo : list) {
            ConversationRecord conversationRecord = toRecord(appUid, conversationInfo);
            dataList.add(conversationRecord);
        }
        return dataList;
    }


    /**
     * Only scalars and the three JSON columns are filled; flags, extensionJson and extraJson keep
     * the record's "" or 0 defaults.
     */
    public static ConversationRecord toRecord(String appUid, ConversationInfo conversationInfo) {
        ConversationRecord record = new ConversationRecord();
        record.setAppUid(appUid);
        record.setChatType(conversationInfo.getChatType());
        record.setTargetId(conversationInfo.getTargetId());
        record.setPosition(conversationInfo.getPosition());
        record.setRemindType(conversationInfo.getRemindType());
        record.setCreateTime(conversationInfo.getCreateTime());
        record.setModifyTime(conversationInfo.getModifyTime());
        record.setUnreadCount(conversationInfo.getUnreadCount());
        record.setStatus(conversationInfo.getStatus());
        {
            // The whole local data map becomes one JSON object, including the special unread list
            // that recordToConversationInfo later re-types.
            String localDataJson = JSON.toJSONString(conversationInfo.getLocalData());
            record.setLocalDataJson(localDataJson);
        }
        {
            // Only non-null entries are added: an info with no last message, at-message or draft
            // produces "{}", and a draft alone gives an object with just the localDraft key.
            Map<String, Object> messageInfoMap = new HashMap<>();
            MessageInfo lastMessage = conversationInfo.getLastMessage();
            if (lastMessage != null) {
                messageInfoMap.put(ConversationKeys.MessageKeys.LAST_MESSAGE_JSON, lastMessage);
            }
            MessageInfo atUserMessage = conversationInfo.getAtUserMessage();
            if (atUserMessage != null) {
                messageInfoMap.put(ConversationKeys.MessageKeys.LAST_AT_MESSAGE_JSON, atUserMessage);

            }
            DraftInfo draftInfo = conversationInfo.getDraftInfo();
            if (draftInfo != null) {
                messageInfoMap.put(ConversationKeys.MessageKeys.LOCAL_DRAFT, draftInfo);
            }
            String messageJson = JSON.toJSONString(messageInfoMap);
            record.setMessageJson(messageJson);
        }
        {
            // 将 Map对象转换为Json
            String extensionJsonStr = ConversationInfoUtils.toExtensionJson(conversationInfo);
            // Holds keyBusiness and keyImSdk sections, the layout recordToConversationInfo reads
            // back from remoteJson.
            record.setRemoteJson(extensionJsonStr);
        }
        return record;
    }

}
