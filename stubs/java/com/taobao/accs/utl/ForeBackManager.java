// Stand-in for the ACCS push channel (Taobao, no public registry): tracks whether the app has a
// started activity, which the push channel reads as foreground/background.
package com.taobao.accs.utl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForeBackManager implements Application.ActivityLifecycleCallbacks {
    private static final ForeBackManager INSTANCE = new ForeBackManager();
    private int startedActivities;
    private boolean initialized;

    public static ForeBackManager getManager() {
        return INSTANCE;
    }

    public synchronized void initialize(Application application) {
        if (!initialized) {
            initialized = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public synchronized boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
