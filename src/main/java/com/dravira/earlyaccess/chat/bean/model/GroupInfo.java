package com.dravira.earlyaccess.chat.bean.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Objects;

/**
 * A group as the app shows it. The plain fields come from the IM core's group; coverImage,
 * description, tags, noticeType, banType, shortcuts, anonymous and rolePermits are parsed from
 * extra (ModelConverter).
 */
public class GroupInfo implements Parcelable {
    public String target;
    public String name;
    public String portrait;
    public String owner;
    /**
     * 3 is a private group.
     */
    public int type;
    public int memberCount;
    public String extra;
    public long updateDt;
    /**
     * 1 while the whole group is muted.
     */
    public int mute;
    public String coverImage;
    public String description;
    public List<String> tags;
    public int noticeType;
    public int banType;
    public List<CommonJumpLink> shortcuts;
    public boolean anonymous;
    /**
     * Permission mask per member role value.
     */
    public JSONObject rolePermits;

    public GroupInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(target, ((GroupInfo) o).target);
    }

    @Override
    public int hashCode() {
        return target != null ? target.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GroupInfo{target='" + target + "', name='" + name + "', memberCount=" + memberCount + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(target);
        dest.writeString(name);
        dest.writeString(portrait);
        dest.writeString(owner);
        dest.writeInt(type);
        dest.writeInt(memberCount);
        dest.writeString(extra);
        dest.writeLong(updateDt);
        dest.writeInt(mute);
        dest.writeString(coverImage);
        dest.writeString(description);
        dest.writeStringList(tags);
        dest.writeInt(noticeType);
        dest.writeInt(banType);
        dest.writeTypedList(shortcuts);
        dest.writeByte(anonymous ? (byte) 1 : (byte) 0);
        dest.writeString(rolePermits == null ? null : rolePermits.toString());
    }

    protected GroupInfo(Parcel in) {
        target = in.readString();
        name = in.readString();
        portrait = in.readString();
        owner = in.readString();
        type = in.readInt();
        memberCount = in.readInt();
        extra = in.readString();
        updateDt = in.readLong();
        mute = in.readInt();
        coverImage = in.readString();
        description = in.readString();
        tags = in.createStringArrayList();
        noticeType = in.readInt();
        banType = in.readInt();
        shortcuts = in.createTypedArrayList(CommonJumpLink.CREATOR);
        anonymous = in.readByte() != 0;
        String permits = in.readString();
        if (permits != null) {
            try {
                rolePermits = new JSONObject(permits);
            } catch (JSONException e) {
                rolePermits = null;
            }
        }
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
