/*
 * Wraps a BaseActivity so it can be compared with WeakReference holders, logging each comparison.
 * It matches itself or any WeakReference whose referent is the same activity instance.
 */
package com.dravira.earlyaccess.activity;

import com.dravira.earlyaccess.util.AppLog;

import java.lang.ref.WeakReference;

public class BaseActivityProxy {
    private BaseActivity activity;
    private static final String TAG = "BaseActivityProxy";

    public BaseActivityProxy(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean equals(Object o) {
        AppLog.logNotice(TAG, "equals o:" + o + ",this activity:" + this);
        if (this == o) return true;
        // A cleared WeakReference returns null, so it matches only when the wrapped activity is
        // also null.
        if (o instanceof WeakReference) {
            BaseActivity other = (BaseActivity) ((WeakReference) o).get();
            return other == activity;
        }
        return false;
    }
}
