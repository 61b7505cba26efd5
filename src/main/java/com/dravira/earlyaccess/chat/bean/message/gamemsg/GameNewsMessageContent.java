/*
 * Game news notification content that adds a cover image URL and a link to the superclass fields.
 * Its item type is the constant itemType111 rather than a stored field. When parceled, the two
 * strings follow the superclass data, and the Parcel constructor reads them back in that order.
 */
package com.dravira.earlyaccess.chat.bean.message.gamemsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.CustomNotificationContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageItemTypes;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;

/**
 * 游戏资讯消息
 */
public class GameNewsMessageContent extends CustomNotificationContent {

    public String coverImage;
    public String link;

    public GameNewsMessageContent() {
    }

    @Override
    public int getItemType() {
        return MessageItemTypes.itemType111;
    }

    @Override
    public MessagePayload encode() {
        return null;
    }

    @Override
    public void decode(MessagePayload pl) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * coverImage must be written before link because the Parcel constructor reads coverImage
     * first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.coverImage);
        dest.writeString(this.link);
    }

    /**
     * Android rebuilds news messages through the protected constructor. newArray only allocates an
     * array of the given size.
     */
    public static final Parcelable.Creator<GameNewsMessageContent> CREATOR = new Parcelable.Creator<GameNewsMessageContent>() {
        @Override
        public GameNewsMessageContent createFromParcel(Parcel source) {
            return new GameNewsMessageContent(source);
        }

        @Override
        public GameNewsMessageContent[] newArray(int size) {
            return new GameNewsMessageContent[size];
        }
    };

    protected GameNewsMessageContent(Parcel in) {
        super(in);
        this.coverImage = in.readString();
        this.link = in.readString();
    }
}
