/*
 * Listener receiving one Message per onMessage call.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.message.Message;

public interface MessageListener {
    void onMessage(Message message);
}
