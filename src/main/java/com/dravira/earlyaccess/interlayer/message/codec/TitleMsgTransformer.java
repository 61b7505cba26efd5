/*
 * Maps the special-title award message between TitleMsgContent and TitleMsgData under the fixed
 * type name custom_SpecialTitleAward. Outgoing, extras are applied first, then the app sender
 * fields (uid, icon, name) and the title type, level and text are copied one to one. Incoming, the
 * JSON is parsed with the Gson from MtopClient, and the same fields are copied back after
 * fillFlags.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import androidx.annotation.Nullable;

import cn.gardero.im.core.entity.message.MessageData;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.TitleMsgContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.TitleMsgData;
import com.dravira.earlyaccess.api.MtopClient;

public class TitleMsgTransformer extends MessageCodec {

    @Override
    protected Class<?> getContentClass() {
        return TitleMsgContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        TitleMsgContent msgContent = (TitleMsgContent) message.content;
        TitleMsgData msgData = new TitleMsgData();
        //内容相关
        parseExtra(msgData, msgContent);
        //消息属性
        msgData.appUid = msgContent.appUid;
        msgData.appIcon = msgContent.appIcon;
        msgData.appUname = msgContent.appUname;
        msgData.titleType = msgContent.titleType;
        msgData.titleLevel = msgContent.titleLevel;
        msgData.titleText = msgContent.titleText;
        return msgData;
    }

    @Override
    public MessageContent toMessageContent(String type, String extra, String msgData) {
        TitleMsgData msgData2Content = MtopClient.getGson().fromJson(msgData, TitleMsgData.class);
        // The common fields are restored with fillFlags here, whereas the friend apply codecs use
        // fromCustomData for the same step.
        TitleMsgContent msgContent = new TitleMsgContent();
        // 内容相关
        fillFlags(msgContent, msgData2Content);
        // from
        msgContent.appUid = msgData2Content.appUid;
        msgContent.appIcon = msgData2Content.appIcon;
        msgContent.appUname = msgData2Content.appUname;
        //消息属性
        msgContent.titleType = msgData2Content.titleType;
        msgContent.titleLevel = msgData2Content.titleLevel;
        msgContent.titleText = msgData2Content.titleText;
        return msgContent;
    }

    @Override
    public String getTypeName(@Nullable MessageContent messageContent) {
        return "custom_SpecialTitleAward";
    }
}
