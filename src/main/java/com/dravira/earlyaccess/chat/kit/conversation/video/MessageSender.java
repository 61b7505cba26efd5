package com.dravira.earlyaccess.chat.kit.conversation.video;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.message.FileMessageContent;
import com.dravira.earlyaccess.chat.bean.message.ImageMessageContent;
import com.dravira.earlyaccess.chat.bean.message.MediaMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.VideoMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.im.listener.ImActionHandler;

import com.alibaba.fastjson.JSON;

import java.io.File;

/**
 * Sends the files that the input extensions (album, camera, file, log) pick to a conversation.
 * The sent message reaches the chat list through the message listeners.
 */
public class MessageSender {
    /**
     * 300 MB, the largest file the chat sends.
     */
    private static final long MAX_SIZE = 300L * 1024 * 1024;

    private MessageSender() {
    }

    public static void sendImage(Conversation conversation, String path) {
        send(conversation, new ImageMessageContent(path));
    }

    public static void sendVideo(Conversation conversation, File file) {
        send(conversation, new VideoMessageContent(file.getPath()));
    }

    public static void sendFile(Conversation conversation, File file, long size) {
        send(conversation, new FileMessageContent(file.getPath(), size));
    }

    private static void send(Conversation conversation, MediaMessageContent content) {
        if (content.size > MAX_SIZE) {
            ToastUtils.showShort("文件太大，无法发送");
            return;
        }
        Message message = new Message();
        message.conversation = conversation;
        message.content = content;
        message.sender = ChatFacade.getUserId2();
        message.updateExtensions("tempId", conversation.sourceId);
        content.extra = JSON.toJSONString(message.getExtensions());
        ChatFacade.getDataStore().sendMessage(message, (ImActionHandler) null);
    }
}
