/*
 * Notch handling in which detection calls a feature-query method on a class loaded by name through
 * reflection, and permission comes from parsing a secure setting of per-package entries. Both
 * answers and the status-bar-based height are cached in static fields after the first call and
 * never refreshed. The margin methods act only when a notch exists, it is allowed, and the config
 * is absent or not a plugin page; apply drops fitsSystemWindows and sets the notch margin, while
 * reset clears it.
 */
package app.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;

import immerse.config.BarConfig;
import immerse.device.DeviceUtils;

public class VivoNotchHelper extends DefaultNotchHelper{
    private static final String TAG5 = "NotchHelperVIVOImpl";
    private static Boolean hasNotchCache;
    private static Integer notchHeightCache;
    /**
     * Cached result of isNotchAllowed; null until the first parse.
     */
    private static Boolean fullScreenCache;
    /**
     * Argument passed to the feature query in hasNotch.
     */
    public final static int FEATURE_FULL_SCREEN = 0x20;
    /**
     * Flag value in the setting that marks a package as allowed.
     */
    public final static String FULL_SCREEN_FLAG = "2";

    /**
     * 获取刘海屏手机刘海的高度
     **/
    @Override
    public int getNotchHeight(Context context) {
        if (notchHeightCache == null) {
            notchHeightCache = DeviceUtils.getStatusBarHeight(context);
        }
        return notchHeightCache;
    }


    @Override
    public boolean hasNotch(Context context) {
        if (hasNotchCache == null) {
            // Defaults to false, so a missing class, no matching method or an invoke failure
            // leaves false.
            hasNotchCache = false;

            try {
                ClassLoader cl = context.getClassLoader();
                Class<?> featureClass = cl.loadClass("android.util.FtFeature");
                Method[] declaredMethods = featureClass.getDeclaredMethods();
                // Takes the first declared method whose name matches case-insensitively and
                // invokes it statically with FEATURE_FULL_SCREEN; if none matches, the cache stays
                // false.
                for (Method method : declaredMethods) {
                    if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                        hasNotchCache = (boolean)method.invoke(featureClass,FEATURE_FULL_SCREEN);
                        break;
                    }
                }
            } catch (Exception e) {
                hasNotchCache = false;
            }
        }
        return hasNotchCache;

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void applyTopMargin(Activity activity, BarConfig configCurr) {
        // Plugin pages are excluded entirely, so they keep whatever margin and fitsSystemWindows
        // they already have.
        if (activity != null && hasNotch(activity)&& isNotchAllowed(activity) && (configCurr == null || !configCurr.isPlugin)) {
            ViewGroup decorView = activity.findViewById(android.R.id.content);
            if (decorView == null) {
                return;
            }
            View firstLevelLayout = decorView.getChildAt(0);
            if (firstLevelLayout != null) {

                boolean fitWindow = firstLevelLayout.getFitsSystemWindows();
                if (fitWindow) {
                    firstLevelLayout.setFitsSystemWindows(false);
                }
                // E.g. a config with needFixNotch true, id 0 and customImmerseBg false yields the
                // notch height; a null config yields it too.
                boolean needMargin = configCurr == null || ( configCurr.needFixNotch && configCurr.id ==0 && !configCurr.customImmerseBg);
                int topMargin = needMargin ? getNotchHeight(activity) : 0;

                ViewGroup.LayoutParams layoutParams = firstLevelLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                    if (mlp.topMargin != topMargin) {
                        mlp.topMargin = topMargin;
                        firstLevelLayout.requestLayout();
                    }

                }
            }
        }
    }

    @Override
    public void resetTopMargin(Activity activity, BarConfig configCurr) {
        // Uses the same guard as applyTopMargin, so a plugin page's margin is not cleared here.
        if ( activity != null && hasNotch(activity)&& isNotchAllowed(activity) && (configCurr == null || !configCurr.isPlugin)) {

            ViewGroup decorView = activity.findViewById(android.R.id.content);
            if (decorView == null) {
                return;
            }
            View firstLevelLayout = decorView.getChildAt(0);
            if (firstLevelLayout != null) {

                ViewGroup.LayoutParams layoutParams = firstLevelLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                    if (mlp.topMargin != 0) {
                        mlp.topMargin = 0;
                        firstLevelLayout.requestLayout();
                    }

                }
            }
        }
    }

    @Override
    public boolean isNotchAllowed(Context context) {
        if (fullScreenCache == null) {
            fullScreenCache = false;
            try {

                String callingPkg = context.getPackageName();
                String setting = Settings.Secure.getString(context.getContentResolver(), "full_screen_app_modified_by_user");
                // entries look like "package,flag" separated by ':'
                if (!TextUtils.isEmpty(callingPkg)
                        && !TextUtils.isEmpty(setting)
                        && setting.contains(":")) {
                    // E.g. the setting 'x.y,1:com.example.app,2' for package com.example.app
                    // splits into 'x.y,1' and 'com.example.app,2'; the second matches and its flag
                    // equals FULL_SCREEN_FLAG, giving true. A setting with a single entry and no
                    // ':' is never scanned, so it yields false.
                    String[] arrays = setting.split(":");
                    for (int i = 0; i < arrays.length; i++) {
                        if (arrays[i].contains(",") ) {
                            String[] sets = arrays[i].split(",");
                            // Entries without exactly two parts are skipped; the first entry
                            // naming this package ends the scan, whatever its flag.
                            if(sets.length == 2 && callingPkg.equals(sets[0])){
                                if (FULL_SCREEN_FLAG.equals(sets[1])) {
                                    fullScreenCache = true;
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                fullScreenCache = false;
            }
        }
        return fullScreenCache;
    }

}
