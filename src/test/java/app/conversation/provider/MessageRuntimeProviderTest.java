package app.conversation.provider;

import static imsdk.lib.core.client.TwoClients.ME;
import static imsdk.lib.core.client.TwoClients.PEER;
import static imsdk.lib.core.client.TwoClients.await;
import static imsdk.lib.core.client.TwoClients.awaitLastMessage;
import static imsdk.lib.core.client.TwoClients.content;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import app.strategy.paging.PageController;
import app.strategy.paging.PagedStrategy;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.interval.IntervalList;
import cn.gardero.im.core.reactive.ObservableList;
import imsdk.lib.core.client.ChatManager;
import imsdk.lib.core.client.TwoClients;

/**
 * History of a single chat as the chat screen pages it: MessageRuntimeProvider over the chat
 * client, its pages kept in an IntervalList.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRuntimeProviderTest {

    private static final int SENT = 25;

    private TwoClients clients;
    private MessageRuntimeProvider provider;

    @Before
    public void setUp() throws Exception {
        clients = new TwoClients();
        // one at a time: a received message is ordered by the time it arrives
        for (int i = 1; i <= SENT; i++) {
            clients.peerSend(1, ME, "m" + i);
            awaitLastMessage(1, PEER, "m" + i);
        }
        provider = new MessageRuntimeProvider(ME, ConversationIdentity.obtain(1, PEER));
        provider.onCreate();
    }

    @After
    public void tearDown() {
        provider.onDestroy();
        clients.close();
    }

    @Test
    public void olderPagesComeBackInOrderBeforeTheLoadedOnes() throws Exception {
        List<Integer> pageSizes = new ArrayList<>();
        firstPage(provider, listener((data, next) -> pageSizes.add(data.size())));
        assertEquals(contents(16, SENT), contents(provider.getDataSource()));

        nextPage(provider, 1, listener((data, next) -> pageSizes.add(data.size())));
        nextPage(provider, 1, listener((data, next) -> pageSizes.add(data.size())));

        assertEquals(contents(1, SENT), contents(provider.getDataSource()));
        // the local page, then two pages from the server before the oldest message held
        assertEquals(Arrays.asList(10, 10, 5), pageSizes);
        assertEquals(1, ((IntervalList<MessageInfo>) provider.getDataSource()).intervalCount());
    }

    @Test
    public void twoOlderPagesAskedAtOnceLoadOneAfterTheOther() throws Exception {
        firstPage(provider, listener((data, next) -> { }));

        // a fast scroll asks for the next two pages before the first of them has come back
        provider.bindStrategy(new PagedStrategy<>(10, 1, null, 0, false, 0, listener((data, next) -> { })));
        provider.bindStrategy(new PagedStrategy<>(10, 1, null, 0, false, 0, listener((data, next) -> { })));
        await(() -> provider.getDataSource().size() == SENT);

        assertEquals(contents(1, SENT), contents(provider.getDataSource()));
    }

    @Test
    public void anAnchorInTheLoadedHistoryIsServedFromItsInterval() throws Exception {
        loadAll(provider);
        MessageInfo anchor = provider.getDataSource().get(19);
        AtomicReference<List<MessageInfo>> page = new AtomicReference<>();
        AtomicInteger anchorPosition = new AtomicInteger();

        // one message older than m20, placed third in a page of five
        provider.bindStrategy(new PagedStrategy<>(5, 1, anchor, 1, false, 2, listener((data, next) -> {
            page.set(data);
            anchorPosition.set(next);
        })));
        await(() -> page.get() != null);

        assertEquals(contents(17, 21), contents(page.get()));
        assertEquals(18, anchorPosition.get());
        assertEquals(contents(1, SENT), contents(provider.getDataSource()));
    }

    @Test
    public void anAnchorOutsideTheLoadedHistoryOpensAnIntervalThatJoinsTheNextOne() throws Exception {
        MessageRuntimeProvider other = new MessageRuntimeProvider(ME, ConversationIdentity.obtain(1, PEER));
        other.onCreate();
        loadAll(other);
        MessageInfo anchor = other.getDataSource().get(4);
        other.onDestroy();
        firstPage(provider, listener((data, next) -> { }));
        AtomicReference<List<MessageInfo>> page = new AtomicReference<>();

        provider.bindStrategy(new PagedStrategy<>(5, 2, anchor, 0, false, 0, listener((data, next) -> page.set(data))));
        await(() -> page.get() != null);

        IntervalList<MessageInfo> intervals = (IntervalList<MessageInfo>) provider.getDataSource();
        assertEquals(2, intervals.intervalCount());
        assertEquals(contents(5, 9), contents(provider.getDataSource()));
        // newer messages from m9 on reach the interval of the latest ones: the two become one
        nextPage(provider, 2, listener((data, next) -> { }));
        assertEquals(1, intervals.intervalCount());
        assertEquals(contents(5, SENT), contents(provider.getDataSource()));
    }

    @Test
    public void clearingTheChatEmptiesItsLoadedHistory() throws Exception {
        firstPage(provider, listener((data, next) -> { }));

        ChatManager.getInstance().getMessageManager().clearLocalMessages(1, PEER);
        await(() -> provider.getDataSource().isEmpty());
    }

    private void loadAll(MessageRuntimeProvider provider) throws InterruptedException {
        firstPage(provider, listener((data, next) -> { }));
        while (provider.getDataSource().size() < SENT) {
            nextPage(provider, 1, listener((data, next) -> { }));
        }
    }

    private static PageController.LoadListener<MessageInfo> listener(BiConsumer<List<MessageInfo>, Integer> onSuccess) {
        return new PageController.LoadListener<MessageInfo>() {
            @Override
            public void onLoadStart(PagedStrategy<MessageInfo> strategy) {
            }

            @Override
            public void onLoadSuccess(PagedStrategy<MessageInfo> strategy, List<MessageInfo> data, int next) {
                onSuccess.accept(data, next);
            }

            @Override
            public void onLoadError(PagedStrategy<MessageInfo> strategy, int errCode, String errMsg) {
                throw new AssertionError(errCode + " " + errMsg);
            }
        };
    }

    /**
     * The first page comes from the local store; the provider then fetches the latest page from
     * the server and merges it (a second change of its list) before the next page may be asked.
     */
    private static void firstPage(MessageRuntimeProvider provider, PageController.LoadListener<MessageInfo> listener) throws InterruptedException {
        AtomicInteger changes = new AtomicInteger();
        provider.getDataSource().addOnListChangedCallback(new ObservableList.ListChangedCallback<ObservableList<MessageInfo>>() {
            @Override
            public void onChanged(ObservableList<MessageInfo> sender) {
                changes.incrementAndGet();
            }

            @Override
            public void onItemRangeChanged(ObservableList<MessageInfo> sender, int start, int length) {
            }

            @Override
            public void onItemMoved(ObservableList<MessageInfo> sender, int fromPosition, int toPosition, int itemCount) {
            }

            @Override
            public void onItemRangeInserted(ObservableList<MessageInfo> sender, int positionStart, int itemCount) {
            }

            @Override
            public void onItemRangeRemoved(ObservableList<MessageInfo> sender, int positionStart, int itemCount) {
            }
        });
        provider.bindStrategy(new PagedStrategy<>(10, 1, null, 0, false, 0, listener));
        await(() -> changes.get() >= 2);
    }

    /**
     * The next page of ten from the edge of the loaded messages: older ones (direction 1) or newer.
     */
    private static void nextPage(MessageRuntimeProvider provider, int direction, PageController.LoadListener<MessageInfo> listener)
            throws InterruptedException {
        int before = provider.getDataSource().size();
        provider.bindStrategy(new PagedStrategy<>(10, direction, null, 0, false, 0, listener));
        await(() -> provider.getDataSource().size() > before);
    }

    private static List<String> contents(int first, int last) {
        List<String> list = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            list.add("m" + i);
        }
        return list;
    }

    private static List<String> contents(List<MessageInfo> messages) {
        List<String> list = new ArrayList<>();
        for (MessageInfo message : messages) {
            list.add(content(message));
        }
        return list;
    }
}
