/*
 * Notification content whose display text is the tips field. It takes nothing from a payload:
 * decode leaves fields untouched and encode returns null. As a result, tips reaches other
 * components only through the parcel, where it follows the parent's fromSelf flag.
 * formatNotification reads tips from the message passed in rather than from this instance, so the
 * message's content decides the text.
 */
package com.dravira.earlyaccess.chat.bean.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.PersistFlag;
import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;

@MessageMeta(flag = PersistFlag.Persist, type = 1007)
public class NewMsgNotificationContent extends NotificationMessageContent {
    public static final String MSG_TYPE = "NewMsgNotification";
    public String tips;

    @Override
    public void decode(MessagePayload payload) {
    }
    @Override
    public MessagePayload encode() {
        return null;
    }

    @Override
    public String formatNotification(Message message) {
        // The cast requires message.content to be a NewMsgNotificationContent; any other content
        // type throws ClassCastException here.
        NewMsgNotificationContent content = (NewMsgNotificationContent) message.content;
        return content.tips;
    }
    public NewMsgNotificationContent() {
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // tips must come after the parent's fields because the Parcel constructor reads super
        // first and then tips.
        super.writeToParcel(dest, flags);
        dest.writeString(this.tips);
    }

    public static final Parcelable.Creator<NewMsgNotificationContent> CREATOR = new Parcelable.Creator<NewMsgNotificationContent>() {
        @Override
        public NewMsgNotificationContent createFromParcel(Parcel source) {
            return new NewMsgNotificationContent(source);
        }

        @Override
        public NewMsgNotificationContent[] newArray(int size) {
            return new NewMsgNotificationContent[size];
        }
    };

    protected NewMsgNotificationContent(Parcel in) {
        super(in);
        this.tips = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
