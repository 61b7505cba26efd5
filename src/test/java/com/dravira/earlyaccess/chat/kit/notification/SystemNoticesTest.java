package com.dravira.earlyaccess.chat.kit.notification;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravira.earlyaccess.chat.kit.group.SignedInUser;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;

import org.junit.Test;

import imsdk.lib.core.client.TwoClients;
import stubs.gateway.Gateway;

/** A system notice, a game's news and a beta notice reach the notification centre; news and beta notice act. */
public class SystemNoticesTest extends AppTest {

    @Test
    public void systemGameAndBetaNoticesShowAndAct() throws Exception {
        try (SignedInUser user = new SignedInUser("10001")) {
            AppDriver app = user.openNotificationCentre();
            awaitText(app, "系统通知");

            // as the backend sends them
            StubServers.imServer().notify(Gateway.SYSTEM_ACCOUNT, "10001", "custom_system_Text",
                    "{\"subject\":\"维护公告\",\"mainText\":\"今晚 23:00 停服维护一小时\"}");
            awaitText(app, "今晚 23:00 停服维护一小时");
            String page = StubServers.gateway().url() + "/files/pages/news-1002.html";
            StubServers.imServer().notify(Gateway.SYSTEM_ACCOUNT, "10001", "custom_gameMsg_GameNews",
                    "{\"subject\":\"游戏动态\",\"mainText\":\"山城物语二测定档\",\"link\":\"" + page + "\"}");
            awaitText(app, "山城物语二测定档");

            app.step("tap=text:山城物语二测定档");
            TwoClients.await(() -> app.settle() != null && app.fragments().contains("WebFragment"));
            assertTrue(String.valueOf(app.current().getIntent().getExtras()), String.valueOf(app.current().getIntent().getExtras()).contains(page));
            app.step("back");

            StubServers.imServer().notify(Gateway.SYSTEM_ACCOUNT, "10001", "custom_gameMsg_GameApkDownload",
                    "{\"subject\":\"内测通知\",\"mainText\":\"山城物语二测安装包已上线\",\"gameId\":1002}");
            awaitText(app, "山城物语二测安装包已上线");
            app.step("tap=text:前往下载");
            TwoClients.await(() -> app.settle() != null && app.fragments().contains("BetaTaskFragment"));
            assertEquals(1002L, app.current().getIntent().getLongExtra("appId", 0));
        }
    }
}
