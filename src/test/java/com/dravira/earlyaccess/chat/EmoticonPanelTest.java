package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.EmoticonLoader;
import com.dravira.earlyaccess.chat.kit.conversation.ext.core.ConversationExtItem;
import com.dravira.earlyaccess.chat.kit.conversation.ext.core.ConversationExtPageView;
import com.dravira.earlyaccess.chat.kit.conversation.ext.core.ConversationExtPagerAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.video.AlbumAction;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import imsdk.lib.core.client.TwoClients;
import stubs.gateway.GatewayError;
import stubs.gateway.Handler;

/**
 * The chat's emoticon panel shows the built-in and collected tabs and one tab per package of the gateway; the
 * built-in tab lists the app's emoji.
 */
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

        // the built-in tab shows the app's emoji; a tap on the first puts it into the input field
        TwoClients.await(() -> shownEmoji(chat.getWindow().getDecorView()) != null);
        View emoji = shownEmoji(chat.getWindow().getDecorView());
        while (!emoji.isClickable()) {
            emoji = (View) emoji.getParent();
        }
        emoji.performClick();
        String key = EmoticonLoader.getInstance().getEmoticons().get(0).key;
        Editable text = chat.<EditText>findViewById(R.id.editText).getText();
        assertEquals("[" + key + "]", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void aPackageThatFailedToLoadShowsItsEmoticonsAfterARetry() throws Exception {
        session.logIn();
        ChatHelper.startChat(session.app, new Conversation(Conversation.ConversationType.Single, ChatSession.PEER));
        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(session.app).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.emotionImageView).performClick();
        TabLayout tabs = chat.findViewById(R.id.emoticonTabLayout);
        TwoClients.await(() -> tabs.getTabCount() > 2);

        // the first package's emoticons fail to load while its page opens
        Handler emoticons = StubServers.gateway().handler("emoticon.listByPackageId");
        StubServers.gateway().register("emoticon.listByPackageId", request -> {
            throw new GatewayError("FAIL_BIZ_SYSTEM_ERROR", "系统繁忙");
        });
        ViewPager pager = chat.findViewById(R.id.emoticonViewPager);
        View[] page = new View[1];
        try {
            pager.setCurrentItem(2, false);
            TwoClients.await(() -> (page[0] = onScreen(pager)) != null && page[0].findViewById(R.id.errorView) != null
                    && page[0].findViewById(R.id.errorView).isShown());
        } finally {
            StubServers.gateway().register("emoticon.listByPackageId", emoticons);
        }

        // a tap on the error view loads them again, and the list shows them
        page[0].findViewById(R.id.errorView).performClick();
        RecyclerView list = page[0].findViewById(R.id.customList);
        TwoClients.await(() -> list.isShown() && list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aPageOfThePlusPanelSwipedAwayAndBackIsShownAgain() {
        List<ConversationExtItem> items = new ArrayList<>();
        for (int i = 0; i < 3 * ConversationExtPageView.ITEMS_PER_PAGE; i++) {
            items.add(new AlbumAction());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new ConversationExtPagerAdapter(items, position -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        // two pages on, the first page is dropped; back on it, it is shown again
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = onScreen(pager);
        assertTrue(String.valueOf(page), page instanceof ConversationExtPageView && ((ConversationExtPageView) page).getPageIndex() == 0);
    }

    /** The pager's page on screen. */
    private static View onScreen(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getGlobalVisibleRect(new Rect())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The first emoji image on screen under view. */
    private static View shownEmoji(View view) {
        if (view.getId() == R.id.emojiImage && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownEmoji(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
