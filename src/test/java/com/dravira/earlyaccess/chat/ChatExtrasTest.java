package com.dravira.earlyaccess.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import imsdk.lib.core.client.TwoClients;

/** J30: a group chat shows the group's quick actions (im.group.getShortcuts) from the gateway. */
public class ChatExtrasTest extends AppTest {

    private final ChatSession session = new ChatSession();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void aGroupChatShowsTheGroupsShortcuts() throws Exception {
        session.logIn();
        ChatHelper.startChat(session.app, new Conversation(Conversation.ConversationType.Group, "30001"));
        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(session.app).getNextStartedActivity()).setup().get();
        TwoClients.await(() -> ChatScreens.texts(chat).contains("内测任务"));
    }
}
