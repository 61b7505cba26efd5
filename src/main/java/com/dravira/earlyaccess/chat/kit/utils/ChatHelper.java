package com.dravira.earlyaccess.chat.kit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;

/**
 * Opens the chat screen for a user or a group.
 */
public class ChatHelper {
    private ChatHelper() {
    }

    public static void startChat(Context context, Conversation conversation) {
        if (context == null || conversation == null || TextUtils.isEmpty(conversation.target)) {
            return;
        }
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(ConversationActivity.EXTRA_CONVERSATION, conversation);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Single chat with the user.
     */
    public static void startChat(Context context, long uid) {
        startChat(context, uid, null);
    }

    /**
     * Single chat with the user, started from the given source (a group or game the two share).
     */
    public static void startChat(Context context, long uid, String sourceId) {
        Conversation conversation = new Conversation(Conversation.ConversationType.Single, String.valueOf(uid));
        conversation.sourceId = sourceId;
        startChat(context, conversation);
    }

    public static void startGroupChat(Context context, long groupId) {
        startChat(context, new Conversation(Conversation.ConversationType.Group, String.valueOf(groupId)));
    }

    public static void openGroupChat(Context context, long groupId) {
        startGroupChat(context, groupId);
    }

    /**
     * The group chat with this id.
     */
    public static void openConversation(Context context, String groupId) {
        startChat(context, new Conversation(Conversation.ConversationType.Group, groupId));
    }
}
