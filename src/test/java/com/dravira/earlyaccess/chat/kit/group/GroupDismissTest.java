package com.dravira.earlyaccess.chat.kit.group;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.imMembers;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A group made from picked contacts, dismissed by its owner. */
public class GroupDismissTest extends AppTest {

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
