/*
 * Wraps a List and reports each change to one optional ChangeListener: adds and inserts as
 * onInserted, removals by index or element as onRemoved, set and per-item changes as
 * onRangeChanged, clear, removeAll and retainAll as onChanged, moves as onMoved. Writes and
 * snapshot take a private lock; reads such as get, size and contains go straight to the backing
 * list without it. Iterators from iterator() and listIterator() lock per call and notify on add,
 * set and remove, while listIterator(int), subList and getWrapped hand out the backing list's own
 * objects, whose changes send no notice.
 */
package cn.gardero.im.core.entity;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Consumer;

/**
 * 可监听列表
 */
public class ObservableList<T> implements List<T> {

    /**
     * 锁对象
     */
    private final Object lock = new Object();

    /**
     * Only one listener; setListener replaces it, and null turns notices off.
     */
    private ChangeListener<T> listener = null;

    /**
     * Shared by reference with the constructor's caller; subclasses sort and read it directly.
     */
    protected List<T> wrapped;

    /**
     * 初始化
     *
     * @param wrapped 被容纳的列表
     */
    public ObservableList(List<T> wrapped) {
        this.wrapped = wrapped;
        // Throws NullPointerException for a null list, so wrapped is never null afterwards.
        if (this.wrapped == null) {
            throw new NullPointerException("Init argument 'wrapped' is null!");
        }
    }

    @Override
    public void add(int index, T element) {
        // Null elements are refused without a notice, and an index outside 0..size is ignored
        // silently rather than thrown.
        if (element == null) {
            return;
        }
        synchronized (lock) {
            if (index >= 0 && index <= wrapped.size()) {
                wrapped.add(index, element);
                notifyAdded(index);
            }
        }
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        if (collection == null) {
            return false;
        }
        synchronized (lock) {
            // Size is read before adding so the notice starts at the old end: 3 items plus 2 gives
            // onInserted(start 3, count 2). Null elements in the collection are not filtered.
            int size = size();
            boolean modified = wrapped.addAll(collection);
            if (modified) {
                notifyInserted(collection, size);
            }
            return modified;
        }
    }

    public ChangeListener<T> getListener() {
        return listener;
    }

    /**
     * The live backing list; changes through it skip the lock and send no notice.
     */
    public List<T> getWrapped() {
        return wrapped;
    }

    @Override
    public void clear() {
        synchronized (lock) {
            wrapped.clear();
        }
        // The listener is called after the lock is released, unlike add and remove, which notify
        // while holding it.
        notifyChanged();
    }

    @Override
    public boolean contains(Object o) {
        return wrapped.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return wrapped.containsAll(collection);
    }

    /**
     * 返回当前列表快照的不可变视图
     */
    public List<T> unmodifiableView() {
        // Copies under the lock, so later list changes do not show in the view.
        return Collections.unmodifiableList(snapshot());
    }

