/*
 * Notification content holding one plain tip string that is also its display text. The string
 * moves through MessagePayload.content in encode and decode, and through the parcel after the
 * parent's fromSelf flag. fake builds an instance directly from a string without a payload.
 */
package com.dravira.earlyaccess.chat.bean.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.PersistFlag;
import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;

@MessageMeta(flag = PersistFlag.Persist, type = 90)
public class TipNotificationContent extends NotificationMessageContent {
    public String tip;
    public static TipNotificationContent fake(String tip) {
        TipNotificationContent content  = new TipNotificationContent();
        content.tip = tip;
        return content;
    }
    @Override
    public void decode(MessagePayload payload) {
        // Replaces tip with whatever the payload carries, including null.
        tip = payload.content;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        // Only tip is placed in the payload, so fromSelf does not travel through encode and
        // decode.
        payload.content = tip;
        return payload;
    }
    @Override
    public String formatNotification(Message message) {
        // Ignores the message argument and returns the stored tip, which the parent's digest also
        // returns.
        return tip;
    }
    public TipNotificationContent() {
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes fromSelf first, and the Parcel constructor reads super before tip, so
        // the two orders must stay matched.
        super.writeToParcel(dest, flags);
        dest.writeString(this.tip);
    }

    public static final Parcelable.Creator<TipNotificationContent> CREATOR = new Parcelable.Creator<TipNotificationContent>() {
        @Override
        public TipNotificationContent createFromParcel(Parcel source) {
            return new TipNotificationContent(source);
        }

        @Override
        public TipNotificationContent[] newArray(int size) {
            return new TipNotificationContent[size];
        }
    };

    protected TipNotificationContent(Parcel in) {
        super(in);
        this.tip = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
