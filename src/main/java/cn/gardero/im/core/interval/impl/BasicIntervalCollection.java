/*
 * IntervalList with no behaviour of its own: both constructors pass their arguments straight to
 * the superclass.
 */
package cn.gardero.im.core.interval.impl;

import java.util.Comparator;
import java.util.List;

import cn.gardero.im.core.interval.IntervalList;

public class BasicIntervalCollection<T> extends IntervalList<T> {

    public BasicIntervalCollection(Comparator<T> c) {
        super(c);
    }

    public BasicIntervalCollection(List<T> values, Comparator<T> c) {
        super(values, c);
    }

}
