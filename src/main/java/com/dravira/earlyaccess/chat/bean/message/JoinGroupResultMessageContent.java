/*
 * Carries the outcome of a group join request, listed under item type 118. Only mainText travels
 * through MessagePayload, as searchableContent, while state, group id, name, icon and remark are
 * set by assignment or carried across a Parcel after the parent's fields.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;

public class JoinGroupResultMessageContent extends CustomNotificationContent {

    public int state;

    public long groupId;

    public String groupName;

    public String groupIcon;

    public String remark;

    public JoinGroupResultMessageContent() {
    }

    @Override
    public int getItemType() {
        return 118;
    }

    @Override
    public void decode(MessagePayload payload) {
        // Decode replaces mainText only; state, groupId, groupName, groupIcon and remark keep
        // their current values.
        mainText = payload.searchableContent;
    }

    @Override
    public String digest(Message message) {
        // groupName and mainText are joined with no separator: subject "Join", groupName "G" and
        // mainText " approved" give "[Join]G approved".
        return "[" + subject + "]" + groupName + mainText;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        payload.searchableContent = mainText;
        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order state, groupId, groupName, groupIcon, remark must match the reads in the
        // Parcel constructor, which start after the parent's fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.state);
        dest.writeLong(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.groupIcon);
        dest.writeString(this.remark);
    }

    protected JoinGroupResultMessageContent(Parcel in) {
        super(in);
        this.state = in.readInt();
        this.groupId = in.readLong();
        this.groupName = in.readString();
        this.groupIcon = in.readString();
        this.remark = in.readString();
    }

    public static final Parcelable.Creator<JoinGroupResultMessageContent> CREATOR = new Parcelable.Creator<JoinGroupResultMessageContent>() {
        @Override
        public JoinGroupResultMessageContent createFromParcel(Parcel source) {
            return new JoinGroupResultMessageContent(source);
        }

        @Override
        public JoinGroupResultMessageContent[] newArray(int size) {
            return new JoinGroupResultMessageContent[size];
        }
    };
}
