// Stand-in for common.floatview.sdk.Uflo (a floating-window SDK that no registry serves). The SDK keeps views
// floating above all screens of the app; this stand-in does it with the system overlay window, so it has the
// same permission the system overlay needs.
package common.floatview.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public final class Uflo {
    private static boolean debug;
    private static boolean initialized;

    private Uflo() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    public static void init() {
        initialized = true;
        if (debug) {
            Log.d("Uflo", "init");
        }
    }

    public static boolean hasPermission(Context context) {
        return initialized && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context));
    }

    private static WindowManager windowManager(View view) {
        return (WindowManager) view.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static void addView(View view, WindowManager.LayoutParams params) {
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        windowManager(view).addView(view, params);
    }

    public static void updateViewLayout(View view, WindowManager.LayoutParams params) {
        windowManager(view).updateViewLayout(view, params);
    }

    public static void removeView(View view) {
        windowManager(view).removeViewImmediate(view);
    }
}
