package com.dravira.earlyaccess.chat.kit.friend;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static org.junit.Assert.assertTrue;

import com.dravira.earlyaccess.activity.UserIMInfoActivity;
import com.dravira.earlyaccess.chat.kit.group.SignedInUser;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

import imsdk.lib.core.client.TwoClients;

/** From another user's profile a friend request is sent; the other user may then answer it. */
public class AddFriendTest extends AppTest {

    @Test
    public void aFriendRequestIsSentFromTheProfile() throws Exception {
        try (SignedInUser user = new SignedInUser("10002")) {
            AppDriver app = new AppDriver(new File("target/screens-groups"));
            app.start(UserIMInfoActivity.newIntent(RuntimeEnvironment.getApplication(), "10001"));
            awaitText(app, "青石小编");
            app.step("tap=id:be_my_friend");
            app.step("type=id:editText=我是远星官方");
            app.step("tap=text:发送");
            TwoClients.await(() -> app.settle() instanceof UserIMInfoActivity);

            // 10001 (offline) is told through an IM notification, which the notification centre lists
            String told = String.valueOf(StubServers.imServer().call("imMsg.listOfflineMsg", "10001", Map.of("pageSize", 20)));
            assertTrue(told, told.contains("custom_system_FriendAudit") && told.contains("我是远星官方"));
        }
    }
}
