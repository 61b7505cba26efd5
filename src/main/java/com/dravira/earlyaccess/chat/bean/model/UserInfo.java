package com.dravira.earlyaccess.chat.bean.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A user as the chat screens show it. Filled from the user profile API, the local user table or a
 * group member (then groupMember is set and type holds the member's role value).
 */
public class UserInfo implements Parcelable {
    public String uid;
    @SerializedName(value = "displayName", alternate = {"nickname", "name"})
    public String displayName;
    @SerializedName(value = "portrait", alternate = {"avatar", "avatarUrl"})
    public String portrait;
    public String hdAvatar;
    public String birthday;
    public String signature;
    @SerializedName(value = "region", alternate = {"area"})
    public String region;
    public String gender;
    public String usageTime;
    public String certifiedTitle;
    public String certifiedIcon;
    /**
     * Audit state of the avatar, read with AuditState.forValue.
     */
    public String avatarState;
    public String friendAlias;
    /**
     * Time this entry was fetched, used to expire cached users.
     */
    public long updateDt;
    /**
     * The group member role value (GroupMemberType.value()) when this user stands for a member.
     */
    public int type;
    /**
     * Muted in the group this user was read from.
     */
    public boolean silented;
    public transient GroupMember groupMember;

    public UserInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(uid, ((UserInfo) o).uid);
    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "UserInfo{uid='" + uid + "', displayName='" + displayName + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(displayName);
        dest.writeString(portrait);
        dest.writeString(hdAvatar);
        dest.writeString(birthday);
        dest.writeString(signature);
        dest.writeString(region);
        dest.writeString(gender);
        dest.writeString(usageTime);
        dest.writeString(certifiedTitle);
        dest.writeString(certifiedIcon);
        dest.writeString(avatarState);
        dest.writeString(friendAlias);
        dest.writeLong(updateDt);
        dest.writeInt(type);
        dest.writeByte(silented ? (byte) 1 : (byte) 0);
        dest.writeParcelable(groupMember, flags);
    }

    protected UserInfo(Parcel in) {
        uid = in.readString();
        displayName = in.readString();
        portrait = in.readString();
        hdAvatar = in.readString();
        birthday = in.readString();
        signature = in.readString();
        region = in.readString();
        gender = in.readString();
        usageTime = in.readString();
        certifiedTitle = in.readString();
        certifiedIcon = in.readString();
        avatarState = in.readString();
        friendAlias = in.readString();
        updateDt = in.readLong();
        type = in.readInt();
        silented = in.readByte() != 0;
        groupMember = in.readParcelable(GroupMember.class.getClassLoader());
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
