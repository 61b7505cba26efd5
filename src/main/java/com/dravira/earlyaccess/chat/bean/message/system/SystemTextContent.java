package com.dravira.earlyaccess.chat.bean.message.system;

import android.os.Parcel;

import com.dravira.earlyaccess.chat.bean.message.CustomNotificationContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.kit.notification.NotificationType;

/**
 * A system notice ("custom_system_Text"): title, subject, main text, icon and thumbnail from the
 * custom fields. Shown as notification row type 116.
 */
public class SystemTextContent extends CustomNotificationContent {

    public SystemTextContent() {
    }

    @Override
    public void decode(MessagePayload payload) {
        mainText = payload.content;
    }

    @Override
    public int getItemType() {
        return NotificationType.TYPE_116;
    }

    protected SystemTextContent(Parcel in) {
        super(in);
    }

    public static final Creator<SystemTextContent> CREATOR = new Creator<SystemTextContent>() {
        @Override
        public SystemTextContent createFromParcel(Parcel source) {
            return new SystemTextContent(source);
        }

        @Override
        public SystemTextContent[] newArray(int size) {
            return new SystemTextContent[size];
        }
    };
}
