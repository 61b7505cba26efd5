/*
 * Abstract custom-message base that also implements ItemTyped, with subclasses supplying
 * getItemType; parceling is inherited unchanged.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;

public abstract class CustomNotificationContent extends CustomMessageContent implements ItemTyped {

    public CustomNotificationContent() {

    }


    public CustomNotificationContent(Parcel in) {
        super(in);
    }
}
