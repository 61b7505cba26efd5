package com.dravira.earlyaccess.chat.kit.contact;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.group.SignedInUser;
import com.dravira.earlyaccess.fragment.ContactFragment;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import imsdk.lib.core.client.TwoClients;

/** The contacts screen lists the user's groups and friends; tapping a friend starts a single chat. */
public class ContactsTest extends AppTest {

    @Test
    public void contactsListGroupsAndFriendsAndAFriendOpensASingleChat() throws Exception {
        try (SignedInUser user = new SignedInUser("10001")) {
            Intent intent = ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), ContactFragment.class);
            intent.putExtra("title", "通讯录");
            AppDriver app = new AppDriver(new File("target/screens-groups"));
            app.start(intent);
            awaitText(app, "山城物语内测群");

            app.step("tap=text:好友");
            awaitText(app, "像素玩家");
            app.step("tap=text:像素玩家");
            TwoClients.await(() -> app.settle() instanceof ConversationActivity);
            Conversation opened = app.current().getIntent().getParcelableExtra(ConversationActivity.EXTRA_CONVERSATION);
            assertEquals(Conversation.ConversationType.Single, opened.type);
            assertEquals("10003", opened.target);
            awaitText(app, "像素玩家"); // the chat's title, on the first open too
        }
    }
}
