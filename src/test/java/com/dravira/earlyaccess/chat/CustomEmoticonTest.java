package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import imsdk.lib.core.client.TwoClients;
import stubs.gateway.GatewayRequest;

/**
 * Another user's emoticons in received messages are collected from the message menu; the panel's add tile
 * opens the user's own emoticons, where one is stuck to the top and then deleted. The gateway
 * keeps the user's list.
 */
public class CustomEmoticonTest extends AppTest {

    private final ChatSession session = new ChatSession();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void collectedEmoticonsAreStuckToTheTopAndDeleted() throws Exception {
        session.logIn();
        session.connectPeer();
        // PEER's own emoticons (stubs/gateway/user-emoticons.json), sent as the app sends one
        for (String id : new String[]{"c1", "c2"}) {
            session.peerSends("emoticon", "{\"id\":\"" + id + "\",\"width\":96,\"height\":96,\"url\":\""
                    + StubServers.gateway().filesUrl() + "/files/emoticons/own/10003-" + id.substring(1) + ".png\"}");
        }
        ConversationListViewModel conversations = AppViewModelStore.getViewModel(ConversationListViewModel.class);
        TwoClients.await(() -> conversations.getCurrentConversations().stream()
                .anyMatch(info -> info.unreadCount != null && info.unreadCount.unread == 2));
        ChatHelper.startChat(session.app, new Conversation(Conversation.ConversationType.Single, ChatSession.PEER));
        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(session.app).getNextStartedActivity()).setup().get();
        RecyclerView list = chat.findViewById(R.id.msgRecyclerView);
        for (int i = 0; i < 2; i++) {
            int position = i;
            TwoClients.await(() -> list.getAdapter().getItemCount() > position);
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performLongClick();
            PopupWindow menu = shadowOf(session.app).getLatestPopupWindow();
            ChatScreens.find(menu.getContentView(), "添加表情").performClick();
            TwoClients.await(() -> asked("emoticon.collect") == position + 1);
        }
        assertEquals("[c2, c1]", mine());

        // the collection tab's add tile opens the user's own emoticons
        chat.findViewById(R.id.emotionImageView).performClick();
        View pager = chat.findViewById(R.id.emoticonViewPager);
        TwoClients.await(() -> pager.findViewById(R.id.customList) != null
                && ((RecyclerView) pager.findViewById(R.id.customList)).getChildCount() > 0);
        ((RecyclerView) pager.findViewById(R.id.customList)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
        while (open.requestCode < 0) { // the chat's own start
            open = shadowOf(chat).getNextStartedActivityForResult();
        }
        Activity own = Robolectric.buildActivity(ToolBarActivity.class, open.intent).setup().get();
        RecyclerView grid = own.findViewById(R.id.customList);
        TwoClients.await(() -> grid.getChildCount() == 3);
        Toolbar toolbar = own.findViewById(R.id.content_toolbar);

        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0); // 整理
        shadowOf(Looper.getMainLooper()).idle();
        tap(grid, "c1");
        long lists = asked("emoticon.getUserEmoticons");
        own.findViewById(R.id.moveTopBtn).performClick();
        TwoClients.await(() -> asked("emoticon.stick") == 1 && asked("emoticon.getUserEmoticons") > lists);
        assertEquals("[c1, c2]", mine());

        // still sorting, with the new order shown: c1 is picked again and deleted
        TwoClients.await(() -> ids(grid).indexOf("c1") >= 0 && ids(grid).indexOf("c1") < ids(grid).indexOf("c2"));
        shadowOf(Looper.getMainLooper()).idle();
        tap(grid, "c1");
        own.findViewById(R.id.deleteBtn).performClick();
        TwoClients.await(() -> asked("emoticon.delete") == 1);
        assertEquals("[c2]", mine());
    }

    private static List<String> ids(RecyclerView grid) {
        List<String> ids = new ArrayList<>();
        for (Object tile : ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) {
            ids.add(((CustomEmoticon) tile).id);
        }
        return ids;
    }

    /** Taps the grid's tile of the emoticon. */
    private static void tap(RecyclerView grid, String id) {
        List<?> tiles = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        for (int i = 0; i < tiles.size(); i++) {
            if (id.equals(((CustomEmoticon) tiles.get(i)).id)) {
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + id);
    }

    private static long asked(String api) {
        return StubServers.gateway().received().stream()
                .filter(request -> request.api.endsWith(api) && ChatSession.ME.equals(request.userId)).count();
    }

    /** The ids of ME's emoticons as the gateway keeps them, in order (asked as ME's last call). */
    private static String mine() throws Exception {
        List<GatewayRequest> received = StubServers.gateway().received();
        GatewayRequest asMe = received.stream().filter(request -> ChatSession.ME.equals(request.userId))
                .reduce((first, second) -> second).get();
        JsonObject page = (JsonObject) StubServers.gateway().handler("emoticon.getUserEmoticons").handle(asMe);
        List<String> ids = new ArrayList<>();
        page.getAsJsonArray("content").forEach(emoticon -> ids.add(emoticon.getAsJsonObject().get("id").getAsString()));
        return ids.toString();
    }
}
