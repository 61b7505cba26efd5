package com.dravira.earlyaccess.chat.kit.group;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.imMembers;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.value;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.group.manage.GroupMuteFragment;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/** An admin mutes a member; the group's mute list, read from the IM server, shows it. */
public class GroupMuteTest extends AppTest {

    @Test
    public void ownerMutesAMemberAndTheMuteListShowsIt() throws Exception {
        try (SignedInUser owner = new SignedInUser("10001")) {
            GroupViewModel groups = new GroupViewModel();
            GroupInfo group = value(groups.getGroupInfo("30001", true)).getData();
            assertTrue(value(groups.muteGroupMembers("30001", true, Collections.singletonList("10003"), 5)));

            Intent intent = ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), GroupMuteFragment.class);
            intent.putExtra("groupInfo", group);
            AppDriver app = new AppDriver(new File("target/screens-groups"));
            app.start(intent);
            awaitText(app, "像素玩家");
            assertTrue(imMembers("30001", "10001").contains("\"banned\":1"));
        }
    }
}
