package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.media.adapter.PhotoAlbumAdapter;
import com.dravira.earlyaccess.chat.kit.media.adapter.PhotoAlbumEntry;
import com.dravira.earlyaccess.chat.kit.mm.MMPreviewActivity;
import com.dravira.earlyaccess.chat.kit.mm.MPreviewPagerAdapter;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.module.video.VideoPreviewView;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import imsdk.lib.core.client.TwoClients;

/** Image and video messages of the chat open in the media preview and show in its album. */
public class MediaPreviewTest extends AppTest {

    private final ChatSession session = new ChatSession();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void imageAndVideoMessagesOpenInThePreview() throws Exception {
        session.logIn();
        session.connectPeer();
        String url = StubServers.gateway().filesUrl() + "/avatars/10003.png";
        session.peerSends("pic", "{\"url\":\"" + url + "\",\"width\":64,\"height\":64,\"fileSize\":100,"
                + "\"ext\":{\"mimeType\":\"image/png\"}}");

        ChatHelper.startChat(session.app, new Conversation(Conversation.ConversationType.Single, ChatSession.PEER));
        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(session.app).getNextStartedActivity()).setup().get();
        TwoClients.await(() -> chat.findViewById(R.id.imageView) != null && chat.findViewById(R.id.imageView).isShown());
        chat.findViewById(R.id.imageView).performClick();

        Intent preview = shadowOf(session.app).getNextStartedActivity();
        assertEquals(MMPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Activity media = Robolectric.buildActivity(MMPreviewActivity.class, preview).setup().get();
        ViewPager pager = media.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());

        session.peerSends("video", "{\"url\":\"" + StubServers.gateway().filesUrl() + "/videos/1001.mp4\",\"thumb\":\""
                + url + "\",\"width\":64,\"height\":64,\"duration\":30,\"fileSize\":100}");
        TwoClients.await(() -> chat.findViewById(R.id.videoContentLayout) != null && chat.findViewById(R.id.videoContentLayout).isShown());
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.videoContentLayout).performClick();
        pager = Robolectric.buildActivity(MMPreviewActivity.class, shadowOf(session.app).getNextStartedActivity())
                .setup().get().findViewById(R.id.viewPager);
        MPreviewPagerAdapter pages = (MPreviewPagerAdapter) pager.getAdapter();
        assertEquals(1, pages.getItem(pager.getCurrentItem()).getType());
        assertTrue(pages.getView(pager.getCurrentItem()) instanceof VideoPreviewView);

        // the picture's 相册 entry opens the conversation's album
        View albumEntry = media.findViewById(R.id.albumView);
        assertTrue(albumEntry.isShown());
        albumEntry.performClick();
        Activity album = Robolectric.buildActivity(ToolBarActivity.class, shadowOf(session.app).getNextStartedActivity())
                .setup().get();
        RecyclerView photos = album.findViewById(R.id.photoViews);
        TwoClients.await(() -> {
            ShadowLooper.idleMainLooper();
            return photos.getAdapter().getItemCount() == 3;
        });
        List<PhotoAlbumEntry> entries = ((PhotoAlbumAdapter) photos.getAdapter()).getData();
        assertEquals(1, entries.get(1).mediaItem.getType());
        assertEquals(0, entries.get(2).mediaItem.getType());
    }
}
