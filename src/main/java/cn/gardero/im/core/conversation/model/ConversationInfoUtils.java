/*
 * Two helpers on ConversationInfo: a copy that gives the new info its own top-level maps, and the
 * serializer that ConversationConverter.toRecord uses for the remote extension column.
 */
package cn.gardero.im.core.conversation.model;

import cn.gardero.im.core.conversation.constant.ConversationKeys;
import cn.gardero.im.core.entity.ConversationInfo;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ConversationInfoUtils {

    /**
     * The internal, local and remote maps are copied into new HashMaps, so adding or removing keys
     * on the copy leaves the source alone; nested values and the message and draft objects stay
     * shared. All three source maps must be non-null, since the HashMap copy constructor throws on
     * null.
     */
    public static ConversationInfo copyConversationInfo(ConversationInfo from) {
        ConversationInfo conversationInfo = new ConversationInfo();
        conversationInfo.setInternalData(new HashMap<>(from.getInternalData()));
        conversationInfo.setAtUserMessage(from.getAtUserMessage());
        conversationInfo.setChatType(from.getChatType());
        conversationInfo.setCreateTime(from.getCreateTime());
        conversationInfo.setDraftInfo(from.getDraftInfo());
        conversationInfo.setIconUrl(from.getIconUrl());
        conversationInfo.setLastMessage(from.getLastMessage());
        conversationInfo.setLocalData(new HashMap<>(from.getLocalData()));
        conversationInfo.setPosition(from.getPosition());
        conversationInfo.setModifyTime(from.getModifyTime());
        conversationInfo.setRemindType(from.getRemindType());
        conversationInfo.setStatus(from.getStatus());
        conversationInfo.setTag(from.getTag());
        conversationInfo.setTargetId(from.getTargetId());
        conversationInfo.setTitle(from.getTitle());
        conversationInfo.setUnreadCount(from.getUnreadCount());
        conversationInfo.setRemoteData(new HashMap<>(from.getRemoteData()));
        return conversationInfo;

    }

    /**
     * Both keys are put even when a map is null; fastjson's default output drops null values, so
     * such a section is missing from the string.
     */
    public static String toExtensionJson(ConversationInfo conversationInfo) {
        Map<String, Object> remoteData = conversationInfo.getRemoteData();
        Map<String, Object> internalData = conversationInfo.getInternalData();

        JSONObject extension = new JSONObject();
        extension.put(ConversationKeys.ExtensionKeys.BUSINESS_KEY, remoteData);
        extension.put(ConversationKeys.ExtensionKeys.IM_SDK_KEY, internalData);
        return extension.toJSONString();
    }
}
