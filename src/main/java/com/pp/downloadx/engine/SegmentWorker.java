/*
 * Runs one background thread that takes queued work items, calls each item's handler, and then
 * returns the item and its buffer to pools for reuse. Producers use submitRead, which blocks once
 * 100 items are waiting, or submitTask, which never blocks. The constructor creates both pools, so
 * ensureStarted must run before obtainBuffer or either submit method is used.
 */
package com.pp.downloadx.engine;

import com.pp.downloadx.tags.DLCode;
import com.pp.downloadx.util.NoOp;

import java.util.LinkedList;

final class SegmentWorker extends Thread {

    interface ErrorListener {
        void onChunkWritten(int bytes);

        void onWriteError(DLCode code);
    }

    interface IdleListener {
        void onIdle();
    }

    /**
     * Shared by all producers. The capacity of 100 limits only put; offer ignores it.
     */
    private static BoundedQueue<WorkItem> queue = new BoundedQueue<WorkItem>(100);
    private boolean running = true;
    private static SegmentWorker instance;
    private static ObjectPool<WorkItem> itemPool;
    private static ObjectPool<byte[]> bufferPool;

    interface WorkHandler {
        void onWorkReady(WorkItem workItem);
    }

    /**
     * init fills an item that carries a buffer, an offset and a position. reset clears those
     * fields for a plain task, leaving the buffer null so the worker has no buffer to return.
     */
    final class WorkItem {
        WorkHandler handler;
        byte[] buffer;
        int offset;
        long position;
        ErrorListener listener;
        IdleListener callback;

        void init(WorkHandler handler, byte[] buffer, int offset, long position, ErrorListener listener) {
            this.handler = handler;
            this.buffer = buffer;
            this.offset = offset;
            this.position = position;
            this.listener = listener;
        }

        void reset(WorkHandler handler) {
            this.handler = handler;
            this.buffer = null;
            this.offset = 0;
            this.position = -1;
            this.listener = null;
        }
    }

    /**
     * Fixed ring of spare objects. acquire takes the one at head, or creates a new object when the
     * ring is empty. release stores at head+count and drops the object when the ring is full.
     * Example with size 30: once 30 spares are held, a 31st release is discarded.
     */
    private abstract static class ObjectPool<T> {

        private final Object[] items;

        private int count;

        private int head;

        private synchronized T acquire() {
            if (count > 0) {
                @SuppressWarnings("unchecked")
                T item = (T) items[head];

                items[head] = null;
                head = (head + 1) % items.length;
                count -= 1;
                return item;
            }

            return create();
        }

        private synchronized void release(T item) {
            if (count < items.length) {
                items[(head + count) % items.length] = item;
                count += 1;
            }
        }

        protected abstract T create();

        private ObjectPool(int size, int prefilledCount) {
            NoOp.doNothing(size > 0);
            NoOp.doNothing(prefilledCount < size);

            items = new Object[size];
            count = 0;
            head = 0;

            for (int i = 0; i < prefilledCount; i++) {
                release(create());
            }
        }
    }

    private static class BoundedQueue<T> {

        private final LinkedList<T> elements = new LinkedList<T>();
        private final int capacity;

        /**
         * Blocks while the queue is full. Waiters are woken only when the queue goes from empty to
         * non-empty, the moment when take may be waiting.
         */
        private synchronized void put(T element) throws InterruptedException {
            while (elements.size() >= capacity) {
                wait();
            }

            final int size = elements.size();

            elements.add(element);

            if (size == 0) {
                notifyAll();
            }
        }

        /**
         * Waiters are woken only when an item is removed from a queue holding exactly capacity
         * items, the case in which put may be blocked.
         */
        private synchronized T take() throws InterruptedException {
            while (elements.isEmpty()) {
                wait();
            }

            final int size = elements.size();
            T element = elements.remove();

            if (size == capacity) {
                notifyAll();
            }
            return element;
        }

        /**
         * Never blocks and can push the size past capacity; put keeps waiting until take brings
         * the size back below capacity.
         */
        public synchronized void offer(T element) {
            final int size = elements.size();

            elements.add(element);

            if (size == 0) {
                notifyAll();
            }
        }

        private BoundedQueue(int capacity) {
            this.capacity = capacity;
        }
    }

    private SegmentWorker() {
        // Ten 64 KiB buffers and ten items are created up front, and each pool keeps at most 30
        // spares.
        bufferPool = new ObjectPool<byte[]>(30, 10) {
            @Override
            protected byte[] create() {
                return newBuffer();
            }

            protected final byte[] newBuffer() {
                return new byte[64 * 1024];
            }
        };
        itemPool = new ObjectPool<SegmentWorker.WorkItem>(30, 10) {

            protected WorkItem newItem() {
                return new WorkItem();
            }

            @Override
            protected WorkItem create() {
                return newItem();
            }
        };
    }

    /**
     * Creates the worker and its pools on the first call only.
     */
    static void ensureStarted() {
        if (null == instance) {
            instance = new SegmentWorker();
            instance.start();
        }
    }

    /**
     * An interrupt during take is printed and the loop continues. The item and its buffer are
     * recycled as soon as the handler returns, so a handler must not keep either one.
     */
    @Override
    public void run() {
        while (running) {

            try {
                WorkItem item = queue.take();

                item.handler.onWorkReady(item);

                if (item.buffer != null) {
                    bufferPool.release(item.buffer);
                }

                itemPool.release(item);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    static byte[] obtainBuffer() {
        return bufferPool.acquire();
    }

    /**
     * Blocks the caller while 100 items are queued, holding producers to the worker's pace.
     */
    static void submitRead(WorkHandler handler, byte[] buffer, int offset, long position, ErrorListener listener)
            throws InterruptedException {
        WorkItem workItem = itemPool.acquire();
        workItem.init(handler, buffer, offset, position, listener);
        queue.put(workItem);
    }

    /**
     * Uses offer, so this call returns at once even when the queue is full.
     */
    static void submitTask(WorkHandler handler, IdleListener callback) {
        WorkItem task = itemPool.acquire();

        task.reset(handler);
        task.callback = callback;

        queue.offer(task);
    }

}
