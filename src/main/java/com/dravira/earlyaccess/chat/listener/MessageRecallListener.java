/*
 * Listener told that a given Message was recalled.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.message.Message;

public interface MessageRecallListener {
    void onRecall(Message message);
}
