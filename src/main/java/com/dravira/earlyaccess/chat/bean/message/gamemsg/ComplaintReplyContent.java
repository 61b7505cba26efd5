/*
 * Message content registered under complaintReplyType. It holds a reply text, the poster's uid,
 * avatar and nickname, and the id and kind of the source the reply refers to. Instances round-trip
 * through an Android Parcel via writeToParcel, CREATOR and the protected Parcel constructor. That
 * constructor reads the superclass state first and then the fields written here.
 */
package com.dravira.earlyaccess.chat.bean.message.gamemsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageItemTypes;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;

@MessageMeta(type = MessageItemTypes.complaintReplyType)
public class ComplaintReplyContent extends CustomMessageContent {

    public String replyContent;
    public String posterAvatar;
    public String posterNickname;
    public long posterUid;
    public long sourceId;//可能是活动id或者文章id
    public int sourceType;//区分游戏活动还是惯用文章

    /**
     * Uses the same mapping as ComplaintContent: a sourceType of 1 gives "event", and any other
     * value gives an empty string.
     */
    public String getSourceTypeLogStr() {
        if(sourceType != 1){
            return "";
        }else {
            return "event";
        }
    }

    public ComplaintReplyContent() {
    }

    @Override
    public void decode(MessagePayload pl) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After the superclass fields, the order is replyContent, posterUid, posterAvatar,
     * posterNickname, sourceId, sourceType, and the Parcel constructor must read them in exactly that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.replyContent);
        dest.writeLong(this.posterUid);
        dest.writeString(this.posterAvatar);
        dest.writeString(this.posterNickname);
        dest.writeLong(this.sourceId);
        dest.writeInt(this.sourceType);
    }


    /**
     * Android uses this to rebuild replies from a Parcel. It goes through the protected
     * constructor so that the field reads mirror writeToParcel.
     */
    public static final Parcelable.Creator<ComplaintReplyContent> CREATOR = new Parcelable.Creator<ComplaintReplyContent>() {
        @Override
        public ComplaintReplyContent createFromParcel(Parcel source) {
            return new ComplaintReplyContent(source);
        }

        @Override
        public ComplaintReplyContent[] newArray(int size) {
            return new ComplaintReplyContent[size];
        }
    };

    protected ComplaintReplyContent(Parcel in) {
        // super(in) must run first because writeToParcel writes the superclass fields before
        // these. Reading them in another order would shift every value that follows.
        super(in);
        this.replyContent = in.readString();
        this.posterUid = in.readLong();
        this.posterAvatar = in.readString();
        this.posterNickname = in.readString();
        this.sourceId = in.readLong();
        this.sourceType = in.readInt();
    }
}
