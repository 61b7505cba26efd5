package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import imsdk.lib.core.client.TwoClients;

/** J28: the chat's emoticon panel shows the built-in and collected tabs and one tab per package of the gateway. */
public class EmoticonPanelTest extends AppTest {

    private final ChatSession session = new ChatSession();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void theEmoticonPanelListsTheGatewaysPackages() throws Exception {
        session.logIn();
        ChatHelper.startChat(session.app, new Conversation(Conversation.ConversationType.Single, ChatSession.PEER));
        Intent open = shadowOf(session.app).getNextStartedActivity();
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();

        chat.findViewById(R.id.emotionImageView).performClick();
        TabLayout tabs = chat.findViewById(R.id.emoticonTabLayout);
        int packages = StubServers.gateway().seed("emoticons.json").getAsJsonArray().size();
        TwoClients.await(() -> tabs.isShown() && tabs.getTabCount() == 2 + packages);
        assertEquals(2 + packages, chat.<androidx.viewpager.widget.ViewPager>findViewById(R.id.emoticonViewPager).getAdapter().getCount());
    }
}
