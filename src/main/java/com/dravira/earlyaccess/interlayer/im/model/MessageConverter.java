/*
 * Converts between the IM library's MessageInfo and ConversationInfo entities and the app's
 * Message, Conversation and ConversationInfo models, in both directions. On the way in, toMessage
 * copies ids, sender, status and content. The conversation type comes from the library chat type
 * together with the data type, checked against gameMsgTypeSet, systemTypeSet and officialTypeSet
 * inherited from CustomMessageType. On the way out, toMessageInfo and its two variants turn
 * content into a data type and a fastjson string through MessageService.buildMessageData.
 * splitConversations builds the conversation list and folds Notification conversations into one
 * pinned Merge entry. Library chat types used here are 1, 2 and 3, and message state 8 is the
 * recalled state.
 */
package com.dravira.earlyaccess.interlayer.im.model;

import android.util.Pair;

import androidx.annotation.Nullable;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.MessageData;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageType;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageDirection;
import com.dravira.earlyaccess.chat.bean.message.core.MessageStatus;
import com.dravira.earlyaccess.chat.bean.message.notification.NewMsgNotificationContent;
import com.dravira.earlyaccess.chat.bean.message.notification.RecallMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.UnreadCount;
import com.dravira.earlyaccess.interlayer.messageservice.MessageService;
import com.dravira.earlyaccess.interlayer.messageservice.MessageExtUtils;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageConverter implements CustomMessageType {
    private static final String TAG = "MessageService";

    /**
     * Shows the exception as a short toast after a fixed prefix; nothing is logged.
     */
    private static void logConvertError(Exception e) {
        ToastUtils.showShort("\u8f6c\u6362\u5f02\u5e38:" + e);
    }

    /**
     * Maps each entry through toMessage, so an entry that is null, has no data type or fails to
     * convert becomes a null at the same position. A null list throws.
     */
    public static List<Message> toMessages(List<MessageInfo> messageInfos) {
        List<Message> messages = new ArrayList<>();
        for (MessageInfo messageInfo : messageInfos) {
            messages.add(toMessage(messageInfo));
        }
        return messages;
    }

    /**
     * Returns null for null input, a null data type, or any exception during mapping, which is
     * only logged at verbose level. The data type is required because both content building and
     * conversation classification key on it.
     */
    @Nullable
    public static Message toMessage(MessageInfo messageInfo) {
        if (messageInfo == null || messageInfo.getDataType() == null) {
            return null;
        }
        try {
            Message message = new Message();
            message.conversation = toConversation(messageInfo);
            message.messageId = messageInfo.getMessageId();
            message.localTraceId = messageInfo.getTraceId();
            message.sender = messageInfo.getAppUid();
            message.content = buildMessageContent(messageInfo);
            // Throws if the sender uid is null; the surrounding catch then turns the whole
            // conversion into null.
            message.direction = getMessageDirection(messageInfo);
            message.status = getMessageStatus(messageInfo);
            message.seqNo = messageInfo.getSeqNo();
            message.serverTime = messageInfo.getSendTime();
            message.msgIndex = messageInfo.getIndex();
            message.recallRefer = messageInfo.hasFlag(2);
            message.from = messageInfo.getFrom();
            return message;
        } catch (Exception e) {
            AppLog.logVerbose(TAG, String.format("fromMessageInfo error:%s", messageInfo));
            return null;
        }
    }

    /**
     * Send only when the sender uid equals the current user's uid turned into a string, for
     * example uid 1001 matches "1001"; every other sender, including other devices or accounts, is
     * Receive.
     */
    private static MessageDirection getMessageDirection(MessageInfo messageInfo) {
        return (messageInfo.getAppUid().equals(UserInfoController.getInstance().getUid()+"")) ?
                MessageDirection.Send : MessageDirection.Receive;
    }

    /**
     * States 0, 2, 5, 6, 7 and 8 become Sent, 1 becomes Sending and 4 becomes Send_Failure. State
     * 3 and any unlisted value fall to the default branch, which logs the value and also gives
     * Send_Failure. A recalled message (state 8) therefore counts as Sent.
     */
    private static MessageStatus getMessageStatus(MessageInfo messageInfo) {
        int state = messageInfo.getState();
        MessageStatus status;
        switch (state) {
            case 0:
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
                status = MessageStatus.Sent;
                break;
            case 1:
                status = MessageStatus.Sending;
                break;
            case 4:
                status = MessageStatus.Send_Failure;
                break;
            default:
                AppLog.logVerbose(TAG, "toBaseMessageStatusDefault:" + state);
                status = MessageStatus.Send_Failure;
                break;
        }
        //举报消息始终视为已发送
        if ("custom_Complaint".equals(messageInfo.getDataType()) || "custom_Complaint_Reply".equals(messageInfo.getDataType())) {
            status = MessageStatus.Sent;
        }
        return status;
    }

    /**
     * Null-safe check; it uses the same state value 8 that buildMessageContent treats as a recall.
     */
    public static boolean isRecalled(MessageInfo messageInfo) {
        return messageInfo != null && messageInfo.getState() == 8;
    }

    /**
     * Builds an outbound library message. The send time is set to the current clock rather than
     * message.serverTime, and index and source are carried over. message.conversation must be
     * non-null because its target is read directly.
     */
    public static MessageInfo toMessageInfo(Message message, Map<String, Object> ext) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setAppUid(message.sender);
        messageInfo.setMessageId(message.messageId);
        messageInfo.setIndex(message.msgIndex);
        //会话ID
        messageInfo.setTargetId(toAgConversationType(message.conversation), message.conversation.target);
        //消息的seqNo
        messageInfo.setSeqNo(message.seqNo);
        //消息的发送时间
        messageInfo.setSendTime(System.currentTimeMillis());
        messageInfo.setState(toAgStatus(message.status));
        Pair<String, MessageData> bindPair = MessageService.buildMessageData(message);

        // The extension map has to be merged into the MessageData before the data is serialized
        // below; merging it later would leave it out of the stored JSON string.
        MessageExtUtils.putExtMap(bindPair.second, ext);

        //Message合成MessageInfo的 DataType和Data
        messageInfo.setDataType(bindPair.first);
        messageInfo.setData(JSON.toJSONString(bindPair.second));
        //消息来源
        messageInfo.setFrom(message.from);

        return messageInfo;
    }

    /**
     * Picks the content by priority: recalled state first, then the local new-message tip type,
     * then the generic MessageService builder keyed by the current user's uid, data type and raw
     * data.
     */
    private static MessageContent buildMessageContent(MessageInfo messageInfo) {

        if (messageInfo.getState() == 8) {
            RecallMessageContent content = new RecallMessageContent();

            MessageData messageData = null;
            try {
                // A null or unparsable data string makes this step fail. The failure is only
                // printed, so the operator id stays unset, but the recall content and its source
                // message are still returned.
                messageData = new Gson().fromJson(messageInfo.getData(), new TypeToken<MessageData>() {
                }.getType());
                String operatorId = messageData.operator;
                content.setOperatorId(operatorId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MessageContent sourceContent = MessageService.buildMessageContent(UserInfoController.getUidString(), messageInfo.getDataType(), messageInfo.getData());
            content.setSourceMessage(sourceContent);
            return content;
        }

        if ("local_NewMsgTips".equals(messageInfo.getDataType())) {
            NewMsgNotificationContent notificationContent = new NewMsgNotificationContent();
            // For this local type the raw data string is the tip text itself and is not parsed.
            notificationContent.tips = messageInfo.getData();
            return notificationContent;
        }

        return MessageService.buildMessageContent(UserInfoController.getUidString(), messageInfo.getDataType(), messageInfo.getData());
    }


    /**
     * Same shape as toMessageInfo, but it keeps message.serverTime as the send time and sets no
     * index, source or extension map; the input message is logged at notice level.
     */
    public static MessageInfo toMessageInfoBasic(Message message) {
        MessageInfo messageInfo = new MessageInfo();
        //消息的发送人 存储
        messageInfo.setAppUid(message.sender);
        //messageId
        messageInfo.setMessageId(message.messageId);

        //消息的发送时间
        messageInfo.setSendTime(message.serverTime);

        //会话ID
        messageInfo.setTargetId(toAgConversationType(message.conversation), message.conversation.target);
        //消息的seqNo
        messageInfo.setSeqNo(message.seqNo);
        messageInfo.setState(toAgStatus(message.status));
        Pair<String, MessageData> bindPair = MessageService.buildMessageData(message);

        //Message合成MessageInfo的 DataType和Data
        messageInfo.setDataType(bindPair.first);
        messageInfo.setData(JSON.toJSONString(bindPair.second));
        AppLog.logNotice(TAG, "convertMsgInfo:" + message);
        return messageInfo;
    }

    /**
     * Returns the visible list first and the Notification conversations second. A single chat
     * (chat type 1) whose last message has a game data type is dropped from both lists.
     * toConversationInfo would have made it Notification, so in practice the second list holds
     * chat-type-3 conversations that are not BIBI_TEAM.
     */
    public static Pair<List<ConversationInfo>, List<ConversationInfo>> splitConversations(List<cn.gardero.im.core.entity.ConversationInfo> agConversationInfos) {
        List<ConversationInfo> conversationInfos = new ArrayList<>();
        List<ConversationInfo> officialConversations = new ArrayList<>();
        ConversationInfo mergeConversation = new ConversationInfo();
        mergeConversation.conversation = new Conversation(Conversation.ConversationType.Merge, "");
        mergeConversation.isTop = true;
        for (cn.gardero.im.core.entity.ConversationInfo agConversationInfo : agConversationInfos) {
            MessageInfo lastMessage = agConversationInfo.getLastMessage();
            if (lastMessage != null) {
                if (agConversationInfo.getChatType() == 1) {
                    if (gameMsgTypeSet.contains(lastMessage.getDataType())) {
                        continue;
                    }
                }
            }
            ConversationInfo conversationInfo;
            conversationInfo = toConversationInfo(agConversationInfo);
            if (conversationInfo.conversation.type == Conversation.ConversationType.Notification) {
                officialConversations.add(conversationInfo);
            } else {
                conversationInfos.add(conversationInfo);
            }
        }
        // Only the plain unread counts are added; for example, officials with 2 and 3 unread give
        // a merge entry with 5.
        mergeConversation.unreadCount = sumUnreadCount(officialConversations);
        conversationInfos.remove(mergeConversation);
        // The merge entry is inserted at the head of the visible list only when at least one
        // Notification conversation exists. It takes its last message and timestamp from the first
        // such conversation in input order.
        if (!officialConversations.isEmpty()) {
            mergeConversation.lastMessage = officialConversations.get(0).lastMessage;
            mergeConversation.timestamp = officialConversations.get(0).timestamp;
            conversationInfos.add(0, mergeConversation);
        }
        return new Pair<>(conversationInfos, officialConversations);
    }

    /**
     * Builds the same fields as toMessageInfoBasic except the send time. It also returns the
     * MessageData object that was serialized into the MessageInfo.
     */
    public static Pair<MessageInfo, MessageData> toMessageInfoWithData(Message message) {

        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setAppUid(message.sender);
        //messageId
        messageInfo.setMessageId(message.messageId);
        //会话ID
        messageInfo.setTargetId(toAgConversationType(message.conversation), message.conversation.target);
        //消息的seqNo
        messageInfo.setSeqNo(message.seqNo);

        messageInfo.setState(toAgStatus(message.status));

        Pair<String, MessageData> bindPair = MessageService.buildMessageData(message);

        //Message合成MessageInfo的 DataType和Data
        messageInfo.setDataType(bindPair.first);
        messageInfo.setData(JSON.toJSONString(bindPair.second));
        AppLog.logNotice(TAG, "convertMsgInfo:" + message);

        return Pair.create(messageInfo, bindPair.second);
    }


    /**
     * null and Sent map to 2, Sending to 1 and Send_Failure to 4, and any other enum value is
     * logged and mapped to 2. A round trip keeps states 1, 2 and 4 but turns 0 and 5 to 8 into 2,
     * since all of them read as Sent.
     */
    public static int toAgStatus(MessageStatus targetMessageStatus) {
        if (targetMessageStatus == null) {
            return 2;
        }
        switch (targetMessageStatus) {
            case Sending:
                return 1;
            case Send_Failure:
                return 4;
            case Sent:
                return 2;
            default:
                AppLog.logVerbose(TAG, "toAGMessageDefault:" + targetMessageStatus);
                return 2;
        }
    }


    /**
     * Chat type 2 is Group. Chat type 1 is Single unless the data type is a game type
     * (Notification) or a system type (System). Chat type 3 is BIBI_TEAM for official types and
     * Notification otherwise. Any other chat type stays Single, unlike toConversationInfo, where
     * an unknown chat type yields Group. The target id is used unchanged in every case.
     */
    private static Conversation toConversation(MessageInfo messageInfo) {
        Conversation.ConversationType conversationType = Conversation.ConversationType.Single;
        String targetId = messageInfo.getTargetId();
        if (messageInfo.getChatType() == 2) {
            conversationType = Conversation.ConversationType.Group;
            targetId = messageInfo.getTargetId();
        } else if (messageInfo.getChatType() == 1) {
            //遍历游戏通知类型
            if (gameMsgTypeSet.contains(messageInfo.getDataType())) {
                conversationType = Conversation.ConversationType.Notification;
            } else if (systemTypeSet.contains(messageInfo.getDataType())) {
                conversationType = Conversation.ConversationType.System;
            }
        } else if (messageInfo.getChatType() == 3) {
            if (officialTypeSet.contains(messageInfo.getDataType())) {
                conversationType = Conversation.ConversationType.BIBI_TEAM;
            } else {
                conversationType = Conversation.ConversationType.Notification;
            }
        }
        return new Conversation(conversationType, targetId);
    }


    /**
     * A null input returns an empty ConversationInfo whose conversation and counts are left unset.
     */
    public static ConversationInfo toConversationInfo(cn.gardero.im.core.entity.ConversationInfo agConversationInfo) {
        ConversationInfo info = new ConversationInfo();
        if (agConversationInfo == null) {
            return info;
        }

        // Starts from the chat type alone: 1 is Single, 3 is Notification, anything else is Group.
        // The last message's data type then refines types 1 and 3; with no last message, the
        // chat-type result stands.
        Conversation.ConversationType conversationType = Conversation.ConversationType.Group;
        if (agConversationInfo.getChatType() == 1) {
            conversationType = Conversation.ConversationType.Single;
        } else if (agConversationInfo.getChatType() == 3) {
            conversationType = Conversation.ConversationType.Notification;
        }

        MessageInfo lastMessage = agConversationInfo.getLastMessage();
        if (lastMessage != null) {
            if (agConversationInfo.getChatType() == 1) {
                //遍历游戏通知类型
                if (gameMsgTypeSet.contains(lastMessage.getDataType())) {
                    conversationType = Conversation.ConversationType.Notification;
                } else if (systemTypeSet.contains(lastMessage.getDataType())) {
                    conversationType = Conversation.ConversationType.System;
                }
            }
        }

        // BIBI_TEAM 判定
        if (lastMessage != null) {
            if (agConversationInfo.getChatType() == 3 && officialTypeSet.contains(lastMessage.getDataType())) {
                conversationType = Conversation.ConversationType.BIBI_TEAM;
            }
        }


        Conversation conversation = new Conversation(conversationType, agConversationInfo.getTargetId());
        info.conversation = conversation;
        info.timestamp = agConversationInfo.getModifyTime();
        info.draft = agConversationInfo.getDraftData();
        // Position 1 marks a pinned conversation and remind type 1 a muted one; any other value
        // means neither.
        info.isTop = agConversationInfo.getPosition() == 1;
        info.isSilent = agConversationInfo.getRemindType() == 1;
        // toMessage returns null when there is no last message, so lastMessage may be null.
        info.lastMessage = toMessage(lastMessage);
        info.unreadCount = buildUnreadCount(agConversationInfo);

        return info;
    }

    /**
     * Sums only the unread field; mention flags, special messages and the @ message are not
     * carried over. A null list gives zero. Each entry needs a non-null unreadCount, which
     * buildUnreadCount always supplies.
     */
    private static UnreadCount sumUnreadCount(List<ConversationInfo> conversationInfos) {
        UnreadCount count = new UnreadCount();
        if (conversationInfos != null) {
            for (ConversationInfo conversationInfo : conversationInfos) {
                count.unread += conversationInfo.unreadCount.unread;
            }
        }
        return count;
    }

    /**
     * Starts from the library unread count, then reads optional flags and lists from the
     * conversation's local data map. A flag is set only when its stored Integer is 1, and an
     * absent key leaves the default.
     */
    public static UnreadCount buildUnreadCount(cn.gardero.im.core.entity.ConversationInfo agConversationInfo) {
        UnreadCount unreadCount = new UnreadCount();
        unreadCount.unread = agConversationInfo.getUnreadCount();

        // 是否包含@所有人未读消息
        Integer hasUnreadMentionAll = (Integer) agConversationInfo.getLocalData().get("hasUnreadAtAll");
        if (hasUnreadMentionAll != null) {
            unreadCount.hasUnreadMentionAll = hasUnreadMentionAll == 1;
        }

        Integer hasUnreadMentionMe = (Integer) agConversationInfo.getLocalData().get("hasUnreadAtMe");
        if (hasUnreadMentionMe != null) {
            unreadCount.hasUnreadMentionMe = hasUnreadMentionMe == 1;
        }

        // Special unread messages are converted only when the list is present and non-empty, and
        // may contain null entries as described for toMessages.
        List<MessageInfo> messageInfos = (List<MessageInfo>) agConversationInfo.getLocalData().get("unreadSpMsgList");
        if (messageInfos != null && !messageInfos.isEmpty()) {
            unreadCount.unreadSpecialMessages = toMessages(messageInfos);
        }

        // toMessage yields null when the conversation has no @ message, which skips the whole
        // mention check.
        Message message = toMessage(agConversationInfo.getAtUserMessage());
        if (message != null) {
            // 消息数大于0才有效
            if (unreadCount.unread > 0) {
                MessageContent messageContent = message.content;
                // mentionedType 2 counts as mentioning everyone. Type 1 counts only when the
                // mentioned targets include the current user's uid string; otherwise no mention is
                // recorded and atMessage stays unset.
                if (messageContent.mentionedType == 2) {
                    unreadCount.unreadMentionAll = 1;
                    unreadCount.atMessage = message;
                } else if (messageContent.mentionedType == 1) {
                    if (messageContent.mentionedTargets.contains(UserInfoController.getUidString())) {
                        unreadCount.unreadMention = 1;
                        unreadCount.atMessage = message;
                    }
                }
            }
        }

        return unreadCount;
    }

    /**
     * Pairs the library chat type from toAgConversationType with the conversation target.
     */
    public static ConversationIdentity toConversationIdentity(Conversation conversation) {
        return ConversationIdentity.obtain(toAgConversationType(conversation), conversation.target);
    }

    /**
     * Group maps to 2, and Notification, BIBI_TEAM and Merge map to 3. Single, System and any
     * other type map to 1, matching toConversation, where System only arises from chat type 1.
     */
    public static int toAgConversationType(Conversation conversation) {
        return conversation.type == Conversation.ConversationType.Group ? 2 :
                ((conversation.type == Conversation.ConversationType.Notification || conversation.type == Conversation.ConversationType.BIBI_TEAM
                        || conversation.type == Conversation.ConversationType.Merge) ?
                        3 : 1);
    }
}
