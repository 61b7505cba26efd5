/*
 * Friend-request notification content that adds the request id, the applicant's id and name, a
 * group id, source text, an avatar and a state to the inherited custom fields. It reports list
 * item type 117 and parcels its own fields after the parent's, reading them back in the same
 * order. digest names the applicant when a name is present.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;

public class FriendApplyMsgContent extends CustomNotificationContent {
    public long applyId;
    public long appUid;
    public long groupId;
    public String appUname;
    public String sourceText;
    public String avatar;
    public int state;

    public FriendApplyMsgContent() {

    }

    @Override
    public void decode(MessagePayload content) {

    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, then three longs, three strings and the int state; the Parcel
        // constructor reads the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.applyId);
        dest.writeLong(this.appUid);
        dest.writeLong(this.groupId);
        dest.writeString(this.appUname);
        dest.writeString(this.sourceText);
        dest.writeString(this.avatar);
        dest.writeInt(this.state);
    }

    protected FriendApplyMsgContent(Parcel in) {
        super(in);
        this.applyId = in.readLong();
        this.appUid = in.readLong();
        this.groupId = in.readLong();
        this.appUname = in.readString();
        this.sourceText = in.readString();
        this.avatar = in.readString();
        this.state = in.readInt();
    }

    public static final Parcelable.Creator<FriendApplyMsgContent> CREATOR = new Parcelable.Creator<FriendApplyMsgContent>() {
        @Override
        public FriendApplyMsgContent createFromParcel(Parcel source) {
            return new FriendApplyMsgContent(source);
        }

        @Override
        public FriendApplyMsgContent[] newArray(int size) {
            return new FriendApplyMsgContent[size];
        }
    };

    @Override
    public int getItemType() {
        return 117;
    }

    @Override
    public String digest(Message message) {
        StringBuilder builder = new StringBuilder();
        builder.append("[")
                .append(subject)
                .append("]");
        // An empty or null name leaves only the bracketed subject, such as [Notice]. With the name
        // Sam, the result is [Notice]Sam followed by the fixed request text.
        if (!TextUtils.isEmpty(appUname)) {
            builder.append(appUname)
                    .append("申请加你为好友");
        }
        return builder.toString();
    }
}
