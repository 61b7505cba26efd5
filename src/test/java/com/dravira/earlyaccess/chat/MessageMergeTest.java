package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.conversation.MessageAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.chat.BaseModule;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageList;
import im.kit.sdk.core.task.TaskExecutor;
import imsdk.lib.core.client.ChatManager;
import imsdk.lib.core.client.TwoClients;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Message ordering and merge: a picture the other client sends while the chat loads its first
 * history page comes in that page and again as the live push; the list shows it once.
 */
public class MessageMergeTest extends AppTest {

    private final ChatSession session = new ChatSession();
    private final CountDownLatch pageTurn = new CountDownLatch(1);
    private final CountDownLatch pushTurn = new CountDownLatch(1);

    @After
    public void tearDown() {
        pageTurn.countDown();
        pushTurn.countDown();
        RxJavaPlugins.setIoSchedulerHandler(null);
        session.close();
    }

    @Test
    public void aPictureInTheFirstPageAndInTheLivePushShowsOnce() throws Exception {
        session.logIn();
        session.connectPeer();
        // the IM worker (one thread, tasks in order) is busy as the chat opens: the page load waits
        // for it, then the handling of the push waits for the page
        TaskExecutor worker = ((BaseModule) ChatManager.getInstance().getMessageManager())
                .getSdkContext().getHandler().getExecutor(1);
        worker.execute(() -> await(pageTurn));
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline()); // page load queued now
        ChatHelper.startChat(session.app, new Conversation(Conversation.ConversationType.Single, ChatSession.PEER));
        FragmentActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(session.app).getNextStartedActivity()).setup().get();
        RxJavaPlugins.setIoSchedulerHandler(null);
        worker.execute(() -> await(pushTurn));

        String url = StubServers.gateway().filesUrl() + "/avatars/10003.png";
        session.peerSends("pic", "{\"url\":\"" + url + "\",\"width\":64,\"height\":64,\"fileSize\":100,"
                + "\"ext\":{\"mimeType\":\"image/png\"}}");
        TwoClients.await(() -> history().getJSONArray("list").size() == 1);
        pageTurn.countDown();
        MessageAdapter rows = (MessageAdapter) ((RecyclerView) chat.findViewById(R.id.msgRecyclerView)).getAdapter();
        TwoClients.await(() -> rows.getData().size() == 1);

        Fragment conversation = chat.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        MutableLiveData<SelectableMessage> pushes = ViewModelProviders.of(conversation).get(MessageViewModel.class)
                .getInsertMessages();
        pushTurn.countDown();
        TwoClients.await(() -> pushes.getValue() != null);
        assertEquals(1, rows.getData().size());
    }

    /** A page reaching past both ends of the shown messages keeps its oldest one, at the top. */
    @Test
    public void aPageWithAMessageOlderThanAllShownKeepsItFirst() {
        MessageList list = new MessageList(1, ChatSession.PEER);
        list.addAll(Arrays.asList(message("m5", 5), message("m10", 10)));

        list.mergeMessages(Arrays.asList(message("m1", 1), message("m7", 7)));

        List<String> ids = new ArrayList<>();
        for (MessageInfo message : list) {
            ids.add(message.getMessageId());
        }
        assertEquals(Arrays.asList("m1", "m5", "m7", "m10"), ids);
    }

    private static MessageInfo message(String id, long seqNo) {
        MessageInfo message = new MessageInfo();
        message.setChatType(1);
        message.setTargetId(ChatSession.PEER);
        message.setMessageId(id);
        message.setSeqNo(seqNo);
        message.setSendTime(seqNo);
        return message;
    }

    /** ME's history with PEER on the IM server. */
    private static JSONObject history() {
        Map<String, Object> params = new HashMap<>();
        params.put("chatType", 1);
        params.put("targetId", ChatSession.PEER);
        params.put("rollType", 1);
        params.put("pageSize", 20);
        return (JSONObject) StubServers.imServer().call("imMsg.listHistory", ChatSession.ME, params);
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
