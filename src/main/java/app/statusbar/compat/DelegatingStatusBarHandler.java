/*
 * Base for the compat handlers that wrap another handler. Most calls pass straight to the wrapped
 * handler, while applyStyle also remembers each config so getStyle can answer without asking the
 * delegate.
 */
package app.statusbar.compat;

import android.app.Activity;
import android.view.ViewGroup;

import app.statusbar.StatusBarHandler;
import immerse.config.BarConfig;

import java.util.HashMap;
import java.util.Map;

public class DelegatingStatusBarHandler implements StatusBarHandler {

    protected StatusBarHandler delegate;
    /**
     * Keyed by the activity's class name, so two instances of one Activity class share a single
     * entry and the later applyStyle wins.
     */
    protected Map<String, BarConfig> cache = new HashMap<>();

    public DelegatingStatusBarHandler(StatusBarHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void applyStyle(Activity activity, BarConfig config) {
        delegate.applyStyle(activity, config);
        // Stored only after the delegate returns, so a delegate that throws leaves the previous
        // entry in place.
        cache.put(activity.getClass().getName(), config);
    }

    @Override
    public void resetStyle(Activity activity) {
        delegate.resetStyle(activity);
    }

    @Override
    public BarConfig getStyle(Activity activity) {
        // Returns null for an activity class that never went through applyStyle.
        return cache.get(activity.getClass().getName());
    }

    @Override
    public void setStatusBarColor2(Activity activity, int color) {
        delegate.setStatusBarColor2(activity, color);
    }

    @Override
    public void setIconMode(Activity activity, int style) {
        delegate.setIconMode(activity, style);
    }

    @Override
    public ViewGroup getContentView(Activity activity) {
        return delegate.getContentView(activity);
    }
}
