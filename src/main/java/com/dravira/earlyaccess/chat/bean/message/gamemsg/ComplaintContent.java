/*
 * Message content registered under complaintType that carries the id and kind of the
 * complained-about source. Android parceling goes through CREATOR and the protected Parcel
 * constructor, which hands the Parcel straight to the superclass constructor.
 */
package com.dravira.earlyaccess.chat.bean.message.gamemsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageItemTypes;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;

@MessageMeta(type = MessageItemTypes.complaintType)
public class ComplaintContent extends CustomMessageContent {

    public long sourceId;//可能是活动id或者文章id
    public int sourceType;//区分文章还是活动

    /**
     * Returns "event" only when sourceType is exactly 1. Any other value, such as 0 or 2, gives
     * the empty string, never null.
     */
    public String getSourceTypeLogStr() {
        if(sourceType != 1){
            return "";
        }else {
            return "event";
        }
    }

    public ComplaintContent() {
    }

    @Override
    public void decode(MessagePayload pl) {

    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor. newArray
     * only allocates an array of the given size, with every slot null.
     */
    public static final Parcelable.Creator<ComplaintContent> CREATOR = new Parcelable.Creator<ComplaintContent>() {
        @Override
        public ComplaintContent createFromParcel(Parcel source) {
            return new ComplaintContent(source);
        }

        @Override
        public ComplaintContent[] newArray(int size) {
            return new ComplaintContent[size];
        }
    };

    protected ComplaintContent(Parcel in) {
        super(in);
    }
}
