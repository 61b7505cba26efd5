package com.dravira.earlyaccess.chat.kit.group;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.kit.conversation.GroupConversationInfoFragment;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.strategy.FetchStrategy;
import imsdk.lib.core.client.ChatManager;
import imsdk.lib.core.client.TwoClients;

/** The group settings screen of a seeded group, reached as the chat's title bar opens it. */
public class GroupInfoTest extends AppTest {

    static Intent groupInfoIntent(String groupId) {
        ConversationInfo info = new ConversationInfo();
        info.conversation = new Conversation(Conversation.ConversationType.Group, groupId);
        Intent intent = ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), GroupConversationInfoFragment.class);
        intent.putExtras(GroupConversationInfoFragment.newInstance(info).getArguments());
        return intent;
    }

    /** Opens the group's settings as the chat's title bar does: the chat has loaded the members (user me among them). */
    static AppDriver openGroupInfo(String groupId, String me) throws InterruptedException {
        GroupViewModel groups = new GroupViewModel();
        value(groups.getGroupMembers(groupId, true));
        for (int round = 0; round < 100 && value(groups.getGroupMember(groupId, me)).getData() == null; round++) {
            Thread.sleep(50);
        }
        AppDriver app = new AppDriver(new File("target/screens-groups"));
        app.start(groupInfoIntent(groupId));
        return app;
    }

    @Test
    public void groupInfoShowsTheMembersFromTheServer() throws Exception {
        try (SignedInUser owner = new SignedInUser("10001")) {
            AppDriver app = openGroupInfo("30001", "10001");
            awaitText(app, "像素玩家");
            app.printScreen();
            assertTrue(app.texts().toString(), app.texts().contains("山城物语内测群"));
            // 查看全部群成员 opens the member list
            app.step("tap=text:查看全部群成员");
            assertTrue(app.fragments().toString(), app.fragments().contains("EditableGroupMemberFragment"));
        }
    }

    @Test
    public void clearingTheChatHistoryDropsTheGroupsMessagesFromTheDevice() throws Exception {
        try (SignedInUser owner = new SignedInUser("10001")) {
            AtomicReference<MessageInfo> sent = new AtomicReference<>();
            ChatManager.getInstance().getMessageManager().sendMessage(TwoClients.text(2, "30001", "周六停服"), TwoClients.sendCallback(sent::set));
            TwoClients.await(() -> sent.get() != null);
            assertEquals(1, storedMessages("30001"));
            AppDriver app = openGroupInfo("30001", "10001");
            awaitText(app, "清空聊天记录");
            app.step("tap=text:清空聊天记录");
            app.step("tap=text:确定清空");
            for (int round = 0; round < 100 && storedMessages("30001") > 0; round++) {
                Thread.sleep(50);
            }
            assertEquals(0, storedMessages("30001"));
        }
    }

    /** How many messages of the group the device keeps. */
    private static int storedMessages(String groupId) throws InterruptedException {
        AtomicReference<List<MessageInfo>> stored = new AtomicReference<>();
        ChatManager.getInstance().getMessageManager().loadMessagesWithStrategy(ConversationIdentity.obtain(2, groupId), 1, null, 20,
                FetchStrategy.FORCE_LOCAL, TwoClients.callback(stored::set));
        TwoClients.await(() -> stored.get() != null);
        return stored.get().size();
    }
}
