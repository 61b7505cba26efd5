/*
 * A process-wide singleton that resolves per-class bar settings and applies them through a
 * status-bar handler and a notch helper, both picked once in init from API level and manufacturer
 * checks. A class's BarConfig comes from configMap, or else from its Immerse annotation, and is
 * cached on first read. That one object is then shared and later mutated by the padding logic.
 * Applying a config sets style and icon mode, lets the notch helper adjust the top margin and, for
 * custom backgrounds, shifts one target view down by the notch height once. Most entry points
 * return early while isEnabled is false, including before init.
 */
package immerse.api;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import immerse.notch.BlankNotchHelper;
import app.notch.DefaultNotchHelper;
import app.notch.HuaweiNotchHelper;
import app.notch.NotchHelper;
import app.notch.OfficialNotchHelper;
import app.notch.OppoNotchHelper;
import app.notch.VivoNotchHelper;
import app.statusbar.StatusBarHandler;
import app.statusbar.compat.BasicStatusBarHandler;
import app.statusbar.compat.CachingStatusBarHandler;
import app.statusbar.compat.ColorOsStatusBarHandler;
import app.statusbar.compat.IconColorStatusBarHandler;
import app.statusbar.compat.MeizuStatusBarHandler;
import app.statusbar.compat.MiuiStatusBarHandler;
import app.statusbar.impl.BaseStatusBarHandler;
import app.statusbar.impl.KitKatStatusBarHandler;
import app.statusbar.impl.LollipopStatusBarHandler;
import app.statusbar.impl.MarshmallowStatusBarHandler;
import immerse.config.BarConfig;
import immerse.config.Immerse;
import immerse.device.DeviceUtils;
import immerse.device.LifecycleRegistry;

import java.util.HashMap;
import java.util.Map;

public class ImmerseManager {
    private static final String TAG = "ImmerseManager";
    /**
     * Fills in a missing mode: an annotation's mode 0 and the fallback config for activities with
     * no config both take this value.
     */
    private int defaultMode = ImmerseConstants.MODE_B;
    private Application app;
    /**
     * False until init. enable and disable toggle only this flag, while statusBarEnabled is fixed
     * by the device checks in init.
     */
    private boolean enabled;

    private boolean statusBarEnabled = true;
    private StatusBarHandler delegate;
    private int defaultBarColor;

    /**
     * Besides the notch work, it holds configs from putConfig keyed by class name and applies or
     * resets top margins.
     */
    private NotchHelper configStore;

    private static volatile ImmerseManager instance;
    /**
     * Caches resolved annotation configs by class name. It is created in init, so findBarConfig
     * skips it while it is still null.
     */
    private Map<String, BarConfig> configMap;

    /**
     * Double-checked locking: the volatile field stops another thread from seeing a partly built
     * instance.
     */
    public static ImmerseManager getInstance() {
        if (instance == null) {
            synchronized (ImmerseManager.class) {
                if (instance == null) {
                    instance = new ImmerseManager();
                }
            }
        }
        return instance;
    }

    protected void init(Application application) {
        // app must be set before createDelegate, which passes it to its first manufacturer check.
        app = application;
        enabled = true;
        configMap = new HashMap<>();
        delegate = createDelegate();
        configStore = createConfigStore();
        initBarColor();
        initStatusBarEnabled();
        LifecycleRegistry.register();
    }

    protected void enable() {
        enabled = true;
    }

