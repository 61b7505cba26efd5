package com.dravira.earlyaccess.chat.kit.group.announcement;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.kit.group.SignedInUser;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

import imsdk.lib.core.client.TwoClients;

/** The owner publishes an announcement from the group's announcement list and deletes it. */
public class AnnouncementTest extends AppTest {

    private static String imNotices() {
        return String.valueOf(StubServers.imServer().call("groupNotice.getGroupNoticeList", "10003", Map.of("groupId", "30001")));
    }

    @Test
    public void ownerCreatesAndDeletesAnAnnouncement() throws Exception {
        try (SignedInUser owner = new SignedInUser("10001")) {
            Intent intent = ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), AnnouncementFragment.class);
            intent.putExtra("title", "群公告");
            intent.putExtra("groupId", 30001L);
            AppDriver app = new AppDriver(new File("target/screens-groups"));
            app.start(intent);
            awaitText(app, "暂无公告");

            app.step("tap=id:add_announcement");
            app.step("type=id:editText=周六晚八点停服维护");
            app.step("tap=text:发布");
            TwoClients.await(() -> app.settle() != null && !app.texts().contains("发布") && app.texts().contains("周六晚八点停服维护"));
            assertTrue(imNotices().contains("周六晚八点停服维护"));
            // a notice that is not pinned shows no pin mark
            assertFalse(app.texts().contains("置顶"));

            // the row's menu entry "删除"
            app.step("tap=id:more");
            app.step("tap=text:删除");
            awaitText(app, "暂无公告");
            assertFalse(imNotices().contains("周六晚八点停服维护"));
        }
    }

    /** Opened without a group (no id), the announcement list closes instead of staying open blank. */
    @Test
    public void theListOpenedWithoutAGroupCloses() throws Exception {
        try (SignedInUser owner = new SignedInUser("10001")) {
            Intent intent = ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), AnnouncementFragment.class);
            intent.putExtra("title", "群公告");
            Activity screen = new AppDriver(new File("target/screens-groups")).start(intent);
            assertTrue(screen == null || screen.isFinishing());
        }
    }
}
