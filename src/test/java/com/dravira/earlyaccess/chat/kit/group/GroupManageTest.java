package com.dravira.earlyaccess.chat.kit.group;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.imMembers;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.group.manage.GroupMuteFragment;
import com.dravira.earlyaccess.fragment.viewmodel.JoinGroupViewModel;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import imsdk.lib.core.client.TwoClients;

/** J31: managing a group through the group screens' view model, kept by the servers. */
public class GroupManageTest extends AppTest {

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
            try { TwoClients.await(() -> app.texts().contains("像素玩家")); } catch (Throwable t) { System.out.println("DEBUG " + app.texts() + app.fragments() + imMembers("30001", "10001")); throw t; }
            assertTrue(imMembers("30001", "10001").contains("\"banned\":1"));
        }
    }

    @Test
    public void aPlainMemberCannotRemoveOthersAndQuits() throws Exception {
        try (SignedInUser member = new SignedInUser("10002")) {
            assertTrue(value(new JoinGroupViewModel().joinGroup(30001)).isSuccess());
            GroupViewModel groups = new GroupViewModel();
            GroupInfo group = value(groups.getGroupInfo("30001", true)).getData();

            assertFalse(value(groups.removeGroupMembers(group, Collections.singletonList("10003"))));
            assertTrue(imMembers("30001", "10002").contains("10003"));

            assertTrue(value(groups.quitGroup("30001")));
            assertFalse(imMembers("30001", "10001").contains("10002"));
        }
    }

    @Test
    public void ownerDismissesTheGroupHeMade() throws Exception {
        try (SignedInUser owner = new SignedInUser("10001")) {
            GroupViewModel groups = new GroupViewModel();
            UserInfo friend = new UserInfo();
            friend.uid = "10003";
            friend.displayName = "像素玩家";
            Long groupId = value(groups.createGroup(RuntimeEnvironment.getApplication(), Collections.singletonList(new ContactItem(friend)))).getData();
            assertTrue(imMembers(String.valueOf(groupId), "10003").contains("10001"));

            assertTrue(value(groups.dismissGroup(String.valueOf(groupId))));
            assertEquals("no group " + groupId, imMembers(String.valueOf(groupId), "10003"));
        }
    }
}
