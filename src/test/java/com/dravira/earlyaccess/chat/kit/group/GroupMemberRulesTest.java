package com.dravira.earlyaccess.chat.kit.group;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.imMembers;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.value;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListFragment;
import com.dravira.earlyaccess.chat.kit.utils.ConversationMarks;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import imsdk.lib.core.client.TwoClients;

/** A plain member may not remove others, and may quit. */
public class GroupMemberRulesTest extends AppTest {

    @Test
    public void aPlainMemberCannotRemoveOthersAndQuits() throws Exception {
        try (SignedInUser member = new SignedInUser("10002")) {
            AppDriver app = new AppDriver(new File("target/screens-groups"));
            app.start(ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), ConversationListFragment.class));
            // the owner adds him: the group's chat comes to his messages tab
            StubServers.imServer().call("groupMember.addMembers", "10001", Map.of("groupId", "30001", "members", List.of(Map.of("appUid", "10002"))));
            awaitText(app, "山城物语内测群");
            GroupViewModel groups = new GroupViewModel();
            GroupInfo group = value(groups.getGroupInfo("30001", true)).getData();

            assertFalse(value(groups.removeGroupMembers(group, Collections.singletonList("10003"))));
            assertTrue(imMembers("30001", "10002").contains("10003"));

            ConversationMarks.GroupPrefConfig config = new ConversationMarks.GroupPrefConfig();
            config.lastBubbleId = 7;
            ConversationMarks.saveGroupConfig2("30001", config);
            assertTrue(value(groups.quitGroup("30001")));
            assertFalse(imMembers("30001", "10001").contains("10002"));
            // the server's MEMBER_REMOVE names him: the group's kept settings are dropped
            TwoClients.await(() -> ConversationMarks.getGroupConfig2("30001").lastBubbleId == -1);
        }
    }
}
