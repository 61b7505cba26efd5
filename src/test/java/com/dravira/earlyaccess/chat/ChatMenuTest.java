package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import imsdk.lib.core.client.TwoClients;

/**
 * The message menu copies a text, opens the report page for a message and deletes it; in a
 * group, "@" lets the user pick a member, and the text sent mentions that member.
 */
public class ChatMenuTest extends AppTest {

    private final ChatSession session = new ChatSession();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void theMessageMenuCopiesReportsAndDeletes() throws Exception {
        session.logIn();
        session.connectPeer();
        session.peerSendsText("copy me");
        Activity chat = open(new Conversation(Conversation.ConversationType.Single, ChatSession.PEER));
        TwoClients.await(() -> ChatScreens.texts(chat).contains("copy me"));

        tapInMenu(chat, "copy me", "复制");
        ClipboardManager clipboard = (ClipboardManager) session.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tapInMenu(chat, "copy me", "举报");
        Intent report = shadowOf(session.app).getNextStartedActivity();
        assertEquals(ToolBarActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(String.valueOf(report.getExtras()).contains("/client/reportUser?msgId="));

        tapInMenu(chat, "copy me", "删除");
        ChatScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TwoClients.await(() -> !ChatScreens.texts(chat).contains("copy me"));
    }

    /** Logs in, opens group 30001 and picks 像素玩家 after "@"; the input then holds "@像素玩家 ". */
    private Activity openGroupWithAPickedMember() throws Exception {
        session.logIn();
        session.connectPeer();
        Activity chat = open(new Conversation(Conversation.ConversationType.Group, "30001"));
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = chat.findViewById(R.id.editText);
        input.append("@");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        while (pick.requestCode < 0) { // the chat's own start
            pick = shadowOf(chat).getNextStartedActivityForResult();
        }
        Activity members = Robolectric.buildActivity(ToolBarActivity.class, pick.intent).setup().get();
        TwoClients.await(() -> ChatScreens.texts(members).contains("像素玩家"));
        ChatScreens.tapText(members, "像素玩家");
        shadowOf(chat).receiveResult(pick.intent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        TwoClients.await(() -> input.getText().toString().equals("@像素玩家 "));
        return chat;
    }

    @Test
    public void aMemberPickedAfterAtIsMentionedInTheGroupText() throws Exception {
        Activity chat = openGroupWithAPickedMember();
        EditText input = chat.findViewById(R.id.editText);
        input.append("开测了");
        chat.findViewById(R.id.sendButton).performClick();

        TwoClients.await(() -> session.peerTexts().contains("@像素玩家 开测了"));
        assertEquals(ChatSession.PEER, com.alibaba.fastjson.JSON.parseObject(session.peerMessage("text").getData())
                .getJSONArray("atUids").getString(0));
    }

    @Test
    public void deleteBehindAPickedMemberRemovesTheWholeMention() throws Exception {
        Activity chat = openGroupWithAPickedMember();
        EditText input = chat.findViewById(R.id.editText);

        // the cursor stands behind the mention's space: one delete takes the whole mention
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", input.getText().toString());
    }

    private Activity open(Conversation conversation) {
        ChatHelper.startChat(session.app, conversation);
        return Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(session.app).getNextStartedActivity()).setup().get();
    }

    private void tapInMenu(Activity chat, String message, String entry) {
        ChatScreens.longPressText(chat, message);
        PopupWindow menu = shadowOf(session.app).getLatestPopupWindow();
        ChatScreens.find(menu.getContentView(), entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
