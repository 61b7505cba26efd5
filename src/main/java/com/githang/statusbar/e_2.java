/*
 * Picks a status-bar colouring strategy once, at class load, and stores it in the static field a.
 * The choice depends on the API level and, on API 21 and 22, on whether build.prop contains the
 * EMUI API-level key. The public methods set the status-bar colour and icon darkness, toggle
 * translucency, set fitsSystemWindows on the first content child, and zero a view's top margin.
 * Colour calls delegate to the stored strategy and then to c_2.a for the icons. They are skipped
 * entirely when the window has FLAG_FULLSCREEN or when f_2.a is true.
 */
package com.githang.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 一个可以设置状态栏颜色和状态栏字体黑白的工具类
 */
public class e_2 {

    /**
     * Strategy chosen by the static block below; the three-argument colour method delegates the
     * colour change to it.
     */
    static b_2 a;

    /**
     * 通过build.prop中是否含有ro.build.hw_emui_api_level判断是否为EMUI系统
     */
    private static boolean a() {
        // Stays false when build.prop is missing, and also when loading fails, because the
        // Properties object then lacks the key.
        boolean tag = false;
        File prop = new File(Environment.getRootDirectory(), "build.prop");
        if (prop.exists()) {
            Properties properties = new Properties();
            FileInputStream inStream = null;
            try {
                inStream = new FileInputStream(prop);
                // Load errors are printed and swallowed, so the key check below runs on whatever
                // was loaded, possibly nothing.
                properties.load(inStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream even when load throws.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (properties.containsKey("ro.build.hw_emui_api_level")) {
                tag = true;
            }
        }
        return tag;
    }

    static {
        // The first matching branch wins, so build.prop is read only on API 21–22; there, an EMUI
        // device falls through to the KitKat strategy (e.g. API 22 with the key present gives
        // g_2).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            a = new i();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !a()) {
            a = new h_2();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            a = new g_2();
        } else { // Android 4.3及以下的机型不做处理
            // Below KitKat the colour call does nothing, but c_2.a is still invoked for the icons.
            a = new b_2() {
                @Override
                public void a(Window window, @ColorInt int color) {}
            };
        }
    }

    /**
     * 设置状态栏是否为全透明
     * @param window 设置的窗口
     * @param isTranslucent 是否全透明
     */
    public static void d(Window window, boolean isTranslucent) {
        // On API levels below 19 both cases are no-ops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isTranslucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Resolves to the package-private a(Window, boolean), which turns
                // fitsSystemWindows off on the first content child so content can extend under the
                // now-translucent bar.
                a(window, false);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 设置Activity窗口的状态栏颜色，根据颜色亮度决定Icon深浅
     * @param activity Activity对象
     * @param color 状态栏颜色值，{@link android.graphics.Color}
     */
    public static void a(Activity activity, @ColorInt int color) {
        // Chooses the icon flag from brightness: white gives (38*255+75*255+15*255)>>7 = 255 >
        // 225, so true; pure red gives 9690>>7 = 75, so false.
        a(activity, color, a(color) > 0xE1);
    }

    /**
     * 计算颜色的亮度
     * @param color 要计算的颜色
     * @return 0 ~ 255 之间的值
     */
    public static int a(@ColorInt int color) {
        // The weights sum to 128, so shifting right by 7 divides by 128 and keeps a weighted
        // average within 0–255, with green weighted most.
        return (38 * Color.red(color) + 75 * Color.green(color) + 15 * Color.blue(color)) >> 7;
    }

    /**
     * 设置Activity窗口的状态栏颜色
     * @param activity Activity对象
     * @param color 要设置的颜色
     * @param lightIcons 是否为浅色的Icon等
     */
    public static void a(Activity activity, @ColorInt int color, boolean lightIcons) {
        Window window = activity.getWindow();
        a(window, color, lightIcons);
    }

    /**
     * 设置Window窗口的状态栏颜色，全屏时不处理
     *
     * @param window 要设置状态栏的窗口
     * @param color 状态栏颜色值，{@link android.graphics.Color}
     * @param lightIcons 是否为浅色的Icon等
     */
    public static void a(Window window, @ColorInt int color, boolean lightIcons) {
        // The fullscreen flag is tested by masking the window's flags; any set bit means the
        // window is fullscreen and nothing is changed.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0 || f_2.a) {
            return;
        }
        // The bar colour is applied first and the icon darkness second.
        a.a(window, color);
        c_2.a(window, lightIcons);
    }

    /**
     * 设置状态栏中内容的颜色深浅
     * @param window 要设置的窗口
     * @param isLight 是否为白底深色Icon。<code>true</code>表示：状态栏颜色变为浅色。ICON颜色变深。
     */
    public static void c(Window window, boolean isLight) {
        c_2.a(window, isLight);
    }

    /**
     * 是否应用fitSystemWindow属性，只在14以上版本有效。
     * @param window 要设置的Activity窗口
     * @param fit 是否应用。
     */
    public static void b(Window window, boolean fit) {
        // API 14 is ICE_CREAM_SANDWICH, matching the @TargetApi on the helper this guards.
        if (Build.VERSION.SDK_INT >= 14) {
            a(window, fit);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static void a(Window window, boolean fit) {
        // Only the first child of the android.R.id.content frame is touched; an empty frame leaves
        // nothing changed.
        ViewGroup content = (ViewGroup) window.findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fit);
        }
    }

    /**
     * 清除Activity窗口的顶部Margin
     *
     * @param window 要清除的窗口
     */
    public static void a(Window window) {
        ViewGroup content = (ViewGroup) window.findViewById(android.R.id.content);
        // Looks at the content frame's parent and, only when it has more than one child, clears
        // the top margin of the child at index 1.
        ViewGroup decorView = (ViewGroup) content.getParent();
        if (decorView.getChildCount() > 1) {
            View child2 = decorView.getChildAt(1);
            a(child2);
        }
    }

    /**
     * 清除Activity中id为{@code topViewId}的View的顶部Margin
     *
     * @param window 要清除的窗口
     */
    public static void a(Window window, @IdRes int topViewId) {
        // findViewById may return null for an unknown id; the helper then does nothing.
        View topView = window.findViewById(topViewId);
        a(topView);
    }
    private static void a(View topView) {
        if (topView != null) {
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            // Only margin-capable layout params carry a topMargin; other kinds are left unchanged,
            // and setLayoutParams re-applies the edited params so the change takes effect.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
                topView.setLayoutParams(lp);
            }
        }
    }
}
