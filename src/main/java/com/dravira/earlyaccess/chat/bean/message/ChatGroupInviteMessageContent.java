/*
 * Group-invite message content, type 1001, that adds one CommonJumpLink to the fields inherited
 * from CustomMessageContent. The link is written after the parent's data and read back right after
 * super(in). CommonJumpLink's class loader is used so the nested Parcelable can be rebuilt.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;

@MessageMeta(type = 1001)
public class ChatGroupInviteMessageContent extends CustomMessageContent {
    public CommonJumpLink commonLink;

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
        dest.writeParcelable(this.commonLink, flags);
    }

    public ChatGroupInviteMessageContent() {
    }

    protected ChatGroupInviteMessageContent(Parcel in) {
        super(in);
        // Passing CommonJumpLink's class loader lets readParcelable find that class. A null link
        // written above comes back as null.
        this.commonLink = in.readParcelable(CommonJumpLink.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChatGroupInviteMessageContent> CREATOR = new Parcelable.Creator<ChatGroupInviteMessageContent>() {
        @Override
        public ChatGroupInviteMessageContent createFromParcel(Parcel source) {
            return new ChatGroupInviteMessageContent(source);
        }

        @Override
        public ChatGroupInviteMessageContent[] newArray(int size) {
            return new ChatGroupInviteMessageContent[size];
        }
    };

    public static ChatGroupInviteMessageContent fake() {
        ChatGroupInviteMessageContent content = new ChatGroupInviteMessageContent();
        // Sets the inherited displayMode to 2 and attaches a join-group link built from the id
        // string "246", giving a fixed sample invite.
        content.displayMode = 2;
        content.commonLink = CommonJumpLink.joinGroup("246");
        return content;
    }
}
