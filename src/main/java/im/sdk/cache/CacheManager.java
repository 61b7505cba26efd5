/*
 * Keeps caches keyed by class name and assembles them through a Builder that writes directly into
 * the manager it wraps. createBuilder replaces the static instance returned by getInstance, while
 * newBuilder creates a standalone manager. setDiskStorage must be called before
 * addSerializedCache, because each cache reads the storage when it is constructed.
 */
package im.sdk.cache;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {

    public static class Builder {

        private CacheManager manager;

        private Builder(CacheManager manager) {
            this.manager = manager;
        }

        public Builder setDiskStorage(DiskStorage diskStorage) {
            manager.diskStorage = diskStorage;
            return this;
        }

        /**
         * Memory-only cache; maxSize counts entries and expiryMillis limits each entry's age.
         */
        public <T> Builder addCache(Class<T> clz, int maxSize, long expiryMillis) {
            TwoLevelCache<T> cache = new TwoLevelCache<T>(clz.getName(), maxSize, expiryMillis);
            manager.registerCache(clz, cache);
            return this;
        }

        public <T> Builder addSerializedCache(Class<T> clz, int maxSize, long expiryMillis, Serializer<T> serializer) {
            TwoLevelCache<T> cache = new TwoLevelCache<T>(clz.getName(), maxSize, expiryMillis, manager.diskStorage, serializer);
            manager.registerCache(clz, cache);
            return this;
        }

        public CacheManager build() {
            return manager;
        }
    }

    private static CacheManager instance;

    private ConcurrentHashMap<String, Cache> caches = new ConcurrentHashMap<>();

    private DiskStorage diskStorage;

    public static Builder createBuilder() {
        // Each call discards the previous shared instance; getInstance returns null until this has
        // run once.
        instance = new CacheManager();
        return new Builder(instance);
    }

    public static Builder newBuilder() {
        return new Builder(new CacheManager());
    }

    public static CacheManager getInstance() {
        return instance;
    }

    public <T> void registerCache(@NonNull Class<T> clz, Cache<T> cache) {
        if (cache != null) {
            // Registering the same class again replaces the earlier cache, and a null cache is
            // ignored.
            caches.put(clz.getName(), cache);
        }
    }

    public <T> Cache<T> getCache(@NonNull Class<T> clz) {
        // Raw lookup cast to the requested type; null when nothing is registered for the class.
        Cache cache = caches.get(clz.getName());
        if (cache == null) {
            return null;
        }
        return cache;
    }
}
