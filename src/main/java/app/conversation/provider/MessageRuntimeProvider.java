/*
 * Keeps a time-ordered, interval-based cache of one conversation's messages and fills it through
 * page loads that run one at a time. Callers pass paging strategies to bindStrategy. Each strategy
 * goes through a TaskRunner into pendingLoads, and loadNextFromQueue polls the queue. Requests
 * with an anchor are served from the cache when the whole window fits inside one cached interval,
 * and from the remote anchor page otherwise; the rest load from a cursor at the cache's edge.
 * Pooled callbacks merge results according to loadState and then start the next queued request.
 * Message-manager events, attached from onCreate until onDestroy, insert, replace, remove or clear
 * cached messages of this conversation.
 */
package app.conversation.provider;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.MainThread;

import cn.gardero.im.common.stat.BizLogBuilder;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.ConversationFeature;
import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.interval.impl.BasicIntervalCollection;
import cn.gardero.im.core.message.MessageListener;
import cn.gardero.im.core.message.MessageMode;
import cn.gardero.im.core.message.MessageTimeComparator;
import cn.gardero.im.core.message.model.MessageRemoteModel;
import cn.gardero.im.core.reactive.ObservableList;
import cn.gardero.im.core.strategy.FetchStrategy;
import imsdk.lib.core.client.ChatManager;
import app.strategy.paging.PageController;
import app.strategy.paging.PagedStrategy;
import im.sdk.log.Logger;
import im.sdk.concurrent.task.TaskRunner;
import common.util.CollectionUtils;
import common.util.JsonParser;
import common.util.NullSafeUnbox;
import im.sdk.base.util.pool.ObjectPool;
import im.kit.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 运行时消息provider
 *
 */
public class MessageRuntimeProvider implements MessageListener, PageController<MessageInfo> {

    private static final String TAG = "MessageRuntimeProvider";

    /**
     * 空状态，当前队列中无任何数据，有可能是远端无数据（头或者尾部），当然也有可能是表示当前已经没有数据了（已经加载到头或者尾部）
     */
    private static final int STATE_EMPTY = 0;

    /**
     * 有数据的中间状态，即此时表示还有数据（如果有数据载入）
     */
    private static final int STATE_HAS_DATA = 1;

    /**
     * 终态，即当前已经到尾部，不能再往前加载
     */
    private static final int STATE_END = 2;

    /**
     * 消息比较器
     */
    private final Comparator<MessageInfo> comparator = MessageTimeComparator.TIME_ORDER;

    /**
     * 消息缓存
     */
    private final BasicIntervalCollection<MessageInfo> messageCache = new BasicIntervalCollection<>(comparator);

    /**
     * 控制队列中加载数据的顺序调度
     */
    private TaskRunner loadQueueHelper = new TaskRunner();

    /**
     * 待加载请求队列
     */
    private LinkedList<PagedStrategy<MessageInfo>> pendingLoads = new LinkedList<>();

    /**
     * 排序时间保存
     */
    private final Map<String, Long> sortedTimeMap = new HashMap<>();

    /**
     * 目标对话
     */
    private final ConversationIdentity conversationIdentity;

    /**
     * 用于判断消息对端的id
     */
    private final String targetId;

    /**
     * 对象是否已经销毁
     */
    private boolean destroyed = false;

    /**
     * 当前加载状态
     */
    private int loadState = STATE_EMPTY;

    /**
     * 是否有加载正在进行
     */
    private boolean loadInFlight = false;

    /**
     * 使用对象池复用加载回调和任务
     */
    private final ObjectPool<CursorLoadCallback> cursorCallbackPool = new ObjectPool<CursorLoadCallback>() {
        // Each pooled object is given the pool it came from, so it hands itself back with release
        // once its work is done.
        @Override
        protected CursorLoadCallback create() {
            return new CursorLoadCallback(MessageRuntimeProvider.this, this);
        }
    };

    /**
     * Serves both remote anchor loads and cache hits; the anchorPosition passed to setParams tells
     * the two apart.
     */
    private final ObjectPool<AnchorLoadCallback> anchorCallbackPool = new ObjectPool<AnchorLoadCallback>() {
        @Override
        protected AnchorLoadCallback create() {
            return new AnchorLoadCallback(MessageRuntimeProvider.this, this);
        }
    };

