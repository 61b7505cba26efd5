package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dravira.earlyaccess.R;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.group.GroupGiftFragment;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.fragment.IntentExtraKeys;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import imsdk.lib.core.client.TwoClients;

/**
 * A group chat shows the group's quick actions (im.group.getShortcuts), its game's activity
 * banner (activity.list) and the beta notice bubble (beta2.listNotices) from the gateway, and each
 * link (shortcut, sidebar, banner) opens its target, the gift centre among them; a test code
 * the peer sends floats over the chat and copies its code.
 */
public class ChatExtrasTest extends AppTest {

    private final ChatSession session = new ChatSession();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void aGroupChatShowsTheGroupsShortcutsActivityAndNotice() throws Exception {
        session.logIn();
        ChatHelper.startChat(session.app, new Conversation(Conversation.ConversationType.Group, "30001"));
        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(session.app).getNextStartedActivity()).setup().get();
        TwoClients.await(() -> ChatScreens.texts(chat).contains("内测任务"));
        // the activity of the group's game (activity.list) as a banner over the messages
        View banner = chat.findViewById(R.id.groupActRootContainer);
        TwoClients.await(() -> banner.isShown()
                && ((ViewGroup) chat.findViewById(R.id.groupActExpandContainer)).getChildCount() == 1);
        // the game test's notice (beta2.listNotices) as a bubble at the test's quick action
        TwoClients.await(() -> shadowOf(session.app).getLatestPopupWindow() != null && ChatScreens.texts(
                shadowOf(session.app).getLatestPopupWindow().getContentView()).contains("今晚 20:00 开放下载，记得来玩"));
        // each of the group's links opens its target: pages, the test and the gift centre of the group's game
        TwoClients.await(() -> chat.findViewById(R.id.welfareContainer).isShown());
        assertTrue(page(opens(() -> ChatScreens.tapText(chat, "内测任务"))).endsWith("/files/pages/tasks-501.html"));
        assertEquals(1002L, opens(() -> ChatScreens.tapText(chat, "测试资格")).getSerializableExtra("appId"));
        Intent gifts = opens(() -> ChatScreens.tapText(chat, "礼包中心"));
        assertEquals(GroupGiftFragment.class, gifts.getSerializableExtra("type_fragment"));
        assertEquals("1002", gifts.getStringExtra("gameId"));
        assertTrue(page(opens(() -> chat.findViewById(R.id.welfareView).performClick())).endsWith("/files/pages/welfare-1002.html"));
        assertTrue(page(opens(() -> chat.findViewById(R.id.groupActBanner).performClick())).endsWith("/files/pages/act-901.html"));
    }

    @Test
    public void theChatLookupOfAUserGivesTheirName() throws Exception {
        session.logIn();
        assertEquals("me", com.dravira.earlyaccess.chat.api.ChatFacade.lookup(ChatSession.ME));
    }

    /** The screen a tap starts (null when it starts none). */
    private Intent opens(Runnable tap) {
        while (shadowOf(session.app).getNextStartedActivity() != null) {
            continue;
        }
        tap.run();
        return shadowOf(session.app).getNextStartedActivity();
    }

    /** The page a started web screen shows ("" when no screen started). */
    private static String page(Intent screen) {
        return screen == null ? "" : String.valueOf(screen.getStringExtra(IntentExtraKeys.webUrlKey));
    }

    @Test
    public void aTestCodeFromThePeerFloatsOverTheChatAndCopies() throws Exception {
        session.logIn();
        session.connectPeer();
        ChatHelper.startChat(session.app, new Conversation(Conversation.ConversationType.Single, ChatSession.PEER));
        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(session.app).getNextStartedActivity()).setup().get();
        session.peerSends("custom_KaUnique", "{\"title\":\"内测礼包\",\"mainText\":\"KA-2024\",\"displayMode\":2}");
        ViewGroup floats = chat.findViewById(R.id.floatContainer);
        TwoClients.await(() -> floats.getChildCount() == 1 && ChatScreens.texts(floats).contains("KA-2024"));
        ChatScreens.find(floats, "点击复制").performClick();
        ClipboardManager clipboard = (ClipboardManager) session.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("KA-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
