/*
 * Forwards either the context alone, or the context plus an app id and an empty third argument, to
 * its superclass constructor.
 */
package com.dravira.earlyaccess.stat.report.upload;

import android.content.Context;

import c.a.a.i;

public class AppLogStorage extends i {

    public AppLogStorage(Context context) {
        super(context);
    }

    public AppLogStorage(Context context, String appId) {
        super(context, appId, "");
    }
}
