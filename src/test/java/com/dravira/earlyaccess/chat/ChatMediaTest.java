package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import cn.gardero.im.core.entity.MessageInfo;
import imsdk.lib.core.client.TwoClients;

/**
 * What the user picks in the chat's "+" panel (a picture from the album, a file from the
 * system's picker) is uploaded to the file server and reaches the other client as a message whose
 * URL serves the same bytes; so does a voice held on the talk button (Robolectric's recorder as
 * the device's).
 */
public class ChatMediaTest extends AppTest {

    private final ChatSession session = new ChatSession();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void aPictureFromTheAlbumAndAPickedFileReachTheOtherClient() throws Exception {
        session.logIn();
        session.connectPeer();
        shadowOf(session.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity chat = openChatWithPeer();
        ShadowActivity screen = shadowOf(chat);

        File picture = write("shot.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        MediaEntryItem item = new MediaEntryItem();
        item.setMediaLocalPath(picture.getPath());
        item.setType(MediaEntryItem.TYPE_IMAGE);
        item.setMimeType("image/gif");
        item.setSize(picture.length());
        pickFromPanel(chat, "相册", new Intent().putExtra("extra_compress", false)
                .putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(item))));
        assertPeerGotTheFile("pic", picture);

        File document = write("notes.txt", "beta notes".getBytes());
        pickFromPanel(chat, "文件", new Intent().setData(Uri.fromFile(document)));
        assertPeerGotTheFile("file", document);
    }

    @Test
    @Config(shadows = DeviceMediaRecorder.class)
    public void aVoiceHeldOnTheTalkButtonReachesTheOtherClient() throws Exception {
        session.logIn();
        session.connectPeer();
        Activity chat = openChatWithPeer();
        chat.findViewById(R.id.audioImageView).performClick();
        View talk = chat.findViewById(R.id.audioButton);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        TwoClients.await(() -> session.peerMessage("voice") != null);
        String url = com.alibaba.fastjson.JSON.parseObject(session.peerMessage("voice").getData()).getString("url");
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes()).startsWith("#!AMR"));
        }
    }

    private Activity openChatWithPeer() {
        ChatHelper.startChat(session.app, new Conversation(Conversation.ConversationType.Single, ChatSession.PEER));
        return Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(session.app).getNextStartedActivity()).setup().get();
    }

    /** Opens the "+" panel, taps the entry and hands its picker's answer back. */
    private void pickFromPanel(Activity chat, String entry, Intent answer) {
        if (!chat.findViewById(R.id.extContainerFrameLayout).isShown()) {
            chat.findViewById(R.id.extImageView).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the entry's icon, above its title
        ((ViewGroup) ChatScreens.find(chat.getWindow().getDecorView(), entry).getParent()).getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        while (picker.requestCode < 0) { // the chat's own start
            picker = shadowOf(chat).getNextStartedActivityForResult();
        }
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, answer);
    }

    private void assertPeerGotTheFile(String dataType, File sent) throws Exception {
        TwoClients.await(() -> session.peerMessage(dataType) != null);
        MessageInfo message = session.peerMessage(dataType);
        String url = com.alibaba.fastjson.JSON.parseObject(message.getData()).getString("url");
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(new String(Files.readAllBytes(sent.toPath())), new String(in.readAllBytes()));
        }
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(session.app.getExternalFilesDir(null), name);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
