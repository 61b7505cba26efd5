package com.dravira.earlyaccess.chat.bean.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A link that the app routes by linkType (DeepLinkRouter), carried in messages, shortcuts and
 * activities. linkUrl holds a URL or the target's id, depending on the type.
 */
public class CommonJumpLink implements Parcelable {
    /**
     * Joins the group of the conversation, or the group named by linkUrl.
     */
    public static final int TYPE_JOIN_GROUP = 224;

    @SerializedName("name")
    public String name;
    @SerializedName("linkType")
    public int linkType;
    @SerializedName("linkUrl")
    public String linkUrl;
    @SerializedName("icon")
    public String icon;

    public CommonJumpLink() {
    }

    public CommonJumpLink(String name, int linkType, String linkUrl) {
        this.name = name;
        this.linkType = linkType;
        this.linkUrl = linkUrl;
    }

    public static CommonJumpLink joinGroup(String groupId) {
        return new CommonJumpLink("加入群聊", TYPE_JOIN_GROUP, groupId);
    }

    /**
     * Sample link of the given type, for local previews.
     */
    public static CommonJumpLink mock(int linkType) {
        return new CommonJumpLink("link " + linkType, linkType, "");
    }

    @Override
    public String toString() {
        return "CommonJumpLink{name='" + name + "', linkType=" + linkType + ", linkUrl='" + linkUrl + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(linkType);
        dest.writeString(linkUrl);
        dest.writeString(icon);
    }

    protected CommonJumpLink(Parcel in) {
        name = in.readString();
        linkType = in.readInt();
        linkUrl = in.readString();
        icon = in.readString();
    }

    public static final Creator<CommonJumpLink> CREATOR = new Creator<CommonJumpLink>() {
        @Override
        public CommonJumpLink createFromParcel(Parcel source) {
            return new CommonJumpLink(source);
        }

        @Override
        public CommonJumpLink[] newArray(int size) {
            return new CommonJumpLink[size];
        }
    };
}
