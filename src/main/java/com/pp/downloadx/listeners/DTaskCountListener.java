/*
 * Reports task-count changes only when the count differs from the last value it saw.
 */
package com.pp.downloadx.listeners;

public abstract class DTaskCountListener {

    public int currCount = 0;

    public abstract void onDTaskCountChanged(int lastCount, int currCount);

    public final void dispatchIfNeed(int count){
        if(count != currCount){
            int last = currCount;
            // The callback runs before currCount is updated, so during it the field still holds
            // the old value.
            onDTaskCountChanged(last, count);
            currCount = count;
        }
    }
}
