/*
 * Carries a notification that someone applied to join a group, listed under item type 101. Only
 * mainText round-trips through MessagePayload, as searchableContent; the applicant, group, avatar,
 * state and applyId fields are set by assignment or carried across a Parcel after the parent's
 * fields.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;

public class JoinGroupAuditMessageContent extends CustomNotificationContent {

    public String appUid;

    public String appUname;

    public long groupId;

    public String groupName;

    public String avatar;

    public int state;

    public long applyId;

    public JoinGroupAuditMessageContent() {
    }

    @Override
    public int getItemType() {
        return 101;
    }

    @Override
    public void decode(MessagePayload payload) {
        // Decode replaces mainText only; every other field keeps the value it already had.
        mainText = payload.searchableContent;
    }

    @Override
    public String digest(Message message) {
        // Example: subject "Audit", appUname "A" and groupName "G" give "[Audit]A 申请加入 G"; a null
        // field is printed as "null" by string concatenation.
        return "[" + subject + "]" + appUname + " 申请加入 " + groupName;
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
        // Parent fields go first; the seven fields follow in an order the Parcel constructor must
        // mirror exactly, because Parcel reads are positional.
        super.writeToParcel(dest, flags);
        dest.writeString(this.appUid);
        dest.writeString(this.appUname);
        dest.writeLong(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.avatar);
        dest.writeInt(this.state);
        dest.writeLong(this.applyId);
    }

    protected JoinGroupAuditMessageContent(Parcel in) {
        super(in);
        this.appUid = in.readString();
        this.appUname = in.readString();
        this.groupId = in.readLong();
        this.groupName = in.readString();
        this.avatar = in.readString();
        this.state = in.readInt();
        this.applyId = in.readLong();
    }

    public static final Parcelable.Creator<JoinGroupAuditMessageContent> CREATOR = new Parcelable.Creator<JoinGroupAuditMessageContent>() {
        @Override
        public JoinGroupAuditMessageContent createFromParcel(Parcel source) {
            return new JoinGroupAuditMessageContent(source);
        }

        @Override
        public JoinGroupAuditMessageContent[] newArray(int size) {
            return new JoinGroupAuditMessageContent[size];
        }
    };
}
