package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.start.AppTest;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import imsdk.lib.core.client.TwoClients;

/**
 * A chat message that arrives while the app is in the background shows one
 * system notification per conversation; its tap opens the chat above the main screen.
 */
public class LocalNotificationTest extends AppTest {

    private final ChatSession session = new ChatSession();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void messagesInTheBackgroundNotifyOncePerConversationAndTheTapOpensTheChat() throws Exception {
        session.logIn();
        session.connectPeer();
        // Android installs the manifest's providers at process start (Robolectric does not):
        // ProcessLifecycleOwner follows the app's screens from then on
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // the user leaves the app: the process goes to the background once its last screen stops
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        TwoClients.await(() -> ProcessLifecycleOwner.get().getLifecycle().getCurrentState() == Lifecycle.State.CREATED);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) session.app
                .getSystemService(Context.NOTIFICATION_SERVICE));

        session.peerSendsText("今晚开测");
        TwoClients.await(() -> notifications.size() == 1);
        session.peerSendsText("八点见");
        TwoClients.await(() -> notifications.getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString().contains("八点见"));
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());

        Intent[] tap = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), tap[0].getComponent().getClassName());
        assertEquals(ConversationActivity.class.getName(), tap[1].getComponent().getClassName());
        Conversation conversation = tap[1].getParcelableExtra("conversation");
        assertEquals(ChatSession.PEER, conversation.target);
        assertEquals(Conversation.ConversationType.Single, conversation.type);
    }
}
