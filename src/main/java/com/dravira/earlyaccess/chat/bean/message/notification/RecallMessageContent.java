package com.dravira.earlyaccess.chat.bean.message.notification;

import android.os.Parcel;
import android.text.TextUtils;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.PersistFlag;
import com.dravira.earlyaccess.module.user.UserInfoController;

/**
 * Shown in place of a recalled message. Keeps who recalled it and the original content, which is
 * what gets encoded again (MessageService.buildMessageData).
 */
@MessageMeta(type = 80, flag = PersistFlag.Persist)
public class RecallMessageContent extends NotificationMessageContent {
    private String operatorId;
    private MessageContent sourceMessage;

    public RecallMessageContent() {
    }

    /**
     * The notice that replaces a message the user recalled.
     */
    public static RecallMessageContent createRecallSelf(Message message) {
        RecallMessageContent content = new RecallMessageContent();
        content.operatorId = UserInfoController.getUidString();
        content.fromSelf = true;
        content.sourceMessage = message.content;
        return content;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public MessageContent getSourceMessage() {
        return sourceMessage;
    }

    public void setSourceMessage(MessageContent sourceMessage) {
        this.sourceMessage = sourceMessage;
    }

    @Override
    public void decode(MessagePayload payload) {
        operatorId = payload.content;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        payload.content = operatorId;
        return payload;
    }

    @Override
    public String formatNotification(Message message) {
        if (fromSelf || (!TextUtils.isEmpty(operatorId) && operatorId.equals(UserInfoController.getUidString()))) {
            return "你撤回了一条消息";
        }
        return "对方撤回了一条消息";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(operatorId);
        dest.writeParcelable(sourceMessage, flags);
    }

    protected RecallMessageContent(Parcel in) {
        super(in);
        operatorId = in.readString();
        sourceMessage = in.readParcelable(MessageContent.class.getClassLoader());
    }

    public static final Creator<RecallMessageContent> CREATOR = new Creator<RecallMessageContent>() {
        @Override
        public RecallMessageContent createFromParcel(Parcel source) {
            return new RecallMessageContent(source);
        }

        @Override
        public RecallMessageContent[] newArray(int size) {
            return new RecallMessageContent[size];
        }
    };
}
