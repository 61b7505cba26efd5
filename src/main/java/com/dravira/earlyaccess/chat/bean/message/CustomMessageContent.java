/*
 * Base for the custom message kinds, holding display text, images, an expiry time, a display mode,
 * a game id, type strings and jump links shared by every subclass. Subclasses call
 * super.writeToParcel and super(in) first, so these fields sit at the front of the parcel, ahead
 * of the subclass's own. digest builds a one-line summary from subject and title.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;

import java.util.List;

public abstract class CustomMessageContent extends MessageContent {
    public String icon;
    public String title;
    public String subject;
    public String mainText;
    public String thumbnail;
    public long expireTimeAt;
    /**
     * Limited by the MessageType annotation to that annotation's allowed values, but written to
     * the parcel as a plain int.
     */
    public @MessageType
    int displayMode;
    public long gameId;
    public String msgType;
    public String crowdType;
    public CommonJumpLink jumpLink;
    public
    @Nullable
    List<CommonJumpLink> labelJumpLinks;

    @Override
    public MessagePayload encode() {
        return null;
    }

    @Override
    public String digest(Message message) {
        // A null subject prints as the text null inside the brackets, while a null title becomes
        // empty; subject "Notice" and title "Hi" give [Notice]Hi.
        return "[" + subject + "]" + (title == null ? "" : title);
    }

    public boolean isLink() {
        // True only when a jump link exists and its linkType is 10 or 228; a null link gives
        // false.
        if (jumpLink != null && (jumpLink.linkType == 10 ||
                jumpLink.linkType == 228)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "CustomMessageContent{" +
                "icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", subject='" + subject + '\'' +
                ", mainText='" + mainText + '\'' +
                ", expireTimeAt=" + expireTimeAt +
                ", displayMode=" + displayMode +
                ", gameId=" + gameId +
                ", CommonJumpLink=" + jumpLink +
                ", msgType='" + msgType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.icon);
        dest.writeString(this.title);
        dest.writeString(this.subject);
        dest.writeString(this.mainText);
        dest.writeString(this.thumbnail);
        dest.writeLong(this.expireTimeAt);
        dest.writeInt(this.displayMode);
        dest.writeLong(this.gameId);
        dest.writeString(this.msgType);
        dest.writeString(this.crowdType);
        dest.writeParcelable(this.jumpLink, flags);
        // Written with writeTypedList and read with createTypedArrayList, so the two calls must
        // stay paired. The field order here is the order in which the Parcel constructor reads.
        dest.writeTypedList(this.labelJumpLinks);

    }

    public CustomMessageContent() {
    }

    protected CustomMessageContent(Parcel in) {
        super(in);
        this.icon = in.readString();
        this.title = in.readString();
        this.subject = in.readString();
        this.mainText = in.readString();
        this.thumbnail = in.readString();
        this.expireTimeAt = in.readLong();
        this.displayMode = in.readInt();
        this.gameId = in.readLong();
        this.msgType = in.readString();
        this.crowdType = in.readString();
        this.jumpLink = in.readParcelable(CommonJumpLink.class.getClassLoader());
        this.labelJumpLinks = in.createTypedArrayList(CommonJumpLink.CREATOR);
    }

}
