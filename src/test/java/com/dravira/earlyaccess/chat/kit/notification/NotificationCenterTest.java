package com.dravira.earlyaccess.chat.kit.notification;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.otherUserCalls;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.group.SignedInUser;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.gateway.Gateway;

/** J37: a friend request from another user shows in the notification centre; agreeing makes them friends. */
public class NotificationCenterTest extends AppTest {

    @Test
    public void aFriendRequestIsListedAndAgreeingActs() throws Exception {
        otherUserCalls("10002", "friend.apply", "{\"toUid\":\"10001\",\"applyContent\":\"我是远星官方\",\"sourceType\":\"1\"}");
        try (SignedInUser user = new SignedInUser("10001")) {
            // as DeepLinkRouter opens it
            Intent intent = ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), NotificationCenterFragment.class);
            intent.putExtra("conversation", new Conversation(Conversation.ConversationType.Notification, Gateway.SYSTEM_ACCOUNT));
            AppDriver app = new AppDriver(new File("target/screens-groups"));
            app.start(intent);
            awaitText(app, "远星官方");

            app.step("tap=id:tv_friend_agree");
            awaitText(app, "已通过");
            String relation = otherUserCalls("10002", "friend.getRelation", "{\"userId\":\"10001\"}");
            assertTrue(relation, relation.contains("\"friend\":true"));
        }
    }
}
