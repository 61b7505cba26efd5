/*
 * Base for notification-style message contents. digest delegates to formatNotification, so each
 * subclass's display text also serves as its summary. The class adds a fromSelf flag to the parcel
 * after the parent's fields.
 */
package com.dravira.earlyaccess.chat.bean.message.notification;

import android.os.Parcel;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;

public abstract class NotificationMessageContent extends MessageContent {
    public boolean fromSelf;
    public abstract String formatNotification(Message message);

    public NotificationMessageContent() {
    }

    @Override
    public String digest(Message message) {
        return formatNotification(message);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written as byte 1 for true and 0 for false; the reader treats any nonzero byte as true.
        dest.writeByte(this.fromSelf ? (byte) 1 : (byte) 0);
    }

    protected NotificationMessageContent(Parcel in) {
        super(in);
        this.fromSelf = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
