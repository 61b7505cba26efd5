/*
 * IntervalList that puts incoming values into ascending comparator order before handing each bulk
 * operation to the superclass. rebuildIntervals scans adjacent pairs, and Collections.sort runs
 * only when a descending pair is found, so already sorted input skips the sort. Methods taking a
 * List sort the caller's list in place. Methods taking a Collection first copy it into a new
 * ArrayList, and a null Collection returns false without reaching the superclass.
 */
package cn.gardero.im.core.interval.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.gardero.im.core.interval.IntervalList;

public class SortingIntervalCollection<T> extends IntervalList<T> {

    public SortingIntervalCollection(Comparator<T> c) {
        super(c);
    }

    public SortingIntervalCollection(List<T> values, Comparator<T> c) {
        super(values, c);
    }

    // 判断列表是否已按comparator升序排列
    private boolean rebuildIntervals(List<T> values) {
        // Null, empty and one-element lists count as ordered, so a null list reaches the
        // superclass without sorting.
        if (values == null || values.isEmpty() || values.size() == 1) {
            return true;
        }
        int size = values.size();
        for (int i = 1; i < size; ++i) {
            // Equal neighbours count as ordered; the scan stops at the first descending pair, so
            // [1,3,2] fails at i = 2.
            if (comparator.compare(values.get(i), values.get(i - 1)) < 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean prependAt(int listIdx, List<T> values) {
        // Sorting here reorders the caller's list itself before it is passed on.
        if (!rebuildIntervals(values)) {
            Collections.sort(values, comparator);
        }
        return super.prependAt(listIdx, values);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        if (c == null) {
            return false;
        }
        // Copying first means the sort never reorders the caller's collection.
        List<T> values = new ArrayList<T>(c.size());
        for (T t : c) {
            values.add(t);
        }
        if (!rebuildIntervals(values)) {
            Collections.sort(values, comparator);
        }
        return super.addAll(values);
    }

    @Override
    public boolean appendAt(int listIdx, List<T> values) {
        if (!rebuildIntervals(values)) {
            Collections.sort(values, comparator);
        }
        return super.appendAt(listIdx, values);
    }

    @Override
    public boolean removeOverlapping(List<T> values) {
        if (!rebuildIntervals(values)) {
            Collections.sort(values, comparator);
        }
        return super.removeOverlapping(values);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        if (c == null) {
            return false;
        }
        List<T> values = new ArrayList<T>(c.size());
        for (Object t : c) {
            // The cast is unchecked under erasure, so no element type is checked here.
            values.add((T) t);
        }
        if (!rebuildIntervals(values)) {
            Collections.sort(values, comparator);
        }
        return super.containsAll(values);
    }

    @Override
    public int insertIntervalList(List<T> values) {
        if (!rebuildIntervals(values)) {
            Collections.sort(values, comparator);
        }
        return super.insertIntervalList(values);
    }

    @Override
    public int insertAndSelect(List<T> values) {
        if (!rebuildIntervals(values)) {
            Collections.sort(values, comparator);
        }
        return super.insertAndSelect(values);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        if (c == null) {
            return false;
        }
        List<T> values = new ArrayList<T>(c.size());
        for (Object t : c) {
            values.add((T) t);
        }
        if (!rebuildIntervals(values)) {
            Collections.sort(values, comparator);
        }
        return super.removeAll(values);
    }

    @Override
    public boolean removeElements(List<T> values) {
        if (!rebuildIntervals(values)) {
            Collections.sort(values, comparator);
        }
        return super.removeElements(values);
    }

    @Override
    public boolean removeSpan(List<T> values) {
        if (!rebuildIntervals(values)) {
            Collections.sort(values, comparator);
        }
        return super.removeSpan(values);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        if (c == null) {
            return false;
        }
        List<T> values = new ArrayList<T>(c.size());
        for (T t : c) {
            values.add(t);
        }
        // The index is passed through unchanged; only the order of the inserted values is changed.
        if (!rebuildIntervals(values)) {
            Collections.sort(values, comparator);
        }
        return super.addAll(index, values);
    }

}
