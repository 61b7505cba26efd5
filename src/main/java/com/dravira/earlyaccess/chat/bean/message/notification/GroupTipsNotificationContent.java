/*
 * Carries a group tip that shows one text to members in general and a separate text to one
 * addressed user. The tip text moves through MessagePayload.content via encode and decode. The
 * parcel carries the parent's fromSelf flag followed by mainText, privateText and privateUid. When
 * the tip is rendered, formatNotification compares the current user's uid string with privateUid
 * to pick which text to return.
 */
package com.dravira.earlyaccess.chat.bean.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.PersistFlag;
import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.module.user.UserInfoController;

import java.util.Objects;

@MessageMeta(flag = PersistFlag.Persist, type = 90)
public class GroupTipsNotificationContent extends NotificationMessageContent {
    /**
     * Text returned to any user whose uid does not match privateUid; it is the only field that
     * encode and decode carry through the payload.
     */
    public String mainText;
    /**
     * Text and uid for the addressed user; encode does not write them, so they survive a parcel
     * round trip but not a payload round trip.
     */
    public String privateText;
    public long privateUid;
    /**
     * Builds a tip locally without a payload, so privateText stays null and privateUid stays 0.
     */
    public static GroupTipsNotificationContent fake(String mainText) {
        GroupTipsNotificationContent content  = new GroupTipsNotificationContent();
        content.mainText = mainText;
        return content;
    }
    @Override
    public void decode(MessagePayload payload) {
        mainText = payload.content;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        payload.content = mainText;
        return payload;
    }

    @Override
    public String formatNotification(Message message) {
        // The current user sees the private text when the tip is addressed to them
        boolean isPersonal = Objects.equals(UserInfoController.getUidString(),String.valueOf(privateUid));
        if(isPersonal){
            return  privateText;
        }
        else return  mainText;
    }

    public GroupTipsNotificationContent() {
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, and the Parcel constructor reads in the same order, so any
        // reordering here must be mirrored there.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mainText);
        dest.writeString(this.privateText);
        dest.writeLong(this.privateUid);
    }

    public static final Parcelable.Creator<GroupTipsNotificationContent> CREATOR = new Parcelable.Creator<GroupTipsNotificationContent>() {
        @Override
        public GroupTipsNotificationContent createFromParcel(Parcel source) {
            return new GroupTipsNotificationContent(source);
        }

        @Override
        public GroupTipsNotificationContent[] newArray(int size) {
            return new GroupTipsNotificationContent[size];
        }
    };

    /**
     * Reads the three fields in exactly the order writeToParcel wrote them, after the parent has
     * consumed its own.
     */
    protected GroupTipsNotificationContent(Parcel in) {
        super(in);
        this.mainText = in.readString();
        this.privateText = in.readString();
        this.privateUid = in.readLong();

    }

    @Override
    public int describeContents() {
        return 0;
    }

}