    /**
     * A LoadTask only carries one strategy from bindStrategy into pendingLoads, then goes straight
     * back to this pool.
     */
    private final ObjectPool<LoadTask> loadTaskPool = new ObjectPool<LoadTask>() {
        @Override
        protected LoadTask create() {
            return new LoadTask(MessageRuntimeProvider.this, this);
        }
    };

    /**
     * targetId is kept apart from the identity because getPeerId compares it with each message's
     * target id to decide which side of the message is the peer.
     */
    public MessageRuntimeProvider(String targetId, ConversationIdentity conversationIdentity) {
        this.targetId = targetId;
        this.conversationIdentity = ConversationIdentity.obtain(conversationIdentity);
    }

    /**
     * Resetting destroyed lets the same instance be attached again after onDestroy.
     */
    @MainThread
    @Override
    public void onCreate() {
        destroyed = false;
        ChatManager.getInstance().getMessageManager().attachListener(this);
    }

    /**
     * destroyed is set first so that queued LoadTasks and later success callbacks drop their work;
     * the queue, cache and both state fields then go back to their initial values.
     */
    @MainThread
    @Override
    public void onDestroy() {
        destroyed = true;
        ChatManager.getInstance().getMessageManager().detachListener(this);
        pendingLoads.clear();
        messageCache.clear();
        loadState = STATE_EMPTY;
        loadInFlight = false;
    }

