/*
 * Contract for stat containers: items go in through setItem or setItems, and bytes come out
 * through getBytes, which leaves the contents in place, or through drain.
 */
package com.dravira.earlyaccess.stat.container;

import com.dravira.earlyaccess.core.stat.ResultCallback;

import java.util.List;

public interface Container<T> {

    byte[] getBytes();

    byte[] drain();

    int getType();

    ResultCallback getMeta();

    int getSize();

    void setItem(T item);

    void setItems(List<T> newItems);

}
