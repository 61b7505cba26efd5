/*
 * Passes the store to its superclass, then passes a new single-thread executor of its own to the
 * inherited a().
 */
package com.dravira.earlyaccess.stat.report.upload;

import c.a.a.h_2;
import c.a.a.m;

import java.util.concurrent.Executors;

public class SingleThreadQueue extends h_2 {

    public SingleThreadQueue(m store) {
        super(store);
        a(Executors.newSingleThreadExecutor());
    }

}
