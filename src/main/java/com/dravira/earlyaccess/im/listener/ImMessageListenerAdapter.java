package com.dravira.earlyaccess.im.listener;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.listener.ConversationCallback;
import com.dravira.earlyaccess.chat.listener.DeliveryListener;
import com.dravira.earlyaccess.chat.listener.MessageDispatch;
import com.dravira.earlyaccess.chat.listener.MessageListListener;
import com.dravira.earlyaccess.chat.listener.MessageListener;
import com.dravira.earlyaccess.chat.listener.MessageRecallListener;
import com.dravira.earlyaccess.chat.listener.MessageStatusListener;

import java.util.List;

public abstract class ImMessageListenerAdapter
        implements MessageListListener, MessageStatusListener, DeliveryListener,
        MessageRecallListener, MessageListener, ConversationCallback {
    @Override
    public void onMessages(List<Message> messages) {
        onMessages(messages, false);
    }

    @Override
    public void onMessages(List<Message> messages, boolean isDelete) {

    }

    @Override
    public void onStatusCode(Message message, int statusCode) {

    }

    @Override
    public void onDelivered(Message message) {

    }

    @Override
    public void onSent(Message message) {

    }

    @Override
    public void onProgress(Message message, long progress, long total) {
        MessageDispatch.dispatch(this, message, progress, total);
    }

    @Override
    public void onResult(Message message, String error) {
        MessageDispatch.dispatch(this, message, error);
    }

    @Override
    public void onRecall(Message message) {
    }

    @Override
    public void onMessage(Message message) {
    }

    @Override
    public void onFailed(Message message) {
    }

    @Override
    public void onConversation(Conversation conversation) {
    }

}
