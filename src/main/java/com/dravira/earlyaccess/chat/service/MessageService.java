/*
 * Declares the message layer. Listeners are added and removed with ImMessageListenerAdapter.
 * History is loaded as an RxJava Observable from an anchor in either direction. Messages are sent
 * with one of two callback kinds, and locally stored messages are updated and deleted.
 * insertMessage is a default that goes through updateMessage.
 */
package com.dravira.earlyaccess.chat.service;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.im.listener.ImActionHandler;
import com.dravira.earlyaccess.im.listener.ImMessageListenerAdapter;
import com.dravira.earlyaccess.im.listener.ProgressCallback;

import io.reactivex.Observable;

import java.util.List;

public interface MessageService {
    /**
     * Interface fields are implicitly public static final, so this flag and TAG are compile-time
     * constants shared by every implementation.
     */
    boolean ENABLED = true;
    String TAG = "MessageService";

    void addMessageListener(ImMessageListenerAdapter listener);

    void removeMessageListener(ImMessageListenerAdapter listener);

    /**
     * anchor names the starting point, above picks the direction, and count bounds the page size.
     */
    Observable<List<Message>> loadHistoryMessages(Conversation conversation, String anchor, boolean above, int count);

    /**
     * The callback may be null; the outcome then reaches only the message listeners.
     */
    void sendMessage(Message message, ImActionHandler callback);

    /**
     * Uses the ProgressCallback from the im.listener package, not the chat.listener one taken by
     * the other services.
     */
    void sendMessageWithCallback(Message message, ProgressCallback callback);

    void updateMessage(Message message);

    void updateMessages(List<Message> messages);

    /**
     * Returns a boolean, so callers learn whether the delete took effect.
     */
    boolean deleteMessage(Message message);

    /**
     * Writes the message into the local store.
     */
    default void insertMessage(Message message) {
        // Insert and update share one path, so any change to updateMessage also changes what
        // insertMessage does.
        updateMessage(message);
    }
}
