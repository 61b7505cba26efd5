/*
 * Static helpers built on the application context from TalkApp: a single reused Toast, resource
 * lookups, posting to the main thread, unit conversions and cached screen metrics.
 * initScreenMetrics fills the screen fields. getScreenWidth and getScreenHeight call it lazily
 * while their cached value is still zero, and the other metric fields stay zero until something
 * calls it.
 */
package com.dravira.earlyaccess.chat.kit.toast;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import com.dravira.earlyaccess.TalkApp;

public class AppUtils {

    /**
     * 屏幕宽度、高度
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * 屏幕的最小边（短）的值
     */
    public static int screenShortSide;

    /**
     * 屏幕的最大边（长）的值
     */
    public static int screenLongSide;


    /**
     * 屏幕像素密度
     */
    public static float density;
    public static float scaledDensity;
    public static float xdpi;
    public static float ydpi;

    /**
     * 屏幕密度 DPI
     */
    public static int densityDpi;

    /**
     * 状态栏高度
     */
    public static int statusBarHeight;

    /**
     * 导航栏的高度
     */
    public static int navigationBarHeight;

    /**
     * Created on the first showToastWithDuration call and reused afterwards, so each new text
     * replaces the one on screen instead of queuing another toast.
     */
    public static Toast toast;

    public static Context getContext() {
        return TalkApp.getContext();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * 展示默认时长的 Toast
     */
    public static void showToast(String text) {
        showToastWithDuration(text, Toast.LENGTH_SHORT);
    }


    /**
     * 展示自定义时长的Toast
     */
    public static void showToastWithDuration(String text, int duration) {
        // The duration only takes effect when the toast is first made. Later calls change the text
        // but keep the first duration.
        if (toast == null) {
            toast = Toast.makeText(getContext(), "", duration);
        }
        toast.setText(text);
        toast.show();
    }


    public static Resources getResources2() {
        return getContext().getResources();
    }

    public static int getColor2(int res) {
        return getResources2().getColor(res);
    }

    public static String[] getStringArray2(int res) {
        return getResources2().getStringArray(res);
    }

    public static String getString2(int res) {
        return getResources2().getString(res);
    }

    public static String getFormattedString(int res, Object... formatArgs) {
        return getResources2().getString(res, formatArgs);
    }

    public static void runOnUiThread(Runnable r) {
        // Compares the thread id from Process.myTid with the id TalkApp holds for the main thread.
        // On the main thread the runnable runs before this method returns; on any other thread it
        // is queued on the main handler.
        long mainThreadId = getMainThreadId();
        long currentThreadId = Process.myTid();
        // 如果当前操作在主线程中执行，直接运行
        if (currentThreadId == mainThreadId) {
            r.run();
        } else {
            TalkApp.getMainHandler().post(r);
        }
    }

    public static void runOnUiThreadDelayed(Runnable r, int delayMillis) {
        // This always posts, even from the main thread, so the runnable runs no sooner than
        // delayMillis.
        TalkApp.getMainHandler().postDelayed(r, delayMillis);
    }

    public static void removeCallbacks2(Runnable runnable) {
        TalkApp.getMainHandler().removeCallbacks(runnable);
    }

    public static long getMainThreadId() {
        return TalkApp.getMainThreadId();
    }

    public static Handler getMainHandler() {
        return TalkApp.getMainHandler();
    }

    /* -----------------------------------------------------    一些工具方法     --------------------------------------------------------- */

    /*px<-->dp*/
    public static int dpToPx(int dp) {
        float density = getResources2().getDisplayMetrics().density;
        // Adding 0.5f before the int cast rounds positive values to the nearest whole number. For
        // example, 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int pxToDp(int px) {

        float density = getResources2().getDisplayMetrics().density;
        // For example, 28 px at density 2.75 is about 10.18, plus 0.5 is 10.68, which truncates to
        // 10 dp.
        return (int) (px / density + 0.5f);
    }

    /**
     * sp转px至屏幕像素
     */
    public static int spToPx(int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources2().getDisplayMetrics()) + 0.5f);
    }

    //以下是屏幕等值的获取
    public static int getScreenWidth() {
        // Zero means not yet read, so the metrics are read once and cached. A later rotation or
        // size change does not update the cached value.
        if (screenWidth == 0) {
            initScreenMetrics(getContext());
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            initScreenMetrics(getContext());
        }
        return screenHeight;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Looks up the framework dimension by name. If the id is missing, the lookup gives 0
            // and the method returns 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 获取虚拟功能键高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // 获得虚拟功能键的高度
        int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        // resId 不为 0 时取虚拟键高度，否则为 0
        if (resId > 0) {
            height = res.getDimensionPixelSize(resId);
        }
        return height;
    }

    public static void initScreenMetrics(Context context) {
        // A null context leaves every cached field unchanged, so getScreenWidth tries again on its
        // next call.
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // For a 1080 by 2400 display, the short side is 1080 and the long side is 2400 in either
        // orientation.
        screenShortSide = screenWidth > screenHeight ? screenHeight : screenWidth;
        screenLongSide = screenWidth < screenHeight ? screenHeight : screenWidth;
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        xdpi = metrics.xdpi;
        ydpi = metrics.ydpi;
        densityDpi = metrics.densityDpi;
        statusBarHeight = getStatusBarHeight(context);
        navigationBarHeight = getNavigationBarHeight(context);
    }

}
