/*
 * Contract for notch detection, sizing, content top-margin handling and per-activity BarConfig
 * storage, implemented by DefaultNotchHelper and its subclasses.
 */
package app.notch;

import android.app.Activity;
import android.content.Context;

import immerse.config.BarConfig;

public interface NotchHelper {

    boolean hasNotch(Context context);
    /**
     * 判断是否允许使用刘海区域
     **/
    boolean isNotchAllowed(Context context);
    /**
     * 获取刘海屏手机刘海的高度
     **/
    int getNotchHeight(Context context);

    void applyTopMargin(Activity activity, BarConfig barConfig);

    void resetTopMargin(Activity activity, BarConfig barConfig);

    void putConfig(String activityClsName, BarConfig barConfig);
    BarConfig getConfig(String activityClsName);
}