    /**
     * 获取当前内部视图的快照
     */
    public List<T> snapshot() {
        synchronized (lock) {
            return new ArrayList<>(this.wrapped);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares the backing list with o, so an ObservableList equals a plain list holding the
        // same elements.
        return wrapped.equals(o);
    }

    @Override
    public T get(int index) {
        return wrapped.get(index);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }

    @Override
    public int indexOf(Object o) {
        return wrapped.indexOf(o);
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return new ObservableIterator(wrapped.iterator());
    }

    @Override
    public int lastIndexOf(Object o) {
        return wrapped.lastIndexOf(o);
    }

    @Override
    public ListIterator<T> listIterator() {
        return new ObservableListIterator(wrapped.listIterator());
    }

    @Override
    public T remove(int index) {
        synchronized (lock) {
            // An out-of-range index returns null with no change and no notice instead of throwing.
            if (index >= size() || index < 0) {
                return null;
            }
            T oldValue = wrapped.remove(index);
            notifyRemoved(index);
            return oldValue;
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean modified;
        synchronized (lock) {
            modified = wrapped.removeAll(collection);
        }
        if (modified) {
            notifyChanged();
        }
        return modified;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean modified;
        synchronized (lock) {
            modified = wrapped.retainAll(collection);
        }
        if (modified) {
            notifyChanged();
        }
        return modified;
    }

    @Override
    public T set(int index, T element) {
        T oldValue;
        synchronized (lock) {
            if (index >= size() || index < 0) {
                return null;
            }
            oldValue = wrapped.set(index, element);
        }
        // The change notice is sent outside the lock, at the index just replaced.
        this.notifyItemChanged(index);
        return oldValue;
    }

    @Override
    public int size() {
        return wrapped.size();
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        // A view of the backing list; edits through it send no notice and take no lock.
        return wrapped.subList(fromIndex, toIndex);
    }

    @Override
    public Object[] toArray() {
        return wrapped.toArray();
    }

    public void setListener(ChangeListener<T> listener) {
        this.listener = listener;
    }

    protected void notifyRangeRemoved(int positionStart, int itemCount) {
        if (this.listener != null) {
            this.listener.onRemoved(this, positionStart, itemCount);
        }
    }

    /**
     * 将列表内指定的一个索引的元素向前或向后移动移动
     *
     * @param fromIndex 要移动的元素所在索引
     * @param toIndex   要移动到的目的索引
     */
    public boolean moveItem(int fromIndex, int toIndex) {
        // Equal indices count as no move and return false without a notice.
        if (fromIndex == toIndex) {
            return false;
        }
        synchronized (lock) {
            if (fromIndex < 0 || fromIndex >= wrapped.size()) {
                return false;
            }
            if (toIndex < 0 || toIndex >= wrapped.size()) {
                return false;
            }
            // toIndex is applied after the removal: moving 0 to 3 in four items removes the first,
            // leaving three, then adds it at index 3, the end.
            T item = wrapped.remove(fromIndex);
            // A null element is put back in place and reported as not moved.
            if (item == null) {
                wrapped.add(fromIndex, item);
                return false;
            }
            wrapped.add(toIndex, item);
            notifyMoved(fromIndex, toIndex, 1);
            return true;
        }
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        // Unlike listIterator(), returns the backing iterator itself, so its add and set notify
        // nobody and take no lock.
        return wrapped.listIterator(index);
    }

    @Override
    public <T1> T1[] toArray(T1[] array) {
        return wrapped.toArray(array);
    }

    /**
     * 将指定元素向前或者向后移动
     *
     * @param element   要移动的元素
     * @param toIndex   要移动到的目标索引
     */
    public boolean moveItemTo(T element, int toIndex) {
        // An element not in the list gives index -1, which moveItem rejects.
        return moveItem(this.indexOf(element), toIndex);
    }

    protected void notifyAdded(int positionStart) {
        if (this.listener != null) {
            this.listener.onInserted(this, positionStart, 1);
        }
    }

    /**
     * @param position 发生变化的元素位置
     */
    public void notifyItemChanged(int position) {
        // Negative positions, such as an indexOf miss, are ignored.
        if (position >= 0) {
            notifyRangeChanged(position, 1);
        }
    }

    protected void notifyInserted(Collection<? extends T> collection, int positionStart) {
        if (this.listener != null) {
            this.listener.onInserted(this, positionStart, collection.size());
        }
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        if (collection == null) {
            return false;
        }
        synchronized (lock) {
            // The index is not range-checked here, so a bad index goes to the backing list's own
            // check.
            boolean modified = wrapped.addAll(index, collection);
            if (modified) {
                notifyInserted(collection, index);
            }
            return modified;
        }
    }

    public void notifyChanged() {
        if (this.listener != null) {
            this.listener.onChanged(this);
        }
    }

    @Override
    public boolean add(T element) {
        if (element == null) {
            // 加入的数据为空
            return false;
        }
        synchronized (lock) {
            // The index is read before adding so the notice names the new element's slot, the old
            // size.
            int index = size();
            boolean modified = wrapped.add(element);
            if (modified) {
                notifyAdded(index);
            }
            return modified;
        }
    }

    @Override
    public boolean remove(Object o) {
        synchronized (lock) {
            // The index is taken before removal so the notice names the slot the element left;
            // indexOf finds the first equal match.
            int index = indexOf(o);
            boolean complete = wrapped.remove(o);
            if (complete) {
                notifyRemoved(index);
                return true;
            }
            if (index != -1) {
                // Fallback when an index was found but the backing remove reported no change.
                return this.remove(index) != null;
            }
            return false;
        }
    }

    /**
     * 通知某个对象的内容可能已经更改，进行列表刷新
     * 注意，必须先对对象进行更改，使更改已经生效
     *
     * @param o 更改后的对象
     */
    public void notifyObjectRemoved(T o) {
        if (o != null) {
            // Sends only a range change at the first equal element's index; absent or null objects
            // send nothing.
            int changedIndex = this.indexOf(o);
            if (changedIndex >= 0) {
                notifyRangeChanged(changedIndex, 1);
            }
        }
    }

    /**
     * 通知范围变化
     *
     * @param positionStart 范围变化的起始位置
     * @param itemCount     范围变化的元素数量
     */
    protected void notifyRangeChanged(int positionStart, int itemCount) {
        if (this.listener != null) {
            this.listener.onRangeChanged(this, positionStart, itemCount);
        }
    }

    protected void notifyRemoved(int index) {
        notifyRangeRemoved(index, 1);
    }

    protected void notifyMoved(int fromPosition, int toPosition, int itemCount) {
        if (this.listener != null) {
            this.listener.onMoved(this, fromPosition, toPosition, itemCount);
        }
    }

    private class ObservableListIterator extends ObservableIterator implements ListIterator<T> {

        ListIterator<T> listDelegate;

        /**
         * Keeps the delegate twice: as an Iterator for the inherited methods and as a ListIterator
         * for the rest.
         */
        public ObservableListIterator(ListIterator<T> delegate) {
            super(delegate);
            this.listDelegate = delegate;
        }

        @Override
        public void add(T item) {
            synchronized (lock) {
                listDelegate.add(item);
                // After the add, previousIndex is the new element's index: adding with the cursor
                // at 2 places it at 2 and notifies onInserted at 2.
                notifyAdded(listDelegate.previousIndex());
            }
        }

        @Override
        public boolean hasPrevious() {
            synchronized (lock) {
                return listDelegate.hasPrevious();
            }
        }

        @Override
        public int nextIndex() {
            synchronized (lock) {
                return listDelegate.nextIndex();
            }
        }

        @Override
        public T previous() {
            synchronized (lock) {
                lastReturned = listDelegate.previous();
                return lastReturned;
            }
        }

        @Override
        public int previousIndex() {
            synchronized (lock) {
                return listDelegate.previousIndex();
            }
        }

        @Override
        public void set(T item) {
            synchronized (lock) {
                listDelegate.set(item);
                // The notice goes to the first element equal to item, found by indexOf.
                notifyObjectRemoved(item);
            }
        }
    }

    private class ObservableIterator implements Iterator<T> {

        Iterator<T> delegate;

        /**
         * Set by next and previous and read by remove to find the index to report.
         */
        T lastReturned = null;

        public ObservableIterator(Iterator<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void forEachRemaining(@NonNull Consumer<? super T> action) {
            synchronized (lock) {
                // On API levels below N this does nothing, leaving the remaining elements
                // unvisited.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    delegate.forEachRemaining(action);
                }
            }
        }

        @Override
        public boolean hasNext() {
            // The lock covers one call at a time, not the whole walk.
            synchronized (lock) {
                return delegate.hasNext();
            }
        }

        @Override
        public T next() {
            synchronized (lock) {
                lastReturned = delegate.next();
                return lastReturned;
            }
        }

        @Override
        public void remove() {
            synchronized (lock) {
                // The index comes from indexOf before removal, so the notice names the first
                // element equal to lastReturned.
                int index = indexOf(lastReturned);
                delegate.remove();
                if (index >= 0) {
                    notifyRemoved(index);
                }
            }
        }
    }

    public interface ChangeListener<T> {
        /**
         * 列表整体内容变化，添加/删除/重排，会触发该回调
         *
         * @param sender 事件发起者
         */
        void onChanged(ObservableList<T> sender);

        /**
         * 范围变化，集合内的元素内容发生改变，会触发该回调
         *
         * @param sender        事件发起者
         * @param positionStart 变化范围的开始索引
         * @param itemCount     变化范围的数量
         */
        void onRangeChanged(ObservableList<T> sender, int positionStart, int itemCount);

        /**
         * 元素位置发生迁移时，该会触发该回调
         *
         * @param sender       事件发起者
         * @param fromPosition 元素的源位置
         * @param toPosition   元素的目的位置
         * @param itemCount    移动的元素数量
         */
        void onMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount);

        /**
         * 列表内容被删除，会触发该回调
         *
         * @param sender        事件发起者
         * @param positionStart 变化范围的开始索引
         * @param itemCount     变化范围的数量
         */
        void onRemoved(ObservableList<T> sender, int positionStart, int itemCount);

        /**
         * 列表内容被插入时，会触发该回调
         *
         * @param sender        sender 事件发起者
         * @param positionStart 变化范围的开始索引
         * @param itemCount     变化范围的数量
         */
        void onInserted(ObservableList<T> sender, int positionStart, int itemCount);
    }
}
