/*
 * An ArrayList that tells registered ListChangedCallback listeners about each insert, removal,
 * replacement or move as position ranges. Each mutating override takes the list's own monitor,
 * changes the data through the superclass, then notifies while still holding the lock, so
 * callbacks see the new contents and run under that lock. removeAll relies on the list being
 * sorted by the given comparator: it binary-searches for each element, groups the hits that lie
 * next to each other, and sends one removal range per group. move shifts elements with super.set
 * so that only a single move event is sent.
 */
package cn.gardero.im.core.reactive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {

    /**
     * A copy-on-write list, so a callback can add or remove listeners during a notification loop
     * without a ConcurrentModificationException; transient leaves listeners out of Java
     * serialization.
     */
    transient private CopyOnWriteArrayList<ListChangedCallback> mListeners =
            new CopyOnWriteArrayList<>();

    /**
     * removeAll's binary searches use this comparator, so they only find elements if the list is
     * kept sorted by it.
     */
    protected final Comparator<T> comparator;

    public ObservableArrayList(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    /**
     * Finds the contained elements of collection and splits them into runs of adjacent indexes, in
     * the collection's iteration order. Example: for this list [a,b,c,d,e] and collection
     * [b,c,e,x], b sits at index 1 and c at 2, so they join; e at 4 starts a new run; x is not
     * found and is skipped, giving [[b,c],[e]]. A collection in descending order yields one group
     * per element.
     */
    private List<List<T>> groupConsecutive(Collection<?> collection) {
        List<List<T>> groups = new ArrayList<>();
        if (collection.isEmpty()) {
            return groups;
        }
        List<T> group = new ArrayList<>();
        Iterator<?> iterator = collection.iterator();
        int prevIndex = 0;
        Object firstObj = null;
        // find the first element that is contained in this list
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            prevIndex = Collections.binarySearch(this, (T) obj, this.comparator);
            if (prevIndex >= 0) {
                firstObj = obj;
                break;
            }
        }
        // No element of collection is in the list, so no groups are returned and removeAll reports
        // false.
        if (null == firstObj) {
            return groups;
        } else {
            group.add((T) firstObj);
        }
        // group the remaining contained elements by consecutive index
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            int index = Collections.binarySearch(this, (T) obj, this.comparator);
            if (index < 0) {
                continue;
            }
            if ((prevIndex) == index - 1) {
                group.add((T) obj);
            } else {
                groups.add(new ArrayList<>(group));
                group.clear();
                group.add((T) obj);
            }
            prevIndex = index;
        }
        // The last run is never closed inside the loop, so it is added here.
        groups.add(new ArrayList<>(group));
        return groups;
    }

    private void notifyItemRangeInserted(int start, int length) {
        for (ListChangedCallback listener : mListeners) {
            listener.onItemRangeInserted(this, start, length);
        }
    }

    private void notifyItemRangeRemoved(int start, int length) {
        for (ListChangedCallback listener : mListeners) {
            listener.onItemRangeRemoved(this, start, length);
        }
    }

    @Override
    public boolean add(T item) {
        synchronized(this) {
            super.add(item);
            // After the append, the new element is the last one, so its position is size minus
            // one.
            final int index = this.size() - 1;
            notifyItemRangeInserted(index, 1);
            return true;
        }
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> collection) {
        synchronized (this) {
            final int oldSize = size();
            final boolean added = super.addAll(collection);
            if (added) {
                // The inserted count comes from the change in size rather than from the
                // collection's size.
                notifyItemRangeInserted(oldSize, this.size() - oldSize);
            }
            return added;
        }
    }

    @Override
    public void addOnListChangedCallback(ListChangedCallback<? extends ObservableList<T>> callback) {
        mListeners.add(callback);
    }

    @Override
    public void clear() {
        synchronized (this) {
            int oldSize = this.size();
            super.clear();
            // Emptying an already empty list sends no event; otherwise a single removal range
            // covers every old position.
            if (0 != oldSize) {
                notifyItemRangeRemoved(0, oldSize);
            }
        }
    }

    /**
     * Moves the element which specified by the given <code>fromPosition</code> to the given
     * <code>toPosition</code>
     *
     * @param fromPosition The current position of the element.
     * @param toPosition The target position of the element.
     * @return false if both positions are equal, true otherwise.
     */
    public boolean move(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return false;
        }
        synchronized (this) {
            // Only fromPosition's lower bound and toPosition's upper bound are checked here; any
            // other bad index fails in get or set with ArrayList's own exception.
            if (fromPosition < 0 || toPosition >= this.size()) {
                throw new IndexOutOfBoundsException(String.format("list size is %d, but fromPosition is %d, toPosition is %d", this.size(), fromPosition, toPosition));
            }
            final T target = get(fromPosition);
            // Elements between the two positions shift one step toward fromPosition, and the
            // target then fills toPosition. Example: move(1, 3) on [a,b,c,d] gives [a,c,d,b].
            // Using super.set avoids one change event per step.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    super.set(i, get(i + 1));
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    super.set(i, get(i - 1));
                }
            }
            super.set(toPosition, target);
            notifyItemMoved(fromPosition, toPosition, 1);
        }
        return true;
    }

    @Override
    public boolean remove(@Nullable Object item) {
        synchronized (this) {
            // Finds the first element equal to item and delegates to remove(int), which sends the
            // removal event, so no second notification is needed here.
            final int index = this.indexOf(item);
            if (index >= 0) {
                this.remove(index);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        synchronized (this) {
            List<List<T>> groups = groupConsecutive(collection);
            if (groups.isEmpty()) {
                return false;
            }
            for (List<T> group : groups) {
                // Looks the group's first element up again in the current list, because earlier
                // groups' removals have shifted indexes. Example: removing [[b,c],[e]] from
                // [a,b,c,d,e] first notifies (1,2), leaving [a,d,e], and then finds e at index 2
                // and notifies (2,1).
                int index = Collections.binarySearch(this, group.get(0), comparator);
                if (index < 0) {
                    continue;
                }
                // ArrayList.removeAll removes every element equal to a member of the group, not
                // only the run found by the search.
                super.removeAll(group);
                notifyItemRangeRemoved(index, group.size());
            }
            // Returns true once at least one group was found, even if a later search in the loop
            // misses.
            return true;
        }
    }

    @Override
    public void removeOnListChangedCallback(ListChangedCallback<? extends ObservableList<T>> callback) {
        mListeners.remove(callback);
    }

    @Override
    public T set(int location, T object) {
        synchronized (this) {
            // A replacement is reported as a one-element change at the same position, not as a
            // removal followed by an insertion.
            final T previous = super.set(location, object);
            notifyItemChanged(location, 1);
            return previous;
        }
    }

    @Override
    public void add(int location, T object) {
        synchronized (this) {
            super.add(location, object);
            notifyItemRangeInserted(location, 1);
        }
    }

    @Override
    public boolean addAll(int location, @NonNull Collection<? extends T> collection) {
        synchronized (this) {
            final boolean added = super.addAll(location, collection);
            if (added) {
                // The reported count is the collection's size, taken after a successful insert at
                // location.
                notifyItemRangeInserted(location, collection.size());
            }
            return added;
        }
    }

    @Override
    public T remove(int location) {
        synchronized (this) {
            final T object = super.remove(location);
            notifyItemRangeRemoved(location, 1);
            return object;
        }
    }

    private void checkOrder(int index, T object) {
        if (index > 0) {
            T previous = super.get(index - 1);
            if (this.comparator.compare(previous, object) >= 0) {
                throw new IllegalArgumentException(
                        "illegal order, element is smaller than pre element. element = " + object
                );
            }
        }
        if (index < (this.size() - 1)) {
            T next = super.get(index + 1);
            if (this.comparator.compare(next, object) <= 0) {
                throw new IllegalArgumentException(
                        "illegal order, element is larger than last element. element = " + object
                );
            }
        }
    }


    private void notifyCleared() {
        for (ListChangedCallback listener : mListeners) {
            listener.onChanged(this);
        }
    }

    private void notifyItemChanged(int index, int length) {
        for (ListChangedCallback listener : mListeners) {
            listener.onItemRangeChanged(this, index, length);
        }
    }

    private void notifyItemMoved(int fromPosition, int toPosition, int itemCount) {
        for (ListChangedCallback listener : mListeners) {
            listener.onItemMoved(this, fromPosition, toPosition, itemCount);
        }
    }
}
