package cn.gardero.im.core.message;

import static imsdk.lib.core.client.TwoClients.ME;
import static imsdk.lib.core.client.TwoClients.PEER;
import static imsdk.lib.core.client.TwoClients.await;
import static imsdk.lib.core.client.TwoClients.awaitLastMessage;
import static imsdk.lib.core.client.TwoClients.callback;
import static imsdk.lib.core.client.TwoClients.content;
import static imsdk.lib.core.client.TwoClients.sendCallback;
import static imsdk.lib.core.client.TwoClients.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.chat.ChatModule;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.message.recall.RecallMessageResult;
import cn.gardero.im.core.message.commander.UpdateCommander;
import cn.gardero.im.core.message.model.MessageLocalModel;
import cn.gardero.im.model.GroupMember;
import cn.gardero.im.model.MemberParam;
import cn.gardero.netadapter.host.NGEnv;
import imsdk.lib.core.client.ChatConfig;
import imsdk.lib.core.client.ChatManager;
import imsdk.lib.core.client.TwoClients;
import lib.im.base.sdk.packet.Command;

/**
 * Messages between two signed-in clients of the local IM server: this app's chat client (as
 * IMHelper starts it: ChatManager, MessageModule, MessageFacade, ConversationModel) and a peer
 * that has only the long connection.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageModuleTest {

    private TwoClients clients;
    private List<Command> peerPushes;

    @Before
    public void setUp() throws Exception {
        clients = new TwoClients();
        peerPushes = clients.peerPushes;
    }

    @After
    public void tearDown() {
        clients.close();
    }

    @Test
    public void sentTextReachesThePeerOverTheConnection() throws Exception {
        MessageInfo message = text(1, PEER, "hello");
        AtomicReference<MessageInfo> sent = new AtomicReference<>();
        ChatManager.getInstance().getMessageManager().sendMessage(message, sendCallback(sent::set));
        await(() -> sent.get() != null && !peerPushes.isEmpty());

        assertEquals(2, sent.get().getState());
        assertEquals(32, sent.get().getMessageId().length());
        JSONObject pushed = JSON.parseObject(peerPushes.get(0).getData());
        assertEquals(sent.get().getMessageId(), pushed.getString("messageId"));
        // the peer reads the message in its conversation with me
        assertEquals(ME, pushed.getString("targetId"));
        assertEquals("hello", JSON.parseObject(pushed.getString("data")).getString("content"));
    }

    @Test
    public void receivedTextBecomesLastMessageAndCountsUnread() throws Exception {
        clients.peerSend(1, ME, "are you there?");

        ConversationInfo conversation = awaitLastMessage(1, PEER, "are you there?");
        assertEquals(1, conversation.getUnreadCount());
        assertEquals(PEER, conversation.getLastMessage().getAppUid());
    }

    @Test
    public void groupTextFromThePeerReachesTheGroupConversation() throws Exception {
        MemberParam member = new MemberParam();
        member.appUid = PEER;
        AtomicReference<Long> groupId = new AtomicReference<>();
        ChatManager.getInstance().getGroupManager().createGroup(0, "testers", null, 0,
                Collections.singletonList(member), callback(groupId::set));
        await(() -> groupId.get() != null);
        AtomicReference<List<GroupMember>> members = new AtomicReference<>();
        ChatManager.getInstance().getGroupManager().getGroupMembers(groupId.get(), true, callback(members::set));
        await(() -> members.get() != null);
        assertEquals(2, members.get().size());

        clients.peerSend(2, String.valueOf(groupId.get()), "hi all");

        ConversationInfo conversation = awaitLastMessage(2, String.valueOf(groupId.get()), "hi all");
        assertEquals(PEER, conversation.getLastMessage().getAppUid());
        assertEquals(groupId.get().longValue(), conversation.getLastMessage().getGroupId());
        assertEquals(1, conversation.getUnreadCount());
        // the members were cached: asked without a refresh they come from the local store
        AtomicReference<GroupMember> cached = new AtomicReference<>();
        await(() -> {
            ChatManager.getInstance().getGroupManager().getGroupMember(groupId.get(), PEER, false, callback(cached::set));
            return cached.get() != null;
        });
        assertEquals(PEER, cached.get().memberId);
    }

    @Test
    public void recallOfASentMessageReachesThePeer() throws Exception {
        AtomicReference<MessageInfo> sent = new AtomicReference<>();
        ChatManager.getInstance().getMessageManager().sendMessage(text(1, PEER, "oops"), sendCallback(sent::set));
        await(() -> sent.get() != null);
        AtomicReference<RecallMessageResult> recalled = new AtomicReference<>();
        ChatManager.getInstance().getMessageManager().recallMessages(1, Collections.singletonList(sent.get().getMessageId()),
                ME, false, false, callback(recalled::set));

        await(() -> recalled.get() != null && peerPushes.stream().anyMatch(p -> "cmd_back_msg".equals(p.getDataType())));
        Command recall = peerPushes.stream().filter(p -> "cmd_back_msg".equals(p.getDataType())).findFirst().get();
        assertEquals(sent.get().getMessageId(), JSON.parseObject(recall.getData()).getString("msgId"));
        assertEquals(1, recalled.get().list.size());
    }

    @Test
    public void tokenRefusalLeavesTheClientStoppedAndReportsIt() throws Exception {
        ChatManager chat = ChatManager.getInstance();
        chat.logout();
        AtomicReference<String> error = new AtomicReference<>();
        chat.init(ChatConfig.create().context(clients.app).appId("test-app").env(NGEnv.ONLINE)
                .errorListener((code, message, throwable) -> error.set(code + " " + message))
                .tokenProvider((deviceId, token, callback) -> callback.onFailure("4000", "not signed in")));
        chat.setCurrentUid(ME);
        chat.start();
        await(() -> error.get() != null);

        assertEquals("4000 not signed in", error.get());
        assertFalse(chat.isStarted());
        assertFalse(chat.isReady());
    }

    @Test
    public void clearAllDeletesTheStoredMessages() throws Exception {
        clients.peerSend(1, ME, "to be cleared");
        awaitLastMessage(1, PEER, "to be cleared");
        MessageLocalModel store = ChatConfig.getInstance().getMessageModel();
        assertFalse(store.loadAllMessages().isEmpty());

        new MessageDataProcessor(messageModule().getSdkContext()).clearAll();

        await(() -> store.loadAllMessages().isEmpty());
    }

    @Test
    public void stateUpdateWritesOnlyTheMaskedColumns() throws Exception {
        clients.peerSend(1, ME, "kept");
        awaitLastMessage(1, PEER, "kept");
        MessageLocalModel store = ChatConfig.getInstance().getMessageModel();
        MessageInfo message = store.loadAllMessages().get(0);
        message.setState(6);
        message.setData(text(1, PEER, "changed").getData());

        // 512: the STATE merge mask
        store.updateMessagesStatus(ME, Collections.singletonList(message), 512);

        MessageInfo stored = store.loadAllMessages().get(0);
        assertEquals(6, stored.getState());
        assertEquals("kept", content(stored));
    }

    @Test
    public void olderUpdateCommandLeavesTheNewerChange() throws Exception {
        clients.peerSend(1, ME, "first");
        MessageInfo received = awaitLastMessage(1, PEER, "first").getLastMessage();
        MessageModule module = messageModule();
        MessageFacade facade = new MessageFacade(module);
        long now = System.currentTimeMillis();

        updateCommand(module, facade, received, now + 2000, "newer");
        updateCommand(module, facade, received, now + 1000, "older");

        AtomicReference<MessageInfo> stored = new AtomicReference<>();
        facade.queryLastMessage(ME, 1, received.getMessageId(), callback(stored::set));
        await(() -> stored.get() != null);
        assertEquals("newer", content(stored.get()));
    }

    private static MessageModule messageModule() {
        return ((ChatModule) ChatManager.getInstance().getMessageManager()).getMessageManager();
    }

    private static void updateCommand(MessageModule module, MessageFacade facade, MessageInfo message, long timestamp, String content) {
        JSONObject command = new JSONObject();
        command.put("msgId", message.getMessageId());
        command.put("chatType", 1);
        command.put("timestamp", timestamp);
        command.put("data", text(1, PEER, content).getData());
        command.put("rspMessage", JSON.parseObject(JSON.toJSONString(message)));
        new UpdateCommander(module.getSdkContext(), facade).execute(new Command(null, null, "cmd_update_msg", command.toJSONString()));
    }
}
