package im.sdk.base.util.pool;

import java.util.ArrayDeque;

/**
 * Reuses objects: acquire() hands out a released one or a new one from create().
 */
public abstract class ObjectPool<T> {

    private final ArrayDeque<T> free = new ArrayDeque<>();

    protected abstract T create();

    public synchronized T acquire() {
        T item = free.poll();
        return item != null ? item : create();
    }

    public synchronized void release(T item) {
        if (item != null && !free.contains(item)) {
            free.push(item);
        }
    }
}
