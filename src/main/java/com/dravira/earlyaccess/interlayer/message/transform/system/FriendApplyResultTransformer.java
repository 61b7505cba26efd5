/*
 * Maps the result of a friend request between FriendApplyResultContent and FriendApplyResultData
 * under the type name custom_system_FriendAuditResult. Outgoing, extras are applied and then the
 * request id, user id, user name, avatar and state are copied field for field. Incoming, the JSON
 * is parsed with MtopClient's Gson, fromCustomData restores the common custom fields, and the same
 * five fields are copied back. Both directions handle the same five fields, so adding one means
 * changing both methods.
 */
package com.dravira.earlyaccess.interlayer.message.transform.system;

import androidx.annotation.Nullable;

import cn.gardero.im.core.entity.message.MessageData;

import com.dravira.earlyaccess.chat.bean.message.FriendApplyResultContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.FriendApplyResultData;
import com.dravira.earlyaccess.interlayer.message.codec.MessageCodec;
import com.dravira.earlyaccess.api.MtopClient;

public class FriendApplyResultTransformer extends MessageCodec {

    @Override
    protected Class<?> getContentClass() {
        return FriendApplyResultContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        FriendApplyResultContent msgContent = (FriendApplyResultContent) message.content;
        FriendApplyResultData msgData = new FriendApplyResultData();
        //内容相关
        parseExtra(msgData, msgContent);
        //消息属性
        msgData.applyId = msgContent.applyId;
        msgData.uid = msgContent.uid;
        msgData.userName = msgContent.userName;
        msgData.avatar = msgContent.avatar;
        msgData.state = msgContent.state;
        return msgData;
    }

    @Override
    public MessageContent toMessageContent(String type, String extra, String msgData) {
        // Gson is taken from MtopClient rather than built here, so parsing follows whatever
        // settings that Gson carries.
        FriendApplyResultData msgData2Content = MtopClient.getGson().fromJson(msgData, FriendApplyResultData.class);
        FriendApplyResultContent msgContent = new FriendApplyResultContent();
        //内容相关
        fromCustomData(msgContent, msgData2Content);
        //消息属性
        msgContent.applyId = msgData2Content.applyId;
        msgContent.uid = msgData2Content.uid;
        msgContent.userName = msgData2Content.userName;
        msgContent.avatar = msgData2Content.avatar;
        msgContent.state = msgData2Content.state;
        return msgContent;
    }

    @Override
    public String getTypeName(@Nullable MessageContent messageContent) {
        return "custom_system_FriendAuditResult";
    }
}
