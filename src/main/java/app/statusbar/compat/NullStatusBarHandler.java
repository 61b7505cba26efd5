/*
 * Inert handler. It keeps applied configs per activity class so getStyle works, and every other
 * call does nothing. The delegate passed in is stored but never called in this class.
 */
package app.statusbar.compat;

import android.app.Activity;
import android.view.ViewGroup;

import app.statusbar.StatusBarHandler;
import immerse.config.BarConfig;

import java.util.HashMap;
import java.util.Map;

public class NullStatusBarHandler implements StatusBarHandler {

    protected StatusBarHandler delegate;
    protected Map<String, BarConfig> cache = new HashMap<>();

    public NullStatusBarHandler(StatusBarHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void applyStyle(Activity activity, BarConfig config) {
        cache.put(activity.getClass().getName(), config);
    }

    @Override
    public void resetStyle(Activity activity) {
    }

    @Override
    public BarConfig getStyle(Activity activity) {
        return cache.get(activity.getClass().getName());
    }

    @Override
    public void setStatusBarColor2(Activity activity, int color) {
    }

    @Override
    public void setIconMode(Activity activity, int style) {
    }

    @Override
    public ViewGroup getContentView(Activity activity) {
        // Returns null instead of looking up the content view, so callers must handle a null
        // result.
        return null;
    }
}
