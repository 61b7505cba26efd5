package com.dravira.earlyaccess.chat.kit.group;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.imMembers;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.value;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.fragment.viewmodel.JoinGroupViewModel;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;

import java.util.Collections;

/** J31: a plain member may not remove others, and may quit. */
public class GroupMemberRulesTest extends AppTest {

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
}
