/*
 * Maps a friend request message between FriendApplyMsgContent and FriendApplyMsgData under the
 * type name custom_system_FriendAudit. Outgoing, parseExtra runs first, then the request id, app
 * uid and name, source text, group id, avatar and state are copied one to one. Incoming, the
 * payload is parsed with MtopClient's Gson, fromCustomData fills the common fields, and the same
 * seven fields are copied back. A field added to the request must be copied in both methods, or it
 * is lost in one direction.
 */
package com.dravira.earlyaccess.interlayer.message.transform.system;

import androidx.annotation.Nullable;

import cn.gardero.im.core.entity.message.MessageData;

import com.dravira.earlyaccess.chat.bean.message.FriendApplyMsgContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.FriendApplyMsgData;
import com.dravira.earlyaccess.interlayer.message.codec.MessageCodec;
import com.dravira.earlyaccess.api.MtopClient;

public class FriendApplyTransformer extends MessageCodec {

    @Override
    protected Class<?> getContentClass() {
        return FriendApplyMsgContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        FriendApplyMsgContent msgContent = (FriendApplyMsgContent) message.content;
        FriendApplyMsgData msgData = new FriendApplyMsgData();
        //内容相关
        parseExtra(msgData, msgContent);
        //消息属性
        msgData.applyId = msgContent.applyId;
        msgData.appUid = msgContent.appUid;
        msgData.appUname = msgContent.appUname;
        msgData.sourceText = msgContent.sourceText;
        msgData.groupId = msgContent.groupId;
        msgData.avatar = msgContent.avatar;
        // state is copied as is, with no mapping of its values in this codec.
        msgData.state = msgContent.state;
        return msgData;
    }

    @Override
    public MessageContent toMessageContent(String type, String extra, String msgData) {
        // A field absent from the JSON keeps whatever value a new FriendApplyMsgData holds, and
        // that value is what the copies below pass on.
        FriendApplyMsgData msgData2Content = MtopClient.getGson().fromJson(msgData, FriendApplyMsgData.class);
        FriendApplyMsgContent msgContent = new FriendApplyMsgContent();
        //内容相关
        fromCustomData(msgContent, msgData2Content);
        //消息属性
        msgContent.applyId = msgData2Content.applyId;
        msgContent.appUid = msgData2Content.appUid;
        msgContent.appUname = msgData2Content.appUname;
        msgContent.sourceText = msgData2Content.sourceText;
        msgContent.groupId = msgData2Content.groupId;
        msgContent.avatar = msgData2Content.avatar;
        msgContent.state = msgData2Content.state;
        return msgContent;
    }

    @Override
    public String getTypeName(@Nullable MessageContent messageContent) {
        return "custom_system_FriendAudit";
    }
}
