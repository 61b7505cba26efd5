package im.draft.module;

import static imsdk.lib.core.client.TwoClients.ME;
import static imsdk.lib.core.client.TwoClients.PEER;
import static imsdk.lib.core.client.TwoClients.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import cn.gardero.im.core.entity.DraftInfo;
import imsdk.lib.core.client.ChatManager;
import imsdk.lib.core.client.TwoClients;

/**
 * Drafts of the chat client (ChatModule's DraftModule behind the conversation module): kept in
 * the local store and loaded by the next DraftModule when its conversation list comes in.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftModuleTest {

    private TwoClients clients;

    @Before
    public void setUp() throws Exception {
        clients = new TwoClients();
    }

    @After
    public void tearDown() {
        clients.close();
    }

    @Test
    public void savedDraftIsReadBackAfterTheClientStartsAgain() throws Exception {
        ChatManager chat = ChatManager.getInstance();
        chat.getMessageManager().saveDraft(new DraftInfo(1, PEER, "text", "{\"content\":\"half a sen\"}"));
        AtomicReference<DraftInfo> draft = new AtomicReference<>();
        await(() -> {
            chat.getMessageManager().loadDraft(1, PEER, draft::set);
            return draft.get() != null;
        });

        chat.logout();
        clients.bindChannelService();
        chat.setCurrentUid(ME);
        chat.start();
        await(chat::isStarted);
        AtomicReference<DraftInfo> reloaded = new AtomicReference<>();
        await(() -> {
            chat.getMessageManager().loadDraft(1, PEER, reloaded::set);
            return reloaded.get() != null;
        });

        assertEquals("{\"content\":\"half a sen\"}", reloaded.get().getData());
        assertEquals("text", reloaded.get().getDataType());
        // another conversation has none
        AtomicReference<DraftInfo> none = new AtomicReference<>(new DraftInfo());
        chat.getMessageManager().loadDraft(1, "1003", none::set);
        await(() -> none.get() == null);
        assertNull(none.get());
    }
}
