/*
 * Key-value cache contract with a synchronous lookup, a callback lookup that may deliver null, and
 * put, remove and clear.
 */
package im.sdk.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Cache<T> {

    interface Callback<T> {

        void onResult(@Nullable T t);
    }

    T get(@NonNull String key);

    void getAsync(@NonNull String key, Callback<T> callback);

    void put(@NonNull String key, T value);

    void clear();

    void remove(@NonNull String key);
}
