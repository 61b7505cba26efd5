package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.message.TextMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.conversation.forward.ForwardFragment;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageTypes;

import imsdk.lib.core.client.TwoClients;

/** A message is forwarded from the chat's menu to a friend picked in the forward screen, then to a group. */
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

        // A second forward goes to a group picked in the contact picker that the list's header opens.
        ChatScreens.longPressText(chat, "pass it on");
        ChatScreens.find(shadowOf(session.app).getLatestPopupWindow().getContentView(), "转发").performClick();
        Activity again = Robolectric.buildActivity(ToolBarActivity.class,
                shadowOf(session.app).getNextStartedActivity()).setup().get();
        ChatScreens.tapText(again, "最近聊天");
        ShadowActivity.IntentForResult contacts = shadowOf(again).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ToolBarActivity.class, contacts.intent).setup().get();
        TwoClients.await(() -> ChatScreens.texts(picker).contains("山城物语内测群"));
        ChatScreens.tapText(picker, "山城物语内测群");
        picker.findViewById(R.id.sureTv).performClick();
        shadowOf(again).receiveResult(contacts.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        TwoClients.await(() -> session.peerMessage(MessageTypes.TYPE_TEXT).getChatType() == 2);
        MessageInfo inGroup = session.peerMessage(MessageTypes.TYPE_TEXT);
        assertEquals(30001L, inGroup.getGroupId());
        assertEquals("pass it on", TwoClients.content(inGroup));
    }

    /** Content sent to several chats carries, in each, the tempId of that chat's source. */
    @Test
    public void contentSentToChatsCarriesEachChatsTempId() throws Exception {
        session.logIn();
        session.connectPeer();
        Conversation fromGame = new Conversation(Conversation.ConversationType.Single, ChatSession.PEER);
        fromGame.sourceId = "game-7";
        new MessageViewModel().sendContentToConversations(Collections.singletonList(fromGame),
                new TextMessageContent("seen on the game page"), 0L);
        TwoClients.await(() -> session.peerTexts().contains("seen on the game page"));
        String data = session.peerMessage(MessageTypes.TYPE_TEXT).getData();
        assertTrue(data, data.contains("\"tempId\":\"game-7\""));
    }
}
