/*
 * Shows system notifications for incoming chat messages while the app is in the background. A
 * message listener, attached by register and detached by unregister, hands each received batch to
 * showMessages after an 800 ms delay. showMessages drops sent messages, tip contents and muted
 * conversations, then picks a title and body text, and showConversation builds a two-activity
 * PendingIntent before showNotification posts it. Each conversation's notification id is its
 * position in recentConversations, so later messages of one conversation replace its earlier
 * notification; clear cancels everything and resets that list.
 */
package com.dravira.earlyaccess.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageDirection;
import com.dravira.earlyaccess.chat.bean.message.notification.GroupTipsNotificationContent;
import com.dravira.earlyaccess.chat.bean.message.notification.TipNotificationContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.notification.NotificationCenterFragment;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.im.listener.ImMessageListenerAdapter;
import com.dravira.earlyaccess.interlayer.ag.IMHelper;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationHelper {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile NotificationHelper instance;
    /**
     * Conversations that have had a notification, in first-seen order; a conversation's index here
     * is both its notification id and its PendingIntent request code, and the list only shrinks
     * when clear runs.
     */
    private List<Conversation> recentConversations = new ArrayList<>();

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, under the
        // lock, keeps two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private ImMessageListenerAdapter messageListener = new ImMessageListenerAdapter() {
        @Override
        public void onMessages(List<Message> list, boolean outside) {
            // Nothing is shown while the app is in the foreground.
            if (!IMHelper.isInBackground) return;
            if (list == null) return;
            // Deferred by 800 ms and run with the application context rather than any activity.
            TalkApp.runDelay(() -> showMessages(TalkApp.getContext(), list), 800L);

        }
    };

    /**
     * Detaches the same listener instance that register attached, so no further batches reach
     * showMessages.
     */
    public void unregister() {
        ChatFacade.getDataStore().removeMessageListener(messageListener);
    }

    public void register() {
        ChatFacade.getDataStore().addMessageListener(messageListener);
    }

    /**
     * Cancels every notification this app has posted and empties recentConversations, so
     * notification ids restart from 0.
     */
    public void clear(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        recentConversations.clear();
    }

    /**
     * On Android O and later the channel must exist before notify can show anything, so it is
     * created on every call; re-creating an existing channel does not change its importance.
     */
    public static void showNotification(Context context, Bitmap headIcon, int notificationId, String title, String content, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("bibi_notification", "消息通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(TalkApp.getContext().getColor(R.color.color_red_dot));
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "bibi_notification")
                .setSmallIcon(R.drawable.default_icon)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);
        builder.setContentText(content);
        // A null or recycled bitmap is left out, since a recycled bitmap can no longer be drawn.
        if (headIcon != null && !headIcon.isRecycled()) {
            builder.setLargeIcon(headIcon);
        }
        Notification notification = builder.build();
        // One fixed tag for every notification here, so the id alone separates conversations and
        // reusing an id replaces the earlier notification.
        String notificationTag = "bibi notification tag";
        notificationManager.notify(notificationTag, notificationId, notification);
    }

    /**
     * Wraps a single message so it passes the same checks as a batch.
     */
    public void showMessage(Context context, Message message) {
        showMessages(context, Collections.singletonList(message));
    }

    public void showMessages(Context context, List<Message> messages) {
        // Null or empty input returns at once; a false is_allow_notification preference suppresses
        // every notification.
        if (messages == null || messages.isEmpty()) return;
        boolean notify = ShareDataAccessor.getInstance().getBoolean("is_allow_notification");
        if (!notify) return;
        for (Message message : messages) {
            // Messages sent by this user are never notified; tip and group-tip contents are
            // skipped as well.
            if (message.direction == MessageDirection.Send) continue;
            MessageContent messageContent = message.content;
            if (messageContent instanceof TipNotificationContent || messageContent instanceof GroupTipsNotificationContent) continue;
            // Conversation info is loaded off the main thread and handled on the main thread; each
            // message subscribes separately, so several messages of one conversation each post,
            // and whichever arrives last replaces the rest.
            ChatFacade.getConversationService().getConversationInfo(message.conversation).compose(RxSchedulers.ioToMainTransformer()).subscribe(conversationInfo -> {
                if (conversationInfo.isSilent) return;
                if (conversationInfo.conversation.type == Conversation.ConversationType.Group) {
                    // Group notifications are titled with the group name, or a fixed fallback when
                    // no GroupInfo is found, and the sender's member name prefixes the text.
                    GroupViewModel.getGroupMemberName(message.conversation.target, message.sender, memberName -> {
                        // The group target must be a decimal number string, or Long.parseLong
                        // throws NumberFormatException inside this callback.
                        GroupInfo groupInfo = ChatFacade.getTranslator().getGroupInfo(Long.parseLong(message.conversation.target));
                        showConversation(context, conversationInfo, groupInfo == null ? "群聊" : groupInfo.name, buildPushContent(message, memberName));
                    });
                } else {
                    // Other conversations are titled with the target's display name, or a fixed
                    // fallback when it is empty, with no sender prefix.
                    String name = ChatFacade.getAccount().getUserDisplayName(message.conversation.target);
                    showConversation(context, conversationInfo, TextUtils.isEmpty(name) ? "新消息" : name, buildPushContent(message, null));
                }
            });
        }
    }

    /**
     * Body text is the content's pushContent, else its digest, then an optional name prefix and an
     * unread prefix: empty pushContent, digest hi, member M and 3 unread give [3条]M:hi.
     */
    private String buildPushContent(Message message, String userName) {
        String content = message.content.pushContent;
        if (TextUtils.isEmpty(content))
            content = message.content.digest(message);
        if (!TextUtils.isEmpty(userName)) content = userName + ":" + content;
        int unread = ChatFacade.getConversationService().getUnreadCount(message.conversation).unread;
        // The count prefix appears only above 1, so a single unread message shows plain text.
        if (unread > 1)
            content = "[" + unread + "条]" + content;
        return content;

    }

    /**
     * Opens MainActivity carrying the ConversationInfo with the target screen stacked on top:
     * ConversationActivity, or the notification centre for Notification and System conversations.
     * FLAG_UPDATE_CURRENT with the conversation's index as request code keeps one PendingIntent
     * per conversation and refreshes its extras.
     */
    private void showConversation(Context context, ConversationInfo conversationInfo, String title, String content) {
        Intent mainActivity = new Intent(context, MainActivity.class);
        mainActivity.putExtra("conversationInfo", conversationInfo);
        Intent actualIntent = new Intent(context, ConversationActivity.class);
        Conversation.ConversationType type = conversationInfo.conversation.type;
        if (type == Conversation.ConversationType.Notification || type == Conversation.ConversationType.System)
            actualIntent = ToolBarActivity.newIntent(context, NotificationCenterFragment.class);
        // Set after the type check so whichever target screen was chosen receives the
        // conversation.
        actualIntent.putExtra("conversation", conversationInfo.conversation);
        PendingIntent pendingIntent = PendingIntent.
                getActivities(context, getConversationIndex(conversationInfo.conversation), new Intent[]{mainActivity, actualIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
        // This second getConversationIndex call returns the same index, because the first call
        // already added the conversation.
        showNotification(context, null, getConversationIndex(conversationInfo.conversation), title, content, pendingIntent);
    }

    /**
     * Adds the conversation at the end on first sight and returns its position, matched through
     * Conversation.equals; A then B get 0 and 1, and A again gets 0.
     */
    private int getConversationIndex(Conversation conversation) {
        if (!recentConversations.contains(conversation))
            recentConversations.add(conversation);
        return recentConversations.indexOf(conversation);
    }
}
