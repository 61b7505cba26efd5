package com.dravira.earlyaccess.chat.kit.group;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.imMembers;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.otherUserCalls;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.group.manage.GroupManageFragment;
import com.dravira.earlyaccess.fragment.bean.group.GroupTitleListData;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import imsdk.lib.core.client.TwoClients;

/** The owner manages the members of a group from its settings screen. */
public class GroupAdminTest extends AppTest {

    /** A private group (made from contacts) has the add and remove cells after its members. */
    @Test
    public void ownerAddsAndRemovesAMemberOfHisPrivateGroup() throws Exception {
        try (SignedInUser owner = new SignedInUser("10003")) {
            UserInfo friend = new UserInfo();
            friend.uid = "10001";
            friend.displayName = "青石小编";
            String groupId = String.valueOf(value(new GroupViewModel().createGroup(RuntimeEnvironment.getApplication(),
                    Collections.singletonList(new ContactItem(friend)))).getData());
            // the screen reads the owner's membership from the member cache, which the creation event (pushed apart from
            // the answer) fills: opened as the chat opens it, once the members are loaded
            AppDriver app = GroupInfoTest.openGroupInfo(groupId, "10003");
            awaitText(app, "共2人");
            tapGridCell(app, 1);
            app.step("tap=text:远星官方");
            app.step("tap=id:tv_sure");
            awaitText(app, "共3人");
            assertTrue(imMembers(groupId, "10003").contains("10002"));

            tapGridCell(app, 0);
            awaitText(app, "远星官方");
            app.step("tap=text:远星官方");
            app.step("tap=id:tv_sure");
            app.step("tap=text:确定");
            awaitText(app, "编辑");
            assertFalse(app.texts().contains("远星官方"));
            assertFalse(imMembers(groupId, "10003").contains("10002"));
            // back on the group's settings, the grid holds the members who stay
            app.step("back");
            TwoClients.await(() -> app.settle() != null && app.texts().contains("像素玩家") && !app.texts().contains("远星官方"));
            // the gateway sees the same members as the IM server
            String card = otherUserCalls("10002", "im.group.getGroupInfo", "{\"groupId\":\"" + groupId + "\"}");
            assertTrue(card, card.contains("\"memberCount\":2"));
        }
    }

    /** In a game's group the owner makes a member an admin, renames a member title and sets his own alias. */
    @Test
    public void ownerSetsAnAdminATitleAndHisAlias() throws Exception {
        otherUserCalls("10002", "im.group.join", "{\"groupId\":\"30001\"}");
        try (SignedInUser owner = new SignedInUser("10001")) {
            AppDriver app = GroupInfoTest.openGroupInfo("30001", "10001");
            awaitText(app, "群管理");
            app.step("tap=text:群管理");
            app.step("tap=text:设置管理员");
            awaitText(app, "添加管理员");
            app.step("tap=text:添加管理员");
            awaitText(app, "远星官方");
            app.step("tap=text:远星官方");
            tapAndAwaitClose(app, "tap=id:tv_sure");
            awaitText(app, "远星官方");
            assertTrue(String.valueOf(StubServers.imServer().call("groupMember.getMember", "10001",
                    Map.of("groupId", "30001", "appUid", "10002"))).contains("\"role\":1"));
            // the gateway counts the new admin among the group's chiefs too
            String card = otherUserCalls("10003", "im.group.getGroupInfo", "{\"groupId\":\"30001\"}");
            assertTrue(card, card.contains("\"name\":\"远星官方\",\"type\":2"));

            app.step("back");
            app.step("tap=text:设置活跃头衔");
            awaitText(app, "新晋镇民");
            app.step("tap=id:lv1");
            app.step("type=id:et_login_account_info=镇上新人");
            tapAndAwaitClose(app, "tap=id:save_info");
            awaitText(app, "镇上新人");
            String titles = otherUserCalls("10003", "title.list", "{\"groupId\":\"30001\"}");
            assertTrue(titles, titles.contains("镇上新人") && !titles.contains("新晋镇民"));

            app.step("back");
            app.step("back");
            app.step("tap=text:我在本群的昵称");
            app.step("type=id:et_login_account_info=青石");
            tapAndAwaitClose(app, "tap=id:save_info");
            awaitText(app, "青石");
            assertTrue(imMembers("30001", "10003").contains("\"nick\":\"青石\""));
        }
    }

