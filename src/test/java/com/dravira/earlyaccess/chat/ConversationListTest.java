package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListFragment;
import com.dravira.earlyaccess.chat.kit.conversationlist.viewholder.SingleConversationViewHolder;
import com.dravira.earlyaccess.start.AppTest;

import app.conversation.provider.ConversationRuntimeProvider;
import app.strategy.paging.PageController;
import app.strategy.paging.PagedStrategy;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.strategy.FetchStrategy;
import im.draft.callback.ValueCallback2;
import im.kit.sdk.chat.result.ResultListener;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import imsdk.lib.core.client.ChatManager;
import imsdk.lib.core.client.TwoClients;

/**
 * The messages tab lists the user's conversations from the IM server, with last message and
 * unread count; opening one shows its history (and clears its unread count), a text sent there
 * reaches the other client, and recalling it removes it on both sides.
 */
public class ConversationListTest extends AppTest {

    private final ChatSession session = new ChatSession();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void aMessageFromAnotherClientShowsWithItsUnreadCountAndOpensTheChat() throws Exception {
        session.logIn();
        session.connectPeer();
        session.peerSendsText("hello from peer");

        Activity list = Robolectric.buildActivity(ToolBarActivity.class,
                ToolBarActivity.newIntent(session.app, ConversationListFragment.class)).setup().get();
        TwoClients.await(() -> ChatScreens.texts(list).contains("hello from peer"));
        assertTrue(ChatScreens.texts(list).contains("像素玩家"));
        assertTrue(ChatScreens.texts(list).contains("1"));

        ChatScreens.tapText(list, "hello from peer");
        Intent open = shadowOf(session.app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        TwoClients.await(() -> ChatScreens.texts(chat).contains("hello from peer"));
        // opening the chat clears its unread count in the list
        TwoClients.await(() -> !ChatScreens.texts(list).contains("1"));

        ChatScreens.type(chat, R.id.editText, "hello back");
        chat.findViewById(R.id.sendButton).performClick();
        TwoClients.await(() -> session.peerTexts().contains("hello back"));
        TwoClients.await(() -> ChatScreens.texts(chat).contains("hello back"));
        // both messages on screen, the sent one below the earlier one
        Rect earlier = new Rect();
        Rect sent = new Rect();
        assertTrue(ChatScreens.find(chat.getWindow().getDecorView(), "hello from peer").getGlobalVisibleRect(earlier)
                && ChatScreens.find(chat.getWindow().getDecorView(), "hello back").getGlobalVisibleRect(sent)
                && earlier.top < sent.top);
        // neither message row shows a check box
        for (String text : new String[]{"hello from peer", "hello back"}) {
            View row = ChatScreens.find(chat.getWindow().getDecorView(), text);
            while (row.findViewById(R.id.checkbox) == null) row = (View) row.getParent();
            assertFalse(text, row.findViewById(R.id.checkbox).isShown());
        }

        // recall from the message menu: gone here, and the other client is told
        ChatScreens.longPressText(chat, "hello back");
        PopupWindow menu = shadowOf(session.app).getLatestPopupWindow();
        ChatScreens.find(menu.getContentView(), "撤回").performClick();
        TwoClients.await(() -> !ChatScreens.texts(chat).contains("hello back"));
        TwoClients.await(() -> session.peerPushes.stream().anyMatch(push -> "cmd_back_msg".equals(push.getDataType())));

        // a text in a group: its row is titled with the group's name, though the group was never opened
        session.peerSends(TwoClients.text(2, "30001", "hello group"));
        TwoClients.await(() -> ChatScreens.texts(list).contains("山城物语内测群"));
        // each conversation's row takes its own height: both rows are on screen at once
        for (String name : new String[]{"像素玩家", "山城物语内测群"}) {
            assertTrue(name, ChatScreens.find(list.getWindow().getDecorView(), name).getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void aConversationThatBecomesTheOldestMovesToTheEnd() {
        ConversationRuntimeProvider provider = new ConversationRuntimeProvider("conversations");
        provider.onConversationAdded2(conversation("a", 300));
        provider.onConversationAdded2(conversation("b", 200));
        provider.onConversationAdded2(conversation("c", 100));

        provider.onConversationChanged2(conversation("a", 50));

        assertEquals(Arrays.asList("b", "c", "a"), provider.getDataSource().stream()
                .map(ConversationInfo::getTargetId).collect(Collectors.toList()));
    }

    @Test
    public void aSingleChatWhoseUserIsNotLoadedShowsTheDefaultAvatar() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        View row = LayoutInflater.from(activity).inflate(R.layout.conversationlist_item_conversation, null);
        com.dravira.earlyaccess.chat.bean.model.ConversationInfo info = new com.dravira.earlyaccess.chat.bean.model.ConversationInfo();
        info.conversation = new Conversation(Conversation.ConversationType.Single, "19999");
        new SingleConversationViewHolder(fragment, null, row).bind(info, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // the placeholder is the round default avatar, not the square certification badge
        ImageView portrait = row.findViewById(R.id.portraitImageView);
        assertEquals(GradientDrawable.OVAL, ((GradientDrawable) portrait.getDrawable()).getShape());
    }

    @Test
    public void aLoadThatReturnsAfterDestroyTellsNoOne() throws Exception {
        session.logIn();
        ConversationRuntimeProvider provider = new ConversationRuntimeProvider("conversations");
        provider.onCreate();
        List<String> told = new ArrayList<>();
        provider.bindStrategy(new PagedStrategy<>(0, 20, new PageController.LoadListener<ConversationInfo>() {
            public void onLoadStart(PagedStrategy<ConversationInfo> strategy) { told.add("start"); }
            public void onLoadSuccess(PagedStrategy<ConversationInfo> strategy, List<ConversationInfo> data, int next) { told.add("success"); }
            public void onLoadError(PagedStrategy<ConversationInfo> strategy, int errCode, String errMsg) { told.add("error"); }
        }));
        new Handler(Looper.getMainLooper()).post(provider::onDestroy); // runs right after the load is sent
        shadowOf(Looper.getMainLooper()).idle();

        // a load asked for later comes back after it
        AtomicBoolean later = new AtomicBoolean();
        ChatManager.getInstance().getConversationModule().listAllConversation(FetchStrategy.FORCE_REMOTE, new ValueCallback2<List<ConversationInfo>>() {
            public void accept(List<ConversationInfo> value) { later.set(true); }
            public void onError(int code, String message, Object... args) { later.set(true); }
        });
        TwoClients.await(later::get);
        assertEquals(Arrays.asList(), told);
    }

    @Test
    public void anUnreadListenerThatWasRemovedHearsNoMore() throws Exception {
        session.logIn();
        session.connectPeer();
        List<Integer> removed = new CopyOnWriteArrayList<>();
        List<Integer> kept = new CopyOnWriteArrayList<>();
        ResultListener<Integer> listener = removed::add;
        ChatManager.getInstance().getConversationManager().addUnreadListener(listener);
        ChatManager.getInstance().getConversationManager().addUnreadListener(kept::add);
        ChatManager.getInstance().getConversationManager().removeUnreadListener(listener);

        session.peerSendsText("hello from peer");
        TwoClients.await(() -> !kept.isEmpty());
        assertEquals(Arrays.asList(), removed);
    }

    private static ConversationInfo conversation(String targetId, long modifyTime) {
        ConversationInfo info = new ConversationInfo();
        info.setChatType(1);
        info.setTargetId(targetId);
        info.setModifyTime(modifyTime);
        return info;
    }
}
