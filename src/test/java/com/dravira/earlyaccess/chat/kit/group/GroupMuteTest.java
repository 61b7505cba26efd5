package com.dravira.earlyaccess.chat.kit.group;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.imMembers;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.value;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.group.manage.GroupMuteFragment;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.widget.dialog.MuteGroupMemberDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;

/** An admin mutes a member; the group's mute list, read from the IM server, shows it. */
public class GroupMuteTest extends AppTest {

    @Test
    public void theMuteDialogRebuiltByTheSystemCloses() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new MuteGroupMemberDialog(duration -> { }).show(screen.get().getSupportFragmentManager(), "mute");
        screen.get().getSupportFragmentManager().executePendingTransactions();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("mute"));
    }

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
