package com.dravira.earlyaccess.fragment;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.imMembers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.group.SignedInUser;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.util.JoinGroupLauncher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import imsdk.lib.core.client.TwoClients;

/** J33: joining a group by its id (a group link), where the group asks a question first. */
public class JoinGroupTest extends AppTest {

    @Test
    public void aWrongAnswerIsRefusedAndTheRightOneJoinsAndOpensTheChat() throws Exception {
        try (SignedInUser user = new SignedInUser("10001")) {
            AppDriver app = new AppDriver(new File("target/screens-groups"));
            JoinGroupLauncher.openGroup(null, null, RuntimeEnvironment.getApplication(), "30002", null);
            app.settle();
            awaitText(app, "星海远征玩家群");
            app.step("tap=id:add_group_root");
            awaitText(app, "星海远征是什么类型的游戏？");

            app.step("type=id:group_validation_inputTextView=角色扮演");
            app.step("tap=id:group_validation_joinButton");
            awaitText(app, "星海远征是什么类型的游戏？");
            assertTrue(imMembers("30002", "10002").contains("10002") && !imMembers("30002", "10002").contains("10001"));

            app.step("type=id:group_validation_inputTextView=策略");
            app.step("tap=id:group_validation_joinButton");
            TwoClients.await(() -> app.settle() instanceof ConversationActivity);
            assertTrue(imMembers("30002", "10002").contains("10001"));
            Conversation opened = app.current().getIntent().getParcelableExtra(ConversationActivity.EXTRA_CONVERSATION);
            assertEquals("30002", opened.target);
        }
    }
}