    protected void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        // Both flags must hold, so enable cannot override a device that initStatusBarEnabled ruled
        // out, such as any device below Lollipop.
        return enabled && statusBarEnabled;
    }

    protected void setDefaultMode(int defaultMode) {
        this.defaultMode = defaultMode;
    }

    private void initBarColor() {
        // On Marshmallow or above, or when the isManufacturerEmpty check holds, the default is
        // color 0, which is fully transparent ARGB.
        if (DeviceUtils.isMarshmallowOrAbove() || DeviceUtils.isManufacturerEmpty()) {
            defaultBarColor = 0;
        } else {
            defaultBarColor = Color.parseColor("");
        }
    }

    protected void setDefaultBarColor(int color) {
        defaultBarColor = color;
    }

    protected void resetFragment(android.app.Fragment fragment) {
        // Resets the host activity's style; the fragment's own config is not read.
        resetActivity(fragment.getActivity());
    }

    protected void resetFragment(androidx.fragment.app.Fragment fragment) {
        resetActivity(fragment.getActivity());
    }

    protected void immerseFragment(android.app.Fragment fragment) {
        applyFragmentConfig(fragment);
    }

    protected void immerseFragment(androidx.fragment.app.Fragment fragment) {
        applyFragmentConfig(fragment);
    }

    protected void immerseActivity(Activity activity) {
        setupActivity(activity);
    }

    protected void immerseActivityDefault(Activity activity) {
        // Reaches setupActivity by way of refreshActivity, so immerse and refresh do the same
        // thing for activities.
        refreshActivity(activity);
    }

    protected void refreshFragmentAlt(androidx.fragment.app.Fragment fragment) {
        refreshFragment(fragment);
    }

    protected void refreshFragmentAlt(android.app.Fragment fragment) {
        refreshFragment(fragment);
    }

    protected void resetActivity(Activity activity) {
        clearActivity(activity);
    }

    protected void setActivityOffset(Activity activity, int offset) {
        if (!isEnabled()) {
            return;
        }
        // offset is passed as the icon mode, the same argument applyBarConfig takes from
        // config.mode.
        delegate.setIconMode(activity, offset);
    }

    protected void setActivityOffsetAlt(Activity activity, int offset) {
        if (!isEnabled()) {
            return;
        }
        delegate.setStatusBarColor2(activity, offset);
    }

    protected void fixFragmentView(Fragment fragment, View view) {
        applyFragmentView(fragment, view);
    }

    protected void fixFragmentView(androidx.fragment.app.Fragment fragment, View view) {
        applyFragmentView(fragment, view);
    }

    private void applyFragmentView(Fragment fragment, View view) {
        if (!isEnabled()) {
            return;
        }
        // Only the fragment class's config is read. A null result sends applyBarPadding to its
        // no-config branch, which changes nothing here.
        BarConfig config = findBarConfig(fragment.getClass());
        applyBarPadding(fragment.getActivity(), config, view);
    }

    private void setupActivity(Activity activity) {
        if (!isEnabled()) {
            return;
        }
        // Three outcomes. With no cached or annotated config the default style is applied without
        // padding. With immerse false the window is left as it is. With immerse true the style is
        // applied, then padding on the content root.
        BarConfig config = findBarConfig(activity.getClass());
        View root = activity.findViewById(android.R.id.content);
        if (config == null) {
            applyDefaultConfig(activity);
        } else if (config.immerse) {
            applyBarConfig(activity, config);
            applyBarPadding(activity, config, root);
        }
    }

    private void applyDefaultConfig(Activity activity) {
        // Built fresh on each call and never cached. customImmerseBg stays false, so no view is
        // padded for unconfigured activities.
        BarConfig config = new BarConfig();
        config.mode = defaultMode;
        config.immerseBgColor = defaultBarColor;
        config.needFixNotch = true;
        config.isPlugin = false;
        applyBarConfig(activity, config);
    }

    public void refreshActivity(Activity activity) {
        setupActivity(activity);
    }

    protected void refreshFragment(Fragment fragment) {
        applyFragmentConfig(fragment);
    }

    public void refreshFragment(androidx.fragment.app.Fragment fragment) {
        applyFragmentConfig(fragment);
    }

    private void applyFragmentView(androidx.fragment.app.Fragment fragment, View view) {
        if (!isEnabled()) {
            return;
        }
        BarConfig config = findBarConfig(fragment.getClass());
        applyBarPadding(fragment.getActivity(), config, view);
    }

    private void applyBarConfig(Activity activity, BarConfig config) {
        // Order is style, then icon mode, then the margin pass. That pass prefers a putConfig
        // entry over this config.
        delegate.applyStyle(activity, config);
        delegate.setIconMode(activity, config.mode);
        updateActivityConfig(activity, config);
    }

    // 自定义沉浸背景时, 给指定视图加上顶部间距, 每个视图只处理一次
    private void applyBarPadding(Activity activity, BarConfig config, View root) {
        // The Boolean tag on root, keyed by config.id, marks a view that has already been shifted.
        // Without it, each refresh would add the notch height again.
        if (root != null && config != null && config.customImmerseBg) {
            View immerseView = root.findViewById(config.id);
            if (immerseView != null) {
                if (root.getTag(config.id) instanceof Boolean && (Boolean) root.getTag(config.id)) {
                    return;
                }
                // This writes to the cached config object, so later lookups for the same class
                // return needFixNotch false and take the margin reset on Android P and above.
                config.needFixNotch = false;
                setActivityConfig(activity, config);
                root.setTag(config.id, true);

                if (config.usePadding) {
                    int bottomPadding = immerseView.getPaddingBottom();
                    int topPadding = immerseView.getPaddingTop();
                    int startPadding = immerseView.getPaddingLeft();
                    int endPadding = immerseView.getPaddingRight();
                    // Grows the padding inside the view; for example, a top padding of 8 with a
                    // notch height of 80 becomes 88.
                    immerseView.setPadding(startPadding, topPadding + configStore.getNotchHeight(activity), endPadding, bottomPadding);
                } else {
                    ViewGroup.LayoutParams params = immerseView.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                        // Only margin-capable layout params are shifted. With any other params
                        // type the view stays where it is, though the tag is already set.
                        marginLayoutParams.topMargin += configStore.getNotchHeight(activity);
                    }
                }
            } else {
                // If the target view is not found, a config that no longer needs notch fixing
                // still has its top margin reset on Android P and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !config.needFixNotch) {
                    setActivityConfig(activity, config);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && config != null && !config.needFixNotch) {
                setActivityConfig(activity, config);
            }
        }
    }

    private void applyFragmentConfig(android.app.Fragment fragment) {
        if (!isEnabled()) {
            return;
        }
        BarConfig config = findBarConfig(fragment.getClass());
        // Unlike an activity, a fragment with no config gets no default style and nothing changes.
        if (config == null) {
            return;
        }
        if (config.immerse) {
            applyBarConfig(fragment.getActivity(), config);
        } else {
            clearActivity(fragment.getActivity());
        }
    }

    private void applyFragmentConfig(androidx.fragment.app.Fragment fragment) {
        if (!isEnabled()) {
            return;
        }
        BarConfig config = findBarConfig(fragment.getClass());
        if (config == null) {
            return;
        }
        if (config.immerse) {
            applyBarConfig(fragment.getActivity(), config);
        } else {
            clearActivity(fragment.getActivity());
        }
    }

    private void clearActivity(Activity activity) {
        if (!isEnabled()) {
            return;
        }
        delegate.resetStyle(activity);
    }

    // 优先使用已登记的配置, 其次传入的配置, 最后读取注解
    public void updateActivityConfig(Activity activity, BarConfig barConfig) {
        if (activity == null) {
            return;
        }
        // The lookup uses the class name, so one putConfig entry covers every instance of that
        // activity class.
        BarConfig config = configStore.getConfig(activity.getClass().getName());
        if (config == null) {
            config = barConfig;
        }
        if (config == null) {
            config = findBarConfig(activity.getClass());
        }
        // Same precedence as setActivityConfig, but this applies the top margin instead of
        // resetting it.
        configStore.applyTopMargin(activity, config);
    }

    private void initStatusBarEnabled() {
        // Status bar handling is turned off below Lollipop, when the ro.yunos.version property is
        // non-empty, and when the isVivo check holds on a release below Marshmallow.
        if (DeviceUtils.isYunOs() || !DeviceUtils.isLollipopOrAbove()) {
            statusBarEnabled = false;
        } else if (DeviceUtils.isVivo() && !DeviceUtils.isMarshmallowOrAbove()) {
            statusBarEnabled = false;
        } else if (!DeviceUtils.isLollipopOrAbove()) {
            statusBarEnabled = false;
        }
    }

    public BarConfig getActivityConfig(Activity activity) {
        // Reads from the handler without checking isEnabled, so it needs init to have built the
        // handler.
        return delegate.getStyle(activity);
    }

    // 优先使用已登记的配置, 其次传入的配置, 最后读取注解
    public void setActivityConfig(Activity activity, BarConfig barConfig) {
        if (activity == null) {
            return;
        }
        BarConfig config = configStore.getConfig(activity.getClass().getName());
        if (config == null) {
            config = barConfig;
        }
        if (config == null) {
            config = findBarConfig(activity.getClass());
        }
        // applyBarPadding calls this after clearing needFixNotch, so the helper sees the updated
        // config unless a putConfig entry for the class takes precedence.
        configStore.resetTopMargin(activity, config);
    }

    public void putConfig(String className, BarConfig barConfig) {
        // Stored in the notch helper, not in configMap, so findBarConfig never returns it.
        configStore.putConfig(className, barConfig);
    }

    public void applyActivityConfig(Activity activity, BarConfig config) {
        if (!isEnabled()) {
            return;
        }
        // A null config is ignored; there is no fallback to defaults or annotations.
        if (config != null) {
            if (config.immerse) {
                applyBarConfig(activity, config);
            } else {
                clearActivity(activity);
            }
        }
    }

    private BarConfig findBarConfig(Class clazz) {
        String className = clazz.getName();
        BarConfig config = null;
        // The size check skips the lookup while the map is empty.
        if (configMap != null && configMap.size() > 0) {
            config = configMap.get(className);
        }
        if (config == null) {
            Immerse annotation = (Immerse) clazz.getAnnotation(Immerse.class);
            if (annotation != null) {
                BarConfig barConfig = new BarConfig();
                // For example, with defaultMode MODE_B an annotation left at mode 0 gets mode 2,
                // and an immerseBgColor left at -1 gets defaultBarColor.
                barConfig.mode = annotation.mode() == 0 ? defaultMode : annotation.mode();
                barConfig.immerse = annotation.immerse();
                barConfig.customImmerseBg = annotation.customImmerseBg();
                barConfig.immerseBgColor = annotation.immerseBgColor() == -1 ? defaultBarColor : annotation.immerseBgColor();
                barConfig.id = annotation.id();
                barConfig.usePadding = annotation.usePadding();
                barConfig.needFixNotch = annotation.needFixNotch();
                barConfig.isPlugin = annotation.isPlugin();
                config = barConfig;
                // The defaults are frozen into the cached object, so later setDefaultMode or
                // setDefaultBarColor calls do not reach classes that are already resolved.
                cacheConfig(clazz.getName(), config);
            }
        }
        return config;
    }

    private void cacheConfig(String className, BarConfig config) {
        configMap.put(className, config);
    }

    private NotchHelper createConfigStore() {
        NotchHelper notchHelper = new DefaultNotchHelper();
        // Manufacturer-specific helpers apply only on API 26 and 27, checked in order with the
        // first match winning. API 28 and up use the platform helper, and everything else uses the
        // default one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (DeviceUtils.isManufacturerEmptyIgnoreCase()) {
                notchHelper = new HuaweiNotchHelper();
            } else if (DeviceUtils.isVivo()) {
                notchHelper = new VivoNotchHelper();
            } else if (DeviceUtils.isOppo()) {
                notchHelper = new OppoNotchHelper();
            } else if (DeviceUtils.isManufacturerBlank()) {
                notchHelper = new BlankNotchHelper();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notchHelper = new OfficialNotchHelper();
        }
        return notchHelper;
    }

    private StatusBarHandler createDelegate() {
        BaseStatusBarHandler handler;
        // The base handler matches the highest API level reached. At most one manufacturer wrapper
        // is put around it, and the first matching check wins, so the order of the checks decides
        // overlapping cases.
        if (DeviceUtils.isMarshmallowOrAbove()) {
            handler = new MarshmallowStatusBarHandler();
        } else if (DeviceUtils.isLollipopOrAbove()) {
            handler = new LollipopStatusBarHandler();
        } else if (DeviceUtils.isKitKatOrAbove()) {
            handler = new KitKatStatusBarHandler();
        } else {
            handler = new BaseStatusBarHandler();
        }

        if (DeviceUtils.isMiuiV6(app)) {
            return new MiuiStatusBarHandler(handler);
        }
        if (DeviceUtils.isManufacturerEmpty()) {
            return new MeizuStatusBarHandler(handler);
        }
        if (DeviceUtils.isOppo()) {
            return new ColorOsStatusBarHandler(handler);
        }
        if (DeviceUtils.isSmartisan()) {
            return new BasicStatusBarHandler(handler);
        }
        if (DeviceUtils.isLeMobile() || DeviceUtils.isLetv()) {
            return new IconColorStatusBarHandler(handler);
        }
        if (DeviceUtils.isSamsung()) {
            return new CachingStatusBarHandler(handler);
        }
        return handler;
    }
}
