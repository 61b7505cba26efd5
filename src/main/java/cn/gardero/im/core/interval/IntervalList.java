/*
 * Keeps elements as ordered Interval runs, each with start and end bounds and sorted data, with
 * one run selected by currentIndex; List reads, and edits at positions inside that run, act on the
 * selected run's data. A first list becomes run 0 through addInterval; later lists are placed by
 * insertAndLocate, which rebuilds the run list, unions every run the new span touches and reports
 * where the new run and the old selection landed, so currentIndex can be re-pointed. Edits that
 * change a run's first or last element pass checkOrder and updateBounds, which may merge
 * neighbours via rebuildIntervals. Mutating methods synchronize on this and report to
 * ListChangedCallback listeners, either as ranges in the selected run or as onChanged.
 */
package cn.gardero.im.core.interval;

import cn.gardero.im.core.reactive.ObservableList;
import cn.gardero.im.core.reactive.ObservableList.ListChangedCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stores a list of ordered, non-overlapping intervals; list operations act on the current interval.
 */
public abstract class IntervalList<T> implements List<T>, IntervalListApi<T>, ObservableList<T> {
    /**
     * Marks that no run is selected: currentList then returns emptyList, and remove, removeAll,
     * moveToNext, moveToPrevious and mergeNext return early.
     */
    private final static int NO_INDEX = -1;
    /**
     * Orders elements inside each run and compares run bounds; every binarySearch here assumes
     * each run's data is sorted by it, and add skips an element that compares equal to one already
     * present.
     */
    protected final Comparator<T> comparator;
    /**
     * Runs in ascending order of bounds; insertIntervalList, insertAndSelect and a rebuild in
     * updateBounds replace the whole list, so the field is reassigned rather than final.
     */
    private volatile List<Interval<T>> intervals = new ArrayList<>(4);
    /**
     * Index into intervals of the selected run, or NO_INDEX; set to 0 when addInterval stores the
     * first run.
     */
    private volatile int currentIndex = NO_INDEX;
    /**
     * Copy-on-write, so each notify loop iterates a snapshot and a callback that adds or removes
     * listeners while being called does not disturb the loop.
     */
    private transient CopyOnWriteArrayList<ListChangedCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Returned by currentList while nothing is selected; it is immutable, so adding or setting
     * through it throws UnsupportedOperationException.
     */
    private final transient List<T> emptyList = Collections.emptyList();

    /**
     * values becomes the first run via insertAndSelect: with no runs yet, addInterval stores it,
     * even when it is empty, and selects index 0.
     */
    public IntervalList(List<T> values, Comparator<T> comparator) {
        this.comparator = comparator;
        insertAndSelect(values);
    }