    /**
     * Compares the main looper's thread with the caller's thread; callbacks and listener handlers
     * call this before touching the cache.
     */
    private void assertMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("必须在主线程调用");
        }
    }

    private static final class LoadTask implements Runnable {

        private final MessageRuntimeProvider owner;
        private PagedStrategy<MessageInfo> cursorParam;
        private final ObjectPool<LoadTask> pool;

        public LoadTask(MessageRuntimeProvider owner, ObjectPool<LoadTask> pool) {
            this.owner = owner;
            this.pool = pool;
        }

        public LoadTask setParam(PagedStrategy<MessageInfo> cursorParam) {
            this.cursorParam = cursorParam;
            return this;
        }

        @Override
        public void run() {
            if (owner.destroyed) {
                return;
            }

            // A load starts here only when no load is in flight; otherwise
            // the entry waits until a finishing callback calls loadNextFromQueue.
            owner.pendingLoads.add(cursorParam);
            // The strategy reference is already in the queue, so the task can be reused before the
            // load starts.
            pool.release(this);
            if (!owner.loadInFlight) {
                owner.loadNextFromQueue();
            }
        }
    }

    /**
     * Merges pages returned by loadMessagesWithStrategy; anchorMessage is the edge message used as
     * the cursor and is null when no cursor was sent.
     */
    private static final class CursorLoadCallback implements ResultCallback<List<MessageInfo>> {

        private final MessageRuntimeProvider owner;
        private final BasicIntervalCollection<MessageInfo> messageCache;
        private ObjectPool<CursorLoadCallback> pool;
        private PagedStrategy<MessageInfo> cursorParam;
        private MessageInfo anchorMessage;
        private FetchStrategy strategy;

        public CursorLoadCallback(MessageRuntimeProvider owner, ObjectPool<CursorLoadCallback> pool) {
            this.owner = owner;
            this.messageCache = owner.messageCache;
            this.pool = pool;
        }

        /**
         * Must follow every acquire, because a pooled instance still holds the previous request's
         * fields.
         */
        public CursorLoadCallback setParams(PagedStrategy<MessageInfo> cursorParam, MessageInfo anchorMessage, FetchStrategy strategy) {
            this.cursorParam = cursorParam;
            this.anchorMessage = anchorMessage;
            this.strategy = strategy;
            return this;
        }

        /**
         * Reports the error with code 0 and still advances the queue, so one failed request
         * doesn't block those behind it.
         */
        @Override
        public void onFailure(String code, String desc) {
            owner.assertMainThread();
            if (cursorParam.listener != null) {
                cursorParam.listener.onLoadError(cursorParam, 0, desc);
            }
            pool.release(this);
            owner.loadNextFromQueue();
        }

        @Override
        public void onSuccess(List<MessageInfo> data) {
            owner.assertMainThread();
            // After destroy the queue is already empty, so no next load is started.
            if (owner.destroyed) {
                pool.release(this);
                return;
            }

            // Runs before merging so that messages arriving with a zero sorted time get a
            // remembered value before they are placed by the comparator.
            owner.fillSortedTime(data);
            // The first page moves the state to STATE_HAS_DATA and becomes the selected interval;
            // later pages are merged by applyOlderPage or applyNewerPage depending on the state.
            if (owner.loadState == STATE_EMPTY) {
                owner.loadState = STATE_HAS_DATA;
                messageCache.insertAndSelect(data);
            } else if (owner.loadState == STATE_HAS_DATA) {
                applyOlderPage(data);
            } else if (owner.loadState == STATE_END) {
                applyNewerPage(data);
            }

            if (cursorParam.listener != null) {
                // -1 is passed as the position because cursor loads carry no anchor index.
                cursorParam.listener.onLoadSuccess(cursorParam, data, -1);
            }
            // A short page in the end state is reported through onLoadStart; for example, 7
            // messages against pageSize 20. Directions 1 and 2 make the same call.
            if (data.size() < cursorParam.pageSize && cursorParam.listener != null && owner.loadState == STATE_END) {
                if (cursorParam.direction == 1) {
                    cursorParam.listener.onLoadStart(cursorParam);
                } else if (cursorParam.direction == 2) {
                    cursorParam.listener.onLoadStart(cursorParam);
                }
            }
            Logger.info(TAG, "loadByCursor success, param = " + cursorParam + ", data.size = " + data.size());
            pool.release(this);
            // Released before the next load so that load can take this instance from the pool
            // again.
            owner.loadNextFromQueue();
        }

        /**
         * Used in STATE_END. Direction 1 adds at position 0 and direction 2 appends at the end. A
         * page without a cursor is handled in one of two ways. With FORCE_REMOTE it joins the last
         * interval (direction 1) or the first interval (direction 2), which is then selected. With
         * a local fetch it goes through insertAndSelect.
         */
        private void applyNewerPage(List<MessageInfo> newList) {
            if (cursorParam.direction == 1) {
                if (anchorMessage == null) { // 第一页数据
                    if (strategy == FetchStrategy.FORCE_REMOTE) {
                        messageCache.appendAt(messageCache.intervalCount() - 1, newList);
                        messageCache.setCurrentIndex(messageCache.intervalCount() - 1);
                    } else {
                        messageCache.insertAndSelect(newList);
                    }
                } else {
                    messageCache.addAll(0, newList);
                }
            } else if (cursorParam.direction == 2) {
                if (anchorMessage == null) { // 第一页数据
                    if (strategy == FetchStrategy.FORCE_REMOTE) {
                        messageCache.appendAt(0, newList);
                        messageCache.setCurrentIndex(0);
                    } else {
                        messageCache.insertAndSelect(newList);
                    }
                } else { //尾部追加
                    messageCache.addAll(newList);
                }
            }
        }

        /**
         * Used in STATE_HAS_DATA. For direction 1, a remote page without a cursor ends the loading
         * and becomes its own interval. For direction 2, a page shorter than pageSize ends the
         * loading; for example, 5 of 20 sets STATE_END. It is inserted as an interval when there
         * is no cursor and appended otherwise.
         */
        private void applyOlderPage(List<MessageInfo> list) {
            if (cursorParam.direction == 1) {
                if (anchorMessage == null) {
                    if (strategy == FetchStrategy.FORCE_REMOTE)  {
                        owner.loadState = STATE_END;
                        messageCache.insertIntervalList(list);
                    } else {
                        messageCache.insertAndSelect(list);
                    }
                } else {
                    messageCache.addAll(0, list);
                }
            } else if (cursorParam.direction == 2) {
                if (list.size() < cursorParam.pageSize) {
                    owner.loadState = STATE_END;
                }
                if (anchorMessage == null) {
                    messageCache.insertIntervalList(list);
                } else {
                    messageCache.addAll(list);
                }
            }
        }
    }

    /**
     * 锚点加载回调
     */
    private static final class AnchorLoadCallback implements ResultCallback<MessageRemoteModel.AnchorPageResult<MessageInfo>> {

        private final MessageRuntimeProvider owner;
        private final BasicIntervalCollection<MessageInfo> messageCache;
        private ObjectPool<AnchorLoadCallback> pool;
        private PagedStrategy<MessageInfo> cursorParam;
        /**
         * Interval index to select after merging: -1 for remote loads, the matched interval index
         * for cache hits.
         */
        private int anchorPosition;

        public AnchorLoadCallback(MessageRuntimeProvider owner, ObjectPool<AnchorLoadCallback> pool) {
            this.owner = owner;
            this.messageCache = owner.messageCache;
            this.pool = pool;
        }

        public AnchorLoadCallback setParams(PagedStrategy<MessageInfo> cursorParam, int anchorPosition) {
            this.cursorParam = cursorParam;
            this.anchorPosition = anchorPosition;
            return this;
        }

        /**
         * Same as the cursor failure path: report with code 0, release, then continue with the
         * queue.
         */
        @Override
        public void onFailure(String code, String errorMsg) {
            owner.assertMainThread();
            if (cursorParam.listener != null) {
                cursorParam.listener.onLoadError(cursorParam, 0, errorMsg);
            }
            pool.release(this);
            owner.loadNextFromQueue();
        }

        @Override
        public void onSuccess(MessageRemoteModel.AnchorPageResult<MessageInfo> data) {
            owner.assertMainThread();
            if (owner.destroyed) {
                return;
            }
            List<MessageInfo> content = data.getList();
            owner.fillSortedTime(content);

            // From the empty or has-data state, a page shorter than pageSize ends loading; for
            // example, 12 of 20 sets STATE_END and 20 of 20 keeps STATE_HAS_DATA. In every state
            // the page is inserted as its own interval.
            if (owner.loadState == STATE_EMPTY || owner.loadState == STATE_HAS_DATA) {
                if (content.size() < cursorParam.pageSize) {
                    owner.loadState = STATE_END;
                } else {
                    owner.loadState = STATE_HAS_DATA;
                }
                messageCache.insertIntervalList(content);
            } else if (owner.loadState == STATE_END) {
                messageCache.insertIntervalList(content);
            }
            // Only cache hits pass a non-negative index, so remote anchor pages never change the
            // selected interval here.
            if (!content.isEmpty() && anchorPosition >= 0) { // 定位锚点相关
                messageCache.setCurrentIndex(anchorPosition);
            }
            if (cursorParam.listener != null) {
                // For a cache hit, data.anchorPosition is the resolved cursor's index inside the
                // matched interval, not inside content.
                cursorParam.listener.onLoadSuccess(cursorParam, content, data.anchorPosition);
            }
            // onLoadStart fires when the cache holds at most one interval after the merge.
            if (messageCache.intervalCount() <= 1 && cursorParam.listener != null) {
                cursorParam.listener.onLoadStart(cursorParam);
            }
            Logger.info(TAG, "loadByAnchorInner success, param = null, data.size = " + content.size());
            pool.release(this);
            owner.loadNextFromQueue();
        }
    }


    /**
     * Apart from onDestroy, this is the only place loadInFlight is cleared, so LoadTask.run starts
     * a load only when the queue was drained. Requests leave the queue from its head.
     */
    @MainThread
    private void loadNextFromQueue() {
        if (pendingLoads.isEmpty()) {
            loadInFlight = false;
            return;
        }
        loadInFlight = true;
        PagedStrategy<MessageInfo> param = pendingLoads.poll();
        // Reports one stat event per dequeued request with the conversation and every paging
        // field.
        BizLogBuilder.stat("load_message_by_runtime")
                .put("target_id", conversationIdentity.targetId)
                .put("chat_type", conversationIdentity.chatType + "")
                .put("k3", param.anchor + "")
                .put("count", param.pageSize + "")
                .put("k5", param.direction + "")
                .put("k4", param.offset + "")
                .put("k2", param.autoLoad + "")
                .put("k6", Integer.valueOf(param.position))
                .report();

        Logger.info(TAG, "load param = " + param);
        // A request with an anchor always takes the anchor path; the rest load by cursor.
        if (param.anchor != null) {
            loadByAnchor(param);
            return;
        } else {
            loadFromRemote(param);
        }
    }

    @MainThread
    private void loadByAnchor(PagedStrategy<MessageInfo> param) {
        // An anchor whose message id is empty, or equal to its trace id, is rejected with code -1,
        // and the queue moves on at once, because no callback will arrive to advance it.
        if (param.anchor != null && (TextUtils.isEmpty(param.anchor.getMessageId()) || TextUtils.equals(param.anchor.getMessageId(), param.anchor.getTraceId()))) {
            if (param.listener != null) {
                param.listener.onLoadError(param, -1, "缺失messageId");
            }
            Logger.warn(TAG, "非法参数");
            loadNextFromQueue();
            return;
        }

        // A cache hit has already run the callback, which also started the next queued load.
        if (loadFromCache(param)) {
            return;
        }
        // -1 keeps the remote result from changing the selected interval.
        AnchorLoadCallback callback = anchorCallbackPool.acquire().setParams(param, -1);
        ChatManager.getInstance().getMessageManager().loadAnchorPage(conversationIdentity, param.direction, param.offset, param.autoLoad, param.anchor.getMessageId(), param.position, param.pageSize, callback);
    }

    /**
     * Returns true only when the anchor is found in a cached interval and the requested window
     * lies entirely inside that interval; otherwise the caller falls back to the remote load.
     */
    private boolean loadFromCache(PagedStrategy<MessageInfo> param) {
        if (param.anchor == null) {
            return false;
        }
        // Locks the cache for the whole search and slicing, so the intervals don't change between
        // the lookup and subList.
        synchronized (messageCache) {
            if (messageCache.intervalCount() < 1) {
                return false;
            }
            List<MessageInfo> target = null;
            int targetIndex = -1;
            int findIndex = -1;
            // Each interval is searched with the same comparator that orders the cache; the first
            // interval containing the anchor is used.
            for (int i = 0, count = messageCache.intervalCount(); i < count; i++) {
                List<MessageInfo> list = messageCache.getInterval(i);
                findIndex = Collections.binarySearch(list, param.anchor, comparator);
                if (findIndex >= 0) {
                    target = list;
                    targetIndex = i;
                    break;
                }
            }
            if (findIndex < 0 || CollectionUtils.isEmpty(target)) {
                return false;
            }

            // With autoLoad, the offset counts only messages that pass isUnreadCountable, starting
            // with the anchor itself. For example, direction 1 from index 10 with offset 2, where
            // index 9 doesn't count, visits 10, 9 and 8 and stops at 7.
            if (param.autoLoad) {
                if (param.direction == 1) {
                    for (int temp = 0; findIndex >= 0 && temp < param.offset; findIndex--) {
                        MessageInfo message = target.get(findIndex);
                        if (isUnreadCountable(message)) {
                            temp++;
                        }
                    }
                } else {
                    for (int temp = 0; findIndex < target.size() && temp < param.offset; findIndex++) {
                        MessageInfo message = target.get(findIndex);
                        if (isUnreadCountable(message)) {
                            temp++;
                        }
                    }
                }
            } else {
                // Without autoLoad, the offset is a plain index shift: backward for direction 1,
                // forward otherwise.
                if (param.direction == 1) {
                    findIndex -= param.offset;
                } else {
                    findIndex += param.offset;
                }
            }
            if (findIndex < 0 || findIndex >= target.size()) {
                Logger.info(TAG, "loadFromCache can not find cursor index = " + findIndex + ", param = " + param);
                return false;
            }
            // The window starts position items before the cursor and spans pageSize items. For
            // example, cursor 30, position 5 and pageSize 20 give 25..44; an interval of 40 items
            // ends at 39, so the request goes remote.
            int left = findIndex - param.position;
            int right = (findIndex - param.position) + param.pageSize - 1;
            if (left < 0 || target.size() - 1 < right || left > right) {
                return false;
            }
            Logger.info(TAG, "loadFromCache left = " + left + ", right = " + right + ", param = " + param);
            // A copy is made so that the result doesn't follow later changes to the cached
            // interval.
            List<MessageInfo> result = new ArrayList<>(target.subList(left, right + 1));
            AnchorLoadCallback anchorLoadCallback = anchorCallbackPool.acquire().setParams(param, targetIndex);
            MessageRemoteModel.AnchorPageResult<MessageInfo> anchorResult = new MessageRemoteModel.AnchorPageResult<>();
            anchorResult.setList(result);
            anchorResult.anchorPosition = findIndex;
            // The callback runs synchronously on the caller's thread, so its main-thread check and
            // queue advance happen inside this call.
            anchorLoadCallback.onSuccess(anchorResult);
            return true;
        }
    }

    /**
     * There are three cases. An empty cache in STATE_EMPTY is read locally first, and a copy of
     * the request is put back at the queue head; once that local page sets STATE_HAS_DATA, the
     * copy is fetched remotely. STATE_HAS_DATA fetches remotely without a cursor. Every other case
     * fetches remotely from the cache's edge message.
     */
    @MainThread
    private void loadFromRemote(PagedStrategy<MessageInfo> param) {
        FetchStrategy strategy = FetchStrategy.FORCE_REMOTE;
        MessageInfo edgeMessage = null;
        if (messageCache.isEmpty() && this.loadState == STATE_EMPTY) {
            strategy = FetchStrategy.FORCE_LOCAL;
            pendingLoads.add(0, new PagedStrategy<>(param.pageSize, param.direction, param.anchor, param.offset, param.autoLoad, param.position, null));
        } else if (this.loadState == STATE_HAS_DATA) {
            strategy = FetchStrategy.FORCE_REMOTE;
        } else {
            edgeMessage = findEdgeMessage(strategy, param.direction);
        }
        CursorLoadCallback callback = cursorCallbackPool.acquire().setParams(param, edgeMessage, strategy);
        // A null cursor id is sent when there is no edge message.
        ChatManager.getInstance().getMessageManager().loadMessagesWithStrategy(this.conversationIdentity, param.direction, edgeMessage != null ? edgeMessage.getMessageId() : null, param.pageSize, strategy, callback);
    }

    /**
     * 查找作为加载游标的边界消息
     *
     * @param strategy 加载策略
     * @param direction 方向
     */
    private MessageInfo findEdgeMessage(FetchStrategy strategy, @MessageMode int direction) {
        // Direction 1 scans from the front of the cache and direction 2 from the back. Under
        // FORCE_REMOTE, messages whose id is empty or equal to their trace id are skipped. It
        // returns null for an empty cache, when nothing qualifies, or for any other direction.
        if (messageCache.isEmpty()) {
            return null;
        }
        if (direction == 1) {
            for (MessageInfo message : messageCache) {
                if (strategy.equals(FetchStrategy.FORCE_REMOTE) && (TextUtils.isEmpty(message.getMessageId())
                        || TextUtils.equals(message.getMessageId(), message.getTraceId()))) {
                    continue;
                }
                return message;
            }
        }
        if (direction == 2) {
            for (int i = messageCache.size() - 1; i >= 0; i--) {
                MessageInfo message = messageCache.get(i);
                if (strategy.equals(FetchStrategy.FORCE_REMOTE) && (TextUtils.isEmpty(message.getMessageId())
                        || TextUtils.equals(message.getMessageId(), message.getTraceId()))) {
                    continue;
                }
                return message;
            }
        }
        return null;
    }

    /**
     * Remembers each non-zero sorted time by message id and restores it onto later copies that
     * arrive with zero. For example, an id first seen with 1000 and later with 0 gets 1000 back.
     * Messages without an id are skipped.
     */
    private void fillSortedTime(List<MessageInfo> data) {
        for (MessageInfo message : data) {
            String messageId = message.getMessageId();
            if (!TextUtils.isEmpty(messageId) && message.getSortedTime() != 0) {
                sortedTimeMap.put(messageId, message.getSortedTime());
            } else if (TextUtils.isEmpty(messageId)) {
                continue;
            } else if (message.getSortedTime() == 0 && sortedTimeMap.containsKey(messageId)) {
                message.setSortedTime(sortedTimeMap.get(message.getMessageId()));
            }
        }
    }

    @Override
    public void onMessageRemoved(String targetId, MessageInfo message) {
        // The single-message event takes the same path as a batch.
        onMessagesRemoved(targetId, CollectionUtils.listOf(message));
    }

    /**
     * Merges matching messages into the cache. sortedTimeMap is updated from the whole list, not
     * only the filtered part. In STATE_HAS_DATA, the sorted batch is appended to the last interval
     * only when that interval already holds its first message; otherwise it goes through
     * insertAndSelect. Every case ends in STATE_END.
     */
    @Override
    public void onMessagesRemoved(String targetId, List<MessageInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        assertMainThread();
        List<MessageInfo> filtered = filterByConversation(list);
        if (filtered.isEmpty()) {
            return;
        }
        fillSortedTime(list);
        Collections.sort(filtered, comparator);
        Logger.info(TAG, "onAdd() called with: messages = [" + filtered + "]");
        if (loadState == STATE_END) {
            messageCache.appendAt(messageCache.intervalCount() - 1, filtered);
        } else if (loadState == STATE_HAS_DATA) {
            if (messageCache.getInterval(messageCache.intervalCount() - 1).contains(filtered.get(0))) {
                // 只有要求的子集同属一个区间内时才执行批量插入，不然则选择全局多区间插入
                messageCache.appendAt(messageCache.intervalCount() - 1, filtered);
            } else {
                messageCache.insertAndSelect(filtered);
            }
        } else {
            messageCache.insertAndSelect(filtered);
        }
        loadState = STATE_END;
    }

    /**
     * 批量过滤
     */
    private List<MessageInfo> filterByConversation(List<MessageInfo> source) {
        // Keeps messages whose chat type and peer id match this conversation; a null source gives
        // an empty list.
        List<MessageInfo> list = new ArrayList<>();
        if (source != null) {
            for (MessageInfo info : source) {
                if (isCurrentConversation(info.getChatType(), getPeerId(info))) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    private boolean isCurrentConversation(int conversationType, String targetId) {
        return conversationIdentity.chatType == conversationType && TextUtils.equals(conversationIdentity.targetId, targetId);
    }

    /**
     * When the message's target id equals this provider's targetId, the app uid is taken as the
     * peer; otherwise the target id is.
     */
    private String getPeerId(MessageInfo message) {
        return TextUtils.equals(this.targetId, message.getTargetId()) ? message.getAppUid() : message.getTargetId();
    }


    /**
     * Pair changes are ignored; the cache isn't updated for them.
     */
    @Override
    public void onMessagePairChanged(String targetId, int oldConversationType, String oldTargetId, Pair<MessageInfo, MessageInfo> pair) {
    }

    /**
     * Replaces cached entries with the updated copies of this conversation's messages, sorted by
     * time first.
     */
    @Override
    public void onMessagesLoaded(String targetId, List<MessageInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        assertMainThread();
        List<MessageInfo> filtered = filterByConversation(list);
        if (filtered.isEmpty()) {
            return;
        }
        fillSortedTime(list);
        Collections.sort(filtered, comparator);
        Logger.info(TAG, "onUpdate() called with: messages = [" + filtered + "]");
        messageCache.replaceElements(filtered);
    }

    /**
     * Removes the message from the cache only when it belongs to this conversation.
     */
    @Override
    public void onMessageCompared(String targetId, MessageInfo message, Pair<MessageInfo, MessageInfo> pair) {
        if (message == null) {
            return;
        }
        assertMainThread();
        if (isCurrentConversation(message.getChatType(), getPeerId(message))) {
            fillSortedTime(CollectionUtils.listOf(message));
            Logger.info(TAG, "onDelete() called with: messages = [" + message + "]");
            messageCache.remove(message);
        }
    }

    /**
     * value is matched as the peer id together with chatType. Only the cache is cleared; loadState
     * and the queue are left as they are.
     */
    @Override
    public void onMessageChanged(String code, int chatType, String value) {
        Logger.info(TAG, "onClear() called with: identity = [" + targetId + "]");
        assertMainThread();
        if (isCurrentConversation(chatType, value)) {
            messageCache.clear();
        }
    }

    /**
     * A null message, data that doesn't parse, or a missing conversation feature all count.
     * Otherwise a message counts only when disable-unread unboxes to 0.
     */
    private boolean isUnreadCountable(MessageInfo message) {
        if (message == null) {
            return true;
        }
        MessageData messageData = JsonParser.parse(message.getData(), MessageData.class);
        if (messageData == null) {
            return true;
        }
        ConversationFeature feature = messageData.getConversationFeature();
        if (feature == null) {
            return true;
        }
        return NullSafeUnbox.unboxInt(feature.getDisableUnread()) == 0;
    }

    /**
     * A null strategy throws at once. Otherwise it is queued through the TaskRunner and starts
     * only when no other load is in flight.
     */
    @MainThread
    @Override
    public void bindStrategy(PagedStrategy<MessageInfo> param) {
        Logger.info(TAG, "startLoad param = " + param);
        if (param == null) {
            throw new NullPointerException();
        }
        LoadTask task = loadTaskPool.acquire().setParam(param);
        loadQueueHelper.execute(task);
    }

    /**
     * Returns the live cache itself, so observers see each merge as it happens.
     */
    @Override
    public ObservableList<MessageInfo> getDataSource() {
        return messageCache;
    }
}
