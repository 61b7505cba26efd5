/*
 * Describes a welfare gift message, marked type 1006, adding a welfare id and a description to the
 * fields of CustomMessageContent. fake builds a sample instance with set display fields and a
 * random id; neither field goes through MessagePayload, and both are carried across a Parcel after
 * the parent's fields.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;

import java.util.Random;

@MessageMeta(type = 1006)
public class SpecialWelfareMessageContent extends CustomMessageContent {
    public long welfareId;

    public String description;

    public SpecialWelfareMessageContent() {
    }

    public static SpecialWelfareMessageContent fake(String appUId) {
        SpecialWelfareMessageContent content = new SpecialWelfareMessageContent();
        content.displayMode = 2;
        content.icon = "http://images.example/welfare/icon.png";
        content.mainText = "";
        content.title = "内测礼包发送";
        // nextInt(15) gives an id from 0 to 14 inclusive; description is left null.
        content.welfareId = new Random().nextInt(15);
        return content;
    }

    @Override
    public void decode(MessagePayload payload) {

    }

    @Override
    public MessagePayload encode() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // welfareId and then description follow the parent's fields; the Parcel constructor reads
        // them in that same order.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.welfareId);
        dest.writeString(this.description);
    }

    protected SpecialWelfareMessageContent(Parcel in) {
        super(in);
        this.welfareId = in.readLong();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<SpecialWelfareMessageContent> CREATOR = new Parcelable.Creator<SpecialWelfareMessageContent>() {
        @Override
        public SpecialWelfareMessageContent createFromParcel(Parcel source) {
            return new SpecialWelfareMessageContent(source);
        }

        @Override
        public SpecialWelfareMessageContent[] newArray(int size) {
            return new SpecialWelfareMessageContent[size];
        }
    };
}
