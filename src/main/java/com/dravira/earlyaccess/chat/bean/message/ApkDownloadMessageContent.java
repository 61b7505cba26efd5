/*
 * Message content registered under type 1003. It adds no fields of its own to
 * CustomMessageContent, so everything it carries travels in the parent's parcel format. The
 * CREATOR rebuilds instances from a Parcel through the protected constructor.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;

@MessageMeta(type = 1003)
public class ApkDownloadMessageContent extends CustomMessageContent {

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
        // Only the inherited fields are written, so the parcel layout is exactly the parent's and
        // must stay in step with the super(in) read below.
        super.writeToParcel(dest, flags);
    }

    public ApkDownloadMessageContent() {
    }

    protected ApkDownloadMessageContent(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ApkDownloadMessageContent> CREATOR = new Parcelable.Creator<ApkDownloadMessageContent>() {
        @Override
        public ApkDownloadMessageContent createFromParcel(Parcel source) {
            return new ApkDownloadMessageContent(source);
        }

        @Override
        public ApkDownloadMessageContent[] newArray(int size) {
            return new ApkDownloadMessageContent[size];
        }
    };
}
