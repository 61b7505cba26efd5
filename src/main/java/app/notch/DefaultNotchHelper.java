/*
 * Base notch behaviour that reports no notch and no permission to use it, measures the notch as
 * the status bar height, and stores per-activity BarConfig entries looked up by name fragment. The
 * margin methods act on the first child of the content frame only when hasNotch and isNotchAllowed
 * both return true, so here they do nothing until a subclass overrides those checks. Subclasses
 * share the config map through the protected field.
 */
package app.notch;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import immerse.config.BarConfig;
import immerse.device.DeviceUtils;

public class DefaultNotchHelper implements NotchHelper {


    private static final String TAG = "NotchHelperDefaultImpl";

    /**
     * Keys are activity class names that may contain '*'; entries are written by putConfig and
     * matched loosely by getConfig.
     */
    protected Map<String, BarConfig> configs = new HashMap<>();

    @Override
    public boolean hasNotch(Context context) {
        return false;
    }

    @Override
    public boolean isNotchAllowed(Context context) {
        return false;
    }

    @Override
    public int getNotchHeight(Context context) {
        // Used directly as the notch height; subclasses cache this value or read a cutout instead.
        int statusBarHeight = DeviceUtils.getStatusBarHeight(context);
        return statusBarHeight;
    }

    /**
     * Set top margin for notch at content view.
     */
    public void applyTopMargin(Activity activity, BarConfig configCurr) {
        // Applies only when there is no config or the config asks for the notch fix; with no
        // config, both this and resetTopMargin pass their config test.
        if((configCurr == null || configCurr.needFixNotch) && activity != null && hasNotch(activity)&& isNotchAllowed(activity)){
            ViewGroup decorView = activity.findViewById(android.R.id.content);
            if (decorView == null) {
                return;
            }
            View firstLevelLayout = decorView.getChildAt(0);
            if (firstLevelLayout != null) {
                ViewGroup.LayoutParams layoutParams = firstLevelLayout.getLayoutParams();
                // Only MarginLayoutParams can carry a margin; other params types leave the layout
                // untouched.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                    mlp.topMargin = getNotchHeight(activity);
                }
            }
        }
    }

    @Override
    public void resetTopMargin(Activity activity, BarConfig configCurr) {
        // Inverse config test of applyTopMargin: runs when no config exists or the config does not
        // ask for the notch fix.
        if((configCurr == null || !configCurr.needFixNotch) && activity != null && hasNotch(activity)&& isNotchAllowed(activity)){
            ViewGroup decorView = activity.findViewById(android.R.id.content);
            if (decorView == null) {
                return;
            }
            View firstLevelLayout = decorView.getChildAt(0);
            if (firstLevelLayout != null) {
                ViewGroup.LayoutParams layoutParams = firstLevelLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                    mlp.topMargin = 0;
                }
            }
        }
    }

    @Override
    public void putConfig(String activityClsName, BarConfig barConfig) {
        configs.put(activityClsName, barConfig);
    }

    @Override
    public BarConfig getConfig(String activityClsName) {
        // Scans every entry and returns the first whose key, with '*' removed, is a substring of
        // the given name; e.g. key '*Main' matches 'com.example.MainActivity'. With several
        // matches the winner follows HashMap iteration order, not insertion order; with none the
        // result is null. The given name must not be null.
        Set<Map.Entry<String, BarConfig>> entries = configs.entrySet();

        for(Map.Entry<String, BarConfig> cfg : entries){
            String key = cfg.getKey();
            String namePart = key.replace("*", "");
            if(activityClsName.contains(namePart)){
                return cfg.getValue();
            }
        }
       return null;
    }
}
