package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListFragment;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import imsdk.lib.core.client.TwoClients;

/** J26: the messages tab lists the user's conversations from the IM server, with last message and unread count. */
public class ConversationListTest extends AppTest {

    private final ChatSession session = new ChatSession();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void aMessageFromAnotherClientShowsWithItsUnreadCount() throws Exception {
        session.logIn();
        session.connectPeer();
        session.peerSendsText("hello from peer");

        Activity list = Robolectric.buildActivity(ToolBarActivity.class,
                ToolBarActivity.newIntent(session.app, ConversationListFragment.class)).setup().get();
        AppDriver driver = new AppDriver(new File("target/screens"));
        try {
        TwoClients.await(() -> ChatScreens.texts(list).contains("hello from peer"));
        } finally {
            System.out.println("DEBUG texts " + ChatScreens.texts(list));
 Object vm = com.dravira.earlyaccess.chat.AppViewModelStore.getViewModel(com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel.class);
            try { java.lang.reflect.Field f = vm.getClass().getDeclaredField("source"); f.setAccessible(true); Object src = f.get(vm); System.out.println("DEBUG source " + src + " " + (src == null ? -1 : ((java.util.List) src).size()));
             f = vm.getClass().getDeclaredField("loadDisposable"); f.setAccessible(true); System.out.println("DEBUG disp " + f.get(vm)); } catch (Exception e) { e.printStackTrace(); }
            System.out.println("DEBUG vm " + com.dravira.earlyaccess.chat.AppViewModelStore.getViewModel(com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel.class).getCurrentConversations().size());
            imsdk.lib.core.client.ChatManager.getInstance().getConversationModule().queryConversationInfo(1, ChatSession.PEER, c -> System.out.println("DEBUG core " + c + " " + (c == null ? null : c.getLastMessage())));
        }
        System.out.println(ChatScreens.texts(list));
        assertTrue(ChatScreens.texts(list).contains("1"));
    }
}
