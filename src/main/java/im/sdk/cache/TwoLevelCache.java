/*
 * Caches values by string key in an LRU memory map that timestamps each entry, optionally backed
 * by namespaced disk storage through a serializer. The synchronous get consults only memory and
 * treats entries at or past expiryMillis as absent. getAsync falls back to disk and deserializes
 * the bytes on the callback path. Writes and removals update memory under a lock, then mirror the
 * change to disk, and putting a null value removes the key.
 */
package im.sdk.cache;

import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.sdk.log.Logger;

public class TwoLevelCache<T> implements Cache<T> {

    /**
     * Static switch shared by every instance; it gates all of this class's logging.
     */
    public static boolean DEBUG = false;

    public static final String TAG = "cache";

    static class DeserializingCallback<T> implements Cache.Callback<byte[]> {

        private Cache.Callback<T> callback;

        private Serializer<T> serializer;

        public DeserializingCallback(Cache.Callback<T> callback, Serializer<T> serializer) {
            this.callback = callback;
            this.serializer = serializer;
        }

        @Override
        public void onResult(@Nullable byte[] bytes) {
            // Disk results go straight to the caller and are not copied back into memory, so later
            // synchronous gets still miss.
            T value = serializer.deserialize(bytes);
            callback.onResult(value);
        }
    }

    private final Object lock = new Object();

    private DiskStorage diskStorage;

    private String namespace;

    private Serializer<T> serializer;

    private LruCache<String, CacheEntry<T>> memory;

    private long expiryMillis;

    public TwoLevelCache(String namespace, int maxSize, long expiryMillis) {
        this(namespace, maxSize, expiryMillis, null, null);
    }

    public TwoLevelCache(String namespace, int maxSize, long expiryMillis, DiskStorage storage, Serializer<T> serializer) {
        this.namespace = namespace;
        this.diskStorage = storage;
        this.serializer = serializer;
        // With LruCache's default per-entry size of one, maxSize is an entry count, and the least
        // recently used entry is evicted beyond it.
        this.memory = new LruCache<>(maxSize);
        this.expiryMillis = expiryMillis;
    }

    @Override
    public T get(@NonNull String key) {
        if (key == null) {
            if (DEBUG) {
                Logger.error(TAG, "Argument 'key' should not be null!");
            }

            return null;
        }

        CacheEntry<T> entry;
        synchronized (lock) {
            entry = memory.get(key);
        }
        if (entry != null) {
            // Example: with expiryMillis 60000 and an entry stored at 1000, a read at 61000 gives
            // 60000, which is not below the limit, so it misses; the stale entry stays in memory
            // until it is evicted or replaced.
            if (System.currentTimeMillis() - entry.getTimestamp() < expiryMillis) {
                T val = entry.getValue();
                if (DEBUG) {
                    Logger.debug(TAG, "hit memory cache, key: %s, val: %s", key, val);
                }
                return val;
            } else {
                if (DEBUG) {
                    Logger.debug(TAG, "hit memory cache but expired, key: %s", key);
                }
            }
        }
        return null;
    }

    @Override
    public void getAsync(@NonNull String key, Callback<T> callback) {
        if (key == null) {
            if (DEBUG) {
                Logger.error(TAG, "Argument 'key' should not be null!");
            }

            return;
        }

        if (callback == null) {
            return;
        }

        // A memory miss and an expired entry both return null, so either one falls through to
        // disk.
        T value = get(key);
        if (value != null) {
            callback.onResult(value);
        } else {
            // Disk is read only when both storage and serializer are present; otherwise the
            // callback gets null immediately.
            if (diskStorage != null && serializer != null) {
                DeserializingCallback<T> cb = new DeserializingCallback<>(callback, serializer);
                diskStorage.readAsync(namespace, key, cb);
            } else {
                callback.onResult(null);
            }
        }
    }

    @Override
    public void put(@NonNull String key, T value) {
        if (key == null) {
            if (DEBUG) {
                Logger.error(TAG, "Argument 'key' should not be null!");
            }

            return;
        }

        // Null cannot be stored; it removes the key from memory and from disk.
        if (value == null) {
            remove(key);
            return;
        }

        CacheEntry<T> entry = new CacheEntry<T>(value, System.currentTimeMillis());
        synchronized (lock) {
            memory.put(key, entry);
        }

        if (DEBUG) {
            Logger.debug(TAG, "update memory cache, key: %s, val: %s", key, value);
        }

        // The write to disk needs a serializer, but remove and clear below touch disk whenever
        // storage is set.
        if (diskStorage != null && serializer != null) {
            byte[] bytes = serializer.serialize(value);
            diskStorage.write(namespace, key, bytes);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            memory.evictAll();
        }

        // Clears the whole namespace on disk, not only the keys held in memory.
        if (diskStorage != null) {
            diskStorage.clear(namespace);
        }
    }

    @Override
    public void remove(@NonNull String key) {
        if (key == null) {
            if (DEBUG) {
                Logger.error(TAG, "Argument 'key' should not be null!");
            }

            return;
        }

        synchronized (lock) {
            memory.remove(key);
        }

        if (diskStorage != null) {
            diskStorage.remove(namespace, key);
        }
    }
}
