package im.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import im.sdk.ImConfig;

/**
 * Follows the app's visible activities: listeners hear when the app goes to the background (no
 * activity started) and comes back, and getRecentRoot() names the last task-root activity
 * resumed.
 */
public final class SessionManager implements Application.ActivityLifecycleCallbacks {

    public interface SessionListener {
        void onBackground();

        void onForeground();
    }

    private static final SessionManager INSTANCE = new SessionManager();

    private final Set<SessionListener> listeners = new CopyOnWriteArraySet<>();
    private Application application;
    private int startedActivities;
    private volatile String recentRoot;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public static void init(ImConfig config) {
        Context context = config.getContext().getApplicationContext();
        if (context instanceof Application && INSTANCE.application == null) {
            INSTANCE.application = (Application) context;
            INSTANCE.application.registerActivityLifecycleCallbacks(INSTANCE);
        }
    }

    public void addListener(SessionListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public String getRecentRoot() {
        return recentRoot;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            for (SessionListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity.isTaskRoot()) {
            recentRoot = activity.getClass().getName();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            for (SessionListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
