/*
 * Static entry points that hand every call to the ImmerseManager singleton, so callers never hold
 * the manager. init must run first with the Application, because it builds the manager's
 * status-bar handler, notch helper and config cache. Until then enabled is false, and the calls
 * that check isEnabled return early. Activity calls resolve a BarConfig from the cache or the
 * class's Immerse annotation. Fragment calls apply the fragment class's config to its host
 * activity. The android.app and androidx fragment overloads do the same work.
 */
package immerse.api;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.view.View;

import immerse.config.BarConfig;

/**
 * 简化接口
 */
public class ImmerseApi {

    public static void init(Application application) {
        ImmerseManager.getInstance().init(application);
    }

    /**
     * 设置默认背景色
     */
    public static void setDefaultBarColor(int color) {
        ImmerseManager.getInstance().setDefaultBarColor(color);
    }

    /**
     * 给所有沉浸式取值, 应用当前需要的模式
     */
    public static void setDefaultMode(int mode) {
        ImmerseManager.getInstance().setDefaultMode(mode);
    }

    public static boolean isEnabled() {
        return ImmerseManager.getInstance().isEnabled();
    }

    public static void enable() {
        ImmerseManager.getInstance().enable();
    }

    public static void disable() {
        ImmerseManager.getInstance().disable();
    }

    /**
     * 取配置
     */
    public static BarConfig getActivityConfig(Activity activity) {
        return ImmerseManager.getInstance().getActivityConfig(activity);
    }

    /**
     * 刷新沉浸式提供如下参数
     *  "mode",
     *     "immerse",
     *     "customImmerseBg",
     *     "immerseBgColor",
     *     "id",
     *     "usePadding",
     *     "needFixNotch",
     *     "isPlugin"
     *     一般以配置形式动态写入, 见 putConfig
     */
    public static void setActivityConfig(Activity activity, BarConfig config) {
        // Goes to applyActivityConfig. A null config is ignored, immerse true applies style and
        // icon mode, and immerse false resets the activity's style. Nothing is cached.
        ImmerseManager.getInstance().applyActivityConfig(activity, config);
    }

    public static void putConfig(String classes, BarConfig config) {
        // The notch helper stores the entry under this key and reads it back by activity class
        // name when top margins are applied or reset. It is never consulted when a class's own
        // BarConfig is resolved.
        ImmerseManager.getInstance().putConfig(classes, config);
    }

    /**
     * 设置图标样式
     */
    public static void setActivityOffset(Activity activity, int offset) {
        ImmerseManager.getInstance().setActivityOffset(activity, offset);
    }

    /**
     * 设置状态栏颜色
     */
    public static void setActivityOffsetAlt(Activity activity, int offset) {
        ImmerseManager.getInstance().setActivityOffsetAlt(activity, offset);
    }

    public static void immerseActivity(Activity activity) {
        // Reaches the same manager setup path as refreshActivity below.
        ImmerseManager.getInstance().immerseActivityDefault(activity);
    }

    /**
     * 根据配置刷新
     */
    public static void refreshActivity(Activity activity) {
        ImmerseManager.getInstance().immerseActivity(activity);
    }

    public static void resetActivity(Activity activity) {
        ImmerseManager.getInstance().resetActivity(activity);
    }

    public static void immerseFragment(android.app.Fragment fragment) {
        ImmerseManager.getInstance().immerseFragment(fragment);
    }

    public static void refreshFragment(android.app.Fragment fragment) {
        // Same effect as immerseFragment: both re-apply the fragment's class config to its host
        // activity.
        ImmerseManager.getInstance().refreshFragmentAlt(fragment);
    }

    /**
     * 按 Fragment 的配置修正指定视图的顶部间距
     */
    public static void fixFragmentView(Fragment fragment, View view) {
        ImmerseManager.getInstance().fixFragmentView(fragment, view);
    }


    public static void refreshFragment(androidx.fragment.app.Fragment fragment) {
        ImmerseManager.getInstance().refreshFragmentAlt(fragment);
    }

    public static void immerseFragment(androidx.fragment.app.Fragment fragment) {
        ImmerseManager.getInstance().immerseFragment(fragment);
    }

    /**
     * 按 Fragment 的配置修正指定视图的顶部间距
     */
    public static void fixFragmentView(androidx.fragment.app.Fragment fragment, View view) {
        ImmerseManager.getInstance().fixFragmentView(fragment, view);
    }

    public static void resetFragment(Fragment fragment) {
        ImmerseManager.getInstance().resetFragment(fragment);
    }

    public static void resetFragment(androidx.fragment.app.Fragment fragment) {
        ImmerseManager.getInstance().resetFragment(fragment);
    }
}
