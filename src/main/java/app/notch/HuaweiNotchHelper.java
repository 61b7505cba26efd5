/*
 * Notch handling that asks a vendor utility class, loaded by name through reflection, whether the
 * screen has a notch, caching that answer and the status-bar-based height in static fields for the
 * life of the process. isNotchAllowed reads a secure setting on every call. The margin methods
 * skip the allowed check and need only hasNotch, then write the content child's top margin and
 * request a layout only when the value actually changes.
 */
package app.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;

import immerse.config.BarConfig;
import immerse.device.DeviceUtils;

public class HuaweiNotchHelper extends DefaultNotchHelper {
    private static final String TAG2 = "NotchHelperHuaweiImpl";
    /**
     * Static, so the first answer is shared by all instances and never recomputed; null means not
     * yet checked.
     */
    private static Boolean hasNotchCache;
    /**
     * Height measured from the first context passed in, reused afterwards even for other
     * activities.
     */
    private static Integer notchHeightCache;



    /**
     * The notch is allowed unless the secure setting "display_notch_status" is non-zero.
     */
    @Override
    public boolean isNotchAllowed(Context context) {
        int ret = 0;

        try {
            // Not cached: each call reads the setting again, and a read failure falls back to 0,
            // so errors count as allowed.
            ret = Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);
        } catch (Exception e) {
            ret = 0;
        }

        return ret == 0;
    }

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


    /**
     * 判断是否刘海屏
     **/
    @Override
    public boolean hasNotch(Context context) {
        if (hasNotchCache == null) {
            // Set to false before the lookup, so a missing class or method, or an invoke failure,
            // leaves a cached false that is never retried.
            hasNotchCache = false;
            try {
                ClassLoader cl = context.getClassLoader();
                Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                // The static method is invoked with the class as receiver, which reflection
                // ignores for static methods; the boxed result is unboxed into the cache.
                hasNotchCache = (boolean) get.invoke(HwNotchSizeUtil);

            } catch (Exception e) {
                hasNotchCache = false;
            }
        }
        return hasNotchCache;
    }



    /**
     * Set top margin for notch at content view.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void applyTopMargin(Activity activity, BarConfig configCurr) {
        if (activity != null && hasNotch(activity)) {
            ViewGroup decorView = activity.findViewById(android.R.id.content);
            if (decorView == null) {
                return;
            }
            View firstLevelLayout = decorView.getChildAt(0);
            if (firstLevelLayout != null) {
                boolean fitWindow = firstLevelLayout.getFitsSystemWindows();
                if (fitWindow) {
                    // Drops fitsSystemWindows whenever it is set, so the margin below alone
                    // positions the content.
                    firstLevelLayout.setFitsSystemWindows(false);
                }
                // Margin is wanted with no config, or with one that asks for the fix, has id 0 and
                // no custom background; e.g. needFixNotch true but id 5 gives margin 0.
                boolean needMargin = configCurr == null || ( configCurr.needFixNotch && configCurr.id ==0 && !configCurr.customImmerseBg);
                int topMargin = needMargin ? getNotchHeight(activity) : 0;

                ViewGroup.LayoutParams layoutParams = firstLevelLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                    // Writing and requesting layout only on change avoids a relayout when repeated
                    // calls compute the same value.
                    if (mlp.topMargin != topMargin) {
                        mlp.topMargin = topMargin;
                        firstLevelLayout.requestLayout();
                    }

                }
            }
        }
    }

    /**
     * Clear the notch top margin at content view.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void resetTopMargin(Activity activity, BarConfig configCurr) {
        // Clears any margin whenever a notch is reported, regardless of the config passed in.
        if ( activity != null && hasNotch(activity)) {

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

}
