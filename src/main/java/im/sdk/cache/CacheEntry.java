/*
 * Pairs a cached value with the millisecond time it was stored; TwoLevelCache compares that time
 * against its expiry.
 */
package im.sdk.cache;

public class CacheEntry<T> {

    private T value;

    private long timestamp;

    public CacheEntry(T value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public T getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
