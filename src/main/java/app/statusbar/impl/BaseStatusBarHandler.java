/*
 * Root handler that turns on immersion by setting FLAG_TRANSLUCENT_STATUS in the window's layout
 * params and removes it on reset. It records each config under the activity's class name in styles
 * for getStyle. Icon mode and status bar color calls are accepted and ignored. Subclasses replace
 * applyStyle and resetStyle.
 */
package app.statusbar.impl;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.statusbar.StatusBarHandler;
import immerse.config.BarConfig;

import java.util.HashMap;
import java.util.Map;

public class BaseStatusBarHandler implements StatusBarHandler {
    /**
     * The KitKat and Lollipop subclasses write the same map, so getStyle works for them unchanged.
     */
    protected Map<String, BarConfig> styles = new HashMap<>();

    @Override
    public void applyStyle(Activity activity, BarConfig config) {
        styles.put(activity.getClass().getName(), config);
        final Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // The flag is changed on the params object and only takes effect once it is written back
        // here.
        window.setAttributes(winParams);
    }

    @Override
    public void resetStyle(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(winParams);
    }

    /**
     * 设置状态栏图标颜色
     * @param style 2 : 深色, 其他 : 浅色
     */
    @Override
    public void setIconMode(Activity activity, int style) {
        //ignored.
    }

    @Override
    public BarConfig getStyle(Activity activity) {
        return styles.get(activity.getClass().getName());
    }

    @Override
    public ViewGroup getContentView(Activity activity) {
        // Finds the platform content container by id. Subclasses read its first child to adjust
        // insets.
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @Override
    public void setStatusBarColor2(Activity activity, int color) {
        // ignored.
    }
}
