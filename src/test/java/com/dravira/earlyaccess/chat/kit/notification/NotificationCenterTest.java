package com.dravira.earlyaccess.chat.kit.notification;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.otherUserCalls;
import static org.junit.Assert.assertTrue;

import com.dravira.earlyaccess.chat.kit.group.SignedInUser;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;

/** A friend request from another user shows in the notification centre; agreeing makes them friends. */
public class NotificationCenterTest extends AppTest {

    @Test
    public void aFriendRequestIsListedAndAgreeingActs() throws Exception {
        otherUserCalls("10002", "friend.apply", "{\"toUid\":\"10001\",\"applyContent\":\"我是远星官方\",\"sourceType\":\"1\"}");
        try (SignedInUser user = new SignedInUser("10001")) {
            AppDriver app = user.openNotificationCentre();
            awaitText(app, "远星官方");

            app.step("tap=id:tv_friend_agree");
            awaitText(app, "已通过");
            String relation = otherUserCalls("10002", "friend.getRelation", "{\"userId\":\"10001\"}");
            assertTrue(relation, relation.contains("\"friend\":true"));
        }
    }
}
