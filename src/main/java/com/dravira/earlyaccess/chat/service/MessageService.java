package com.dravira.earlyaccess.chat.service;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.im.listener.ImActionHandler;
import com.dravira.earlyaccess.im.listener.ImMessageListenerAdapter;
import com.dravira.earlyaccess.chatcore.listener.SendProgressCallback;

import io.reactivex.z;

import java.util.List;

public interface MessageService {
    /**
     * Interface fields are implicitly public, static and final, so these are constants shared by
     * every implementation.
     */
    boolean ENABLED = true;
    String TAG = "MessageService";

    void addMessageListener(ImMessageListenerAdapter listener);

    void removeMessageListener(ImMessageListenerAdapter listener);

    z<List<Message>>loadHistoryMessages(Conversation conversation, String anchor, boolean above, int count);

    z<Message> getMessage(Conversation conversation, String id);


    /**
     * Unlike sendMessageWithCallback, this gives the caller no progress or outcome.
     */
    void sendMessage2(Message message);

    void sendMessageWithCallback(Message message, SendProgressCallback callback);

    void saveMessages(List<Message> messages);

    void recallMessage(Message message, ImActionHandler callback);

    boolean deleteMessage2(Message message);
}
