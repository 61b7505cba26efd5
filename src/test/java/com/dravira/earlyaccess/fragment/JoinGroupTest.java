package com.dravira.earlyaccess.fragment;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.imMembers;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.otherUserCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravira.earlyaccess.activity.DialogActivity;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.group.SignedInUser;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.TicketLogin;
import com.dravira.earlyaccess.util.JoinGroupLauncher;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import imsdk.lib.core.client.TwoClients;

/** Joining a group by its id (a group link), where the group asks a question first; the me tab's feedback group. */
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

    /**
     * A game's group, reached by the game's id (its group list): no question, so a tap joins and opens the chat, and
     * the group's newest announcement greets the newcomer.
     */
    @Test
    public void theGroupOfAGameIsJoinedByTheGameIdAndGreetsTheNewcomer() throws Exception {
        otherUserCalls("10001", "im.notice.create", "{\"groupId\":\"30001\",\"content\":\"新人请先看群规\"}");
        try (SignedInUser user = new SignedInUser("10002")) {
            AppDriver app = new AppDriver(new File("target/screens-groups"));
            JoinGroupLauncher.launchAppJoin(null, null, RuntimeEnvironment.getApplication(), "1002");
            app.settle();
            awaitText(app, "山城物语内测群");
            app.step("tap=id:add_group_root");
            // the group's chat opens, the newcomer announcement over it
            TwoClients.await(() -> app.settle() instanceof DialogActivity);
            awaitText(app, "新人请先看群规");
            assertTrue(app.fragments().contains("NewcomerAnnouncementFragment"));
            assertTrue(imMembers("30001", "10001").contains("10002"));
            app.step("tap=id:newcomer_closeButton");
            TwoClients.await(() -> app.settle() instanceof ConversationActivity);
            Conversation opened = app.current().getIntent().getParcelableExtra(ConversationActivity.EXTRA_CONVERSATION);
            assertEquals("30001", opened.target);
        }
    }

    /** The me tab's 反馈群 joins the app's feedback group (GroupJoiner's fixed id) and opens its chat. */
    @Test
    public void theFeedbackGroupIsJoinedFromTheMeTab() throws Exception {
        try (SignedInUser user = new SignedInUser("10003")) {
            // the me tab keeps an account that has a nickname and a mobile
            JsonObject profile = new JsonObject();
            profile.addProperty("uid", 10003L);
            profile.addProperty("nickname", "像素玩家");
            profile.addProperty("mobile", "13800000003");
            TicketLogin.store(profile);
            AppDriver app = new AppDriver(new File("target/screens-groups"));
            app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            app.step("tap=text:我的");
            app.step("tap=text:反馈群");
            TwoClients.await(() -> app.settle() instanceof ConversationActivity);
            Conversation opened = app.current().getIntent().getParcelableExtra(ConversationActivity.EXTRA_CONVERSATION);
            assertEquals("13375", opened.target);
            assertTrue(imMembers("13375", "10003").contains("10003"));
        }
    }
}
