/*
 * Listener told that a given Message has been delivered.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.message.Message;

public interface DeliveryListener {
    void onDelivered(Message message);
}