    /**
     * Starts with no runs and currentIndex at NO_INDEX, so List reads see an empty list until the
     * first add.
     */
    public IntervalList(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    /**
     * Sets the selection without notifying; it either throws or returns true, so callers that test
     * its result always go on to notify.
     */
    private boolean setCurrent(int index) {
        if (index < 0 || index >= intervals.size()) {
            throw new IndexOutOfBoundsException("error index is " + index);
        }
        currentIndex = index;
        return true;
    }

    /**
     * Reports how the selected data changed after insertAndSelect unioned the old selection into
     * the new run; here selectedInterval is the merged run and countedInterval the old selection.
     * When they share a start or an end and the old data sits intact at the front or back of the
     * merged data, only the added part is reported as an insertion; every other case gets
     * onChanged. Example: old [3,4,5], merged [3,4,5,6,7]: merged.get(2) is 5, so notifyAdded(3,
     * 2); old [5,6], merged [3,4,5,6]: merged.get(2) is 5, so notifyAdded(0, 2).
     */
    private void mergeIntervals(Interval<T> selectedInterval, Interval<T> countedInterval) {
        if (!Objects.equals(selectedInterval.start, countedInterval.start)
                && !Objects.equals(selectedInterval.end, countedInterval.end)) {
            notifyListeners();
            return;
        }
        // An empty side has no first or last element to compare, so only a general change can be
        // reported.
        if (countedInterval.isEmpty() || selectedInterval.isEmpty()) {
            notifyListeners();
            return;
        }
        T selectStart = selectedInterval.data.get(0);
        T selectEnd = selectedInterval.data.get(selectedInterval.data.size() - 1);
        T countStart = countedInterval.data.get(0);
        T countEnd = countedInterval.data.get(countedInterval.data.size() - 1);

        if (Objects.equals(selectStart, countStart)
                && selectedInterval.data.size() >= countedInterval.data.size()
                && Objects.equals(selectedInterval.data.get(countedInterval.data.size() - 1), countEnd)) {
            notifyAdded(countedInterval.data.size(), selectedInterval.data.size() - countedInterval.data.size());
        } else if (Objects.equals(selectEnd, countEnd)
                && selectedInterval.data.size() >= countedInterval.data.size()
                && Objects.equals(selectedInterval.data.get(selectedInterval.data.size() - countedInterval.data.size()), countStart)) {
            notifyAdded(0, selectedInterval.data.size() - countedInterval.data.size());
        } else {
            notifyListeners();
        }
    }

    /**
     * Merges runs that overlap after updateBounds moved a bound of the selected run: walks
     * this.intervals (the parameter and the local currentIndex shadow the fields), unions each run
     * into the running one while they overlap, emits finished runs into the parameter and returns
     * the selected run's new index. When the selected run is visited, the output size is where the
     * running run that holds it will be added. Example: runs A, B, C with C selected and only A
     * and B overlapping: merged A and B is emitted when C is reached, so C maps to 1. updateBounds
     * only rebuilds with two or more runs.
     */
    private int rebuildIntervals(List<Interval<T>> intervals) {
        if (this.intervals.size() <= 1) {
            return currentIndex;
        }
        int currentIndex = 0;
        Interval<T> curInterval = this.intervals.get(0);
        for (int i = 1; i < this.intervals.size(); i++) {
            Interval<T> checkInterval = this.intervals.get(i);
            if (curInterval.overlaps(checkInterval)) {
                curInterval.union(checkInterval);
            } else {
                intervals.add(curInterval);
                curInterval = checkInterval;
            }
            if (i == this.currentIndex) {
                currentIndex = intervals.size();
            }
        }
        intervals.add(curInterval);
        return currentIndex;
    }

    /**
     * General change notice for edits that cannot be expressed as a range in the selected run.
     */
    private void notifyListeners() {
        for (ListChangedCallback listener : listeners) {
            listener.onChanged(this);
        }
    }

    /**
     * Rejects null. The first element of an empty list becomes the selected run; one the selected
     * run does not contain goes through appendAt; one it contains is refused (false) if an element
     * comparing equal is present, else inserted at its sorted position. Example: data [2,5,9], add
     * 7: binarySearch returns -3, the insertion point is 2, giving [2,5,7,9] and notifyAdded(2,
     * 1).
     */
    @Override
    public boolean add(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        synchronized (this) {
            Interval<T> interval = new Interval<>(t, comparator);
            if (addInterval(interval)) {
                return true;
            }
            if (!intervals.get(currentIndex).contains(t)) {
                List<T> newInterval = new ArrayList<>(1);
                newInterval.add(t);
                return appendAt(currentIndex, newInterval);
            } else if (Collections.binarySearch(currentList(), t, comparator) >= 0) {
                return false;
            }
            // binarySearch returns -(insertion point) - 1 for a missing key; negating and
            // subtracting 1 recovers the insertion point.
            int startIndex = -Collections.binarySearch(currentList(), t, comparator) - 1;
            currentList().add(startIndex, t);
            notifyAdded(startIndex, 1);
            return true;
        }
    }

    /**
     * Rejects null and treats an empty collection as done (true). The elements are copied into a
     * new ArrayList, built into a run and handed to appendAt at the selected run, which places or
     * merges them by bounds.
     */
    @Override
    public boolean addAll(Collection<? extends T> c) {
        if (c == null) {
            throw new NullPointerException();
        }
        if (c.isEmpty()) {
            return true;
        }
        Interval<T> insertedInterval = new Interval<>(new ArrayList<>(c), comparator);
        synchronized (this) {
            if (addInterval(insertedInterval)) {
                return true;
            }
            return appendAt(currentIndex, insertedInterval.data);
        }
    }

    /**
     * CopyOnWriteArrayList.add always appends, so a callback registered twice is called twice per
     * event.
     */
    @Override
    public void addOnListChangedCallback(ListChangedCallback<? extends ObservableList<T>> callback) {
        listeners.add(callback);
    }

    /**
     * Attaches list after run intervalIndex. If the next run starts before the list does, the list
     * is placed by bounds through insertAndSelect and false is returned. If the run ends before
     * the list starts, its last element is put at the front of list so both spans share it and
     * insertAndLocate unions them; e.g. run [1..5] and list [8,9] become [5,8,9], which neither
     * ends before nor starts after the run. list is modified in place, so it must be mutable.
     * Overlapping spans also go through insertAndSelect.
     */
    @Override
    public boolean appendAt(int intervalIndex, List<T> list) {
        Interval<T> insertedInterval = new Interval<>(list, comparator);
        synchronized (this) {
            if (addInterval(insertedInterval)) {
                return true;
            }
            if (intervalIndex + 1 < intervals.size()) {
                Interval<T> postInterval = intervals.get(intervalIndex + 1);
                if (comparator.compare(postInterval.start, insertedInterval.start) < 0) {
                    insertAndSelect(list);
                    return false;
                }
            }
            if (comparator.compare(intervals.get(intervalIndex).end, insertedInterval.start) < 0
                    && !intervals.get(intervalIndex).data.isEmpty()) {
                list.add(0, intervals.get(intervalIndex).data.get(intervals.get(intervalIndex).data.size() - 1));
                insertAndSelect(list);
                return true;
            }
            insertAndSelect(list);
            return true;
        }
    }

    /**
     * Only a query: true when some run's containsInterval accepts the span built from list; no run
     * or element is changed.
     */
    @Override
    public boolean removeOverlapping(List<T> list) {
        Interval<T> interval = new Interval<>(list, comparator);
        synchronized (this) {
            for (Interval<T> t : intervals) {
                if (t.containsInterval(interval)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops every run and the selection and sends onChanged; the next add then becomes run 0
     * through addInterval.
     */
    @Override
    public void clear() {
        synchronized (this) {
            intervals.clear();
            currentIndex = NO_INDEX;
            notifyListeners();
        }
    }

    /**
     * contains and containsAll use equals on the selected run only, unlike the comparator-based
     * duplicate test in add.
     */
    @Override
    public boolean contains(Object o) {
        return currentList().contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return currentList().containsAll(c);
    }

    /**
     * Places list among the runs like insertAndSelect, but selects the inserted run itself and
     * sends onChanged. Example: runs [1..3] and [10..12], list [5,6]: insertAndLocate yields index
     * 1, the runs become [1..3], [5..6], [10..12], and 1 is selected and returned.
     */
    @Override
    public int insertIntervalList(List<T> list) {
        Interval<T> insertedInterval = new Interval<>(list, comparator);
        synchronized (this) {
            if (addInterval(insertedInterval)) {
                return currentIndex;
            }
            ArrayList<Interval<T>> newIntervals = new ArrayList<>(intervals.size() + 1);
            int[] intervalIndexAndCurrent = insertAndLocate(newIntervals, insertedInterval);
            int intervalIndex = intervalIndexAndCurrent[0];
            intervals = newIntervals;
            setCurrent(intervalIndex);
            notifyListeners();
            return intervalIndex;
        }
    }

    /**
     * 合并
     * 已选择区间
     * 被合并区间
     * <p>
     * 被合并区间在selectInterval之前
     * 被合并区间在selectInterval之后
     * 被合并区间和selectInterval重叠
     */
    @Override
    public int insertAndSelect(List<T> list) {
        // Keeps the selection on the same data: insertAndLocate returns the new run's index and
        // the old selection's index among kept runs. An old selection after the new run shifts by
        // one; at the same index it was either unioned into the new run, which is then selected
        // and reported by mergeIntervals, or is the kept run just after it; before it, the index
        // is unchanged. Example: runs [1..3], [5..7] selected, [20..22], list [0]: index 0, old 1,
        // so the selection becomes 2. Only the merge case notifies listeners.
        Interval<T> countedInterval = new Interval<>(list, comparator);
        synchronized (this) {
            if (addInterval(countedInterval)) {
                return currentIndex;
            }
            ArrayList<Interval<T>> newIntervals = new ArrayList<>(intervals.size() + 1);
            int[] intervalIndexAndCurrent = insertAndLocate(newIntervals, countedInterval);
            int intervalIndex = intervalIndexAndCurrent[0];
            int oldCurrent = intervalIndexAndCurrent[1];
            // Read before intervals is replaced, while currentIndex still refers to the old list.
            Interval<T> selectedInterval = intervals.get(currentIndex);//当前选中的区间
            intervals = newIntervals;
            int newCurrent = currentIndex;//old current index
            if (oldCurrent > intervalIndex) {
                newCurrent = oldCurrent + 1;
                setCurrent(newCurrent);
            } else if (oldCurrent == intervalIndex) {
                if (countedInterval.containsInterval(selectedInterval)) {
                    newCurrent = intervalIndex;
                    setCurrent(newCurrent);
                    mergeIntervals(countedInterval, selectedInterval);
                } else {
                    newCurrent = intervalIndex + 1;
                    setCurrent(newCurrent);
                }
            }
            return newCurrent;
        }
    }

    /**
     * Equality and hashCode cover every run, including unselected ones, and ignore which run is
     * selected, unlike a comparison of the visible elements.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IntervalList<?> that = (IntervalList<?>) o;
        return Objects.equals(intervals, that.intervals);
    }

    /**
     * Positions here and in the other read methods count from the start of the selected run, not
     * across all runs.
     */
    @Override
    public T get(int index) {
        return currentList().get(index);
    }

    @Override
    public int hashCode() {
        return Objects.hash(intervals);
    }

    @Override
    public int indexOf(Object o) {
        return currentList().indexOf(o);
    }

    @Override
    public boolean isEmpty() {
        return currentList().isEmpty();
    }

    /**
     * Iterators and subList are backed by the selected run's data; changes made through them reach
     * neither the listeners nor the run bounds.
     */
    @Override
    public Iterator<T> iterator() {
        return currentList().iterator();
    }

    @Override
    public int lastIndexOf(Object o) {
        return currentList().lastIndexOf(o);
    }

    @Override
    public ListIterator<T> listIterator() {
        return currentList().listIterator();
    }

    /**
     * Returns null rather than throwing when nothing is selected; otherwise removes from the
     * selected data and reports a one-item removal. The run's start and end are left as they were.
     */
    @Override
    public T remove(int index) {
        synchronized (this) {
            if (currentIndex == NO_INDEX || intervals.isEmpty()) {
                return null;
            }
            T item = currentList().remove(index);
            notifyRemoved(index, 1);
            return item;
        }
    }

    /**
     * Removes the elements of c from every run: the selected one through removeFromCurrent, which
     * notifies per contiguous range, the others through List.removeAll without notification. The
     * result reflects only the selected run: true when any element of c was found there.
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        synchronized (this) {
            if (currentIndex == NO_INDEX || intervals.isEmpty() || c == null || c.isEmpty()) {
                return false;
            }
            boolean remove = false;
            for (int i = 0; i < intervals.size(); i++) {
                Interval<T> interval = intervals.get(i);
                if (i == currentIndex) {
                    remove = removeFromCurrent(c);
                } else {
                    interval.data.removeAll(c);
                }
            }
            return remove;
        }
    }

    /**
     * Removes one registration of the callback.
     */
    @Override
    public void removeOnListChangedCallback(ListChangedCallback<? extends ObservableList<T>> callback) {
        listeners.remove(callback);
    }

    /**
     * Acts on the selected run only and sends onChanged whether or not anything was removed.
     */
    @Override
    public boolean retainAll(Collection<?> c) {
        synchronized (this) {
            boolean result = currentList().retainAll(c);
            notifyListeners();
            return result;
        }
    }

    /**
     * Rejects null, then checkOrder throws, before anything changes, unless the element sorts
     * strictly between its neighbours. When the element is first or last, updateBounds may widen
     * the run; if it now reaches a neighbouring run, the runs are rebuilt and onChanged is sent,
     * otherwise a one-item range change. Example: data [2,5,9], set(1, 6) gives
     * onItemRangeChanged(1, 1); set(1, 9) throws because the next element 9 is not greater.
     */
    @Override
    public T set(final int index, final T element) {
        if (element == null) {
            throw new NullPointerException();
        }
        synchronized (this) {
            checkOrder(index, element);
            T origin = currentList().set(index, element);
            if (updateBounds(index, index, element, element)) {
                notifyListeners();
            } else {
                notifyInserted(index, 1);
            }
            return origin;
        }
    }

    /**
     * Counts only the selected run; 0 when nothing is selected.
     */
    @Override
    public int size() {
        return currentList().size();
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        return currentList().subList(fromIndex, toIndex);
    }

    @Override
    public Object[] toArray() {
        return currentList().toArray();
    }

    /**
     * Dumps every run, prefixing the selected one with [cur], while holding the monitor used by
     * the mutating methods.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AbIntervalList{\n");
        synchronized (this) {
            for (int i = 0; i < intervals.size(); i++) {
                Interval<T> interval = intervals.get(i);
                sb.append("\t");
                if (i == currentIndex) {
                    sb.append("[cur]");
                }
                sb.append(interval);
                sb.append(",\n");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        return currentList().listIterator(index);
    }

    @Override
    public <T1> T1[] toArray(T1[] a) {
        return currentList().toArray(a);
    }

    /**
     * Rejects null; an empty c returns true with no change. Index 0 goes to prependAt and index
     * equal to size() to appendAt, so elements at either end may extend the run or merge by
     * bounds. A middle index is accepted only when the selected run's containsInterval covers the
     * span of c; c is then inserted as given, without sorting or duplicate checks, so the caller's
     * index and order must keep the data sorted. Otherwise false with no change.
     */
    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        if (c == null) {
            throw new NullPointerException();
        }
        if (c.isEmpty()) {
            return true;
        }
        Interval<T> insertedInterval = new Interval<>(new ArrayList<>(c), comparator);
        synchronized (this) {
            if (addInterval(insertedInterval)) {
                return true;
            }
            if (index == 0) {
                return prependAt(currentIndex, insertedInterval.data);
            }
            if (index == size()) {
                return appendAt(currentIndex, insertedInterval.data);
            }
            if (!intervals.get(currentIndex).containsInterval(insertedInterval)) {
                return false;
            }
            boolean result = currentList().addAll(index, c);
            notifyAdded(index, c.size());
            return result;
        }
    }

    /**
     * Null or no selection gives false. An element found in the selected run by comparator goes
     * through remove(int) and its notification; otherwise removeElements takes it out of the other
     * runs and its true result is returned.
     */
    @Override
    public boolean remove(Object object) {
        synchronized (this) {
            if (currentIndex == NO_INDEX || intervals.isEmpty() || object == null) {
                return false;
            }
            int index = Collections.binarySearch(currentList(), (T) object, comparator);
            if (index < 0) {
                List<T> list = new ArrayList<>();
                list.add((T) object);
                return removeElements(list);
            }
            T item = remove(index);
            return item != null;
        }
    }

    /**
     * Builds the new run list into the parameter, which shadows the field, from the sorted old
     * runs: runs ending before the new span are kept and counted into intervalIndex, runs starting
     * after it are kept, and every other run is unioned into countedInterval and dropped. The
     * widened countedInterval is then inserted at intervalIndex. The second result is the selected
     * run's position among kept runs, recorded before that run is added. Example: runs [1..3],
     * [5..7], [9..12] and span [6..10]: [1..3] is kept (index 1) and the other two are unioned,
     * giving [1..3], [5..12].
     */
    private int[] insertAndLocate(List<Interval<T>> intervals, Interval<T> countedInterval) {
        int intervalIndex = 0;
        int oldCurrentIndex = 0;
        for (int i = 0; i < this.intervals.size(); i++) {
            Interval<T> checkInterval = this.intervals.get(i);
            if (this.currentIndex == i) {
                oldCurrentIndex = intervals.size();
            }
            if (comparator.compare(checkInterval.end, countedInterval.start) < 0) {
                intervals.add(checkInterval);
                intervalIndex++;
            } else if (comparator.compare(checkInterval.start, countedInterval.end) > 0) {
                intervals.add(checkInterval);
            } else {
                countedInterval.union(checkInterval);
            }
        }
        intervals.add(intervalIndex, countedInterval);
        return new int[]{intervalIndex, oldCurrentIndex};
    }

    /**
     * Removes the elements from the selected run one contiguous group of positions at a time. Each
     * group is located again by binarySearch because earlier removals shift positions, so each
     * reported range matches the list at that moment. Example: data [1,2,3,4,5], collection
     * [2,3,5]: groups [2,3] and [5]; the first reports (1, 2) and leaves [1,4,5], then 5 is at 2
     * and reports (2, 1). Returns true when any element was found.
     */
    private boolean removeFromCurrent(Collection<?> collection) {
        List<List<T>> lists = groupContiguous(collection);
        if (lists.isEmpty()) {
            return false;
        }
        for (List<T> list : lists) {
            int index = Collections.binarySearch(currentList(), list.get(0), comparator);
            if (index < 0) {
                continue;
            }
            currentList().removeAll(list);
            notifyRemoved(index, list.size());
        }
        return true;
    }

    /**
     * Mirror of appendAt for attaching list before run intervalIndex. If the previous run ends at
     * or after the list's end, the list is placed by bounds through insertAndSelect and false is
     * returned. If the run starts after the list ends, its first element is appended to list so
     * the spans share it and are unioned; e.g. run [10..15] and list [3,4] become [3,4,10] and
     * then one run [3..15]. list is modified in place and must be mutable.
     */
    @Override
    public boolean prependAt(int intervalIndex, List<T> list) {
        Interval<T> insertedInterval = new Interval<>(list, comparator);
        synchronized (this) {
            if (addInterval(insertedInterval)) {
                return true;
            }
            if (intervalIndex > 0) {
                Interval<T> preInterval = intervals.get(intervalIndex - 1);
                if (comparator.compare(preInterval.end, insertedInterval.end) >= 0) {
                    insertAndSelect(list);
                    return false;
                }
            }
            if (comparator.compare(intervals.get(intervalIndex).start, insertedInterval.end) > 0
                    && !intervals.get(intervalIndex).data.isEmpty()) {
                list.add(intervals.get(intervalIndex).data.get(0));
                insertAndSelect(list);
                return true;
            }
            insertAndSelect(list);
            return true;
        }
    }

    /**
     * Returns NO_INDEX (-1) when nothing is selected.
     */
    @Override
    public int getCurrentIndex() {
        synchronized (this) {
            return currentIndex;
        }
    }

    /**
     * elements of the current interval
     */
    private List<T> currentList() {
        // Returns the selected run's own data list, not a copy, so callers writing into it change
        // the run directly.
        synchronized (this) {
            if (currentIndex == NO_INDEX) {
                return emptyList;
            }
            return intervals.get(currentIndex).data;
        }
    }

    /**
     * Read-only view of any run, selected or not; an index outside 0 to intervalCount() - 1
     * throws.
     */
    @Override
    public List<T> getInterval(int index) {
        synchronized (this) {
            if (index < 0 || index >= intervals.size()) {
                throw new IndexOutOfBoundsException("error index is " + index);
            }
            return Collections.unmodifiableList(intervals.get(index).data);
        }
    }

    /**
     * Wraps around: with 3 runs, index 2 moves to 0. With a single run the index stays the same
     * but onChanged is still sent.
     */
    @Override
    public boolean moveToNext() {
        synchronized (this) {
            if (currentIndex == NO_INDEX) {
                return false;
            }
            int next = (currentIndex + 1) % intervalCount();
            if (setCurrent(next)) {
                notifyListeners();
            }
            return true;
        }
    }

    /**
     * Adding intervalCount() before the modulo keeps the result non-negative: with 3 runs, index 0
     * moves to 2.
     */
    @Override
    public boolean moveToPrevious() {
        synchronized (this) {
            if (currentIndex == NO_INDEX) {
                return false;
            }
            int next = (currentIndex - 1 + intervalCount()) % intervalCount();
            if (setCurrent(next)) {
                notifyListeners();
            }
            return true;
        }
    }

    /**
     * Rejects null. Apart from the first-run case and the end extension below, an element
     * comparing equal to one in the selected run is silently skipped, and any other element is
     * inserted at index as given, so the caller must choose the index that keeps the data sorted.
     */
    @Override
    public void add(int index, T element) {
        if (element == null) {
            throw new NullPointerException();
        }
        synchronized (this) {
            Interval<T> interval = new Interval<>(element, comparator);
            if (addInterval(interval)) {
                return;
            }
            // an element outside the current interval added at either end extends the interval
            if (!intervals.get(currentIndex).contains(element) && (index == 0 || index == size())) {
                if (index == 0) {
                    prependAt(currentIndex, interval.data);
                } else {
                    appendAt(currentIndex, interval.data);
                }
                return;
            }
            if (Collections.binarySearch(currentList(), element, comparator) >= 0) {
                return;
            }
            currentList().add(index, element);
            notifyAdded(index, 1);
        }
    }

    /**
     * groups the elements found in the current interval into runs of adjacent positions
     */
    private List<List<T>> groupContiguous(Collection<?> collection) {
        List<List<T>> result = new ArrayList<>();
        if (collection.isEmpty()) {
            return result;
        }
        // First pass: skips elements absent from the selected run until one is found, which opens
        // the first group.
        List<T> list = null;
        int preIndex = 0;
        Iterator<?> iterator = collection.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            int index = Collections.binarySearch(currentList(), (T) obj, comparator);
            if (index >= 0) {
                list = new ArrayList<>();
                list.add((T) obj);
                preIndex = index;
                break;
            }
        }
        if (list == null) {
            return result;
        }
        // A group grows only while each found element sits one position after the previous one, so
        // the collection must iterate in ascending position order; e.g. [b,c,d] of data [a,b,c,d]
        // is one group, while [d,b] gives [d] and [b].
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            int index = Collections.binarySearch(currentList(), (T) obj, comparator);
            if (index < 0) {
                continue;
            }
            if (preIndex == index - 1) {
                list.add((T) obj);
            } else {
                // The group list is reused, so it is copied before being cleared.
                result.add(new ArrayList<>(list));
                list.clear();
                list.add((T) obj);
            }
            preIndex = index;
        }
        result.add(new ArrayList<>(list));
        return result;
    }

    /**
     * Fails when nothing is selected or the selection is the last run. Otherwise the next run is
     * unioned into the selected one and dropped, and this is reported as an insertion of the next
     * run's size at the selected run's former size; e.g. sizes 4 and 3 give onItemRangeInserted(4,
     * 3). The selection index stays the same.
     */
    @Override
    public boolean mergeNext() {
        synchronized (this) {
            if (currentIndex == NO_INDEX || currentIndex == intervals.size() - 1) {
                return false;
            }
            Interval<T> postInterval = intervals.get(currentIndex + 1);
            Interval<T> intervalBeMerged = intervals.get(currentIndex);
            int positionStart = intervalBeMerged.data.size();
            //merge
            intervalBeMerged.union(postInterval);
            intervals.remove(currentIndex + 1);
            notifyAdded(positionStart, postInterval.data.size());
            return true;
        }
    }

    @Override
    public int intervalCount() {
        synchronized (this) {
            return intervals.size();
        }
    }

    /**
     * Removes the elements of list from every run: the selected one through removeFromCurrent,
     * with notifications, the others through subtract with a run built from list, without
     * notifications. Always returns true.
     */
    @Override
    public boolean removeElements(List<T> list) {
        Interval<T> elementInterval = new Interval<>(list, comparator);
        synchronized (this) {
            for (int i = 0; i < intervals.size(); i++) {
                Interval<T> interval = intervals.get(i);
                if (i == currentIndex) {
                    removeFromCurrent(list);
                } else {
                    interval.subtract(elementInterval);
                }
            }
        }
        return true;
    }

    /**
     * Only a query: true when some run overlaps the span built from list; nothing is removed.
     */
    @Override
    public boolean removeSpan(List<T> list) {
        Interval<T> interval = new Interval<>(list, comparator);
        synchronized (this) {
            for (Interval<T> t : intervals) {
                if (t.overlaps(interval)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Binary search over the ordered runs by bounds, keeping start and end as inclusive candidates
     * while more than two remain: a run that contains the element is selected, a run starting
     * after it moves end down, and otherwise start moves up; the two final candidates are then
     * checked. Returns the setCurrentIndex result, so it is false when the containing run is
     * already selected. Example: 5 runs, element in run 3: middle 2 neither contains nor follows
     * it, so start becomes 2; middle 3 then contains it.
     */
    @Override
    public boolean selectContaining(T element) {
        if (element == null) {
            return false;
        }
        synchronized (this) {
            Interval<T> interval = new Interval<>(element, comparator);
            int start = 0;
            int end = intervals.size() - 1;
            while (start + 1 < end) {
                int middle = start + (end - start) / 2;
                Interval<T> intervalT = intervals.get(middle);
                if (intervalT.containsInterval(interval)) {
                    return setCurrentIndex(middle);
                } else if (comparator.compare(intervalT.start, interval.end) > 0) {
                    end = middle;
                } else {
                    start = middle;
                }
            }
            if (intervals.get(start).containsInterval(interval)) {
                return setCurrentIndex(start);
            }
            if (intervals.get(end).containsInterval(interval)) {
                return setCurrentIndex(end);
            }
            return false;
        }
    }

    /**
     * Sends onItemRangeChanged; set and replaceElements use it for items replaced in place.
     */
    private void notifyInserted(int position, int count) {
        for (ListChangedCallback listener : listeners) {
            listener.onItemRangeChanged(this, position, count);
        }
    }

    /**
     * Throws outside 0 to intervalCount() - 1; notifies and returns true only when the index
     * actually changes. The parameter shadows the field.
     */
    @Override
    public boolean setCurrentIndex(int currentIndex) {
        synchronized (this) {
            if (currentIndex < 0 || currentIndex >= intervals.size()) {
                throw new IndexOutOfBoundsException("error index is " + currentIndex);
            }
            if (this.currentIndex != currentIndex) {
                this.currentIndex = currentIndex;
                notifyListeners();
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the element at fromPosition to toPosition, shifting the elements between them by one
     * place; e.g. [a,b,c,d] from 0 to 2 becomes [b,c,a,d]. checkOrder then requires the moved
     * element to sort strictly between its new neighbours, and updateBounds is given the first and
     * last elements; a rebuild sends onChanged, otherwise onItemMoved. Equal positions return
     * false with no change.
     */
    public boolean moveElement(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return false;
        }
        synchronized (this) {
            if (fromPosition < 0 || toPosition >= currentList().size()) {
                throw new IndexOutOfBoundsException(
                        String.format("list size is %d, but fromPosition is %d, toPosition is %d",
                                currentList().size(),
                                fromPosition,
                                toPosition));
            }
            List<T> list = currentList();
            T temp = list.get(fromPosition);

            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    list.set(i, list.get(i + 1));
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    list.set(i, list.get(i - 1));
                }
            }
            list.set(toPosition, temp);
            checkOrder(toPosition, list.get(toPosition));
            if (updateBounds(0, list.size() - 1, list.get(0), list.get(list.size() - 1))) {
                notifyListeners();
            } else {
                notifyMoved(fromPosition, toPosition, 1);
            }
        }
        return true;
    }

    /**
     * Replaces an element comparing equal to element, keeping its position. In the selected run it
     * is overwritten in place; when it is not there, the result is false if nothing is selected or
     * the selected run's bounds contain it, otherwise the first other run that contains and holds
     * it has it overwritten. No listener is notified on any path.
     */
    public boolean replaceElement(T element) {
        if (element == null) {
            throw new NullPointerException();
        }
        synchronized (this) {
            int index = Collections.binarySearch(currentList(), element, comparator);
            if (index < 0) {
                if (currentIndex == NO_INDEX) {
                    return false;
                }
                Interval<T> curInterval = intervals.get(currentIndex);
                if (curInterval.contains(element)) {
                    return false;
                }
                for (int i = 0; i < intervals.size(); i++) {
                    if (i == currentIndex) {
                        continue;
                    }
                    Interval<T> interval = intervals.get(i);
                    if (interval.contains(element)) {
                        index = Collections.binarySearch(interval.data, element, comparator);
                        if (index >= 0) {
                            interval.data.set(index, element);
                            return true;
                        }
                    }
                }
                return false;
            } else {
                currentList().set(index, element);
            }
        }
        return true;
    }

    /**
     * Writes each contiguous group found in the selected run over the positions starting at its
     * first element's index, reports a range change, then removes the group from elements, which
     * must therefore be mutable. Each remaining element is written into the first other run
     * holding it; the method returns true at the first such write and stops there, and returns
     * false when no other run receives one, whatever happened in the selected run.
     */
    public boolean replaceElements(Collection<T> elements) {
        synchronized (this) {
            List<List<T>> lists = groupContiguous(elements);
            for (List<T> list : lists) {
                int index = Collections.binarySearch(currentList(), list.get(0), comparator);
                for (int i = 0; i < list.size(); i++) {
                    currentList().set(index + i, list.get(i));
                }
                notifyInserted(index, list.size());
                elements.removeAll(list);
            }
            for (T t : elements) {
                for (int i = 0; i < intervals.size(); i++) {
                    if (i == currentIndex) {
                        continue;
                    }
                    Interval<T> interval = intervals.get(i);
                    if (interval.contains(t)) {
                        int index = Collections.binarySearch(interval.data, t, comparator);
                        if (index >= 0) {
                            interval.data.set(index, t);
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Requires strict ascending order around index: the previous element must compare less than
     * element and the next one greater, else IllegalArgumentException. Example: data [2,5,9] at
     * index 1: element 5 passes, 2 fails against the previous 2.
     */
    private void checkOrder(int index, T element) {
        // check order
        if (index > 0 && comparator.compare(currentList().get(index - 1), element) >= 0) {
            throw new IllegalArgumentException("illegal order, element is smaller than pre element. element = " + element);
        }
        if (index < currentList().size() - 1 && comparator.compare(currentList().get(index + 1), element) <= 0) {
            throw new IllegalArgumentException("illegal order, element is larger than last element. element = " + element);
        }
    }

    /**
     * 更新上下限
     */
    private boolean updateBounds(int indexFrom, int indexTo, T elementFrom, T elementTo) {
        // Keeps the selected run's start and end in step with a new first (indexFrom 0) or last
        // element. When a new first element reaches back to the previous run's end, or a new last
        // element reaches the next run's start, the bound is set, rebuildIntervals merges the
        // runs, the list is replaced and the selection re-pointed; true then tells the caller to
        // send onChanged. Otherwise a bound is only widened. Example: runs [1..5] and [8..12]
        // selected, new first element 4: 5 is not below 4, so the runs are rebuilt.
        boolean rebuild = false;
        if (indexFrom == 0) {
            if (intervalCount() != 1 && currentIndex != 0
                    && comparator.compare(intervals.get(currentIndex - 1).end, elementFrom) >= 0) {
                intervals.get(currentIndex).start = elementFrom;
                rebuild = true;
            } else if (comparator.compare(elementFrom, intervals.get(currentIndex).start) < 0) {
                intervals.get(currentIndex).start = elementFrom;
            }
        }
        if (indexTo == currentList().size() - 1) {
            if (intervalCount() == 1 || currentIndex == intervalCount() - 1
                    || comparator.compare(intervals.get(currentIndex + 1).start, elementTo) > 0) {
                if (comparator.compare(elementTo, intervals.get(currentIndex).end) > 0) {
                    intervals.get(currentIndex).end = elementTo;
                }
            } else {
                intervals.get(currentIndex).end = elementTo;
                rebuild = true;
            }
        }
        if (rebuild) {
            List<Interval<T>> newIntervals = new ArrayList<>();
            int newIndex = rebuildIntervals(newIntervals);
            intervals = newIntervals;
            setCurrent(newIndex);
            return true;
        }
        return false;
    }

    /**
     * Handles the cases that skip normal placement and returns true so the caller stops: no runs
     * yet, where the new run becomes run 0 and is selected with onChanged, even if empty; a single
     * empty run, such as one made from an empty constructor list, which is replaced the same way;
     * and an empty new run, which is ignored. False means the caller must place the run.
     */
    private boolean addInterval(Interval<T> insertedInterval) {
        if (intervals.isEmpty()) {
            intervals.add(insertedInterval);
            if (setCurrent(0)) {
                notifyListeners();
            }
            return true;
        } else if (intervals.size() == 1 && intervals.get(0).isEmpty()) {
            intervals.clear();
            intervals.add(insertedInterval);
            if (setCurrent(0)) {
                notifyListeners();
            }
            return true;
        } else if (insertedInterval.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Range notices give positions within the selected run.
     */
    private void notifyAdded(int positionStart, int itemCount) {
        for (ListChangedCallback listener : listeners) {
            listener.onItemRangeInserted(this, positionStart, itemCount);
        }
    }

    private void notifyRemoved(int positionStart, int itemCount) {
        for (ListChangedCallback callback : listeners) {
            callback.onItemRangeRemoved(this, positionStart, itemCount);
        }
    }

    private void notifyMoved(int fromPosition, int toPosition, int itemCount) {
        for (ListChangedCallback callback : listeners) {
            callback.onItemMoved(this, fromPosition, toPosition, itemCount);
        }
    }
}
