/*
 * Custom message content registered as type 1009 with PersistFlag.Persist, carrying an app user's
 * uid, icon and name and a title's type, level and text. These six fields move only through the
 * Parcel: they are written after the superclass data and read back in the same order by the
 * protected constructor.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.PersistFlag;

/**
 * 自定义消息 TITLE
 */
@MessageMeta(type = 1009, flag = PersistFlag.Persist)
public class TitleMsgContent extends CustomMessageContent{

    /**
     * A boxed Long so it can be null, which is why it is written with writeValue instead of
     * writeLong.
     */
    public Long appUid;
    public String appIcon;
    public String appUname;
    public int titleType;
    public long titleLevel;
    public String titleText;


    public TitleMsgContent() {
    }

    @Override
    public void decode(MessagePayload payload) {
    }

    @Override
    public String digest(Message message) {
        return super.digest(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel reads are positional, so this order must match the Parcel constructor field for
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.appUid);
        dest.writeString(this.appIcon);
        dest.writeString(this.appUname);
        dest.writeInt(this.titleType);
        dest.writeLong(this.titleLevel);
        dest.writeString(this.titleText);
    }

    protected TitleMsgContent(Parcel in) {
        super(in);
        // readValue returns Object, hence the cast; a null uid comes back as null.
        this.appUid = (Long) in.readValue(Long.class.getClassLoader());
        this.appIcon = in.readString();
        this.appUname = in.readString();
        this.titleType = in.readInt();
        this.titleLevel = in.readLong();
        this.titleText = in.readString();
    }

    public static final Parcelable.Creator<TitleMsgContent> CREATOR = new Parcelable.Creator<TitleMsgContent>() {
        @Override
        public TitleMsgContent createFromParcel(Parcel source) {
            return new TitleMsgContent(source);
        }

        @Override
        public TitleMsgContent[] newArray(int size) {
            return new TitleMsgContent[size];
        }
    };
}
