/*
 * Byte-array store split into namespaces; TwoLevelCache uses its cache name as the namespace and
 * reads through a callback.
 */
package im.sdk.cache;

import androidx.annotation.NonNull;

public interface DiskStorage {

    void readAsync(@NonNull String namespace, @NonNull String key, Cache.Callback<byte[]> callback);

    void write(@NonNull String namespace, @NonNull String key, byte[] value);

    void clear(@NonNull String namespace);

    void remove(@NonNull String namespace, @NonNull String key);
}
