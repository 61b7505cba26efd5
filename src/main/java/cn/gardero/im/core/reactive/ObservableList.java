package cn.gardero.im.core.reactive;

import java.util.List;

/**
 *
 * A List which supports to be observed that when data update(include create, update, delete) at
 * the specified item or range.
 */
public interface ObservableList<T> extends List<T> {

    /**
     * Observer which be used to listen {@link ObservableList} that when data update(include create,
     * update, delete) at the specified item or range.
     *
     * @param <T> A {@link ObservableList} implementation.
     */
    abstract class ListChangedCallback<T extends ObservableList> {

        /**
         * This method will be called while <code>sender</code>'s data is updated in batch.
         *
         * @param sender This sender
         */
        public abstract void onChanged(T sender);

        /**
         * This method will be called while <code>sender</code>'s data which range between start
         * and length was updated.
         *
         * @param sender This sender
         * @param start The start position of the update.
         * @param length The updated item count
         */
        public abstract void onItemRangeChanged(T sender, int start, int length);

        /**
         * This method will be called while <code>sender</code>'s data which range between
         * fromPosition and itemCount was moved.
         *
         * @param sender This sender
         * @param fromPosition The start position of the move. The range is:
         *                     <code>fromPosition</code> inclusive to
         *                     <code>fromPosition + itemCount</code> exclusive.
         * @param toPosition The destination position of the moved item.
         * @param itemCount The number of items moved
         */
        public abstract void onItemMoved(T sender, int fromPosition, int toPosition, int itemCount);

        /**
         * This method will be called while <code>sender</code>'s items of data
         * which specified by position and length was inserted.
         *
         * @param sender This sender
         * @param positionStart The start position of the insert.
         * @param itemCount The number of items inserted.
         */
        public abstract void onItemRangeInserted(T sender, int positionStart, int itemCount);

        /**
         * This method will be called while <code>sender</code>'s items of data
         * which specified by position and length was removed.
         *
         * @param sender This sender
         * @param positionStart The start position of the remove.
         * @param itemCount The number of items delete.
         */
        public abstract void onItemRangeRemoved(T sender, int positionStart, int itemCount);
    }

    /**
     * Adds a callback function to be called when the data is updated.
     *
     * @param callback The callback to be added
     *
     */
    void addOnListChangedCallback(ListChangedCallback<? extends ObservableList<T>> callback);

    /**
     * Removes a callback function previously added with addOnListChangedCallback.
     *
     * @param callback The previously added callback to be removed
     *
     */
    void removeOnListChangedCallback(ListChangedCallback<? extends ObservableList<T>> callback);
}
