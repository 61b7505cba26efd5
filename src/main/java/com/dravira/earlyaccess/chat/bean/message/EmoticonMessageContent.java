/*
 * Sticker message content, type 4, carrying an image URL, width and height, alt text, an id and a
 * package id. It can be filled from a CustomEmoticon or from fixed sample values. It moves between
 * components as a Parcelable whose field order is fixed by writeToParcel and the Parcel
 * constructor, and it summarises itself with a constant label.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;

@MessageMeta(type = 4)
public class EmoticonMessageContent extends MessageContent {
    public String url;
    public int width;
    public int height;
    public String alt;
    public String id;
    public String packageId;

    public EmoticonMessageContent() {
    }

    /**
     * Copies all six fields one to one from the emoticon; a null emoticon throws
     * NullPointerException on the first read.
     */
    public static EmoticonMessageContent fromCustomEmotion(CustomEmoticon emoticon) {
        EmoticonMessageContent content = new EmoticonMessageContent();
        content.id = emoticon.id;
        content.width = emoticon.width;
        content.height = emoticon.height;
        content.url = emoticon.url;
        content.packageId = emoticon.packageId;
        content.alt = emoticon.alt;
        return content;
    }

    /**
     * Sets the id, a size of 320 by 179 and a URL, leaving alt and packageId null, which
     * writeString and readString carry through as null.
     */
    public static EmoticonMessageContent fake() {
        EmoticonMessageContent content = new EmoticonMessageContent();
        content.id = "16005";
        content.width = 320;
        content.height = 179;
        content.url = "http://emoticon-test.example/emoticon/D7F0A78F31D973D0C138DED3752A3390";
        return content;
    }

    @Override
    public MessagePayload encode() {
        return null;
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
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.alt);
        dest.writeString(this.id);
        dest.writeString(this.packageId);
    }

    /**
     * Reads in write order: parent fields, then url, width, height, alt, id and packageId. The two
     * ints sit between strings, so any reordering misreads them.
     */
    protected EmoticonMessageContent(Parcel in) {
        super(in);
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.alt = in.readString();
        this.id = in.readString();
        this.packageId = in.readString();
    }

    public static final Parcelable.Creator<EmoticonMessageContent> CREATOR = new Parcelable.Creator<EmoticonMessageContent>() {
        @Override
        public EmoticonMessageContent createFromParcel(Parcel source) {
            return new EmoticonMessageContent(source);
        }

        @Override
        public EmoticonMessageContent[] newArray(int size) {
            return new EmoticonMessageContent[size];
        }
    };

    @Override
    public String digest(Message message) {
        return "[表情]";
    }
}
