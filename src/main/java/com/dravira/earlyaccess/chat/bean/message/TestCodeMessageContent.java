/*
 * Custom message content registered under type 1000 through MessageMeta, adding no fields of its
 * own. The static fake method fills inherited fields to build an instance locally, and parceling
 * passes straight through to CustomMessageContent.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;

/**
 * Description : 内测礼包 消息实体类
 */

@MessageMeta(type = 1000)
public class TestCodeMessageContent extends CustomMessageContent {

    public TestCodeMessageContent () {

    }

    protected TestCodeMessageContent(Parcel in) {
        super(in);
    }

    @Override
    public void decode(MessagePayload payload) {
    }

    @Override
    public MessagePayload encode() {
        return null;
    }

    /**
     * Builds an instance locally: the given url becomes mainText, while display mode 2, the icon
     * and the title are fixed values.
     */
    public static TestCodeMessageContent fake(String url) {
        TestCodeMessageContent testCodeMessageContent = new TestCodeMessageContent();
        testCodeMessageContent.displayMode = 2;
        testCodeMessageContent.icon = "http://static.example/2020/02/27/9/1f3333e850e045c882bf781a3084bd67.png";
        testCodeMessageContent.mainText = url;
        testCodeMessageContent.title = "内测礼包发送";
        return testCodeMessageContent;
    }

    /**
     * Adds nothing after the superclass data, which is why the Parcel constructor only calls
     * super(in); a field added here needs a matching read there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TestCodeMessageContent> CREATOR = new Parcelable.Creator<TestCodeMessageContent>() {
        @Override
        public TestCodeMessageContent createFromParcel(Parcel source) {
            return new TestCodeMessageContent(source);
        }

        @Override
        public TestCodeMessageContent[] newArray(int size) {
            return new TestCodeMessageContent[size];
        }
    };
}
