/*
 * Notification content for the outcome of a friend request, holding the request id, the user's id
 * and name, an avatar and a state on top of the inherited custom fields. It reports item type 119
 * and parcels its own fields after the parent's in a fixed order.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;

public class FriendApplyResultContent extends CustomNotificationContent {
    public long applyId;
    public long uid;
    public String userName;
    public String avatar;
    public int state;

    public FriendApplyResultContent() {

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
        super.writeToParcel(dest, flags);
        dest.writeLong(this.applyId);
        dest.writeLong(this.uid);
        dest.writeString(this.userName);
        dest.writeString(this.avatar);
        dest.writeInt(this.state);
    }

    /**
     * Reads mirror the writes: two longs, two strings, then the int state.
     */
    protected FriendApplyResultContent(Parcel in) {
        super(in);
        this.applyId = in.readLong();
        this.uid = in.readLong();
        this.userName = in.readString();
        this.avatar = in.readString();
        this.state = in.readInt();
    }

    public static final Parcelable.Creator<FriendApplyResultContent> CREATOR = new Parcelable.Creator<FriendApplyResultContent>() {
        @Override
        public FriendApplyResultContent createFromParcel(Parcel source) {
            return new FriendApplyResultContent(source);
        }

        @Override
        public FriendApplyResultContent[] newArray(int size) {
            return new FriendApplyResultContent[size];
        }
    };

    @Override
    public int getItemType() {
        return 119;
    }

    @Override
    public String digest(Message message) {
        // Concatenates without null checks, so a null userName or mainText appears as the text
        // null. Subject Notice, userName Sam and mainText agreed give [Notice]Samagreed.
        return "["+subject+"]"+userName+mainText ;
    }
}
