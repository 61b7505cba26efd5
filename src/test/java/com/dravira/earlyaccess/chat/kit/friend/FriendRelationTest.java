package com.dravira.earlyaccess.chat.kit.friend;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.otherUserCalls;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.value;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.kit.conversation.SingleConversationInfoFragment;
import com.dravira.earlyaccess.chat.kit.group.SignedInUser;
import com.dravira.earlyaccess.chat.kit.viewmodel.FriendViewModel;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import imsdk.lib.core.client.TwoClients;

/** A friend is blocked and unblocked as the chat's shield bar does, then removed from the single chat's settings. */
public class FriendRelationTest extends AppTest {

    private static String relationOf10001() throws Exception {
        return otherUserCalls("10001", "friend.getRelation", "{\"userId\":\"10003\"}");
    }

    @Test
    public void aFriendIsBlockedUnblockedAndRemoved() throws Exception {
        try (SignedInUser user = new SignedInUser("10001")) {
            // the single chat has shown the friend (its user info is cached) before its settings open
            ChatFacade.getAccount().getUserInfoCached("10003", true);
            TwoClients.await(() -> ChatFacade.getAccount().getUserInfoCached("10003", false) != null);
            FriendViewModel friends = new FriendViewModel();
            assertTrue(value(friends.updateFriendship("10003", true)));
            assertTrue(relationOf10001(), relationOf10001().contains("\"blocked\":true"));
            assertTrue(value(friends.updateFriendship("10003", false)));
            assertTrue(relationOf10001(), relationOf10001().contains("\"blocked\":false"));

            ConversationInfo info = new ConversationInfo();
            info.conversation = new Conversation(Conversation.ConversationType.Single, "10003");
            Intent intent = ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), SingleConversationInfoFragment.class);
            intent.putExtras(SingleConversationInfoFragment.newInstance(info).getArguments());
            AppDriver app = new AppDriver(new File("target/screens-groups"));
            app.start(intent);
            awaitText(app, "删除好友");
            app.step("tap=text:删除好友");
            app.step("tap=text:确认删除");
            assertTrue(relationOf10001(), relationOf10001().contains("\"friend\":false"));
            String theOtherSide = otherUserCalls("10003", "friend.getRelation", "{\"userId\":\"10001\"}");
            assertTrue(theOtherSide, theOtherSide.contains("\"friend\":false"));
        }
    }
}
