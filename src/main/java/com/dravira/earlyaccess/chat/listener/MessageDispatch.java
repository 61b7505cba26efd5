/*
 * Final utility class with two static dispatch overloads pairing a MessageStatusListener and
 * Message with a media path or current and total counts.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.message.Message;

public final class MessageDispatch {

    public static void dispatch(MessageStatusListener listener, Message message, String mediaPath) {
    }

    public static void dispatch(MessageStatusListener listener, Message message, long curr, long total) {
    }

}