    /** The owner renames his group: the others see the new name; he pins and mutes the group's chat. */
    @Test
    public void ownerRenamesTheGroupForOthersAndPinsAndMutesHisChat() throws Exception {
        try (SignedInUser owner = new SignedInUser("10001")) {
            AppDriver app = GroupInfoTest.openGroupInfo("30001", "10001");
            awaitText(app, "群管理");
            app.step("tap=text:群名称");
            app.step("type=id:et_login_account_info=山城物语一测群");
            tapAndAwaitClose(app, "tap=id:save_info");
            awaitText(app, "山城物语一测群");
            String card = otherUserCalls("10003", "im.group.getGroupInfo", "{\"groupId\":\"30001\"}");
            assertTrue(card, card.contains("\"name\":\"山城物语一测群\""));
            assertTrue(String.valueOf(StubServers.imServer().call("group.get", "10003", Map.of("groupId", "30001"))).contains("山城物语一测群"));

            app.step("tap=text:置顶聊天");
            app.step("tap=id:silentSwitchButton");
            // the switches write to the IM server in the background, which the step does not wait for
            Supplier<String> chat = () -> String.valueOf(StubServers.imServer().call("conversation.getConversationByTarget", "10001",
                    Map.of("list", List.of(Map.of("chatType", 2, "targetId", "30001")))));
            TwoClients.await(() -> chat.get().contains("\"dnd\":1") && !chat.get().contains("\"position\":0"));
        }
    }

    /** The title's edit screen opens with the cursor after the title, also in a group whose name is shorter. */
    @Test
    public void theTitleEditorPutsTheCursorAfterTheTitle() {
        GroupInfo group = new GroupInfo();
        group.target = "30001";
        group.name = "山城群";
        GroupTitleListData.GroupTitle title = new GroupTitleListData.GroupTitle();
        title.setTitle("新晋镇民");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetGroupTitleActivity.class);
        intent.putExtra("groupInfo", group);
        intent.putExtra("groupTitle", title);
        Activity screen = new AppDriver(new File("target/screens-groups")).start(intent);
        EditText editText = screen.findViewById(R.id.et_login_account_info);
        assertEquals("新晋镇民", editText.getText().toString());
        assertEquals(4, editText.getSelectionStart());
    }

    /** The manage menu made by newInstance shows an admin the manager entry and follows his membership updates. */
    @Test
    public void theManageMenuFromNewInstanceKnowsTheAdmin() {
        GroupInfo group = new GroupInfo();
        group.target = "30001";
        GroupMember admin = new GroupMember();
        admin.groupId = "30001";
        admin.memberId = "10001";
        admin.type = GroupMember.GroupMemberType.ADMIN;
        Intent intent = ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), GroupManageFragment.class);
        intent.putExtras(GroupManageFragment.newInstance(group, admin).getArguments());
        FragmentActivity screen = (FragmentActivity) new AppDriver(new File("target/screens-groups")).start(intent);
        Fragment menu = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        ViewModelProviders.of(menu).get(GroupViewModel.class).groupMembersUpdateLiveData().setValue(Collections.singletonList(admin));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.managerOptionItemView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.muteOptionItemView).getVisibility());
    }

    /** Taps the grid cell that many places from its end (0: the last one). */
    private static void tapGridCell(AppDriver app, int fromEnd) throws InterruptedException {
        RecyclerView grid = app.current().findViewById(R.id.memberRecyclerView);
        // the member count shows with the group's info; the grid fills later, from the member list
        TwoClients.await(() -> grid.getChildCount() > 0);
        grid.getChildAt(grid.getChildCount() - 1 - fromEnd).performClick();
        app.settle();
    }

    /**
     * Taps the edit screen's button and lets the app work until the screen has closed: it closes once the server
     * answered, and until then it shows the text typed or picked itself (the step waits for gateway calls only).
     */
    private static void tapAndAwaitClose(AppDriver app, String step) throws InterruptedException {
        Activity screen = app.current();
        app.step(step);
        TwoClients.await(() -> app.settle() != screen);
    }
}
