package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.conversation.forward.ForwardFragment;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import imsdk.lib.core.client.TwoClients;

/** J29: a message is forwarded from the chat's menu to a conversation picked in the forward screen. */
public class ForwardTest extends AppTest {

    private final ChatSession session = new ChatSession();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void aMessageIsForwardedToAPickedConversation() throws Exception {
        session.logIn();
        session.connectPeer();
        session.peerSendsText("pass it on");
        ConversationListViewModel conversations = AppViewModelStore.getViewModel(ConversationListViewModel.class);
        TwoClients.await(() -> conversations.getCurrentConversations().size() == 1);

        ChatHelper.startChat(session.app, new Conversation(Conversation.ConversationType.Single, ChatSession.PEER));
        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(session.app).getNextStartedActivity()).setup().get();
        TwoClients.await(() -> ChatScreens.texts(chat).contains("pass it on"));
        ChatScreens.longPressText(chat, "pass it on");
        PopupWindow menu = shadowOf(session.app).getLatestPopupWindow();
        ChatScreens.find(menu.getContentView(), "转发").performClick();

        Intent pick = shadowOf(session.app).getNextStartedActivity();
        assertEquals(ForwardFragment.class, pick.getSerializableExtra("type_fragment"));
        Activity forward = Robolectric.buildActivity(ToolBarActivity.class, pick).setup().get();
        TwoClients.await(() -> ChatScreens.texts(forward).contains("像素玩家"));
        ChatScreens.tapText(forward, "像素玩家");
        assertFalse(session.peerTexts().contains("pass it on"));
        forward.findViewById(R.id.sureTv).performClick();

        TwoClients.await(() -> session.peerTexts().contains("pass it on"));
        TwoClients.await(forward::isFinishing);
    }
}
