package cn.gardero.im.core.reactive;

import java.util.Map;

/**
 *
 * A Map which supports to be observed that when data of an entry
 * updates (include create, update, delete).
 */
public interface ObservableMap<K, V> extends Map<K, V> {

    /**
     * Observer which be used to listen {@link ObservableMap} that when data of an entry
     * updates (include create, update, delete).
     *
     * @param <T> A {@link ObservableMap} implementation.
     */
    abstract class MapChangedCallback<T extends ObservableMap<K, V>, K, V> {

        /**
         * This method will be called while <code>sender</code>'s data is updated.
         *
         * @param sender This sender
         * @param key The key of the changed entry
         */
        public abstract void onEntryChanged(T sender, K key);
    }

    /**
     * Adds a callback function to be called when the data is updated.
     *
     * @param callback The callback to be added
     *
     */
    void addOnMapChangedCallback(MapChangedCallback<? extends ObservableMap<K, V>, K, V> callback);

    /**
     * Removes a callback function previously added with addOnMapChangedCallback.
     *
     * @param callback The previously added callback to be removed
     *
     */
    void removeOnMapChangedCallback(MapChangedCallback<? extends ObservableMap<K, V>, K, V> callback);
}
