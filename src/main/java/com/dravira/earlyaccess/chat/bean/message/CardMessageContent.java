/*
 * Link-card message content, type 7, holding an image URL, a link, a title and preview text.
 * Instances pass between components as Parcelables: writeToParcel appends the four strings after
 * the parent's data, and the Parcel constructor reads them back in the same order. digest gives a
 * fixed summary label.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;

@MessageMeta(type = 7)
public class CardMessageContent extends MessageContent {
    public String imageUrl;
    public String link;
    public String title;//标题
    public String content;//正文预览

    public CardMessageContent() {

    }

    /**
     * Builds a card with fixed sample values and an empty image URL, leaving every parent field at
     * its default.
     */
    public static CardMessageContent fake() {
        CardMessageContent content = new CardMessageContent();
        content.imageUrl = "";
        content.link = "www.baidu.com";
        content.title = "我是标题";
        content.content = "我是正文预览";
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
    public String digest(Message message) {
        // Returns the same bracketed label for every card, ignoring both the message and the
        // card's own fields.
        return "[链接]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.imageUrl);
        dest.writeString(this.link);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    protected CardMessageContent(Parcel in) {
        super(in);
        // Reads must mirror writeToParcel exactly: super(in) first, then imageUrl, link, title and
        // content; a changed order shifts every string.
        this.imageUrl = in.readString();
        this.link = in.readString();
        this.title = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<CardMessageContent> CREATOR = new Parcelable.Creator<CardMessageContent>() {
        @Override
        public CardMessageContent createFromParcel(Parcel source) {
            return new CardMessageContent(source);
        }

        @Override
        public CardMessageContent[] newArray(int size) {
            return new CardMessageContent[size];
        }
    };
}
